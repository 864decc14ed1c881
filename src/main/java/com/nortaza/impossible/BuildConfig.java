package com.nortaza.impossible;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
