package com.yuntongxun.ecsdk;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): the result of a send or download.
 * errorCode 200 means success; any other value is a failure.
 */
public class ECError {
	public int errorCode;

	public ECError(int errorCode) {
		this.errorCode = errorCode;
	}
}
