package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for Google Play's in-app billing service (billing API version 3, the interface the
 * app binds to with the action "com.android.vending.billing.InAppBillingService.BIND").
 * Its {@link Stub} answers as the store does for an unpaid user: nothing is owned and buying is
 * unavailable. Only a test's own call to {@link Stub#reportPurchase} makes it report an owned item.
 */
public interface IInAppBillingService extends IInterface {

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/**
	 * The billing service's binder, answering unpaid.
	 */
	public static class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		private static final int BILLING_RESPONSE_RESULT_OK = 0;
		private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

		/** item type ("inapp" or "subs"), sku and purchase data of the items a test reported */
		private static final ArrayList<String[]> owned = new ArrayList<String[]>();

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the service behind the binder, or null when there is none.
		 */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IInAppBillingService) {
				return (IInAppBillingService) iin;
			}
			// A binder from another process gives null here, where AIDL-generated code wraps it in
			// a Proxy.
			return null;
		}

		/**
		 * For tests only: the store reports the item as owned from now on.
		 * @param type "inapp" or "subs"
		 * @param sku the product id
		 * @param purchaseData the purchase's JSON (productId, purchaseToken, ...)
		 */
		public static void reportPurchase(String type, String sku, String purchaseData) {
			owned.add(new String[] { type, sku, purchaseData });
		}

		/**
		 * For tests only: nothing is owned any more.
		 */
		public static void clearPurchases() {
			owned.clear();
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			// The details list is always empty whatever skus are asked for, while the Play service
			// gives a JSON entry for each known sku.
			result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
			return result;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			return result;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			for (String[] item : owned) {
				if (item[0].equals(type)) {
					skus.add(item[1]);
					data.add(item[2]);
					// Signatures are always empty strings; the Play service signs each purchase's
					// data.
					signatures.add("");
				}
			}
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return result;
		}
	}
}
