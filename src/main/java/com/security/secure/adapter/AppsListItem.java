/*
 * Holds one app's package name, display name, version, cache and app sizes, system and blacklist
 * flags, plus an optional icon, and lets Android pass it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order, and CREATOR calls that
 * constructor when the framework rebuilds an item. The icon is never written to the Parcel, so a
 * rebuilt item returns null from getApplicationIcon until setApplicationIcon is called again.
 */
package com.security.secure.adapter;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Objeto do tipo "Aplicativo"
 */

public class AppsListItem implements Parcelable{

	private long mCacheSize;
	private long mAppSize;
	private String mPackageName;
	private String mApplicationName;
	private String mApplicationVersion;
	private Drawable mIcon;
	private boolean mSystemApp;
	private boolean mBlackListed;

	public AppsListItem(String packageName, String applicationName, long cacheSize, long appSize,
			String appVersion, boolean flagSystemApp, boolean flagBlackListed) {
		mCacheSize = cacheSize;
		mAppSize = appSize;
		mPackageName = packageName;
		mApplicationName = applicationName;
		mApplicationVersion = appVersion;
		mIcon = null;
		mSystemApp = flagSystemApp;
		mBlackListed = flagBlackListed;
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them: two longs, three strings, then
	 * two flag bytes. Reordering either side shifts every later value.
	 */
	public AppsListItem(Parcel in) {
		mCacheSize = in.readLong();
		mAppSize = in.readLong();
		mPackageName = in.readString();
		mApplicationName = in.readString();
		mApplicationVersion = in.readString();
		mSystemApp = in.readByte() != 0;
		mBlackListed = in.readByte() != 0;
	}

	public static final Parcelable.Creator<AppsListItem> CREATOR =
		new Parcelable.Creator<AppsListItem>() {
		public AppsListItem createFromParcel(Parcel in) {
			return new AppsListItem(in);
		}

		public AppsListItem[] newArray(int size) {
			return new AppsListItem[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mCacheSize);
		dest.writeLong(mAppSize);
		dest.writeString(mPackageName);
		dest.writeString(mApplicationName);
		dest.writeString(mApplicationVersion);
		// Each boolean goes out as one byte, 1 for true and 0 for false, and the reader treats any
		// nonzero byte as true.
		dest.writeByte((byte) (mSystemApp ? 1 : 0));
		dest.writeByte((byte) (mBlackListed ? 1 : 0));
	}

	public void setApplicationIcon(Drawable icon){
		this.mIcon = icon;
	}

	public Drawable getApplicationIcon(){
		return mIcon;
	}

	public String getApplicationName(){
		return mApplicationName;
	}

	public long getCacheSize(){
		return mCacheSize;
	}

	public long getAppSize(){
		return mAppSize;
	}

	public String getPackageName(){
		return mPackageName;
	}

	public String getApplicationVersion(){
		return mApplicationVersion;
	}

	public boolean getIsSystemApp(){
		return mSystemApp;
	}

	public boolean getIsBlackListedApp(){
		return mBlackListed;
	}
}
