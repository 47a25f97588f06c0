/*
 * Describes one image to display, with its full and thumbnail URLs, an optional local path, its
 * position, and whether it is selected or a GIF. It is passed between Android components as a
 * Parcelable. The GIF flag is derived from the URLs by the constructors and URL setters that take
 * URLs, or set directly with setGif.
 */
package com.dorsania.nongxin.im.manager;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class ViewImageInfo implements Parcelable {

	public static final Parcelable.Creator<ViewImageInfo> CREATOR = new ViewImageInfoCreator();
	private int index;
	private String localPath;
	private String url, thumbUrl;
	private boolean selected = false;// 当前view是否被选中
	private boolean gif=false;//是否是.gif

	public ViewImageInfo(int index, String url, String thumbnailUrl) {
		this.index = index;
		this.url = url;
		this.thumbUrl = thumbnailUrl;
		updateGifFlag();
	}

	public ViewImageInfo(String url, String thumbnailUrl) {
		this(0, url, thumbnailUrl);

	}

	public ViewImageInfo(Cursor cursor) {
		loadFromCursor(cursor);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; each boolean travels as one
	 * byte, and any nonzero byte means true.
	 */
	ViewImageInfo(Parcel in) {
		this.index = in.readInt();
		this.localPath = in.readString();
		this.url = in.readString();
		this.thumbUrl = in.readString();
		this.selected = in.readByte() != 0;
		this.gif= in.readByte() != 0;
	}

	public int getIndex() {
		return index;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		updateGifFlag();
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
		updateGifFlag();
	}

	/**
	 * Each check runs only while gif is false, so once set it stays true until setGif clears it. A
	 * url ending in .gif or a thumbnail ending in .gif sets it, and the match is case-sensitive,
	 * so .GIF does not count.
	 */
	private void updateGifFlag() {
		if (!gif && url!=null){
			this.gif=url.endsWith(".gif");
		}
		if(!gif && thumbUrl!=null){
			this.gif=thumbUrl.endsWith(".gif");
		}
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public void loadFromCursor(Cursor cursor) {
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		dest.writeString(localPath);
		dest.writeString(url);
		dest.writeString(thumbUrl);
		dest.writeByte((byte) (selected ? 1 : 0));
		dest.writeByte((byte) (gif?1:0));

	}

	public boolean isGif() {
		return gif;
	}

	public void setGif(boolean gif) {
		this.gif = gif;
	}
}
