package com.brinetix.nfsguide.market;

import android.content.Context;

/**
 * STAND-IN for the Android Market's in-app billing service, which is not rebuilt here. It answers
 * as an unpaid user would: billing is supported, every purchase request comes back
 * RESULT_USER_CANCELED, and a restore comes back RESULT_OK with no purchase. Each answer goes
 * through ResponseHandler, as the Market's broadcasts would. Nothing here ever sends PURCHASED.
 */
public class BillingService {

	/** A purchase request for one product */
	public static class RequestPurchase {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String productId, String developerPayload) {
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}
	}

	/** A request to restore the purchases already made */
	public static class RestoreTransactions {
	}

	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		// ResponseHandler hears the cancel before requestPurchase returns, on the caller's thread,
		// where the Market's answer would come later by broadcast.
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId, developerPayload), Consts.ResponseCode.RESULT_USER_CANCELED);
		return true;
	}

	public boolean restoreTransactions() {
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), Consts.ResponseCode.RESULT_OK);
		return true;
	}
}
