/*
 * Node in a tree of skills. Each skill has an id, a name and a list of child skills, and two
 * skills are equal when their names match.
 */
package com.dorsania.nongxin.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkillVO implements Serializable {
	private String id;
	private String name;

	@Override
	public boolean equals(Object o) {
		// Equality ignores id and children: two skills named "x" are equal even with different
		// ids. A skill whose name is null equals nothing, not even itself.
		if (o != null && getName() != null && o instanceof SkillVO) {
			SkillVO skill2 = (SkillVO) o;
			return getName().equals(skill2.getName());
		}
		return false;
	}

	private List<SkillVO> children;

	public SkillVO() {
		// Starting with an empty list keeps getChildren non-null unless setChildren is given null.
		children = new ArrayList<SkillVO>();
	}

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

	public List<SkillVO> getChildren() {
		return children;
	}

	public void setChildren(List<SkillVO> children) {
		this.children = children;
	}

	@Override
	public String toString() {
		return name;
	}
}
