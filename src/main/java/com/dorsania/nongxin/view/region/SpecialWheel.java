/*
 * Adapts SkillVO to BaseWheel: setParentDatas supplies the top-level skills, each skill's
 * getChildren() list is the second column, getName() is the label, and each pick goes to the
 * listener as a skill and child pair.
 */
package com.dorsania.nongxin.view.region;

import android.content.Context;
import android.util.AttributeSet;

import com.dorsania.nongxin.entry.SkillVO;

import java.util.List;

/**
 * 专业选择器：左列专业，右列其子分类
 */
public class SpecialWheel extends BaseWheel<SkillVO> {

	private OnSkillSelectedListener mListener;

	public SpecialWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentDatas(List<SkillVO> skills) {
		setParents(skills);
	}

	public void initWheel() {
		init();
	}

	public void setListener(OnSkillSelectedListener listener) {
		mListener = listener;
	}

	@Override
	List<SkillVO> childrenOf(SkillVO parent) {
		return parent.getChildren();
	}

	@Override
	String nameOf(SkillVO item) {
		return item.getName();
	}

	@Override
	void onSelected(SkillVO parent, SkillVO child) {
		// The field is read on each pick, so a listener set later still gets the following picks,
		// and none set means picks are ignored.
		if (mListener != null) {
			mListener.onSelectedChange(parent, child);
		}
	}

	public interface OnSkillSelectedListener {
		void onSelectedChange(SkillVO skill, SkillVO child);
	}
}
