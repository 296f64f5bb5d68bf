/*
 * Subclasses implement the four callbacks, and ResponseHandler queues each call through post onto
 * the stored handler, so every callback runs on that handler's looper thread. The activity
 * argument is accepted but not kept.
 */
package com.brinetix.nfsguide.market;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing answers that ResponseHandler hands on, each on the observer's handler, so
 * that they run on the thread that made it (normally the UI thread).
 */
public abstract class PurchaseObserver {

	private final Handler handler;

	public PurchaseObserver(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);

	/**
	 * Package-private, so only the market classes can queue work; callbacks run in the order the
	 * handler's queue delivers them.
	 */
	void post(Runnable r) {
		handler.post(r);
	}
}
