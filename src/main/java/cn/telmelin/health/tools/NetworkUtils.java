/*
 * Holds the server addresses the app calls, plus a few intent-key and request-code constants. API
 * addresses join domainName, the "healthssm/" segment in Name and an endpoint path, while the h5
 * page addresses join domainName straight to "h5/...". Every address is built once, when the class
 * is initialized, and some of them resolve to the same text: channel and squareAppChannel,
 * informationupRefresh and squareUpRefresh, and casesToAdviser and caseStoadViser. appComment,
 * deleteCases and submitAdvise end in "?", so whatever is appended directly to them becomes the
 * query string.
 */
package cn.telmelin.health.tools;

/**
 * 存放网络地址的类
 */

public class NetworkUtils {


    /**
     * 域名（访问接口）
     */
    public static final String domainName = System.getProperty("health.domain", "https://www.health-portal.example/");
    public static final String Name = "healthssm/";



    /**
     * 添加地址
     */
    public static String imgAddress = domainName + Name + "appuserdaily/imgaddress";
    /**
     * 发布日记
     */
    public static String addDaily = domainName + Name + "appuserdaily/adddaily";


    /**
     * 是否读取过
     */
    public static String isRead = domainName + Name + "appgroupmembers/isread";

    /**
     * 是否读取过
     */
    public static String isReadSystem = domainName + Name + "appgroupmembers/systemisread";
    /**
     * 系统消息修改已读
     */
    public static String systemIsread = domainName + Name + "appgroupmembers/editreadstate";


    /**
     * Not final, so any code can reassign it, and every later reader then sees the new address;
     * the same holds for each non-final address field here.
     */
    public static  String Deletecollection=domainName+Name+"appcollection/deletecollection";


    /**
     * Differs from Deletecollection only in the last path segment under appcollection.
     */
    public static  String appDeleteCollection=domainName+Name+"appcollection/appdeletecollection";//批量删除收藏


    /**
     * Resolves to domainName + "healthssm/appbyevaluation/chabyevaluation".
     */
    public static  String chabyeValuation=domainName+Name+"appbyevaluation/chabyevaluation";//查询总的

    /**
     * Shares the appbyevaluation segment with chabyeValuation and addByevaluation, so all three
     * change together if that segment changes on the server.
     */
    public static  String iShasRead=domainName+Name+"appbyevaluation/ishasread";//是否已读

    /**
     * Lives under appshare, like chauserShares and appDeleteShare further down.
     */
    public static  String appSharePaper=domainName+Name+"appshare/appsharepaper";//批量分享

    /**
     * Has no trailing "?", unlike appComment or submitAdvise, so any parameters must be passed
     * some other way than appending to the text.
     */
    public static  String addByevaluation=domainName+Name+"appbyevaluation/addbyevaluation";//评价
    /**
     * 注册
     */
    public static String registered = domainName + Name + "app_user/register";
    /**
     * 获取分享推荐图片
     */
    public static String recommendFriends = domainName + "h5/share.html";
    /**
     * 分享资讯
     */
    public static String shareInformation = domainName + "h5/news.html?infoid=";

    /**
     * 分享广场
     */
    public static String shareSquare = domainName + "h5/post.html?postid=";


    /**
     * 分享问答答案
     */
    public static String shareAnser = domainName + "h5/answer.html?answerid=";
    /**
     * 获取验证码
     */
    public static String code = domainName + Name + "app_user/getcode";
    /**
     * 登陆
     */
    public static String login = domainName + Name + "app_user/login";

    /**
     * 修改密码
     */
    public static String editPassword = domainName + Name + "app_user/editpassword";

    /**
     * Shares the app_user prefix with code ("app_user/getcode") but ends in a different path.
     */
    public static String getVfcode = domainName + Name + "app_user/getvfcode";

    /**
     * Resolves to domainName + "healthssm/app_user/chauserdata".
     */
    public static String chauserData = domainName + Name + "app_user/chauserdata";
    /**
     * 完善资料
     */
    public static String completEuserData = domainName + Name + "app_user/completeuserdata";
    /**
     * 获取地址
     */
    public static String getProvincecityArea = domainName + Name + "appaddress/getprovincecityarea";
    /**
     * 返回图片最大张数
     */
    public static final int MAX_SELECT_PIC_NUM = 9;
    /**
     * 个人中心
     */
    /**
     * 个人中心--修改头像、修改背景、修改昵称传递的参数
     */
    public static final String POSITION = "position";                       // 传递哪个操作
    /**
     * Used as a key, like POSITION, so the code that stores the value and the code that reads it
     * must both use this constant for the lookup to match.
     */
    public static final String PIC_PATH = "pic_path";                       // 图片地址
    /**
     * 10 and 11 are distinct, so a result handler can tell this request code and
     * RESULT_CODE_PLUS_IMG apart; any other code compared in the same place must not reuse either
     * value.
     */
    public static final int REQUEST_CODE_MAIN = 10;
    /**
     * Compared against the result code that comes back, so the code that sets the result must use
     * this same value, 11.
     */
    public static final int RESULT_CODE_PLUS_IMG = 11;
    /**
     * 获取登录的当前用户积分
     */
    public static String getIntegral = domainName + Name + "appuserintegral/getintegral";


    /**
     * 上传用户个人信息
     */
    public static String edituserData = domainName + Name + "app_user/edituserdata";
    /**
     * 查询我的收藏
     */
    public static String chauserCollections = domainName + Name + "appcollection/chausercollections";
    /**
     * 查询我的试卷
     */
    public static String chauserShares = domainName + Name + "appshare/chausershares";
    /**
     * 删除我的试卷
     */
    public static String appDeleteShare = domainName + Name + "appshare/appdeleteshare";
    /**
     * 查询我发表的帖子
     */
    public static String showuserPosts = domainName + Name + "appposts/showuserposts";
    /**
     * 谁看过我
     */
    public static String listVisitor = domainName + Name + "appvisitor/listvisitor";
    /**
     * 谁评论过我
     */
    public static String appUserComment = domainName + Name + "appcomment/appusercomment";
    /**
     * 获取系统消息
     */
    public static String getSystemMessage = domainName + Name + "appgroupmembers/getmessage";
    /**
     * 评论已读
     */
    public static String appComment = domainName + Name + "appcomment/editreadstate?";

    /**
     * 修改新密码
     */
    public static String modif = domainName + Name + "app_user/editnewpassword";
    /**
     * 我的家
     */
    public static String chaFamily = domainName + Name + "appcasemanagement/chafamily";
    /**
     * 我的家，每日日记的查询列表
     */
    public static String listDaily = domainName + Name + "appuserdaily/listdaily";
    /**
     * 我的家，用户查看日记后添加已读记录
     */
    public static String saveDailyReadRecord = domainName + Name + "appuserdaily/savedailyreadrecord";
    /**
     * 删除日记
     */
    public static String deleteDaily = domainName + Name + "appuserdaily/deletedaily";
    /**
     * 查询日记详情
     */
    public static String chadailyDetail = domainName + Name + "appuserdaily/chadailydetail";
    /**
     * 我的家，用户填写量表、案例上传接口
     */
    public static String casesTopatient = domainName + Name + "appcasemanagement/casestopatient";
    /**
     * 用户填写量表保存查看记录
     */
    public static String saveCaseReadRecord = domainName + Name + "appcasemanagement/savecasereadrecord";

    /**
     * 问卷调查列表
     */
    public static String listQuestionNaireSurvey = domainName + Name + "appquestionnairesurvey/listquestionnairesurvey";
    /**
     * 问卷调查查看记录保存
     */
    public static String saveSurveyReadRecord = domainName + Name + "appquestionnairesurvey/savesurveyreadrecord";

    /**
     * 快速咨询
     */
    public static String casesTocustomerService = domainName + Name + "appcasemanagement/casestocustomerservice";
    /**
     * 查询所有顾问列表
     */
    public static String listAdviser = domainName + Name + "appcasemanagement/listadviser";
    /**
     * 选择顾问组
     */
    public static String editDealwithUser = domainName + Name + "appcasemanagement/editdealwithuser";
    /**
     * 删除量表
     */
    public static String deleteCases = domainName + Name + "appcasemanagement/deletecases?";
    /**
     * 传递顾问，组数
     */
    public static String casesToAdviser = domainName + Name + "appcasemanagement/casestoadviser";
    /**
     * 查看我的量表或者案例详情
     */
    public static String chaCasesInfor = domainName + Name + "appcasemanagement/chacasesinfor";
    /**
     * 案例批阅
     */
    public static String submitAdvise = domainName + Name + "appuserdaily/submitadvise?";
    /**
     * 修改标记
     */
    public static String editCaseRemark = domainName + Name + "appcasemanagement/editcaseremark";
    /**
     * 案例修改已读
     */
    public static String editcaseadvise = domainName + Name + "appcasemanagement/editcaseadvise";

    /**
     * 获取客服
     */
    public static String listCustomerService = domainName + Name + "app_user/listcustomerservice";
    /**
     * 用户聊天记录
     */
    public static String appChatRecord = domainName + Name + "appchatrecord/listuserchatrecord";

    /**
     * 获取预设问题
     */
    public static String getPresetReply = domainName + Name + "apppresetreply/getpresetreply";

    /**
     * 搜索问答
     */
    public static String searchAnswer = domainName + Name + "appanswerproblem/searchanswer";
    /**
     * 查询问答
     */
    public static String chaAnswer = domainName + Name + "appanswerproblem/chaanswer";
    /**
     * Shares the appanswerproblem prefix with searchAnswer and chaAnswer.
     */
    public static String editNumber = domainName + Name + "appanswerproblem/editnumber";
    /**
     * 获取快捷回复
     */
    public static String getFastreply = domainName + Name + "appfastreply/getfastreply";
    /**
     * Lives under appcollection, beside Deletecollection and appDeleteCollection.
     */
    public static String appCollectionPaper = domainName + Name + "appcollection/appcollectionpaper";
    /**
     * Lives under appcasemanagement, like most case-related addresses in this class.
     */
    public static String findCustomerRecord = domainName + Name + "appcasemanagement/findcustomerrecord";
    /**
     * Joins the same three parts as casesToAdviser, so both hold the same text, but as separate
     * non-final fields reassigning one leaves the other unchanged.
     */
    public static String caseStoadViser = domainName + Name + "appcasemanagement/casestoadviser";


    /**
     * 首页广告轮播
     */
    public static String shuffling = domainName + Name + "appshuffling/getshuffling";
    /**
     * 频道列表
     */
    public static String channel = domainName + Name + "appchannel/list";
    /**
     * 获取启动页
     */
    public static String statrPage = domainName + Name + "appstartpage/getstartpage";
    /**
     * 资讯数据
     */
    public static String informationData = domainName + Name + "appinformationmanager/listinfor";
    /**
     * 查看详情
     */
    public static String informationDetails = domainName + Name + "appinformationmanager/infordetail";
    /**
     * 添加评论
     */
    public static String informationAddComment = domainName + Name + "appcomment/appaddcomments";
    /**
     * 提交发表新的评论
     */
    public static String informationAddNewComments = domainName + Name + "appcomment/addnewcomments";
    /**
     * 详情点赞
     */
    public static String informationddThumpup = domainName + Name + "appinformationmanager/inforeditthumbup";
    /**
     * 详情评论点赞
     */
    public static String informationaddCommentThumpup = domainName + Name + "appcomment/appthumbup";
    /**
     * 详情下拉加载更多
     */
    public static String informationupRefresh = domainName + Name + "appcomment/listcomment";

    /**
     * 查看热门关键字及用户历史全部记录
     */
    public static String listKeyWords = domainName + Name + "apphistory/listkeywords";
    /**
     * 删除全部浏览记录
     */
    public static String deletEall = domainName + Name + "apphistory/deleteall";
    /**
     * 搜索关键字
     */
    public static String addKeyWords = domainName + Name + "apphistory/addkeywords";
    /**
     * 搜索资讯
     */
    public static String searchInfor = domainName + Name + "appinformationmanager/searchinfor";
    /**
     * 搜索广场
     */
    public static String searchPosts = domainName + Name + "appposts/searchposts";


    /**
     * 查询广场列表
     */
    public static String squareData = domainName + Name + "appposts/showposts";

    /**
     * 广场/获取只获取一级频道的信息
     */
    public static String squareAppChannel = domainName + Name + "appchannel/list";

    /**
     * 广场 发布帖子
     */
    public static String suqreAddPosts = domainName + Name + "appposts/addposts";
    /**
     * 查询广场中其它板块数据
     */
    public static String squareOtherData = domainName + Name + "appposts/classificationshowposts";
    /**
     * 查询帖子的详情内容
     */
    public static String squareChaposts = domainName + Name + "appposts/chaposts";
    /**
     * 查看详情里评论的下拉刷新
     */
    public static String squareUpRefresh = domainName + Name + "appcomment/listcomment";
    /**
     * 广场 帖子 点赞
     */
    public static String squareEditThumbup = domainName + Name + "appposts/editthumbup";
    /**
     * 广场 贴子评论的 点赞
     */
    public static String squareAppThumbup = domainName + Name + "appcomment/appthumbup";
    /**
     * 广场 发表评论
     */
    public static String squareAppAddComments = domainName + Name + "appcomment/appaddcomments";


    /**
     * 我的家,我的量表问卷导航部分接口
     */
    /**
     * 获取用户所有亲人
     */
    public static String chaDamily = domainName + Name + "appfamily/chafamily";
    /**
     * 添加家庭成员
     */
    public static String addFamily = domainName + Name + "appfamily/addfamily";
    /**
     * 家庭成员修改
     */
    public static String editFamily = domainName + Name + "appfamily/editfamily";

    /**
     * 调用量表
     */
    public static String getClassIfication = domainName + Name + "appcasecheckclassification/getclassification";
    /**
     * 添加案例
     */
    public static String addCase = domainName + Name + "appcasemanagement/addcase";

    /**
     * 获取问卷调查地址
     */
    public static String questionNaire = domainName + "h5/checking.html";
    /**
     * 查看结果地址
     */
    public static String checkView = domainName + "h5/checkview.html";
    /**
     * 建议地址
     */
    public static String Advise = domainName + "h5/advise.html";
    /**
     * 注意地址
     */
    public static String Rule = domainName + "h5/rule.html";
    /**
     * 关于我们
     */
    public static String About = domainName + "h5/about.html";
    /**
     * 择友建议
     */
    public static String Ua = domainName + "h5/ua.html";
    /**
     * 私家测评
     */
    public static String Pa = domainName + "h5/pa.html";

    /**
     * 查看在线评测反馈地址
     */
    public static String ruleView = domainName + "h5/ruleview.html";

    /**
     * 第三方登录
     */
    public static String thirdLogin = domainName + Name + "app_user/thirdlogin";

    /**
     * 第三方登录获取验证码
     */
    public static String thirdCode = domainName + Name + "app_user/thirdcode";

    /**
     * 第三方登录绑定手机号
     */
    public static String bindPhone = domainName + Name + "app_user/bindphone";
}
