/*
 * Holds the absolute endpoint URLs as string constants. The base ICMC is read from the system
 * property icbc.server, with a built-in fallback address, and each endpoint file name is appended
 * directly, so the base must end with "/". All values are computed once when the class
 * initialises, so setting the property after that has no effect.
 */
package com.rz.myicbc.utils.request_util.tag_http;

/**
 * Because ICMC depends on a runtime call, none of these fields are compile-time constants, and
 * other classes read them at run time instead of inlining them.
 */
public class HttpPath {

    //主目录路径
    public static final String ICMC = System.getProperty("icbc.server", "https://stepserver.example/ifs/");


    //userstep更传步数
    public static final String STEP_URL = ICMC + "userstep.ashx";

    //push推送Device
    public static final String PUSH_URL = ICMC + "push.ashx";

    public static final String REGIST_URL = ICMC + "reg.ashx";//注册

    public static final String LOGIN_URL = ICMC + "login.ashx";//登录

    public static final String BANK_URL = ICMC + "bank.ashx";//开户行查询

    public static final String SMS_URL = ICMC + "sendcode.ashx";//发送验证码

    public static final String FINDPWD_URL = ICMC + "pwdfind.ashx"; //忘记密码

    public static final String ChangePWd_URL = ICMC + "pwdchange.ashx"; //修改密码

    public static final String PERSON_Data_URL = ICMC + "baseinfo.ashx"; //获取个人数据

    public static final String UPPHOTO_URL = ICMC + "upphoto.ashx"; //修改图像

    public static final String UPERSON_Data_URL = ICMC + "updpersoninfo.ashx"; //修改个人信息

    public static final String UPDATA_URL = ICMC + "updata.ashx";//版本检测

    public static final String ZAN_URL = ICMC + "zan.ashx";//点赞

    //获取今日排名
    public static final String TODAY_STEP_URL =ICMC  + "todaystep.ashx";
    //获取历史排名
    public static final String HIS_STEP_URL =ICMC  + "historystep.ashx";
    //捐赠点击事件
    public static final String DONATESTEP_URL =ICMC  + "gydonatestep.ashx";
    //历史点击事件
    public static final String HIS_DONATE_URL =ICMC  + "hisdonatestep.ashx";
    //捐赠界面
    public static final String MS_STEP_URL =ICMC  + "msdonatestep.ashx";
    //身边捐赠，临近的捐赠界面
    public static final String OKDP_STEP_URL =ICMC  + "okdonatestep.ashx";


    //个人中心，我的捐赠界面
    public static final String HISD_STEP_URL =ICMC  + "mydonatestep.ashx";


    public static final String EXPRESS_URL = ICMC + "comment.ashx";//意见反馈


}
