/*
 * Stand-in for the SG2D engine's initializer (com.lanrinex.sg2d.android.SG2DAppIniter), a host that
 * is not rebuilt. Its terms run on the main looper one after another; each moves on when it calls
 * complete(), from whatever thread. A term that throws stops the rest, and its message goes to the
 * activity's reportError.
 */
package com.lanrinex.sg2d.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SG2DAppIniter {

	private static final String TAG = "SG2DAppIniter";

	public static abstract class InitTerm {

		private SG2DAppIniter mIniter;

		public abstract void run();

		public void complete() {
			mIniter.next();
		}
	}

	private final SG2DActivity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<InitTerm> mTerms = new ArrayList<InitTerm>();
	private int mNext;

	SG2DAppIniter(SG2DActivity activity) {
		mActivity = activity;
	}

	public void addInitializer(InitTerm term) {
		term.mIniter = this;
		mTerms.add(term);
	}

	/** Posts the first term to the main looper. */
	void start() {
		next();
	}

	private void next() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mNext < mTerms.size()) {
					try {
						mTerms.get(mNext++).run();
					} catch (Throwable t) {
						mActivity.reportError("错误", t.getMessage());
					}
				} else {
					Log.i(TAG, "initialized");
				}
			}
		});
	}
}
