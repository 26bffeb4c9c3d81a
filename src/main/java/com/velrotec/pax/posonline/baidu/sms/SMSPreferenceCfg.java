/*
 * Holds the preferences file name and key prefix; callers append "_" and the object id.
 */
package com.velrotec.pax.posonline.baidu.sms;

/**
 * 短信指令相关的SharePreference配置文件
 */
public class SMSPreferenceCfg {
	public static String SMSPwdPreferenceName = "watch_sms_pwd";
	public static String SMSPwdPreferenceKey = "QueryPwd";

}
