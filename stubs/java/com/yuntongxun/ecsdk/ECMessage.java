package com.yuntongxun.ecsdk;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM cloud SDK (Yuntongxun ECSDK): one chat message. "form" is the sender's user
 * id (the SDK's own spelling), "to" the recipient's.
 */
public class ECMessage {

	public enum Type {
		TXT, VOICE, VIDEO, IMAGE, FILE
	}

	public enum Direction {
		SEND, RECEIVE
	}

	public enum MessageStatus {
		SENDING, SUCCESS, FAILED
	}

	private static final AtomicLong localIds = new AtomicLong();

	private final long id = localIds.incrementAndGet();
	private Type type;
	private Direction direction;
	private MessageStatus msgStatus;
	private String msgId;
	private String form;
	private String to;
	private String sessionId;
	private String userData;
	private long msgTime;
	private ECMessageBody body;

	public static ECMessage createECMessage(Type type) {
		ECMessage message = new ECMessage();
		message.type = type;
		return message;
	}

	/** Local row id, unique in this process. */
	public long getId() {
		return id;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public MessageStatus getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(MessageStatus msgStatus) {
		this.msgStatus = msgStatus;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getForm() {
		return form;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public ECMessageBody getBody() {
		return body;
	}

	public void setBody(ECMessageBody body) {
		this.body = body;
	}
}
