/*
 * Connects the app's purchase flow to Android Market in-app billing. The constructor binds a
 * BillingService to BasicInfoApp.activity and registers a purchase observer with ResponseHandler.
 * requestMarketPayment starts a purchase after a billing-support check, and restore asks for past
 * transactions. Results come back through the observer's callbacks, which log them, unlock Pro on
 * a PURCHASED state and show popups for cancelled or failed requests. BasicInfoApp.activity must
 * be set before a Market is built, because both the service and the observer take it at that
 * point.
 */
package com.brinetix.nfsguide.market;

import android.os.Handler;

import com.brinetix.basicinfoapp.BasicInfoApp;
import com.brinetix.basicinfoapp.BasicInfoAppMarket;

public class Market implements BasicInfoAppMarket {

	// Public licence key, split into parts and joined by getKey()
	private final String[] K = { "YOUR_PUBLIC_KEY_PART_1",
            "YOUR_PUBLIC_KEY_PART_2",
            "YOUR_PUBLIC_KEY_PART_3",
            "YOUR_PUBLIC_KEY_PART_4"}; 	

	
	/**
	 * Handler() binds to the looper of the thread that constructs Market; it is then handed to the
	 * observer below.
	 */
	private Handler mHandler = new Handler();
	private MarketPurchaseObserver marketPurchaseObserver = new MarketPurchaseObserver(mHandler);

	private BillingService mBillingService = new BillingService();
		
	public Market() {
		mBillingService.setContext(BasicInfoApp.activity);
		// Field initializers run before this body, so the observer registered here already exists.
		ResponseHandler.register(marketPurchaseObserver);		
	}

	@Override
	public void requestMarketPayment(String androidid) {
		BasicInfoApp.log("Requesting Market Payment with " + androidid);	
        if (!mBillingService.checkBillingSupported()) {        	
			BasicInfoApp.showPopup("Unsupported", "I'm sorry but Market billing is not supported on your handset.", "OK", 0, null, 0);
			return;
		}
        // androidid is passed as the first argument and an empty string as the second.
        mBillingService.requestPurchase(androidid, "");
	}
	
	@Override
	public String getKey() {
		// Parts are joined in the order 0, 2, 1, 3, not in array order.
		return K[0] + K[2] + K[1] + K[3];
	}
	
	@Override
	public void restore() {
		mBillingService.restoreTransactions();
	}
	
	private class MarketPurchaseObserver extends PurchaseObserver {
		public MarketPurchaseObserver(Handler handler) {
			super(BasicInfoApp.activity, handler);
		}
		
        @Override
        public void onBillingSupported(boolean supported) {
        	BasicInfoApp.log("supported: " + supported);        	
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
        	BasicInfoApp.log("onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
        	// Only the PURCHASED state unlocks Pro; every other state is just logged.
        	if (purchaseState == Consts.PurchaseState.PURCHASED) {
        		BasicInfoApp.setProApp(true);   
        		BasicInfoApp.showPopup("Thank You!", "You have successfully unlocked Pro!", "OK", 0, null, 0);        		
        	}
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        	
        	BasicInfoApp.log(request.mProductId + ": " + responseCode);
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
            	
            	BasicInfoApp.log("purchase was successfully sent to server");
            	BasicInfoApp.log(request.mProductId + "sending purchase request");
                
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                
            	BasicInfoApp.log("user canceled purchase");
            	BasicInfoApp.log(request.mProductId + "dismissed purchase dialog");
            	BasicInfoApp.showPopup("Cancelled", "The purchase has been cancelled", "OK", 0, null, 0);
            	
            } else {   
            	
            	BasicInfoApp.log("purchase failed");
            	BasicInfoApp.log(request.mProductId +" request purchase returned " + responseCode);
            	BasicInfoApp.showPopup("Error", "The purchase hasn't been successful, please try again.", "OK", 0, null, 0);            	
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
        }
		
	}
	
}
