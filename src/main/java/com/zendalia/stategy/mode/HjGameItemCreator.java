/*
 * Rebuilds an HjGameItem from a Parcel by reading two strings into its fields.
 */
package com.zendalia.stategy.mode;

import android.os.Parcel;
import android.os.Parcelable;

final class HjGameItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createHjGameItem(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newHjGameItemArray(size);
	}

	public HjGameItem createHjGameItem(Parcel source) {
		HjGameItem item = new HjGameItem();
		// Parcel reads are positional, so these two reads must follow the order the strings were
		// written: package_name first, then is_game.
		item.package_name = source.readString();
		item.is_game = source.readString();
		return item;
	}

	public HjGameItem[] newHjGameItemArray(int size) {
	    return new HjGameItem[size];
	  } 
}
