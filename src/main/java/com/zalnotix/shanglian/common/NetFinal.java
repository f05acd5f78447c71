/*
 * Central server addresses, request codes and error codes. Internal, test and production variants
 * exist for both the command URL and the payment page URL. The public url and zhifuurl fields both
 * point at production, so changing environment means repointing both of them together. The
 * remaining constants are service codes, version strings and error code strings, all kept as plain
 * text.
 */
package com.zalnotix.shanglian.common;

/**
 * 
 * 作用说明：服务器相关的常量类
 */
public class NetFinal {

	/** 网络通讯返回编码 **/
	public static final String chartype = "utf-8";

	/**
	 * The internal and test addresses are private alternates; only the constant assigned to url is
	 * exposed.
	 */
	private static final String ic_Base_url = "http://172.22.2.234:8096/sl-server/command";//内测
	
	private static final String test_Base_url = "https://test.paysvc.example/appserver/command";//测试
	
	private static final String Production_Base_url = "https://app.paysvc.example:1443/command";//生产
	/**
	 * Selects production; set this to one of the private base URLs above to target another server.
	 */
	public static final String url = Production_Base_url;
	
	private static final String ic_pay = "https://172.22.2.234:8097/sl-server/i-pay.htm";//内测
	
	
	private static final String test_pay ="https://test.paysvc.example/appserver/i-pay.htm";//测试
	
	private static final String Production_pay = "https://app.paysvc.example:1443/i-pay.htm";//生产
	/**
	 * Should point at the same environment as url, so command calls and the payment page reach one
	 * server.
	 */
	public static final String zhifuurl = Production_pay;

	// 新版本检测服务名
	public static final String VIERSION_CHECK = "BM0018";
	// 版本号
	public static final String verSonCode = "V1.2.0";
	/**
	 * There are three version strings holding two different values, and each user picks one by
	 * name, so a version bump means checking all three.
	 */
	public static final String verSonCode_1 = "V1.0.0";
	public static final String verSon = "V1.0.0";

	// 获取用户信息
	public static final String getuserInfo = "BM0007"; // 获得个人余额
	public static final String bindlist = "BM0008"; // 获取绑定的商连卡列表
	public static final String bindshangliancard = "BM0009"; // 添加商连宝卡
	public static final String login = "BM0010"; // 用户登录
	public static final String reSetPwd = "BM0013"; //重设登录密码
	public static final String appshow = "BM0012"; // 应用展示接口
	public static final String binner = "BM0011"; // 轮播广告接口
	public static final String adds = "BM0014"; //广告推荐
	public static final String vipmessagelist = "BM0015"; //vip3优化
	public static final String vipdelete = "BM0016"; //删除商家
	public static final String basisData = "BM0017"; //静态数据初始更新
	public static final String regist = "BM0005"; //用户注册
	public static final String getBackPwd = "BM0006"; //找回密码
	public static final String COLLECT_MERCH = "BM0019"; //商户收藏接口
	public static final String COMMENT_MERCH ="BM0020"; //商户评论接口
	public static final String NO_PWD_SET = "BM0021"; //未设置过免密
	public static final String GET_COUPON = "BM0022"; //领取券
	public static final String SZT_PROVE = "BM0023"; //添加深圳通认证
	public static final String BUSINESS_LOGIN = "BM0024"; //商户登录
	public static final String BUSINESS_CIRCLE_LIST = "BQM007";//商圈内商家列表
	public static final String COUPON_LIST = "BQM008";//优惠券列表
	public static final String OFFPWD = "BQM010";//开通免密接口
	public static final String LASTED_TRADE = "BQM006";//用户交易信息查询接口
	public static final String QUERY_COLLECT_MERCH = "BQM005";//查询所收藏商户
	public static final String GET_OFFPWD = "BQM004";//免密支付验证接口
	/**
	 * MERCHANT_TRADE and BUSINESS_TRADE_QUERY share "BQM009", so both names reach the same service
	 * code.
	 */
	public static final String MERCHANT_TRADE = "BQM009";//商户交易信息查询接口
	public static final String BUSINESS_TRADE_QUERY = "BQM009";//商家流水查询
	
	//扫码支付
	public static final String PAY = "BTP001";
	
	//获取二维码，订单随后获取
	public static final String GET_ORDER = "BTP002";
	
	//深圳通支付
	public static final String PREPAID_CARD_PAY = "BTP003";
	
	// 用户余额查询
	public static final String querycardmoney = "BM0001"; // 查余额
	public static final String getVerificationCode = "BM0003"; // 获得手机验证码
	public static final String checkVerificationCode = "BM0004"; // 验证验证码

	// 商户主显示信息检验
	public static final String QUERY_GOODS = "BQT002";

	//代付
	public static final String zhufu = "FTB001";
	
	// 通用的公用的serviceCode
	public static final String shanglian_type_request = "0001"; // 平台信息返回服务代码
	/**
	 * These two codes match the prefixes of AppFinal's shanglianAppImagStr entries ("0001…") and
	 * bottomshanglianAppImagStr entries ("0002…").
	 */
	public static final String bottom_type_request = "0002"; // 平台信息返回服务代码

	// 商连宝卡绑定错误码
	public static final String card_not_bind = "SLBANK__000011"; // 银行未预留手机号
	/**
	 * Error codes are exact strings, including the double underscore, so matching must compare the
	 * full text with equals.
	 */
	public static final String card_bind_error = "SLBANK__000010"; // 绑定银行卡错误
	public static final String card_pwd_error = "SLBANK__000009"; // 卡号或密码错误

	// 获取令牌错误码
	public static final String params_format_error = "EX_SLSY_APP_000012"; // 非法参数
	/**
	 * Like the bind codes above, these EX_SLSY_APP values differ only in their last digits, so
	 * compare the whole string.
	 */
	public static final String server_format_not_found = "EX_SLSY_APP_000002"; // 服务编码不存在
	public static final String only_https = "EX_SLSY_APP_000006"; // 只接受https请求

}
