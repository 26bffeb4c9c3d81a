package com.velrotec.pax.posonline.baidu;

public final class Manifest {

  public static final class permission {
    public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    /**
     * The package name is prepended, so the value reads
     * "com.velrotec.pax.posonline.baidu.permission.JPUSH_MESSAGE".
     */
    public static final String JPUSH_MESSAGE="com.velrotec.pax.posonline.baidu" + ".permission.JPUSH_MESSAGE";
  }

}
