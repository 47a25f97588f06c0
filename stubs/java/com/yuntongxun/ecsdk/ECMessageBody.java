package com.yuntongxun.ecsdk;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): common base of the message bodies
 * (text, file, image, voice) that ECMessage.getBody() returns.
 */
public abstract class ECMessageBody {
}
