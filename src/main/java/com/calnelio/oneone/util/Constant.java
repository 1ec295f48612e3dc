/*
 * Holds the app's shared string keys, relative server paths, default promo texts, request codes
 * and analytics event names as static fields, so other classes refer to one name instead of
 * repeating literals. Most server paths are relative and carry no leading slash, shaped to follow
 * a base that ends in a slash such as URL_BASE. Paths ending in "?" or "&" are ready for query
 * pairs built from URL_EQUAL and URL_PARAM_SEPARATOR. Final String and int fields set from
 * literals are compile-time constants that javac copies into callers, while the few non-final
 * fields are read at run time and can be reassigned.
 */
package com.calnelio.oneone.util;

/**
 * 常量
 *
 */
public class Constant {

    /***************
     * 标签
     ***************/
    //token
    public static final String USERID ="userid";
    /**
     * Key names for stored login fields; APP_NAME is the value that goes with the APP_NAME_FIELD
     * key, not a key itself.
     */
    public static final String USERNAME ="username";
    public static final String PASSWORD ="password";
    public static final String APP_NAME_FIELD ="appName";
    public static final String APP_NAME ="one";

    /**
     * Keys for a status flag and for policy, statement and contact links; the built-in policy page
     * addresses themselves are PRIVACY_URL and its neighbours further down.
     */
    public static final String STATUS = "status";
    public static final String PRIVACYURL = "privacyUrl";
    public static final String PRIVACYURLFORC = "privacyUrlForCompany";
    public static final String PRIVACYURLFORP = "privacyUrlForPersonal";
    public static final String STATEMENTURL = "statementUrl";
    public static final String WECHATURL = "wechatUrl";

    //权限
    public static final String IS_AGREE = "isAgree";

    //点击量
    public static final String VIEWTIMES = "viewtimes";

    //转发量
    public static final String REPETITION = "repetition";

    //换一换语句字数
    public static final String WORDSNUM = "wordsNum";

    //当前页
    public static final String PAGENUM = "pageNum";

    //页数量
    public static final String PAGESIZE = "pageSize";

    //是否下一页
    public static final String HASNEXTPAGE = "hasNextPage";

    /**
     * Field names for article title, body, type and operation kind; FEILD_TITLE, FEILD_CONTENT and
     * FEILD_AUTHOR below hold the same strings.
     */
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String TYPE = "type";
    public static final String OPERATETYPE = "operateType";
    /**
     * Create paths have no trailing "?", unlike the list and view paths, so they are not shaped
     * for query pairs to be appended directly.
     */
    public static final String REDUCTION_CREATE = "v3/article/reduction/create"; //创建降重文章

    public static final String SUPPORT_CREATE = "v3/article/support/create"; //创建支持文章

    public static final String EXPERIENCE_CREATE = "v3/article/experience/create"; //创建论文话题

    public static final String POLISH_CREATE = "v3/article/polish/create"; //创建润色文章

    /**
     * Article type codes are strings, so compare them with equals. The series runs 1 experience, 2
     * question, 3 complaint (TYPE_COMPLAINTS), 4 support (TYPE_SUPPORT) and 5 paid-check entry;
     * complaint subtypes use 101 to 104, and the daily list uses 201.
     */
    public static final String TYPE_EXPERIENCE = "1"; //经验帖类型

    public static final String TYPE_QUESTION = "2"; //提问帖类型

    /**
     * Both names hold "5", so a test against either one matches the same entries.
     */
    public static final String TYPE_ARTICLE1 = "5"; //付费查重入口类型
    public static final String TYPE_ARTICLE = "5"; //付费查重入口类型

    /**
     * Int form for numeric status fields; RES_SUCCESS and STATUS_VALID hold the same 1 as a string
     * and STATUS_VALID_INT as an int.
     */
    public static final int STATUS_SUCCESS=1;//成功状态

    /**
     * DownloadReceiver reads this key and DOWNLOAD_FILENAME from the DB preferences file; the id
     * is kept as text and compared with the text of the finished download's id.
     */
    public static final String DOWNLOADID = "downloadId"; //下载id

    public static final String DOWNLOADURL = "downloadUrl"; //下载地址

    public static final String DOWNLOAD_FILENAME = "downloadFileName"; //下载文件名

    /**
     * A download name is the prefix, then a middle part, then the suffix; with a middle part X the
     * result is 查重报告-论文查重-X.zip.
     */
    public static final String DOWNLOAD_FILENAME_PRE = "查重报告-论文查重-"; //下载文件名前缀
    public static final String DOWNLOAD_FILENAME_SUF = ".zip"; //下载文件名后缀
    //用户相关
    public static final String LIST = "list";
    public static final String TYPE_COMPLAINTS = "3"; //吐槽
    public static final String ARTICLE_CREATE = "v3/article/create"; //创建文章
    /**
     * Already carries pageSize=50 and ends with "&", so the next pair is appended with no
     * separator: ARTICLE_LIST + PAGENUM + URL_EQUAL + "2" gives
     * v3/article/list?pageSize=50&pageNum=2.
     */
    public static final String ARTICLE_LIST = "v3/article/list?pageSize=50&"; //文章列表
    /**
     * Ends with "?", so the first pair follows directly and any later pair needs
     * URL_PARAM_SEPARATOR in front.
     */
    public static final String ARTICLE_MYLIST = "v3/article/mine?";   //我的列表

    /**
     * Feed kinds, 1 recommended and 2 newest; they share values with TYPE_EXPERIENCE and
     * TYPE_QUESTION, so the field a value travels in decides its meaning.
     */
    public static final String ARTICLETYPE_RECCOMMEND = "1";
    public static final String ARTICLETYPE_NEW = "2";
    public static final String ARTICLEID = "articleId";
    /**
     * "0" stands for the default author id, a string like every other id value here.
     */
    public static final String AUTHORID_DEFAULT = "0"; //0是默认作者ID
    public static final String AUTHOR = "author";
    public static final String KEYWORD = "keyword";


    /**
     * These hold the same text as AUTHOR, TITLE and CONTENT, so either set of names reaches the
     * same field.
     */
    public static final String FEILD_AUTHOR = "author";
    public static final String FEILD_TITLE = "title";
    public static final String FEILD_CONTENT = "content";
    /**
     * The value under this key is the text "0" or "1"; test it against AUTHENTICATED with equals.
     */
    public static final String IS_AUTHENTICATE = "isAuthenticate";//0 未认证   1 认证通过
    public static final String AUTHENTICATE_INFO = "authenticateInfo";//认证原因
    public static final String AUTHENTICATED = "1"; //已认证
    public static final String QUESTION_CREATE = "v3/article/question/create"; //创建提问文章
    public static final String COMPLAINT_CREATE = "v3/article/complaint/create"; //创建吐槽文章


    //http请求相关
    public static final String RES_SUCCESS = "1";
    /**
     * Request results come as the text "1" or "0"; STATUS_VALID_INT is the int form for fields
     * that are parsed as numbers.
     */
    public static final String RES_FAIL = "0";
    public static final String STATUS_VALID = "1";
    public static final int STATUS_VALID_INT = 1;

    public static final String PHONE = "phone";
    public static final String EMAIL = "email";
    /**
     * A value rather than a key name, unlike the fields around it.
     */
    public static final String WECHAT_DEFAULT = "support_wechat_01";
    public static final String WECHAT = "wechat";
    public static final String QQ = "qq";
    /**
     * Keys are case-sensitive, so "userId" here and "userid" in USERID are two separate keys;
     * FROMUSERID also holds "userId".
     */
    public static final String USERNAME_V1 = "userName";
    public static final String USERID_V1 = "userId";
    public static final String CREATETIME = "createTime";
    public static final String QUESTION_STATUS = "questionStatus";
    public static final String RESULT = "result";
    public static final String DATA = "data";
    /**
     * Not final, so callers read the current value at run time instead of a copy, and an
     * assignment anywhere changes it for every reader.
     */
    public static String MESSAGE = "message";
    public static final String ID = "id";
    public static final String LASTACTION = "lastAction";
    public static final String ARTTITLE = "arttitle";
    public static final String ARTID = "artId"; //文章id
    /**
     * View path ends with "?" for query pairs, while the search path has none; each path keeps its
     * own version prefix from v1 to v4.
     */
    public static final String ARTICLE_DETAIL = "v3/article/view?"; //查看文章
    public static final String QUERY_ARTICLE_URL = "v2/article/search"; //查询文章

    //其他相关
    public static final String MAJOR_URL = "v2/paper/major/list?"; //查询专业
    /**
     * Keys for major and paper ids; MAJOR_URL above ends with "?" so a query pair can follow it.
     */
    public static final String MAJORID = "majorId";
    public static final String MAJOR = "major";
    public static final String PAPER_ID = "paperId";
    /**
     * Keys for the fields of one daily pick item, read alongside DAILY_LIST and DAILY_VIEW below.
     */
    public static final String DAILY_TITLE = "dailyTitle";
    public static final String DAILY_COLLECTIONS = "dailyCollections";
    public static final String DAILY_VIEWTIMES = "dailyViewtimes";
    public static final String DAILY_DATE = "dailyDate";
    public static final String DAILY_DESCRIBE = "dailyDescribe";
    public static final String DAILY_DETAIL_URL = "dailyDetailUrl";
    public static final String DAILY_IMAGE_URL = "dailyImageUrl";
    /**
     * These six are absolute addresses, not paths for URL_BASE; company and personal pages come in
     * separate sets of privacy, statement and tips pages.
     */
    public static final String PRIVACY_COMPANY_URL = "http://www.checker.example/one/privacy_fast_company.html"; //隐私政策-企业
    public static final String STATEMENT_COMPANY_URL = "http://www.checker.example/one/statement_fast_company.html"; //用户说明-企业
    public static final String TIPS_COMPANY_URL = "http://www.checker.example/one/tips_fast_company.html"; //用户说明-企业
    public static final String PRIVACY_URL = "http://www.checker.example/one/privacy_fast.html"; //隐私政策-个人
    public static final String STATEMENT_URL = "http://www.checker.example/one/statement_fast.html"; //用户说明-个人
    public static final String TIPS_URL = "http://www.checker.example/one/tips_fast.html"; //用户说明-个人
    /**
     * Relative notice path with "?", unlike URL_NOTICE_WEB, which is an absolute page address.
     */
    public static final String NOTICE_URL = "v1/notice/view?";   //公告页面
    public static final String LEVEL = "level";
    public static final String LEVEL_INSTRUCTION = "level_instruction"; //等级说明
    /**
     * The daily, clock and benefit paths all sit under v4/one and end with "?", so query pairs
     * follow directly, creates included.
     */
    public static final String DAILY_LIST = "v4/one/daily/list?"; //获取每日精选
    public static final String DAILY_VIEW = "v4/one/daily/view?"; //获取每日精选
    public static final String CLOCK_CREATE = "v4/one/clock/create?"; //创建打卡
    public static final String CLOCK_LIST = "v4/one/clock/list?"; //获取打卡记录
    public static final String BENEFIT_VIEW = "v4/one/benefit/view?"; //获取权益内容
    public static final String AGREE = "agree"; //同意隐私政策
    /**
     * An event name used as a value, not a key or path.
     */
    public static final String LOG_LAUNCH = "app_launch_one"; //app 启动ping
    /*************
     * 常量
     *************/
    public static final int PINFO_UPDATE_NAME = 1001; //更新用户名
    /**
     * Profile edit request codes run from 1001 to 1006, one for each field; RQ_REGSITER below also
     * uses 1002, the same number as the gender code.
     */
    public static final int PINFO_UPDATE_GENDER = 1002; //更新性别
    public static final int PINFO_UPDATE_REGINON = 1003;  // 更新地区
    public static final int PINFO_UPDATE_SIGNATURE = 1004; // 更新个性签名
    public static final int PINFO_UPDATE_ACADAMY = 1005; // 更新专业
    public static final int PINFO_UPDATE_SCHOOL = 1006; // 更新学校
    /**
     * Not final, so the request code can be changed at run time and readers see the current value.
     */
    public static int CALL_COMMENT_ACTIVITY = 1000; // 发表评论回调接口返回

    /**
     * Complaint subtype codes 101 to 104 as strings, kept apart from the single-digit article type
     * codes.
     */
    public static final String TYPE_CP_LIFE = "101"; //吐槽分类
    public static final String TYPE_CP_EMOTION = "102"; //吐槽分类
    public static final String TYPE_CP_STUDY = "103"; //吐槽分类
    public static final String TYPE_CP_WORK = "104"; //吐槽分类

    /**
     * Type code for the daily recommended list, outside both the 1 to 5 and the 101 to 104 ranges.
     */
    public static final String TYPE_DAILY_ARTICLE = "201"; //每日推荐列表

    public static final int RQ_REGSITER = 1002; //注册请求
    /**
     * An int request code; the string "103" in TYPE_CP_STUDY is a different type and does not
     * collide with it.
     */
    public static final int RQ_PRIVACY = 103; //隐私政策请求


    public static final String REGISTER_URL = "/v1/user/register"; //注册
    /**
     * Login path with no trailing "?", while USER_INFO below ends with "?" so a query pair can
     * follow it.
     */
    public static final String LOGIN_URL = "v1/user/login"; //登录
    public static final String USER_INFO = "v1/user/view?"; //用户信息
    /**
     * CHANNEL is the key, and the four constants after it are its values, written in lowercase and
     * matched exactly.
     */
    public static final String CHANNEL = "channel";
    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_XIAOMI = "xiaomi";
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_VIVO = "vivo";
    /**
     * Message text shown to the user, not a key.
     */
    public static final String REGISTER_ERROR = "注册失败，请稍后重试！";
    public static final String VERSION_NAME = "versionName";
    public static final String FROMUSERID = "userId";
    /**
     * Name of the SharedPreferences file that DownloadReceiver opens; renaming it leaves values
     * already saved under the old name unread.
     */
    public static final String DB = "bang"; //db name
    public static final String INFO_URL = "v3/base/info"; //获取基础信息列表


    /**
     * The message list path and the paper list path below; only the paper list path ends with "?".
     */
    public static final String SYSTEM_MESSAGE = "v3/message/list";

    public static final String PAPER_URL = "v2/paper/list?"; //论文列表url
    /**
     * An absolute page address, so it is not appended to URL_BASE.
     */
    public static final String DAILY_URL = "http://www.checker.example/content.html";

    /**
     * This path has no version prefix, unlike its neighbours.
     */
    public static final String NUM_OF_UNREAD_URL = "user/numOfUnReadInfo?"; //查询未读信息
    /**
     * Ends with "/" rather than "?", so an id goes in as a path segment: PAPER_DETAIL_URL + "42"
     * gives v2/paper/view/42.
     */
    public static final String PAPER_DETAIL_URL = "v2/paper/view/"; //论文详情url


    /**
     * The comment list path ends with "?" for query pairs, while the create path does not.
     */
    public static final String COMMENT_CREATE = "v2/comment/create"; //评论
    public static final String COMMENT_LIST = "v2/comment/list?"; //评论

    public static final String COMMENT_MINE = "v3/comment/mine"; //我的评论

    /**
     * Update paths end with "?", so status and id pairs follow directly.
     */
    public static final String MESSAGE_UPDATE_STATUS = "v3/message/update?"; //更新信息

    public static final String COMMENT_UPDATE_STATUS = "v3/comment/update?"; //评论
    public static final String FEEDBACK_CREATE = "v1/feedback/create"; //反馈
    public static final String CANCLE_USER = "v2/user/cancle"; //注销

    /**
     * Keys for the source of a coin reward and its coin amount.
     */
    public static final String SOURCE = "source"; //领取来源
    public static final String COIN = "coin"; //金币
    public static final String LOG_URL = "v2/log/create"; //日志上传
    public static final String UPDATE_USER = "v3/user/update";

    /**
     * Path for the user's own check order list; the matching create path is ORDER_CREATE.
     */
    public static final String REPORT_MINE_LIST = "v4/one/checkOrder/mine?"; //支付记录查询

    /**
     * Profile field keys that match the PINFO_UPDATE_* edits above.
     */
    public static final String ACADEMY = "academy"; //专业
    public static final String EDUCATION = "education"; //学历
    public static final String SCHOOL = "school"; //学校
    public static final String CITY = "city"; //城市
    public static final String SIGNATURE = "signature"; //签名


    /**
     * Keys under which device identifiers are sent or saved.
     */
    public static final String ANDROID_ID = "androidId";
    public static final String IMEI = "imei";
    /**
     * Ends with a slash, so every address built on it adds a path with no leading slash; URL_BASE
     * is this plus "bangbang/", giving a base that also ends in a slash.
     */
    public static final String DEFAULT_DOMAIN_URL = "http://www.checker.example/";
    /**
     * Built-in text used as the default for the value stored under CONF_FREE_TIPS; the "\n" splits
     * it into two display lines.
     */
    public static final String DEFAULT_FREE_TIPS = "毕业助力：5月01日至6月30日\n每位用户每日可享免费查重机会2次！";
    public static final String DEFAULT_NOTICE_TITLE = "今日活动：";
    public static final String DEFAULT_NOTICE_DESCRIBE = "充值立享会员权益，论文查重不用愁！\n活动时间：4月15日-5月05日";
    /**
     * Joining two compile-time constants makes this a constant too, and it equals URL_NOTICE_WEB.
     */
    public static final String DEFAULT_NOTICE_CLICK_URL = DEFAULT_DOMAIN_URL+"one/notice.html";

    /**
     * Defaults for the paid-check block; each matches the CONF_PAY_* key of the same part.
     */
    public static final String DEFAULT_PAY_TITLE = "「付费查重」特享权益";
    public static final String DEFAULT_PAY_DESCRIBE = "1、极速：快速生成查重报告\n2、批量：人工支持批量查重\n3、字数：支持单篇5万字以内\n >> 点击立即体验 ";
    public static final String DEFAULT_PAY_CLICK_URL = DEFAULT_DOMAIN_URL+"one/pay.html";

    /**
     * Defaults for the "more" block, matching the CONF_MORE_* keys.
     */
    public static final String DEFAULT_MORE_TITLE = "如何获取免费查重机会？";
    public static final String DEFAULT_MORE_DESCRIBE = "凭借好评截图换取免费查重机会!\n>> 点击了解详情 ";
    public static final String DEFAULT_MORE_CLICK_URL = DEFAULT_DOMAIN_URL+"one/more.html";

    /**
     * Config keys follow conf_one_<block>_<part>; the title, describe and click URL parts have
     * DEFAULT_* values above, while the image URL keys have none.
     */
    public static final String CONF_FREE_TIPS = "conf_one_free_tips";
    public static final String CONF_NOTICE_TITLE = "conf_one_notice_title";
    public static final String CONF_NOTICE_DESCRIBE = "conf_one_notice_describe";
    public static final String CONF_NOTICE_IMAGE_URL = "conf_one_notice_image_url";
    public static final String CONF_NOTICE_CLICK_URL = "conf_one_notice_click_url";

    public static final String CONF_PAY_TITLE = "conf_one_pay_title";
    /**
     * This key and CONF_MORE_DESCRIBE end with a space that is part of the key, so lookups must
     * use the constant instead of retyping its text.
     */
    public static final String CONF_PAY_DESCRIBE = "conf_one_pay_describe ";
    public static final String CONF_PAY_IMAGE_URL = "conf_one_pay_image_url";
    public static final String CONF_PAY_CLICK_URL = "conf_one_pay_click_url";

    public static final String CONF_MORE_TITLE = "conf_one_more_title";
    public static final String CONF_MORE_DESCRIBE = "conf_one_more_describe ";
    public static final String CONF_MORE_IMAGE_URL = "conf_one_more_image_url";
    public static final String CONF_MORE_CLICK_URL = "conf_one_more_click_url";

    public static final String GENDER = "gender";
    /**
     * GENDER values as the server expects them, "0" and "1"; READ and UNREAD use the same pair of
     * digits for read state.
     */
    public static final String GIRL = "0"; //对应接口
    public static final String BOY = "1";
    public static final String UNREAD = "0";
    public static final String READ = "1";

    /**
     * Code 4 in the article type series started by TYPE_EXPERIENCE.
     */
    public static final String TYPE_SUPPORT = "4"; //类型分类

    /*************
     * 提示
     ************/
    public static final String Toast_Experience = "经验值 ＋5";//经验值
    /**
     * Toast texts shown after posting, +5 experience for an experience post and +2 for a question.
     */
    public static final String Toast_Question = "经验值 ＋2";
    /**
     * Holds the same "," as SEPERETOR_COMMA.
     */
    public static final String COMMA = ",";
    /*************
     * url
     ************/
    public static String URL_BASE =DEFAULT_DOMAIN_URL+"bangbang/"; //url base
    /**
     * URL is a key name; the three constants after it are the pieces of a query string.
     */
    public static final String URL = "url";
    /**
     * A query is path, "?", key, "=", value, then "&" before each later pair; USER_INFO +
     * USERID_V1 + URL_EQUAL + "7" gives v1/user/view?userId=7, since USER_INFO already ends with
     * "?".
     */
    public static final String URL_SEPARATOR = "?";
    public static final String URL_PARAM_SEPARATOR = "&";
    public static final String URL_EQUAL = "=";

    /**
     * Message texts for failed requests, shown to the user.
     */
    public static final String MESSAGE_REQUEST_ERROR = "网络请求失败，未能获取到新消息数量！";
    /**
     * Not final, unlike EXTRA_TRACK_NAME, so this key can be reassigned at run time.
     */
    public static String WEB_CONTENT_URL = "contentUrl";
    public static final String EXTRA_TRACK_NAME = "trackName";

    /**
     * These page addresses are not final and are built from DEFAULT_DOMAIN_URL once, when the
     * class loads; reassigning one leaves the others and the domain unchanged.
     */
    public static String URL_FAQ_FREECHECK_WEB=DEFAULT_DOMAIN_URL+"one/faq/freecheck.html"; // 介绍
    public static String URL_FAQ_PAYCHECK_WEB=DEFAULT_DOMAIN_URL+"one/faq/paycheck.html"; // 介绍
    public static String URL_NOTICE_WEB=DEFAULT_DOMAIN_URL+"one/notice.html"; // 公告
    public static String URL_REDUCTION_WEB=DEFAULT_DOMAIN_URL+"one/reduction.html"; // 降重

    public static String URL_HELP_WEB=DEFAULT_DOMAIN_URL+"one/help.html"; // 帮助
    /**
     * Tag used for log output.
     */
    public static final String LOG_TAG = "sjl";
    /**
     * The bracketed codes 1002 for server failure and 1001 for request failure are part of the
     * text the user sees.
     */
    public static final String SERVER_ERROR="[CODE 1002]服务异常，请稍后重试！";
    public static final String REQUEST_ERROR="[CODE 1001]网络请求失败，请稍后重试！";

    /**
     * Short network and server failure tips, without the bracketed codes.
     */
    public static final String NEWWORD_ERROR_TIPS="网络异常，请稍后再试";
    public static final String SEVER_ERROR_TIPS="服务器繁忙，请稍后再试";


    /**
     * Texts for a refresh that brought new items and for one that brought nothing; PROMPT is a key
     * name.
     */
    public static final String REFRESH_PROMPT = "已为您推送新内容";
    public static final String REFRESH_NOTHING = "休息一会~暂时无新内容推送给您";
    public static final String PROMPT = "prompt";

    /**
     * Same "," as COMMA, so a split on either gives the same result.
     */
    public static final String SEPERETOR_COMMA=",";//分隔符


    /**
     * Analytics event names in three groups, pv_click_ for taps, pv_btn_ for buttons and pv_ps_
     * for page shows; the value is the event name itself, so changing one starts a new event.
     */
    public static final String PV_CLICK_CLOCK_NOTICE = "pv_click_每日打卡公告";
    public static final String PV_CLICK_PRIMARY_MORE = "pv_click_查重攻略_查看更多";
    public static final String PV_CLICK_SENIOR_MORE = "pv_click_每日精选_查看更多";
    public static final String PV_CLICK_DAILY_DETAIl = "pv_click_每日精选_查看详情";
    public static final String PV_CLICK_HOT_MORE = "pv_click_热门文章_查看更多";
    public static final String PV_CLICK_MAIN_REDUCTION = "pv_click_首页降重";
    public static final String PV_CLICK_MAIN_POLISH = "pv_click_首页润色";
    public static final String PV_CLICK_MAIN_NOTICE = "pv_click_首页公告";
    public static final String PV_CLICK_REPORT_DEMO = "pv_click_查重报告示例";
    public static final String PV_CLICK_FREECHECK_FAQ = "pv_click_免费查FAQ";
    public static final String PV_CLICK_PAYCHECK_FAQ = "pv_click_付费查FAQ";
    public static final String PV_CLICK_HOMEPAGE = "pv_click_首页tab";
    public static final String PV_CLICK_REPORT = "pv_click_报告tab";
    public static final String PV_CLICK_MINE = "pv_click_我的tab";

    /**
     * Button events, one for each action button.
     */
    public static final String PV_BTN_CHECK= "pv_btn_开始查重";
    public static final String PV_BTN_CHECK_ENTRY= "pv_btn_立即免费查重";
    public static final String PV_BTN_CLOCK= "pv_btn_打卡";
    public static final String PV_BTN_REDUCTION= "pv_btn_人工降重";
    public static final String PV_BTN_REGISTER= "pv_btn_注册提交";
    public static final String PV_BTN_LOGIN= "pv_btn_登录";
    public static final String PV_BTN_FEEDBACK= "pv_btn_反馈";
    public static final String PV_BTN_ABOUT= "pv_btn_关于";
    public static final String PV_BTN_LOGOUT= "pv_btn_退出";

    /**
     * Page show events, one for each screen.
     */
    public static final String  PV_PS_HOME= "pv_ps_首页tab";
    public static final String  PV_PS_CLOCK= "pv_ps_今日打卡";
    public static final String  PV_PS_REPORT= "pv_ps_报告tab(报告列表)";
    public static final String  PV_PS_MINE= "pv_ps_我的tab";
    public static final String  PV_PS_CONTENT= "pv_ps_攻略tab";
    public static final String  PV_PS_HOT_LIST= "pv_ps_热门列表";
    public static final String  PV_PS_DETAIL= "pv_ps_文章详情页";
    public static final String  PV_PS_PRIMARY_LIST= "pv_ps_查重攻略列表";
    public static final String  PV_PS_SENIOR_LIST= "pv_ps_精选列表";
    public static final String  PV_PS_REDUCTION_CREATE= "pv_ps_新建降重";
    public static final String  PV_PS_SUPPORT_CREATE= "pv_ps_新建定制";
    public static final String  PV_PS_POLISH_CREATE= "pv_ps_新建润色";
    public static final String  PV_PS_CHECK= "pv_ps_新建查重";
    /**
     * PV_PS_CHECKMAIN and PV_PS_CHECK_MAIN hold the same text, so both record as one event.
     */
    public static final String  PV_PS_CHECKMAIN= "pv_ps_查重主页";
    public static final String  PV_PS_CHECK_MAIN= "pv_ps_查重主页";
    public static final String  PV_PS_REGISTER= "pv_ps_注册";
    public static final String  PV_PS_LOGIN= "pv_ps_登录";
    public static final String  PV_PS_TIPS= "pv_ps_是否同意(隐私政策&用户协议)";
    public static final String  PV_PS_FEEDBACK= "pv_ps_反馈";
    public static final String  PV_PS_ABOUT= "pv_ps_关于";
    public static final String  PV_PS_LAUNCH= "pv_ps_启动";


    /**
     * Path for creating a check order, ending with "?" so query pairs follow; ORPRICE and PRICE
     * are key names.
     */
    public static final String ORDER_CREATE = "v4/one/checkOrder/create?"; //订单创建
    public static final String ORPRICE = "orPrice";
    /**
     * HTTP success status as an int, for comparing with a response code.
     */
    public static final int OK=200;

    public static final String PRICE="price";

    /**
     * An Android application package name, not a key or path.
     */
    public static final String WECHAT_APP="com.tencent.mm";

    /**
     * EMPTY is the default DownloadReceiver gets when a preference is missing; CANCLE is an int
     * code.
     */
    public static final String EMPTY="";
    public static final int CANCLE=999;

    /**
     * Int states for a button, 0 off and 1 on.
     */
    public static final int BUTTON_STATUS_OFF= 0;
    public static final int BUTTON_STATUS_ON= 1;
}
