// Stand-in for the Baidu map SDK's MKGeneralListener, which can't be had here: what the map
// manager reports about the network and the key. The stand-in manager has no network and no key
// to check, so it reports neither.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
