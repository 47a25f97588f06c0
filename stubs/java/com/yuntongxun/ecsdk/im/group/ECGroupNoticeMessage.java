package com.yuntongxun.ecsdk.im.group;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): a group notice. The in-process IM has no groups,
 * so none is ever delivered.
 */
public class ECGroupNoticeMessage {
}
