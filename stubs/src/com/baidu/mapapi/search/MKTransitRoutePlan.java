// Stand-in for the Baidu map SDK's bus plan type (what MKTransitRouteResult.getPlan gives and
// TransitOverlay.setData takes), which can't be had here. No bus search runs, so it holds nothing.
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {
}
