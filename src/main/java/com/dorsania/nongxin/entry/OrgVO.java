/*
 * A serializable id and name pair for an organisation; UserVO holds one, so it travels with the
 * user wherever a UserVO is serialized.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;

/**
 * 单位
 */
public class OrgVO implements Serializable {
	private static final long serialVersionUID = 1L;

	// 单位id
	private String id;
	// 单位名称
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
