/*
 * Maps a row key string to a row kind whose id selects the row class that draws it; the received
 * and transmitted kinds of one message type share the same id.
 */
package com.dorsania.nongxin.im.chatting.model.row;

/**
 * 行的种类：key 是 "C" + 消息类型的最大长度 + "T"（发出）/"R"（收到），id 是画它的行（ChatMessageAdapter 里注册的号）
 */
public enum RowType {

	TEXT_ROW_RECEIVED("C2000R", 1),
	TEXT_ROW_TRANSMIT("C2000T", 1),
	VOICE_ROW_RECEIVED("C60R", 2),
	VOICE_ROW_TRANSMIT("C60T", 2),
	FILE_ROW_RECEIVED("C1024R", 3),
	FILE_ROW_TRANSMIT("C1024T", 3),
	IMAGE_ROW_RECEIVED("C200R", 4),
	IMAGE_ROW_TRANSMIT("C200T", 4),
	// 其他类型的消息：只显示一句说明
	DESCRIPTION_ROW_RECEIVED("C0R", 7),
	DESCRIPTION_ROW_TRANSMIT("C0T", 7);

	private final String key;
	private final Integer id;

	RowType(String key, int id) {
		this.key = key;
		this.id = id;
	}

	public Integer getId() {
		return id;
	}

	/**
	 * Searches all constants and compares keys exactly, so "C60T" returns VOICE_ROW_TRANSMIT with
	 * id 2. A key that matches none, including null, returns null, and callers must handle that.
	 */
	public static RowType fromKey(String key) {
		for (RowType type : values()) {
			if (type.key.equals(key)) {
				return type;
			}
		}
		return null;
	}
}
