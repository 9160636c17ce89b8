/*
 * Lets Android rebuild GameInfoBean objects from a Parcel by handing the Parcel to GameInfoBean's
 * own constructor.
 */
package com.zendalia.stategy.mode;

import android.os.Parcel;
import android.os.Parcelable;

final class GameInfoBeanCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel source) {
		return createGameInfo(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newGameInfoArray(size);
	}

	public GameInfoBean createGameInfo(Parcel source) {
		return new GameInfoBean(source);
	}

	public GameInfoBean[] newGameInfoArray(int size) {
	    // The new array's elements are all null; the caller fills them.
	    return new GameInfoBean[size];
	  } 
}
