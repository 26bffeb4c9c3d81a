// Stand-in for the Baidu map SDK's MKSuggestionResult, which can't be had here: the answer to a suggestion search, a
// type in MKSearchListener only. The search stand-in offers no such search, so it holds nothing.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
