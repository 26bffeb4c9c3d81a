/*
 * Every field is a string defaulting to "", including the paging counts, which callers must parse.
 */
package com.prilalio.posonline.baidu.util;

/**
 * 一个用户（UserList1.aspx），带上所在页的分页信息
 */
public class UserData {
	public String uRecords = "";
	public String uUserTitle = "";
	public String uPageCount = "";
	public String uCurrectt = "";
	public String uName = "";
	public String uUserID = "";
	public String uUserName = "";
	public String uPassword = "";
	public String uParentName = "";
	public String uHoldID = "";
	public String uUserType = "";
	public String uCreateTime = "";
}
