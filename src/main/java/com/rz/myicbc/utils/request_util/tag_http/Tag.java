/*
 * Defines the integer request tags that callers pass with a request and that
 * ParseJson2.parseMessage forwards to Control to pick a success action. The values run from 1 to
 * 21 with no gaps and no repeats.
 */
package com.rz.myicbc.utils.request_util.tag_http;

/**
 * The fields are compile-time constants, which lets them serve as switch case labels. Two tags
 * used in the same switch may not share a value, or that switch will not compile.
 */
public class Tag {
    //请求标识,验证码
    public final static int SENDCODE =  1;
    //请求标识,注册
    public final static int REGIST =  2;
    //请求标识,登录
    public final static int LOGIN =  3;
    //请求标识,找回密码
    public final static int FINDPWD =  4;

    //请求标识,获取个人数据
    public final static int GetPerson_Data =  5;

    //请求标识,修改个人信息
    public final static int UpPerson_Data =  6;
    //请求标识,修改图像
    public final static int UP_Photo =  7;

    //请求标识,修改密码
    public final static int ChangePWd =  8;

    //请求标识,更传步数至服务器
    public final static int STEP = 9;

    //请求标识,获取今日排名
    public final static int TODAY_STEP = 10;

    //请求标识,获取历史排行榜
    public final static int HIS_STEP = 11;
    //历史点击事件
    public final static int HIS_DONATE = 12;
    //上传捐赠步数
    public final static int DonateStep = 13;
    //捐赠步数
    public final static int MS_STEP = 14;
    //身边捐赠，临近的捐赠
    public final static int OKDP_STEP = 15;
    //个人中心，我的捐赠
    public final static int HISD_STEP = 16;
    //开户行查询
    public final static int BANK = 17;

    //点赞请求
    public final static int ZAN = 18;

    //请求标识,版本检测
    public final static int UPDATA = 19;

    //请求标识,推送
    public final static int PUSH = 20;

    //请求标识,意见反馈
    public final static int EXPRESS = 21;

}
