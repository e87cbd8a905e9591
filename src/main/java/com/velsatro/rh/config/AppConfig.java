/*
 * Holds compile-time constants shared across the SDK: a protocol version number, parameter key
 * names, a properties file name, a platform tag, and numeric or string result codes for requests,
 * init and login.
 */
package com.velsatro.rh.config;

public class AppConfig {
    
    /**
     * RequestParams sends this as the blendVersion parameter in header, device, login and pay
     * maps, so changing it changes what each of those requests reports.
     */
    public static final int BLEND_VERSION = 26;

    public static final String APPKEY = "appkey";
    public static final String RHAPPID = "rhappid";
    public static final String APPID = "appid";
    
    /**
     * 是否为专属平台构建
     */
    public static final boolean forSj = false;

    /**
     * 属性文件名称
     */
    public static final String SIJIU_PROPERTIES = "cfq.properties";
    public static final String SIJIU_IFOPENSELF = "1";

    public static final String PLATFORM_SIJIU = "rh_sijiu";
    
    
    

    /**
     * 请求无返回 (url请求, 签名, 断网, 请求失败这时候就会报出这个异常)
     */
    public static final int RESPONT_EXCEPTION = 9001;
    
   
    
    
    
    /** 
     * sdk初始化失败
     */
    public static final int INIT_FAIL = 1011;

    /**
     * sdk初始化成功
     */
    public static final int INIT_SUCCESS = 1012;
    
    /**
     * sdk玩家自己点击登录没有登录成功
     */
    public static final String SDK_LOGIN_FAIL_0 = "1021-0";
    
    /**
     * sdk后台登录失败,并且在重试后还是失败
     */
    public static final String SDK_LOGIN_FAIL_1 = "1021-1";
    
    

    
    
}
