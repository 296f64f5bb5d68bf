/*
 * Callbacks Boximo uses for market payments; it calls requestMarketPayment when a payment link is
 * intercepted.
 */
package com.brinetix.boximo;

public interface MarketCallbackInterface {

    public void requestMarketPayment(String paymentID, String pageRef, String price, String length, String androidid);

    public void addTransactionID(String transactionID);

    public void addPaymentDone();
    
    public String getKey();

}
