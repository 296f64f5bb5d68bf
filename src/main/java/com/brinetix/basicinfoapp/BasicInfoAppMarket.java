/*
 * Declares market payment requests, restoring and key lookup for a market integration.
 */
package com.brinetix.basicinfoapp;

public interface BasicInfoAppMarket {
	public void requestMarketPayment(String val);
	public void restore();
	public String getKey();
	}
