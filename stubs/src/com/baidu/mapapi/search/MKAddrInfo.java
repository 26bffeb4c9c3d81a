// Stand-in for the Baidu map SDK's MKAddrInfo, which can't be had here: the answer to an address search, a
// type in MKSearchListener only. The search stand-in offers no such search, so it holds nothing.
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
