/*
 * Relative endpoint paths, plus the two method names that RequestFactory compares against when
 * choosing between a query string and a form body.
 */
package com.velsatro.rh.config;

public class WebApi {

    //============================================
    /**
     * (post) 获得初始化参数
     */
    public static final String ACTION_INIT2 = "/channel/App/init";

    /**
     * (post) 玩家登录
     */
    public static final String ACTION_LOGON2 = "/channel/App/login";
    
    
    /**
     * (post) 支付校验
     */
    public static final String ACTION_PAY2 = "/channel/App/order";

    
    
    
    
    public static final String ACTION_PRIVATE = "/channel/App/privacyPolicy";
    
    
    //=======================================================
    

    /**
     * 所有页面的公告信息
     */
    public static final String ACTION_GONGGAOPAGE = "/Api/Fusion/notice";
    
  

  //============================================

   /**
    * 发送的方式，分别为get和post
    */
   public static final String GET = "get";
   public static final String POST = "post";


}
