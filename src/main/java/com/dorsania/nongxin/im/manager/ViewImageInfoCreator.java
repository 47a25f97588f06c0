/*
 * Rebuilds ViewImageInfo objects from a Parcel by passing the parcel to ViewImageInfo's
 * constructor, and makes typed arrays of the requested size for the Parcelable framework.
 */
package com.dorsania.nongxin.im.manager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ViewImageInfo.CREATOR：从 Parcel 读回 ViewImageInfo
 */
public class ViewImageInfoCreator implements Parcelable.Creator<ViewImageInfo> {

	@Override
	public ViewImageInfo createFromParcel(Parcel in) {
		return new ViewImageInfo(in);
	}

	@Override
	public ViewImageInfo[] newArray(int size) {
		return new ViewImageInfo[size];
	}
}
