/*
 * A serializable region tree, where each node may hold a list of lower-level regions of the same
 * type. There is no id setter, so the id comes only from deserialization or reflection.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 地区（省 -> 市）
 */
public class RegionVO implements Serializable {
	private static final long serialVersionUID = 1L;

	// 地区id
	private String id;
	// 地区名称
	private String name;
	// 下级地区
	private List<RegionVO> children;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<RegionVO> getChildren() {
		return children;
	}

	public void setChildren(List<RegionVO> children) {
		this.children = children;
	}

	/**
	 * 选择框里显示名称
	 */
	@Override
	public String toString() {
		// Gives back the bare name, which is null while no name has been set.
		return name;
	}

}
