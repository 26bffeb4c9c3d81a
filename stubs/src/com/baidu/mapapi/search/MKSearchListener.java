// Stand-in for the Baidu map SDK's MKSearchListener, which can't be had here: where MKSearch
// answers, on the main thread. error 0 means a result came; any other value (100: nothing found)
// comes with a null result. Only the answers to the searches MKSearch offers (POI nearby and
// driving) are ever called.
package com.baidu.mapapi.search;

public interface MKSearchListener {
	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetSuggestionResult(MKSuggestionResult res, int error);

	void onGetShareUrlResult(MKShareUrlResult res, int type, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetBusDetailResult(MKBusLineResult res, int error);

	void onGetAddrResult(MKAddrInfo res, int error);
}
