// Stand-in for Google Play's in-app billing service interface: only the type is named, as purchases are
// switched off (useinapppurchase = false).
package com.android.vending.billing;

/**
 * Declares none of the real interface's methods.
 */
public interface IInAppBillingService {
}
