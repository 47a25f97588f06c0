/*
 * Adapts RegionVO to BaseWheel's two-column pick: provinces come in through setProvinceDatas, each
 * province's getChildren() list forms the second column, getName() is the shown label, and each
 * pick reaches the listener as a province and city pair.
 */
package com.dorsania.nongxin.view.region;

import android.content.Context;
import android.util.AttributeSet;

import com.dorsania.nongxin.entry.RegionVO;

import java.util.List;

/**
 * 省市选择器：左列省，右列该省的市
 */
public class RegionWheel extends BaseWheel<RegionVO> {

	private OnRegionSelectedListener mListener;

	public RegionWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProvinceDatas(List<RegionVO> provinces) {
		setParents(provinces);
	}

	public void initWheel() {
		init();
	}

	/**
	 * Same call as initWheel(); both end in BaseWheel's init().
	 */
	public void setup() {
		initWheel();
	}

	public void setListener(OnRegionSelectedListener listener) {
		mListener = listener;
	}

	@Override
	List<RegionVO> childrenOf(RegionVO parent) {
		return parent.getChildren();
	}

	@Override
	String nameOf(RegionVO item) {
		return item.getName();
	}

	@Override
	void onSelected(RegionVO parent, RegionVO child) {
		// The field is read on each pick, so with no listener a pick is dropped, and a listener
		// set later gets the following picks.
		if (mListener != null) {
			mListener.OnSelectedChange(parent, child);
		}
	}

	public interface OnRegionSelectedListener {
		void OnSelectedChange(RegionVO province, RegionVO city);
	}
}
