// Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException, which can't be had here:
// thrown when no map app on the phone can navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
