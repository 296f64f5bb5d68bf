/*
 * Keeps one static observer that each register call replaces. Every method reads that field once
 * into a local variable, so the null check and the post always use the same observer, even if
 * register runs in between. The posted runnable captures the answer's arguments, so they are
 * delivered unchanged later on the observer's thread.
 */
package com.brinetix.nfsguide.market;

/**
 * Hands each billing answer to the registered PurchaseObserver, on the observer's handler. With
 * no observer registered, answers are dropped.
 */
public class ResponseHandler {

	/**
	 * volatile, so an observer registered on one thread is seen by billing answers arriving on
	 * another; registering null stops delivery.
	 */
	private static volatile PurchaseObserver observer;

	public static void register(PurchaseObserver o) {
		observer = o;
	}

	public static void checkBillingSupportedResponse(final boolean supported) {
		final PurchaseObserver o = observer;
		if (o != null) o.post(new Runnable() {
			public void run() {
				o.onBillingSupported(supported);
			}
		});
	}

	public static void purchaseResponse(final Consts.PurchaseState purchaseState, final String productId, final int quantity, final long purchaseTime, final String developerPayload) {
		final PurchaseObserver o = observer;
		if (o != null) o.post(new Runnable() {
			public void run() {
				o.onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload);
			}
		});
	}

	/**
	 * The two overloads are chosen by the static type of request: purchase requests go to
	 * onRequestPurchaseResponse and restores go to onRestoreTransactionsResponse.
	 */
	public static void responseCodeReceived(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode) {
		final PurchaseObserver o = observer;
		if (o != null) o.post(new Runnable() {
			public void run() {
				o.onRequestPurchaseResponse(request, responseCode);
			}
		});
	}

	public static void responseCodeReceived(final BillingService.RestoreTransactions request, final Consts.ResponseCode responseCode) {
		final PurchaseObserver o = observer;
		if (o != null) o.post(new Runnable() {
			public void run() {
				o.onRestoreTransactionsResponse(request, responseCode);
			}
		});
	}
}
