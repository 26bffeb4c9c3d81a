/*
 * Holds one device's detail fields as strings; every field defaults to "" rather than null.
 */
package com.prilalio.posonline.baidu.util;

/**
 * 设备详细信息（ObjectInfo.aspx）
 */
public class SheBeiData {
	public String shebeiID = "";
	public String shebeiName = "";
	public String shebeiNumber = "";
	public String shebeiPhone = "";
	public String createTime = "";
	public String overTime = "";
	public String contactMan = "";
	public String contactPhone = "";
	public String loginPwd = "";
	public String shebeiType = "";
	public String belongUser = "";
	public String remark = "";
}
