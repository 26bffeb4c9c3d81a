// Stand-in for the Baidu map SDK's MKShareUrlResult, which can't be had here: the answer to a share-link request, a
// type in MKSearchListener only. The search stand-in offers no such search, so it holds nothing.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
