/*
 * Runs a home screen that stacks a banner carousel, two coupon images, three area images and a
 * fixed eight-item grid inside a pull-to-refresh scroll view. On create, on pull and on the retry
 * button, three HTTPS requests are sent. Each successful response sends mHandler a message that
 * sets its own loaded flag, and the content panel replaces the loading and failed panels only once
 * all three flags are set. The banner auto-advances through a Timer that posts to MyHander, and
 * touch on the pager stops and restarts that timer. Image and text clicks go through this
 * activity's onClick by view id, while grid clicks are handled in initGridView.
 */
package com.zalnotix.shanglian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.adapter.ViewPagerAdapter;
import com.zalnotix.shanglian.common.AppFinal;
import com.zalnotix.shanglian.framework.Logger;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.listener.UserModelListener;
import com.zalnotix.shanglian.model.AddListModel;
import com.zalnotix.shanglian.model.AddsModel;
import com.zalnotix.shanglian.model.BannerImgModel;
import com.zalnotix.shanglian.model.BannerModel;
import com.zalnotix.shanglian.model.BusinessCircleModel;
import com.zalnotix.shanglian.model.ShanglianBaoModel;
import com.zalnotix.shanglian.model.UserModel;
import com.zalnotix.shanglian.parser.AddsParser;
import com.zalnotix.shanglian.parser.BannerParser;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.CustomDialog;
import com.zalnotix.shanglian.util.DeviceUtil;
import com.zalnotix.shanglian.util.NetWorkUtil;
import com.zalnotix.shanglian.util.UIUtil;
import com.zalnotix.shanglian.widget.SelfGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarefullyChosenActivity extends Activity implements View.OnClickListener {
	private PullToRefreshScrollView pull_refresh_scrollview;
	private ViewPager bannerPager;
	private ViewPager shanglianPager;
	private LinearLayout bannerDotsLayout;
	private RelativeLayout relative_loading, relative_loadFailed;
	private ImageView img_load;
	private LinearLayout linear_carefully;
	private Context context;
	private ImageView[] iv_coupon_lists;
	private ImageView[] iv_circle_lists;
	private ImageView[] iv_limited_free_lists;
	private ImageView iv_circle_1, iv_circle_2, iv_circle_3;
	private Button btn_fresh;
	private SelfGridView selfGridView;
	private List<AddsModel> addModels;
	/**
	 * Set by mHandler on messages 1, 2 and 3 and never cleared in this class, so once set they
	 * stay set through later refreshes.
	 */
	Boolean bannersLoaded = false;
	Boolean couponsLoaded = false;
	Boolean circlesLoaded = false;
	Boolean flag4 = false;
	private View[] ll_circle_lists;
	private View[] ll_coupon_lists;
	private View[] ll_limited_free_lists;
	private Timer timer;
	private TimerTask task;
	/**
	 * Time of the last back press that showed the exit toast, compared in onKeyDown. It starts at
	 * 0, so the first press always shows the toast.
	 */
	private long mExitTime; // 退出时间
	/**
	 * Bound-card count from the user model, refreshed by checkLogin. Grid item 1 treats null and
	 * "0" the same way, as no card bound.
	 */
	private String perpaidCardCount;

	/**
	 * Created as a field, so it is bound to the main thread's looper and its handleMessage can
	 * touch views even when the request callbacks post to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bannersLoaded = true;
				break;
			case 2:
				couponsLoaded = true;
				break;
			case 3:
				circlesLoaded = true;
				break;
			}
			// Every message re-checks all three flags, including message 0, which sets none. Until
			// all three are true, any message shows the failed panel and hides both the content
			// and the loading panel.
			if (bannersLoaded && couponsLoaded && circlesLoaded) {
				linear_carefully.setVisibility(View.VISIBLE);
				relative_loading.setVisibility(View.GONE);
				relative_loadFailed.setVisibility(View.GONE);
			} else {
				linear_carefully.setVisibility(View.GONE);
				relative_loading.setVisibility(View.GONE);
				relative_loadFailed.setVisibility(View.VISIBLE);
			}
		};
	};
	/**
	 * Pages and dots of the banner carousel. bindBanner rebuilds both lists together, so page i
	 * and dot i share an index, which MyHander and ViewPagerChangerListener rely on.
	 */
	private List<View> bannerPagerList = new ArrayList<View>();
	private List<ImageView> bannerdotList = new ArrayList<ImageView>();
	private List<View> addsViews = new ArrayList<View>();
	private List<ImageView> addsdots = new ArrayList<ImageView>();
	private List<View> shanglianViews = new ArrayList<View>();
	private List<ImageView> shangliandots = new ArrayList<ImageView>();
	private List<ShanglianBaoModel> shanglianModels = new ArrayList<ShanglianBaoModel>();

	/**
	 * Next banner page MyHander will show. It runs ahead of the visible page by one and wraps to 0
	 * once it reaches the page count.
	 */
	private int index = 0;
	private MyHander hander = new MyHander();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 精选界面
		super.onCreate(savedInstanceState);
		// Views must be looked up by findViews before loadData, the grid setup or any request
		// callback reads them, since every later step uses these fields.
		setContentView(R.layout.activity_carefully_revision);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		findViews();
		initGridView();
		loadData();
		relative_loading.setVisibility(View.VISIBLE);
		relative_loadFailed.setVisibility(View.GONE);
		// The cast requires img_load's background to be an AnimationDrawable, and starting it is
		// what animates the loading indicator.
		AnimationDrawable drawable = (AnimationDrawable) img_load
				.getBackground();
		drawable.start();
		// The three requests are independent, and each one sets its own flag through mHandler when
		// it succeeds.
		initBannerDatas();
		initLimitCoupon();
		loadBusinessCircle();
	}

	// 检查用户有没有登录
	private void checkLogin() {
		// Only a logged-in user gets card data. Cached info is used when BaseApplication already
		// has it, otherwise it is fetched over the network and arrives through the listener.
		if (BaseApplication.isUserLogin()) {
			if (BaseApplication.isGetUserInfo) {
				setUserInfo(BaseApplication.userModel);
			} else {
				getInfoFromNet();
			}
		}
	}

	private void getInfoFromNet() {
		BaseApplication.application.getInfoFromNet(context,
				new UserModelListener() {

					@Override
					public void getUserInfo(UserModel userModel) {
						setUserInfo(userModel);
					}
				});

	}

	private void setUserInfo(UserModel userModel) {
		perpaidCardCount = userModel.getPerpaidCardCount();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from a card-binding screen refreshes perpaidCardCount
		// before the next grid tap.
		checkLogin();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Cancels the banner timer so its thread stops posting page changes after the activity is
		// gone.
		stopBannerTimer();
		super.onDestroy();
	}

	private void findViews() {
		selfGridView = (SelfGridView) findViewById(R.id.adds_grid);
		btn_fresh = (Button) findViewById(R.id.btn_fresh);
		relative_loading = (RelativeLayout) findViewById(R.id.relative_loading);
		relative_loadFailed = (RelativeLayout) findViewById(R.id.relative_loadingFailed);
		img_load = (ImageView) findViewById(R.id.img_load);
		linear_carefully = (LinearLayout) findViewById(R.id.linear_carefully);
		bannerPager = (ViewPager) findViewById(R.id.banner_vpager);
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		shanglianPager = (ViewPager) findViewById(R.id.shanglian_vpager);

		bannerDotsLayout = (LinearLayout) findViewById(R.id.banner_dots_layout);

		ImageView img_limit_business_area1 = (ImageView) findViewById(R.id.img_limit_business_area1);
		ImageView img_limit_business_area2 = (ImageView) findViewById(R.id.img_limit_business_area2);
		ImageView img_limit_business_area3 = (ImageView) findViewById(R.id.img_limit_business_area3);
		// Order matters: index 0, 1 and 2 match the area slots filled by setBusinessCircle and the
		// details.get(0..2) reads in onClick.
		iv_circle_lists = new ImageView[] { img_limit_business_area1,
				img_limit_business_area2, img_limit_business_area3 };
		btn_fresh.setOnClickListener(this);
		findViewById(R.id.tv_more_discount).setOnClickListener(this);
		findViewById(R.id.tv_get_ticket).setOnClickListener(this);
		ImageView img_limit_coupon1 = (ImageView) findViewById(R.id.img_limit_coupon1);
		ImageView img_limit_coupon2 = (ImageView) findViewById(R.id.img_limit_coupon2);
		// Two coupon slots. Their count caps how many coupons setLimitFree shows.
		iv_limited_free_lists = new ImageView[] { img_limit_coupon1,
				img_limit_coupon2 };

	}

	private void initGridView() {
		// Reads index 0 to 7 of the three AppFinal arrays, so each one needs at least eight
		// entries, and the grid positions handled in the click switch match these indices.
		for (int i = 0; i < 8; i++) {
			ShanglianBaoModel shanglianBaoModel = new ShanglianBaoModel();
			shanglianBaoModel.setImage(AppFinal.shanglianImgIds[i]);
			shanglianBaoModel
					.setGreyIamgID(AppFinal.shanglianGreyImgIds[i]);
			shanglianBaoModel.setShanglianbaoName(AppFinal.shanglianTitle[i]);
			shanglianModels.add(shanglianBaoModel);
		}
		selfGridView.setAdapter(new selfGridAdapter());
		selfGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					// Login status 2 is blocked from items 0 to 3, which only show a toast. Items
					// 4 to 7 show the same toast for every user.
					if (BaseApplication.loginStatus == 2) {
						UIUtil.toast(CarefullyChosenActivity.this.context,
								"您是商户，不能查看附近加油站");
					} else {
						Intent intent = new Intent(CarefullyChosenActivity.this,
								OilListActivity.class);
						startActivity(intent);
					}
					break;
				case 1:
					if (BaseApplication.loginStatus == 2) {
						UIUtil.toast(CarefullyChosenActivity.this.context,
								"您是商户，不能查看商连卡");
					} else {
						if (BaseApplication.isUserLogin()) {
							// Reached only for logged-in users. A null or "0" count offers the
							// card-binding screen, and any other value opens the balance query.
							if ("0".equals(perpaidCardCount) || perpaidCardCount == null) {
								CustomDialog.showMessageDialog(context, "温馨提示",
										"您还没有绑定卡，是否现在绑定？", "确定", "取消",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												startActivity(new Intent(context,
														AddShanglianCardActivity.class));
												CustomDialog.dismissDialog();
											}
										});
							} else {
								startActivity(new Intent(context,
										QueryBalanceActivity.class));
							}
						} else {
							CustomDialog.showMessageDialog(context, "温馨提示",
									"您还没有登录，请按确定登录", "确定", "取消",
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											startActivity(new Intent(context,
													LoginActivity.class));
											CustomDialog.dismissDialog();
										}
									});
						}
					}

					break;
				case 2:
					if (BaseApplication.loginStatus == 2) {
						UIUtil.toast(CarefullyChosenActivity.this.context,
								"您是商户，不能充值");
					} else {
						Bundle bundle = new Bundle();
						// The bundle marks this screen as the caller, under the key "bundle", for
						// the recharge activity to read.
						bundle.putString("CarefullyChosenActivity",
								"CarefullyChosenActivity");
						Intent intent = new Intent(context,
								RechargeMobileActivity.class);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
					break;
				case 3:
					if (BaseApplication.loginStatus == 2) {
						UIUtil.toast(CarefullyChosenActivity.this.context,
								"您是商户，不能充值");
					} else {
						startActivity(new Intent(context, RechargeSZT.class));
					}
					break;
				case 4:
					UIUtil.toast(CarefullyChosenActivity.this.context, "敬请期待");
					break;
				case 5:
					UIUtil.toast(CarefullyChosenActivity.this.context, "敬请期待");
					break;
				case 6:
					UIUtil.toast(CarefullyChosenActivity.this.context, "敬请期待");
					break;
				case 7:
					UIUtil.toast(CarefullyChosenActivity.this.context, "敬请期待");
					break;
				default:
					break;
				}
			}
		});
	}

	private void loadData() {
		// Pulling from the top only. Each pull shows the loading panel and reissues the same three
		// requests as onCreate.
		pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_refresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						relative_loading.setVisibility(View.VISIBLE);
						relative_loadFailed.setVisibility(View.GONE);
						AnimationDrawable drawable = (AnimationDrawable) img_load
								.getBackground();
						drawable.start();
						initLimitCoupon();
						initBannerDatas();
						loadBusinessCircle();

						// Completes the pull gesture right after the requests are issued and does
						// not wait for their callbacks.
						pull_refresh_scrollview.onRefreshComplete();
					}
				});
	}

	@SuppressLint("NewApi")
	private void initBannerDatas() {
		// The three request builders differ only in serviceType, the parser and, for coupons, an
		// extra marketingType parameter.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("charset", "utf-8");
		params.put("serviceType", "BM0011");
		params.put("version", "V1.2.0");
		RequestVo requestVo = new RequestVo();
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://service.example:1443/command";
		requestVo.requestDataMap = params;
		BannerParser parser = new BannerParser();
		requestVo.jsonParser = parser;
		RequestSender sender = new RequestSender(context);
		sender.postUrlByHttpsPost(requestVo, new ReqDataCallback<BannerModel>() {

			@Override
			public void processData(BannerModel model, boolean paramBoolean) {
				System.out.println("============>11" + model);
				// A null model shows the failed panel directly, without going through mHandler,
				// and leaves the flags unchanged.
				if (model == null) {
					linear_carefully.setVisibility(View.GONE);
					relative_loading.setVisibility(View.GONE);
					relative_loadFailed.setVisibility(View.VISIBLE);
				} else {
					String errCode = model.getErrorCode();
					// Error code first, then failure detail. Each non-empty one is toasted and
					// sends message 0, which re-runs the visibility check without setting a flag.
					if (!"".equals(errCode)) {
						UIUtil.toast(context, errCode);
						mHandler.sendEmptyMessage(0);
					} else {
						String failureDetail = model.getFailureDetail();
						if (!"".equals(failureDetail)) {
							UIUtil.toast(context, failureDetail);
							mHandler.sendEmptyMessage(0);
						} else {
							List<BannerImgModel> bannerImgModels = model
									.getBannerList();
							// An empty list toasts and sends message 0, which sets no flag: bannersLoaded
							// stays unset and the content stays hidden.
							if (bannerImgModels == null
									|| bannerImgModels.size() == 0) {
								UIUtil.toast(context, "暂无信息");
								mHandler.sendEmptyMessage(0);
							} else {
								// The flag message is sent before the pages are bound. Since it is
								// only queued, mHandler handles it after this callback returns.
								mHandler.sendEmptyMessage(1);
								bindBanner(bannerImgModels);
							}
						}
					}

				}

			}
		});
	}

	// 添加轮播
	protected void bindBanner(List<BannerImgModel> bannerImgModels) {
		// Clearing the page list, the dot list and the dot layout first keeps a reload from adding
		// pages or dots next to the old ones.
		bannerPagerList.clear();
		bannerdotList.clear();
		bannerDotsLayout.removeAllViews();
		
		for (int i = 0; i < bannerImgModels.size(); i++) {
			final BannerImgModel imgModel = bannerImgModels.get(i);
			View img = LayoutInflater.from(context).inflate(
					R.layout.banner_img_view, null);
			bannerPagerList.add(img);
			String bannerPath = imgModel.getBannerPath();
			System.out.println("banner Path " + (i + 1) + ":" + bannerPath);
			// The cast assumes the root of banner_img_view is an ImageView, and the same layout is
			// reused for the dots below.
			setImageViewImg(bannerPath, (ImageView) img);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String link = imgModel.getLink();
					Logger.e("banner link:" + link);
					// An empty link only shows a toast. Any other value, including null, is passed
					// to WebActivity under the "link" key.
					if ("".equals(link)) {
						UIUtil.toast(context, "暂无信息");
					} else {
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("link", link);
						startActivity(intent);
					}

				}
			});
			ImageView dotImg = (ImageView) LayoutInflater.from(context)
					.inflate(R.layout.banner_img_view, null);
			dotImg.setImageResource(R.drawable.adds_unselect);
			// Only the first dot starts selected, matching setCurrentItem(0) and the new
			// listener's oldPosition of 0.
			if (i == 0) {
				dotImg.setImageResource(R.drawable.adds_selected);
			}
			dotImg.setPadding(0, 0, 6, 0);
			bannerdotList.add(dotImg);
			bannerDotsLayout.addView(dotImg);

		}
		// 创建适配器
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(bannerPagerList);
		// setAdapter
		bannerPager.setAdapter(pagerAdapter);
		// 设置点的显示
		ViewPagerChangerListener bannnerChangerListener = new ViewPagerChangerListener(
				bannerdotList, R.drawable.adds_selected,
				R.drawable.adds_unselect);
		bannerPager.setOnPageChangeListener(bannnerChangerListener);
		bannerPager.setCurrentItem(0);
		// On a reload the running timer is kept, because bannerStartTimer does nothing while timer
		// is non-null.
		bannerStartTimer();
		// Returning false lets the ViewPager still handle the swipe. Down and move stop
		// auto-scrolling while the finger is on the banner, and up or cancel restarts it.
		bannerPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					stopBannerTimer();
					break;
				case MotionEvent.ACTION_MOVE:
					stopBannerTimer();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					bannerStartTimer();
					break;
				}
				return false;
			}
		});
	}

	private void setImageViewImg(String bannerPath, ImageView imageView) {
		// Requests the image at full screen width and one fifth of screen height. On a 1080 by
		// 1920 screen that is 1080 by 384 pixels.
		BaseApplication.finalBitmap.display(imageView, bannerPath, DeviceUtil
				.getScreenInfo(context).widthPixels,
				DeviceUtil.getScreenInfo(context).heightPixels / 5);

	}

	private void initLimitCoupon() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("charset", "utf-8");
		params.put("serviceType", "BM0014");
		params.put("version", "V1.2.0");
		// Only the coupon request carries marketingType.
		params.put("marketingType", "1");
		RequestVo requestVo = new RequestVo();
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://service.example:1443/command";
		requestVo.requestDataMap = params;
		AddsParser parser = new AddsParser();
		requestVo.jsonParser = parser;
		RequestSender sender = new RequestSender(context);
		sender.postUrlByHttpsPost(requestVo,
				new ReqDataCallback<AddListModel>() {

					@Override
					public void processData(AddListModel model,
							boolean paramBoolean) {
						if (model == null) {
							linear_carefully.setVisibility(View.GONE);
							relative_loading.setVisibility(View.GONE);
							relative_loadFailed.setVisibility(View.VISIBLE);
						} else {
							String errCode = model.getErrorCode();
							// Unlike the banner callback, the error, failure and empty branches
							// here send no message, so the panels stay as they were.
							if (!"".equals(errCode)) {
								UIUtil.toast(context, errCode);
							} else {
								String failureDetail = model
										.getFailureDetail();
								if (!"".equals(failureDetail)) {
									UIUtil.toast(context, failureDetail);
								} else {
									// Stored in the field because onClick reads the links from
									// addModels when a coupon image is tapped.
									addModels = model.getAddlist();
									// Same as the banner case: an empty list never sets couponsLoaded.
									if (addModels == null
											|| addModels.size() == 0) {
										UIUtil.toast(context, "暂无信息");
									} else {
										mHandler.sendEmptyMessage(2);
										setLimitFree(addModels);
									}
								}
							}

						}

					}
				});
	}

	/**
	 * Fills at most as many slots as there are image views, so the count is min(2,
	 * addModels.size()). A slot gets a click listener only when filled, and an unfilled slot loses
	 * the one an earlier load gave it. This keeps onClick's addModels.get(0) and get(1) within the
	 * list.
	 */
	protected void setLimitFree(List<AddsModel> addModels) {
		int num = iv_limited_free_lists.length;
		if (num >= addModels.size()) {
			num = addModels.size();
		}
		for (int i = 0; i < num; i++) {
			// A null picture URL sets a fallback background on the slot, and the display call
			// still runs with the null URL.
			if (addModels.get(i).getPictureUrl() == null) {
				iv_limited_free_lists[i]
						.setBackgroundResource(R.drawable.loadfailedsmall);
			}
			BaseApplication.finalBitmap.display(iv_limited_free_lists[i],
					addModels.get(i).getPictureUrl());
			iv_limited_free_lists[i].setOnClickListener(this);
		}
		for (int i = num; i < iv_limited_free_lists.length; i++) {
			iv_limited_free_lists[i].setOnClickListener(null);
		}
	}

	private void loadBusinessCircle() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("charset", "utf-8");
		params.put("serviceType", "BQM007");
		params.put("version", "V1.2.0");
		RequestVo requestVo = new RequestVo();
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://service.example:1443/command";
		requestVo.requestDataMap = params;
		CommonParser<BusinessCircleModel> parser = new CommonParser<BusinessCircleModel>(
				BusinessCircleModel.class);
		requestVo.jsonParser = parser;
		RequestSender sender = new RequestSender(context);
		sender.postUrlByHttpsPost(requestVo,
				new ReqDataCallback<BusinessCircleModel>() {

					@Override
					public void processData(BusinessCircleModel model,
							boolean paramBoolean) {
						if (model == null) {
							linear_carefully.setVisibility(View.GONE);
							relative_loading.setVisibility(View.GONE);
							relative_loadFailed.setVisibility(View.VISIBLE);
						} else {
							String errCode = model.getErrorCode();
							// TextUtils.isEmpty counts both null and "" as no error, whereas the
							// banner and coupon callbacks compare only against "".
							if (!TextUtils.isEmpty(errCode)) {
								UIUtil.toast(context, errCode);
							} else {
								String failureDetail = model
										.getFailureDetail();
								if (!TextUtils.isEmpty(failureDetail)) {
									UIUtil.toast(context, failureDetail);
								} else {
									// Stored in AppFinal before the slots are filled, because
									// onClick reads the tapped area from
									// AppFinal.circleModel.details and not from the local model.
									AppFinal.circleModel = model;
									mHandler.sendEmptyMessage(3);
									setBusinessCircle(model.details);
								}
							}
						}
					}
				});
	}

	/**
	 * Fills at most three circle slots, min(3, details.size()). Only filled slots get a click
	 * listener, and unfilled ones lose an earlier load's, so onClick's details.get(0..2) stays
	 * within AppFinal.circleModel, which is set just before this call.
	 */
	private void setBusinessCircle(ArrayList<BusinessCircleModel.CircleModel> details) {
		System.out.println("=====>model" + details.toString());

		// Example: two details give lenth 2, so slots 0 and 1 are filled and get listeners, and
		// slot 2 loses any listener from an earlier load.
		int lenth = 3;
		if (lenth >= details.size()) {
			lenth = details.size();
		}
		for (int i = 0; i < lenth; i++) {
			if(details.get(i).circleLogo == null){
				iv_circle_lists[i].setBackgroundResource(R.drawable.loadfailedsmall);
			}
			BaseApplication.finalBitmap.display(iv_circle_lists[i],
					details.get(i).circleLogo);
			iv_circle_lists[i].setOnClickListener(this);
		}
		for (int i = lenth; i < iv_circle_lists.length; i++) {
			iv_circle_lists[i].setOnClickListener(null);
		}
	}

	/**
	 * Serves the eight fixed models from shanglianModels. The count and the items come from that
	 * list, and the item id is just the position.
	 */
	private class selfGridAdapter extends BaseAdapter {

		public selfGridAdapter() {

		}

		@Override
		public int getCount() {

			return shanglianModels.size();
		}

		@Override
		public Object getItem(int position) {

			return shanglianModels.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row is inflated only when there is no recycled view, and the ViewHolder in the
			// tag saves the findViewById calls on reuse. Both fields are re-set every time, so
			// recycled rows never keep old content.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_self_grid, null);
				holder.img_self_grid = (ImageView) convertView
						.findViewById(R.id.img_self_grid);
				holder.txt_self_grid = (TextView) convertView
						.findViewById(R.id.txt_self);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.img_self_grid.setImageResource((shanglianModels.get(position)
					.getImage()));
			holder.txt_self_grid
					.setText((shanglianModels.get(position).getShanglianbaoName()));

			return convertView;
		}
	}

	class ViewHolder {
		ImageView img_self_grid;
		TextView txt_self_grid;
	}

	@SuppressLint("HandlerLeak")
	class MyHander extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Wraps before use. With 3 pages, successive ticks show 0, 1 and 2, and then index
			// reaches 3 and resets to 0. An empty list is never reached here, since the timer only
			// starts after bindBanner has at least one page.
			if (index >= bannerPagerList.size()) {
				index = 0;
			}
			bannerPager.setCurrentItem(index);
			index++;

		}

	}

	private void bannerStartTimer() {
		// 开启定时器
		if (timer == null) {
			timer = new Timer("bannerTimer");
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						// 发送更新view的message到主程序
						hander.sendEmptyMessage(0);
					}
				};
				timer.schedule(task, 1000, 3000);
			}
		}
	}

	private void stopBannerTimer() {
		// 停止定时器
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_more_discount:
			intent = new Intent(context, LimitedTimeOfferActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_get_ticket:
			intent = new Intent(context, MyCouponActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_fresh:
			// With no network only a toast is shown. Otherwise it does what a pull does and also
			// re-runs checkLogin to refresh the card count.
			if (!NetWorkUtil.isNetworkAvailable(context)) {
				UIUtil.toast(context, "网络不可用,请检查网络");
			} else {
				relative_loading.setVisibility(View.VISIBLE);
				relative_loadFailed.setVisibility(View.GONE);
				AnimationDrawable drawable = (AnimationDrawable) img_load
						.getBackground();
				drawable.start();
				initBannerDatas();
				initLimitCoupon();
				loadBusinessCircle();
				checkLogin();
			}

			break;
		// These listeners exist only on filled slots, so get(0) and get(1) read the list that
		// setLimitFree last filled.
		case R.id.img_limit_coupon1:
			Intent intent1 = new Intent(context, WebActivity.class);
			intent1.putExtra("link", addModels.get(0).getLink());
			startActivity(intent1);
			break;
		case R.id.img_limit_coupon2:
			Intent intent2 = new Intent(context, WebActivity.class);
			intent2.putExtra("link", addModels.get(1).getLink());
			startActivity(intent2);
			break;
		// The third argument is the slot number, 1 to 3, passed to MainActivity together with the
		// tapped area's id and name, and setTab then switches the tab.
		case R.id.img_limit_business_area1:
			BusinessCircleModel.CircleModel clickModel = AppFinal.circleModel.details.get(0);
			MainActivity.instance.setCircle(clickModel.circleId,
					clickModel.circleName, 1);
			MainActivity.instance.setTab();
			break;
		case R.id.img_limit_business_area2:
			BusinessCircleModel.CircleModel clickModel1 = AppFinal.circleModel.details.get(1);
			MainActivity.instance.setCircle(clickModel1.circleId,
					clickModel1.circleName, 2);
			MainActivity.instance.setTab();
			break;
		case R.id.img_limit_business_area3:
			BusinessCircleModel.CircleModel clickModel2 = AppFinal.circleModel.details.get(2);
			// Only the third area slot clears SearchActivity's searchkey, and only when a
			// SearchActivity instance exists.
			if (SearchActivity.instance != null) SearchActivity.instance.searchkey = null;
			MainActivity.instance.setCircle(clickModel2.circleId,
					clickModel2.circleName, 3);
			MainActivity.instance.setTab();
			break;
			
		default:
			break;
		}

	}

	/** 监听退出事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Example: a press at time T with mExitTime 0 shows the toast and stores T. A second
			// press before T + 2000 ms calls onTerminate, and a later one shows the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				UIUtil.toast(context, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				BaseApplication.getInstance().onTerminate();
			}
			// The back key is always consumed here, so the default back handling never runs for
			// it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps one dot selected to match the current page. Index i in dots must match page i, which
	 * bindBanner ensures.
	 */
	class ViewPagerChangerListener implements ViewPager.OnPageChangeListener {
		private int unSelectImgId;
		private int selectedImgId;
		private List<ImageView> dots;
		/**
		 * Starts at 0 to match the first dot, which bindBanner draws as selected.
		 */
		private int oldPosition = 0;

		public ViewPagerChangerListener(List<ImageView> dots,
				int selectedImgId, int unSelectImgId) {
			this.dots = dots;
			this.selectedImgId = selectedImgId;
			this.unSelectImgId = unSelectImgId;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Resets the previous dot to the unselected image and marks the new one, so exactly
			// one dot stays selected after each page change.
			if (oldPosition != -1) {
				dots.get(oldPosition).setImageResource(unSelectImgId);
			}
			dots.get(position).setImageResource(selectedImgId);
			oldPosition = position;
		}

	}
}
