package com.elrorio.deyun.base.http;

/**
 * Fields here are implicitly public static final. Paths are joined after a scheme and host by
 * BaseApiRequest.getUrl, so each begins with "/" and has no host.
 */
public interface RequestConstants {
    /**
     * Host values carry no scheme; prepend HTTP or HTTPS.
     */
    static String HOST_DEV = "dev.api.fanclub.example";
    static String HOST_RELEASE = "api.fanclub.example";
    /**
     * The _M hosts are used for the web pages below, not for API paths.
     */
    static String HOST_DEV_M = "dev.m.fanclub.example";
    static String HOST_RELEASE_M = "m.fanclub.example";
    static String HTTP = "http://";
    static String HTTPS = "https://";

    /**
     * Format templates with a query string already in place: UID, then token, and room for the
     * join form.
     */
    static String DEYUN_GAME_URL = "/DeyunChess/index.html?UID=%s&token=%s";
    static String DEYUN_GAME_JOIN_URL = "/DeyunChess/index.html?UID=%s&token=%s&room=%s";


    /**
     * 公共接口模块 /common
     **/
    static String COMMENT_CONFIG_VERSION = "/common/open/check_version";//检测版本
    static String COMMENT_CONFIG = "/common/open/config";//获取配置
    static String UPLOAD_IMAGE = "/common/file/image_upload";//上传图片
    static String UPLOAD_AUTH_INFO = "/common/file/upload_auth_info";//获取上传授权
    static String APP_INFO = "/common/app/info";//应用信息
    static String PUSH_REPORT = "/common/push/report";//推送上报

    /**
     * 登录模块
     **/
    static String SEND_SMS = "/dy/sms/send";//发送短信
    static String LOGIN_PHONE = "/dy/login/mobile";//手机号登录
    static String LOGIN_THIRD_OPEN = "/dy/login/open";//第三方登录
    static String LOGOUT = "/dy/user/logout";//退出登录

    /**
     * 点赞模块 /dy/like
     **/
    static String DO_POST_LIKE = "/dy/like/do_post_like";//点赞
    static String DO_COMMENT_LIKE = "/dy/like/do_comment_like";//点赞

    /**
     * 上报模块
     **/
    static String REPORT = "/dy/hot_report/report";//上报
    static String PERFORM_NOTIFY = "/dy/perform/notify";//演出通知

    /**
     * 收益模块 /dy/income
     **/
    static String MY_INCOME = "/dy/income/my_income";//我的收益
    static String GET_INCOME_LIST = "/dy/income/get_income_list";//收益明细列表
    static String CASHOUT = "/dy/income/cashout";//提现
    static String SIGNED = "/dy/income/signed";//签到
    static String PLAY_AD_INCOME = "/dy/income/play_ad";//播放广告

    /**
     * 用户模块 /dy/user
     **/
    static String ACCOUNT_DELETE = "/dy/user/deleteUser";//账号注销
    static String GET_USER_INFO = "/dy/user/get_info";//用户信息
    static String MODIFY_USER = "/dy/user/modify_info";//编辑用户

    /**
     * 绑定模块 /dy/bind
     **/
    static String USER_BIND_STATE = "/dy/bind/info";//绑定状态
    static String USER_UNBIND = "/dy/bind/unbind";//解除绑定
    static String BIND_WECHAT = "/dy/bind/weixin";//绑定微信
    static String BIND_QQ = "/dy/bind/qq";//绑定QQ
    static String BIND_WEIBO = "/dy/bind/weibo";//绑定微博
    static String BIND_PHONE = "/dy/bind/mobile";//绑定手机号


    /**
     * 信息模块 /dy/message
     **/
    static String MESSAGE_GET = "/dy/message/get_list";//信息列表
    static String MESSAGE_UNREAD = "/dy/message/unread_count";//未读数量

    /**
     * 排行模块 /dy/rank
     **/
    static String GET_RANK_LIST = "/dy/rank/get_list";//获取排行列表
    static String GET_FANS_LIST = "/dy/rank/get_fans_list";//获取粉丝排行列表

    /**
     * 广告模块 /dy/advert
     **/
    static String GET_HOT_BANNER = "/dy/advert/hot_banner";//热门banner


    /**
     * 用户数据模块 /dy/idol
     **/
    static String GET_PERSON_FANS_LIST = "/dy/idol/fans_list";//用户的粉丝列表
    static String FOLLOW_USER = "/dy/idol/follow";//关注用户
    static String UNFOLLOW_USER = "/dy/idol/cancel_follow";//取消关注用户
    static String GET_IDOL_LIST = "/dy/idol/get_list";//获取关注的用户列表
    static String GET_DYNAMIC_LIST = "/dy/idol/dynamic_list";//关注的动态
    static String FOLLOW_DEFAULT = "/dy/idol/skip";//跳过关注

    /**
     * 评论模块 /dy/comment
     **/
    static String COMMENT_GET = "/dy/comment/get_list";//获取评论列表
    static String SEND_COMMENT = "/dy/comment/send_comment";//发表评论
    static String DELETE_COMMENT = "/dy/comment/delete";//评论删除

    /**
     * 话题模块 /dy/topic
     **/
    static String GET_TOPIC_LIST = "/dy/topic/get_list";//获取话题列表
    /**
     * Lives under /dy/rank although it is grouped with the topic paths.
     */
    static String GET_TOPIC_ORDER = "/dy/rank/get_topic_order";//获取话题排行

    /**
     * 动态数据模块 /dy/content
     **/
    static String GET_USER_DYNAMIC = "/dy/content/dynamic_list";//获取用户动态
    /**
     * Publishing paths sit under /dy/pub, not /dy/content.
     */
    static String PUBLISH_POST = "/dy/pub/post";//发帖
    static String DELETE_FEED = "/dy/content/delete";//动态删除
    static String GET_TICKET_LIST = "/dy/content/ticket_list";//获取ticket动态列表
    static String GET_RECOMMEND = "/dy/content/recommend_list";//获取推荐列表
    static String PUBLISH_TICKET = "/dy/pub/ticket";//发布ticket动态
    static String CONTENT_DETAIL = "/dy/content/detail";//动态详情
    /**
     * Same path as COMMENT_GET; the two constants are separate, so changing one leaves the other
     * as it is.
     */
    static String CONTENT_COMMENT_LIST = "/dy/comment/get_list";//获取动态评论列表
    /**
     * Search paths use the /search prefix rather than /dy.
     */
    static String SEARCH_FEED = "/search/so/content";//搜索动态
    static String SEARCH_USER = "/search/so/user";//搜索用户
    static String RECOMMEND_VIDEO = "/dy/content/recommend_video";//推荐视频

    /**
     * 明星数据模块 /dy/star
     **/
    static String GET_STAR_LIST = "/dy/star/get_list";//明星列表
    static String SEARCH_STAR = "/search/so/star";//搜索明星
    static String GET_STARS_GROUP_LIST = "/dy/star/get_list_group";//明星分组列表


    /**
     * 演出数据模块 /dy/perform
     **/
    static String GET_SHOW_TAG = "/dy/perform/search_type";//演出类型
    static String GET_SHOW = "/dy/perform/get_list";//演出列表
    static String ACTOR_SHOW = "/dy/perform/get_list_uid";//演员的演出
    static String PERFORM_DETAIL = "/dy/perform/detail";//演出详情
    /**
     * Lives under /dy/share although it is grouped with the perform paths.
     */
    static String GET_SHARE_INFO = "/dy/share/get_info";//获取分享信息


    /**
     * 分享数据模块 /dy/share
     **/
    static String SHARE_REPORT = "/dy/share/report";//分享上报
    /**
     * These three are full URLs on the release mobile host over HTTP whatever the test flag says;
     * do not pass them as a getPath value.
     */
    static String PRIVACY_POLICY = HTTP + HOST_RELEASE_M + "/privacyPolicy.html";//隐私政策
    static String USER_WORD = HTTP + HOST_RELEASE_M + "/userWord.html";//用户协议
    static String RULE = HTTP + HOST_RELEASE_M + "/rule.html";//规则

    /**
     * 活动数据模块 /dy/event
     **/
    static String GET_ACTIVITY = "/dy/event/get_list";//活动列表

    /**
     * 过滤数据模块 /dy/config
     **/
    static String FORBID_KEYWORD = "/dy/config/forbid_keyword";//过滤关键词


    /**
     * 问题模块 /dy/question
     **/
    static String QUESTION_TIPS = "/dy/question/tips";//问题提示
    /**
     * The three paths below are not confirmed by the server; they follow the PK_ANSWER naming and
     * the get_rank_list flag of GetRoomInfo.
     */
    static String QUESTION_ANSWER = "/dy/question/answer";//每日答题提交答案
    static String QUESTION_RANK_LIST = "/dy/question/get_rank_list";//每日答题排行
    static String QUESTION_DOUBLE_POINT = "/dy/question/double_point";//看广告双倍积分

    /**
     * PK答题模块 /dy/pk_question
     **/
    static String PK_CREAT_ROOM = "/dy/pk_question/create_room";
    static String PK_JOIN_ROOM = "/dy/pk_question/in_room";
    static String PK_GET_ROOM_INFO = "/dy/pk_question/get_room_info";
    static String PK_HEART = "/dy/pk_question/heartbeat";
    static String PK_EXIT_ROOM = "/dy/pk_question/out_room";
    static String PK_FINISH = "/dy/pk_question/finish";
    static String PK_MATCH = "/dy/pk_question/quick_room";
    static String PK_START = "/dy/pk_question/start_answer";
    static String PK_ANSWER = "/dy/pk_question/answer";
    static String PK_QUICK_REPLY = "/dy/pk_question/quick_reply";
    static String PK_RESULT = "/dy/pk_question/result";
    static String PK_START_AGAIN = "/dy/pk_question/again_answer";

    /**
     * 黑名单数据模块 /dy/black
     **/
    static String BLACK_LIST = "/dy/black/get_list";//获取黑名单列表
    static String BLACK_ADD = "/dy/black/add";//添加黑名单
    static String BLACK_DEL = "/dy/black/del";//移除黑名单


    /**
     * 门票数据模块 /dy/ticket
     **/
    static String GET_SHOW_TICKET_LIST = "/dy/ticket/get_list";//演出门票列表

    /**
     * 超话数据模块 /dy/topic
     **/
    static String GET_SUPER_TALK_LIST = "/dy/topic/topic_list";//超话列表
    /**
     * Same path as GET_TOPIC_LIST.
     */
    static String SUPER_TALK_FEED = "/dy/topic/get_list";//超话Feed列表

    /**
     * 订单支付模块 /dy/order
     **/
    static String CREATE_ORDER = "/dy/order/create";//创建订单
    static String GET_ORDER_LIST = "/dy/order/get_list";//订单列表
    static String GET_ORDER_DETAIL = "/dy/order/detail";//订单详情

    /**
     * 积分模块 /dy/integral
     **/
    static String FROZEN_INTEGRAL = "/dy/integral/frozen_integral";//冻结积分

}
