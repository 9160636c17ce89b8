/*
 * Shows msg as a short Toast using DisplayUtils' stored application context;
 * DisplayUtils.showToast runs it on the main thread through runOnUiThread.
 */
package com.obtatec.sdk.ad.asdkBase.internal.util;

import android.widget.Toast;

final class ToastRunnable implements Runnable {

		final String msg;

		ToastRunnable(String msg) {
			this.msg = msg;
		}

		@Override
		public void run() {
			Toast toast = Toast.makeText(DisplayUtils.getContext(), msg,
					Toast.LENGTH_SHORT);
			toast.show();
		}

	}
