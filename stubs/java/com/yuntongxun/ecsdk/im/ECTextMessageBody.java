package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): body of a text message.
 */
public class ECTextMessageBody extends ECMessageBody {
	private String message;

	public ECTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
