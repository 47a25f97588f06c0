/*
 * A serializable tag with id, name and an int flag; the id has no setter, so it is only filled by
 * deserialization, while name and flag can be changed locally.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;

/**
 * 标签
 */
public class TagVO implements Serializable {
	private static final long serialVersionUID = 1L;

	// 标签id
	private String id;
	// 标签名称
	private String name;
	// 1 = 用户自定义的标签
	private int isSys;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIsSys() {
		return isSys;
	}

	public void setIsSys(int isSys) {
		this.isSys = isSys;
	}
}
