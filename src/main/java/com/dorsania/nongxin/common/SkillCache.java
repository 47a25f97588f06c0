/*
 * Holds skill data in two static lists shared by every caller, created empty at class load and
 * never cleared here.
 */
package com.dorsania.nongxin.common;

import com.dorsania.nongxin.entry.SkillVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 专长列表的缓存
 */
public class SkillCache {
	public static List<SkillVO> skills = new ArrayList<SkillVO>();
	public static List<Object> items = new ArrayList<Object>();
}
