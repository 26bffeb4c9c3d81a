// Stand-in for the Baidu map SDK's MKBusLineResult, which can't be had here: the answer to a bus line search, a
// type in MKSearchListener only. The search stand-in offers no such search, so it holds nothing.
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
