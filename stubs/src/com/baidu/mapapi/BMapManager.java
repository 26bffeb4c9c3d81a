// Stand-in for the Baidu map SDK's BMapManager, which can't be had here: the map engine the app
// keeps on its Application. Here there is no engine to load, so it only keeps whether it was
// initialised and started.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private Context mContext;
	private MKGeneralListener mListener;
	private boolean mInited;
	private boolean mStarted;

	public BMapManager(Context context) {
		mContext = context;
	}

	/** Always succeeds: there is no key to check. */
	public boolean init(MKGeneralListener listener) {
		mListener = listener;
		mInited = true;
		return true;
	}

	/** Starts only an initialised manager. */
	public boolean start() {
		mStarted = mInited;
		return mStarted;
	}

	public boolean stop() {
		boolean wasStarted = mStarted;
		mStarted = false;
		return wasStarted;
	}

	public void destroy() {
		mStarted = false;
		mInited = false;
		mListener = null;
		mContext = null;
	}
}
