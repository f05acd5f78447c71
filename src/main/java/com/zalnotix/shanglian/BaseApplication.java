/*
 * Holds process-wide app state in static fields and wraps the server requests the screens use.
 * onCreate restores the login flag, member session key and display settings from shared
 * preferences and sets up the image loader. Each request method then builds a parameter map, posts
 * it through RequestSender with a matching parser, and in the callback checks for a null result,
 * then errorCode, then failureDetail, before updating the shared userModel or calling the caller's
 * listener. loginStatus is the shared flag the callers read: 1 means a member session exists, and
 * isBusiness tests for 2. The member requests send userModel's session key, so it must be set
 * first.
 */
package com.zalnotix.shanglian;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.zalnotix.shanglian.common.AppFinal;
import com.zalnotix.shanglian.framework.Logger;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.listener.LoginListene;
import com.zalnotix.shanglian.listener.MessageListener;
import com.zalnotix.shanglian.listener.OnGetCardListListener;
import com.zalnotix.shanglian.listener.UserModelListener;
import com.zalnotix.shanglian.model.BindCardListModel;
import com.zalnotix.shanglian.model.CardModel;
import com.zalnotix.shanglian.model.CheckCodeModel;
import com.zalnotix.shanglian.model.MessageListModel;
import com.zalnotix.shanglian.model.MessageModel;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.model.UserModel;
import com.zalnotix.shanglian.parser.CardListParser;
import com.zalnotix.shanglian.parser.CheckCodeParser;
import com.zalnotix.shanglian.parser.MessageListParser;
import com.zalnotix.shanglian.parser.SimapleParser;
import com.zalnotix.shanglian.parser.UserParser;
import com.zalnotix.shanglian.util.DeviceUtil;
import com.zalnotix.shanglian.util.HttpUtil;
import com.zalnotix.shanglian.util.LocationUtil;
import com.zalnotix.shanglian.util.SharedPreferencesUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class BaseApplication extends Application {
	/**
	 * Shared, mutable member state: onCreate sets the session key and phone, userLogin sets the
	 * session key and new-message flag, getInfoFromNet copies profile fields in, and
	 * searchCardList caches the card list in it.
	 */
	public static UserModel userModel = new UserModel();
	/**
	 * Starts at 0 and stays 0 when no session key is stored; becomes 1 from a stored key or after
	 * a successful userLogin.
	 */
	public static int loginStatus = 0;
	/**
	 * Defaults to true; onCreate overwrites it only when the appset preference exists, where a
	 * stored "0" gives true and any other value gives false.
	 */
	public static boolean isShowImage = true;
	/**
	 * Same rule as isShowImage: a stored "0" gives true, any other stored value gives false, and
	 * no stored value keeps the default of true.
	 */
	public static boolean isMessageNotice = true;
	/**
	 * Set to true once getInfoFromNet has copied a profile into userModel; this class never sets
	 * it back to false.
	 */
	public static boolean isGetUserInfo = false;
	public static BaseApplication application;
	public static DisplayMetrics displayMetrics;
	public static BDLocation locationModel;
	public static String merchantSessionKey;
	public static String businessUserName;// 商户登陆账号

	private static BaseApplication instance = null;
	public static HttpUtil netUtil;
	public static LocationUtil locationUtil;
	public static FinalBitmap finalBitmap;
	public BitmapDisplayConfig config;
	// 弱引用集合：已销毁的界面不再被这里持有
	private Set<Activity> activityList = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
	/**
	 * Card list that searchCardList reads from userModel and, after a fetch, refills and stores
	 * back into userModel.
	 */
	private List<CardModel> cardModels = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first because SDK initialization, the screen metrics and every preference read
		// below use it.
		context = getApplicationContext();
		SDKInitializer.initialize(context);
		getInstance();
		netUtil = HttpUtil.getInstance();
		locationUtil = LocationUtil.getInstance();
		application = this;
		BaseApplication.getInstance();
		displayMetrics = DeviceUtil.getScreenInfo(context);
		Logger.e("w:" + displayMetrics.widthPixels);
		Logger.e("h:" + displayMetrics.heightPixels);

		// The member session is restored only when getBusinessInfo returns false; otherwise
		// loginStatus keeps its default of 0 and userModel gets no session key or phone number.
		if (!SharedPreferencesUtil.getBusinessInfo(context)) {
			String sessionKey = SharedPreferencesUtil.getSharePreferens(context,
					"userInfo", "sessionKey");
			// Null and empty both count as logged out, but the key is copied into userModel either
			// way, so it may hold null.
			if (sessionKey != null && !"".equals(sessionKey)) {
				loginStatus = 1;
			} else {
				loginStatus = 0;
			}
			userModel.setMemberSessionKey(sessionKey);
			String phonenum = SharedPreferencesUtil
					.getPhoneNumber(getApplicationContext());
			userModel.setPhoneNumber(phonenum);
		}

		// Each setting is read only if its key exists, so a fresh install keeps both flags true.
		if (SharedPreferencesUtil.hasValue(context, "appset", "isShowImg")) {
			String isShow = SharedPreferencesUtil.getSharePreferens(context,
					"appset", "isShowImg");
			if ("0".equals(isShow)) {
				isShowImage = true;
			} else {
				isShowImage = false;
			}
		}
		if (SharedPreferencesUtil.hasValue(context, "appset", "isMessageNotice")) {
			String isShow = SharedPreferencesUtil.getSharePreferens(context,
					"appset", "isMessageNotice");
			if ("0".equals(isShow)) {
				isMessageNotice = true;
			} else {
				isMessageNotice = false;
			}
		}
		// Cache path and size are configured right after creation, before any image is requested
		// through finalBitmap.
		finalBitmap = FinalBitmap.create(context);// 初始化FinalBitmap模块
		finalBitmap.configDiskCachePath(AppFinal.IMG_CACHE);
		finalBitmap.configDiskCacheSize(10 * 1024);
		finalBitmap.configLoadfailImage(R.drawable.ic_progressbar);// 下载失败显示的图片
		// Unlike finalBitmap, config is an instance field, reached through the application object;
		// its loading placeholder is decoded once here.
		config = new BitmapDisplayConfig();
		config.setLoadingBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_loading));// 默认显示的图片
	}

	/**
	 * Posts the caller's map as-is, so dataMap must already carry every login field. onLogin runs
	 * exactly once per response and passes the current loginStatus: a failure reports the
	 * unchanged value, for example 0, and success reports 1.
	 */
	public void userLogin(final Context context,
			HashMap<String, String> dataMap, final LoginListene loginListene) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = dataMap;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://service.example:1443/command";
		UserParser parser = new UserParser();
		requestVo.jsonParser = parser;
		RequestSender sender = new RequestSender(context);
		sender.getUrlByHttpsPost(requestVo,
				new ReqDataCallback<UserModel>() {
					@Override
					public void processData(UserModel data, boolean result) {
						if (data == null) {
							loginListene.onLogin(
									BaseApplication.loginStatus, "");
							UIUtil.toast(context, "登录失败，返回值为空");
						} else {
							String error = data.getErrorCode();
							// Checks run in order: errorCode, then failureDetail. A non-empty
							// value is toasted as given and ends the login. Because
							// "".equals(null) is false, a null value also takes this failure
							// branch.
							if (!"".equals(error)) {
								UIUtil.toast(context, error);
								loginListene.onLogin(
										BaseApplication.loginStatus, "");
							} else {
								String msg = data.getFailureDetail();
								if (!"".equals(msg)) {
									UIUtil.toast(context, msg);
									loginListene.onLogin(
											BaseApplication.loginStatus, "");
								} else {
									// The session key goes into the userInfo preference first, so
									// the next onCreate restores loginStatus 1 from it. It is then
									// copied into userModel.
									Map<String, String> map = new HashMap<String, String>();
									map.put("sessionKey",
											data.getMemberSessionKey());
									SharedPreferencesUtil.saveSharePreferens(
											context, "userInfo", map);

									userModel.setMemberSessionKey(data
											.getMemberSessionKey());
									System.out.println(data.getIsNewMessage()
											+ "isNewMessage");
									userModel.setIsNewMessage(data
											.getIsNewMessage());
									UIUtil.toast(context, "登录成功");
									// Set before onLogin so the listener receives 1.
									BaseApplication.loginStatus = 1;
									loginListene.onLogin(
											BaseApplication.loginStatus, "");
								}
							}
						}
					}
				});
	}

	/**
	 * 判断用户是否登录
	 * 
	 * @return true已经登录 false 尚未登录
	 */
	public static boolean isUserLogin() {
		// Only 1 counts as a member login. With status 2 this returns false.
		return loginStatus == 1;
	}

	/**
	 * True only when loginStatus is 2; isUserLogin is then false.
	 */
	public static boolean isBusiness() {
		return loginStatus == 2;
	}
	/**
	 * 获取验证码
	 * 
	 * @param context
	 * @param dataMap
	 * @param loginListene
	 */
	public void getVerificationCode(final Context context,
															HashMap<String, String> dataMap, final LoginListene loginListene) {

		SimapleParser parser = new SimapleParser();
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = dataMap;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://service.example:1443/command";
		requestVo.jsonParser = parser;
		RequestSender sender = new RequestSender(context);
		// Failures only show a toast. The listener is not called for a null response, an errorCode
		// or a failureDetail.
		sender.getUrlByHttpsPost(requestVo,
				new ReqDataCallback<SimapleModel>() {
					@Override
					public void processData(SimapleModel data, boolean result) {

						if (data == null) {
							UIUtil.toast(context, "获取验证码失败");
						} else {
							String error = data.getErrorCode();

							if (!"".equals(error)) {
								UIUtil.toast(context, error);

							} else {
								String msg = data.getFailureDetail();

								if (!"".equals(msg)) {
									UIUtil.toast(context, msg);
								} else {

									// Reached only when both errorCode and failureDetail are
									// empty. The 1 is a fixed success code, not loginStatus.
									loginListene.onLogin(1, "");
								}
							}
						}
					}
				});
	}

	/**
	 * 校验验证码
	 * 
	 * @param context
	 * @param dataMap
	 * @param loginListene
	 */
	public void checkVerificationCode(final Context context,
																		 HashMap<String, String> dataMap,
																	 final LoginListene loginListene) {
		CheckCodeParser parser = new CheckCodeParser();
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = dataMap;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://service.example:1443/command";
		requestVo.jsonParser = parser;
		RequestSender sender = new RequestSender(context);
		sender.getUrlByHttpsPost(requestVo,
				new ReqDataCallback<CheckCodeModel>() {
					@Override
					public void processData(CheckCodeModel data, boolean result) {

						if (data == null) {
							UIUtil.toast(context, "验证失败");
						} else {
							String error = data.getErrorCode();

							if (!"".equals(error)) {
								UIUtil.toast(context, error);

							} else {
								String msg = data.getFailureDetail();

								if (!"".equals(msg)) {
									UIUtil.toast(context, msg);
								} else {
									String msg1 = data.getMsg();
									// Passing needs empty error fields and a msg exactly equal to
									// the server's pass text. Any other msg, including null, is
									// shown as a failure, and the listener is not called.
									if ("验证通过".equals(msg1)) {
										loginListene.onLogin(1, "");
									} else {
										UIUtil.toast(context, "验证失败");
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 读取消息列表
	 * 
	 * @param context
	 * @param messageListener
	 */
	public void getMessageDate(final Context context,
			final MessageListener messageListener) {
		// Sends the session key from userModel with serviceType BM0015 and actionType 3. No paging
		// values are sent, so the server decides how many messages come back.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("memberSessionKey", userModel.getMemberSessionKey());
		dataMap.put("charset", "utf-8");
		dataMap.put("serviceType", "BM0015");
		dataMap.put("version", "V1.2.0");
		dataMap.put("actionType", "3");
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = dataMap;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://service.example:1443/command";
		MessageListParser parser = new MessageListParser();
		requestVo.jsonParser = parser;
		RequestSender sender = new RequestSender(context);
		sender.getUrlByHttpsPost(requestVo,
				new ReqDataCallback<MessageListModel>() {
					@Override
					public void processData(MessageListModel data,
							boolean result) {

						if (data == null) {
							UIUtil.toast(context, "读取失败");
						} else {
							String errorMsg = data.getFailureDetail();
							if (!"".equals(errorMsg)) {
								UIUtil.toast(context, errorMsg);
							} else {
								List<MessageModel> messageModels = data
										.getMessageModels();
								// A missing or empty list shows a toast instead, so
								// messageListener is only ever handed a non-empty list.
								if (messageModels == null
										|| messageModels.size() == 0) {
									UIUtil.toast(context, "暂时没有消息");
								} else {
									messageListener
											.getMessageList(messageModels);
								}

							}

						}

					}
				});
	}

	/**
	 * 获取用户数据
	 * 
	 * @param context
	 * @param userModelListener
	 */
	public void getInfoFromNet(final Context context,
			final UserModelListener userModelListener) {
		String memberSessionKey = BaseApplication.userModel
				.getMemberSessionKey();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("charset", "utf-8");
		map.put("serviceType", "BM0007");
		map.put("version", "V1.2.0");
		map.put("memberSessionKey", memberSessionKey);
		RequestVo requestVo = new RequestVo();
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://service.example:1443/command";
		requestVo.requestDataMap = map;

		UserParser userParser = new UserParser();
		requestVo.jsonParser = userParser;
		RequestSender sender = new RequestSender(context);
		// Uses postUrlByHttpsPost, whereas the other requests in this class use getUrlByHttpsPost.
		sender.postUrlByHttpsPost(requestVo,
				new ReqDataCallback<UserModel>() {
					@Override
					public void processData(UserModel data, boolean result) {
						// A null response is dropped silently: no toast and no listener call, and
						// isGetUserInfo stays unchanged.
						if (data == null) {
						} else {
							String error = data.getErrorCode();
							if (!"".equals(error)) {
								UIUtil.toast(context, error);
								return;
							}
							String msg = data.getFailureDetail();
							if (!"".equals(msg)) {
								UIUtil.toast(context, msg);
								return;
							}
							// On success each field is copied into userModel.
							// getMemberNameWithCode fills both the masked name and the
							// name-with-code fields and is saved as the phone number. The prepaid
							// card count is saved so searchCardList can compare its cache against
							// it.
							String balance = data.getBalance();
							String url = data.getHeadUrl();
							String phonenum = data.getMemberNameWithCode();
							String name = data.getMemberName();
							String isNewMessage = data.getIsNewMessage();
							String cardCount = data.getPerpaidCardCount();
							BaseApplication.userModel.setBalance(balance);
							BaseApplication.userModel
									.setMemberMaskName(phonenum);
							BaseApplication.userModel
									.setMemberNameWithCode(phonenum);
							SharedPreferencesUtil.savePhoneNum(context,
									phonenum);
							SharedPreferencesUtil.saveCradNum(context, cardCount);
							BaseApplication.userModel.setMemberName(name);
							userModel.setPerpaidCardCount(cardCount);
							BaseApplication.userModel.setHeadUrl(url);

							BaseApplication.userModel
									.setIsNewMessage(isNewMessage);
							isGetUserInfo = true;
							// The listener receives the raw response object, not userModel.
							userModelListener.getUserInfo(data);
						}
					}

				});
	}

	/**
	 * 获取卡列表
	 */
	public void searchCardList(final Context context,
			final OnGetCardListListener cardListListener) {
		// The cached list is fetched again when it is missing, empty, or shorter than the stored
		// prepaid count. For example, 2 cached cards with a count of 3 triggers a request, while 3
		// cached cards with a count of 3 returns the cache without a request.
		this.cardModels = userModel.getCardList();
		int perpaidCardCount = 0;
		// A null or non-numeric count leaves 0, so any non-empty cache is then reused.
		try {
			perpaidCardCount = Integer.valueOf(userModel.getPerpaidCardCount());
		} catch (Exception e) {
		}
		if (cardModels == null || cardModels.size() == 0
				|| cardModels.size() < perpaidCardCount) { // 没有卡列表，或者已存的卡的张数小于服务器返回的张数,先去读取卡列表
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("memberSessionKey", userModel.getMemberSessionKey());
			dataMap.put("charset", "utf-8");
			dataMap.put("serviceType", "BM0008");
			dataMap.put("version", "V1.2.0");
			RequestVo requestVo = new RequestVo();
			requestVo.requestDataMap = dataMap;
			requestVo.useFullUrl = true;
			requestVo.fullUrl = "https://service.example:1443/command";
			CardListParser parser = new CardListParser();
			requestVo.jsonParser = parser;
			RequestSender sender = new RequestSender(context);
			sender.getUrlByHttpsPost(requestVo,
					new ReqDataCallback<BindCardListModel>() {
						@Override
						public void processData(BindCardListModel data,
								boolean result) {
							if (data == null) {
								UIUtil.toast(context, "读取失败");
							} else {
								String errorMsg = data.getFailureDetail();
								if (!"".equals(errorMsg)) {
									UIUtil.toast(context, errorMsg);
								} else {
									if (cardModels == null) {
										cardModels = new ArrayList<CardModel>();
									}
									// Cleared before refilling so cards from an earlier fetch are
									// not repeated. The server list is copied one element at a
									// time.
									cardModels.clear();
									for (int i = 0; i < data.getCardModels()
											.size(); i++) {
										cardModels.add(data.getCardModels()
												.get(i));
									}
									System.out.println("cardModels:"
											+ cardModels.size());
									// The listener runs before the list is stored back into
									// userModel.
									cardListListener.getCradList(cardModels);
									// 将获取到的数据保存
									BaseApplication.userModel
											.setCardList(cardModels);
								}

							}
						}
					});
		} else {

			// Reached with a non-null, non-empty cache that is at least as long as the stored
			// count, so the cached list is handed over without a request.
			if (cardModels != null && cardModels.size() >= perpaidCardCount) {
				cardListListener.getCradList(cardModels);
			}

		}

	}

	/**
	 * Returns "longitude,latitude" from the last stored location; for example 116.4 and 39.9 give
	 * "116.4,39.9". locationModel must be set before this is called.
	 */
	public static String getCustMapCoordinates() {
		return String.valueOf(locationModel.getLongitude()) + ","
				+ String.valueOf(locationModel.getLatitude());
	}

	/**
	 * 读取商户端卡列表接口
	 * 
	 * @param context
	 * @param cardListListener
	 */
	public void getMerchantCardList(final Context context,
			final OnGetCardListListener cardListListener) {
		// Builds the merchant card query for the first page of 20 entries, with settleType 0, and
		// sends both the member and the merchant session keys.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("memberSessionKey", userModel.getMemberSessionKey());
		dataMap.put("charset", "utf-8");
		dataMap.put("serviceType", "BQM009");
		dataMap.put("version", "V1.0.0");
		dataMap.put("merchantSessionKey", merchantSessionKey);
		dataMap.put("settleType", "0");
		dataMap.put("startPage", "1");
		dataMap.put("pageCount", "20");

		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = dataMap;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://service.example:1443/command";
	}

	/**
	 * Registered activities are the ones onTerminate finishes. Adding the same activity twice
	 * keeps a single entry.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	@Override
	public void onTerminate() {
		System.out.println("====>activityList" + activityList);
		// Finishes each registered activity that is still referenced, then ends the process with
		// System.exit.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
	}

	/**
	 * Creates an object with new on the first call and returns that same object afterwards. It is
	 * a different object from application, which onCreate sets to this.
	 */
	public static BaseApplication getInstance() {
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}

	/**
	 * Application context set at the start of onCreate and used by every setup step there.
	 */
	private static Context context;
}
