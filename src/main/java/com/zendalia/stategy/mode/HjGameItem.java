/*
 * Writes two package-private strings to a parcel; the class itself has no Parcel constructor,
 * getters or setters.
 */
package com.zendalia.stategy.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A game package entry. writeToParcel writes package_name then is_game, the order HjGameItemCreator reads.
 */
public class HjGameItem implements Parcelable {

	/**
	 * A raw Creator type, so the values it creates are typed as Object to callers.
	 */
	public static final Parcelable.Creator CREATOR = new HjGameItemCreator();

	String package_name;
	String is_game;

	public HjGameItem() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(package_name);
		dest.writeString(is_game);
	}
}
