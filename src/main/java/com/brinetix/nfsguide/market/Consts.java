/*
 * Holds only these two nested enums; no mapping from the billing service's numeric codes is kept
 * here.
 */
package com.brinetix.nfsguide.market;

/**
 * The values of the Market's billing answers.
 */
public class Consts {

	/** State of an item in a purchase notice */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	/** Answer to a billing request */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR
	}
}
