/*
 * Carries one game's fields between components as a Parcelable. id and name have getters only,
 * package_name and download_url have getters and setters, and the rest are public fields.
 */
package com.zendalia.stategy.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recommended game. Parcelable (extra "game_info" of GameRecommedActivity); the read order of
 * GameInfoBean(Parcel) is the write order of writeToParcel.
 */
public class GameInfoBean implements Parcelable {

	@SuppressWarnings("unchecked")
	public static final Creator<GameInfoBean> CREATOR = new GameInfoBeanCreator();

	int id;
	String name;
	public String icon;
	String package_name;
	String download_url;
	public String size;
	public String versionCode;
	public String apkMd5;

	public GameInfoBean() {
	}

	/**
	 * Package-private, so only code in this package can rebuild an instance from a parcel; a field
	 * added to writeToParcel but not here shifts every later read.
	 */
	GameInfoBean(Parcel in) {
		id = in.readInt();
		name = in.readString();
		icon = in.readString();
		package_name = in.readString();
		download_url = in.readString();
		size = in.readString();
		versionCode = in.readString();
		apkMd5 = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Null strings are written as null markers and come back as null from readString.
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(icon);
		dest.writeString(package_name);
		dest.writeString(download_url);
		dest.writeString(size);
		dest.writeString(versionCode);
		dest.writeString(apkMd5);
	}

	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
}
