/*
 * Rebuilds HjSaveArticleInfo objects from a Parcel for Android's Parcelable machinery.
 */
package com.zendalia.stategy.mode;

import android.os.Parcel;
import android.os.Parcelable;

final class HjSaveArticleInfoCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createHjSaveArticleInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newHjSaveArticleInfoArray(size);
	}

	public HjSaveArticleInfo createHjSaveArticleInfo(Parcel source) {
		HjSaveArticleInfo info = new HjSaveArticleInfo();
		// Reads id, articleName, ctime, is_url, pageName, from, then article_url, in the exact
		// order writeToParcel writes them, since Parcel values are positional.
		info.id = source.readString();
		info.articleName = source.readString();
		info.ctime = source.readLong();
		info.is_url = source.readString();
		info.pageName = source.readString();
		info.from = source.readString();
		info.article_url = source.readString();
		return info;
	}

	public HjSaveArticleInfo[] newHjSaveArticleInfoArray(int size) {
	    return new HjSaveArticleInfo[size];
	  } 
}
