package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for Google Play's in-app billing service (AIDL), which is not available here. It
 * answers "unpaid": no owned items and no buy intent (BILLING_UNAVAILABLE). Only a test's own call
 * to {@link Stub#recordPurchaseForTest} may record a purchase.
 */
public interface IInAppBillingService {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class Stub implements IInAppBillingService {

        private static final ArrayList<String> owned = new ArrayList<>();

        /** For tests only: records a purchase of sku, as Play would after a paid purchase. */
        public static void recordPurchaseForTest(String sku) {
            owned.add(sku);
        }

        /** The binder is ignored: the answers come from this stand-in. */
        public static IInAppBillingService asInterface(IBinder binder) {
            // Never returns null, unlike a generated AIDL asInterface, which returns null for a
            // null binder.
            return new Stub() {
                @Override
                public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("RESPONSE_CODE", 0);
                    // Play's reply also carries INAPP_PURCHASE_DATA_LIST and
                    // INAPP_DATA_SIGNATURE_LIST, but only the item list is filled here.
                    bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(owned));
                    return bundle;
                }

                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("RESPONSE_CODE", 3); // BILLING_UNAVAILABLE
                    return bundle;
                }
            };
        }
    }
}
