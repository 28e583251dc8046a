/*
 * Stand-in for the SG2D engine's initializer (com.lanrinex.sg2d.android.SG2DAppIniter), a host that
 * is not rebuilt. Its terms run on the main looper one after another; each moves on when it calls
 * complete(), from whatever thread.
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

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<InitTerm> mTerms = new ArrayList<InitTerm>();
	private int mNext;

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
					mTerms.get(mNext++).run();
				} else {
					Log.i(TAG, "initialized");
				}
			}
		});
	}
}
