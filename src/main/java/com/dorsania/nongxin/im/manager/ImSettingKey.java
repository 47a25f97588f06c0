/*
 * Lists the setting keys for ImSettings; each one pairs the stored preference name with the value
 * to use when nothing is stored.
 */
package com.dorsania.nongxin.im.manager;

/**
 * ImSettings 的键和默认值
 */
public enum ImSettingKey {

	// 正在聊天的会话id，没有时为 ""
	SETTING_CHATTING_CONTACTID("chatting_contactid", "");

	private final String key;
	/**
	 * Typed as Object so a key can default to any kind of value; callers cast it to the type they
	 * read.
	 */
	private final Object defaultValue;

	ImSettingKey(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}
}
