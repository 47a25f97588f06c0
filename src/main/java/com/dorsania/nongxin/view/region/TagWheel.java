/*
 * Adapts TagVO to BaseWheel as a single level: setParentDatas supplies the tags, getName() is the
 * label, and each pick goes to the listener.
 */
package com.dorsania.nongxin.view.region;

import android.content.Context;
import android.util.AttributeSet;

import com.dorsania.nongxin.entry.TagVO;

import java.util.List;

/**
 * 类型（标签）选择器：标签没有子项，只有一列；回调的子项为null
 */
public class TagWheel extends BaseWheel<TagVO> {

	private OnTagSelectedListener mListener;

	public TagWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setParentDatas(List<TagVO> tags) {
		setParents(tags);
	}

	public void initWheel() {
		init();
	}

	public void setListener(OnTagSelectedListener listener) {
		mListener = listener;
	}

	@Override
	List<TagVO> childrenOf(TagVO parent) {
		// Null for every tag, not an empty list, whatever the tag itself holds.
		return null;
	}

	@Override
	String nameOf(TagVO item) {
		return item.getName();
	}

	@Override
	void onSelected(TagVO parent, TagVO child) {
		if (mListener != null) {
			// The picked tag is the listener's first argument; the parameter named tag receives
			// the child.
			mListener.onSelectedChange(parent, child);
		}
	}

	public interface OnTagSelectedListener {
		void onSelectedChange(TagVO parent, TagVO tag);
	}
}
