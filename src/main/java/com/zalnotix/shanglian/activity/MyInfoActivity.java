/*
 * Drives the "my" page, which draws one of three layouts from BaseApplication.loginStatus: a
 * logged-in member with balance and card count, a merchant (status 2) with business panels, or a
 * logged-out placeholder. onCreate binds views and listeners through findViews. onResume redraws
 * the panels only when the status differs from the one cached in currentLoginStatus, and otherwise
 * just refreshes the member data. Member data comes from BaseApplication.userModel or from a
 * network fetch, and setUserInfo stores the card count in perpaidCardCount. The click handlers
 * then use that count to choose between opening a card page and prompting the user to bind a card.
 */
package com.zalnotix.shanglian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.listener.UserModelListener;
import com.zalnotix.shanglian.model.UserModel;
import com.zalnotix.shanglian.util.CustomDialog;
import com.zalnotix.shanglian.util.IntentUtil;
import com.zalnotix.shanglian.util.NetWorkUtil;
import com.zalnotix.shanglian.util.SharedPreferencesUtil;
import com.zalnotix.shanglian.util.UIUtil;

/**
 * 我的页面
 */
public class MyInfoActivity extends Activity implements OnClickListener {


	private RelativeLayout blanceLayout;
	private RelativeLayout bankCardLayout;
	private RelativeLayout shanglianCardLayout;
	private RelativeLayout queryBlanceLayout;
	private RelativeLayout messageRela;
	private RelativeLayout bindSlcardRela;

	private TextView blanceText;
	private TextView bankCardText;
	private TextView shanglianCardText;
	private TextView userNameText;
	private TextView userPhoneText;

	private ImageView userImg;
	private View my_info_money_layout;
	private Button reChargerBtn;
	private Button tixianBtn;

	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * is always more than 2000 ms later and only shows the toast.
	 */
	private long mExitTime;

	private Context context;
	private LinearLayout loginUseInfoLayout;
	private LinearLayout unloginUseInfoLayout;
	private LinearLayout ll_business;
	private LinearLayout ll_not_business;
	/**
	 * Starts at -1, so the first onResume redraws the panels unless BaseApplication.loginStatus is
	 * also -1.
	 */
	private int currentLoginStatus = -1;
	/**
	 * Card count text set by setUserInfo. While it is null (before any data arrives) or "0", the
	 * card and recharge actions show a bind-card dialog instead of opening their page.
	 */
	private String perpaidCardCount;

	/**
	 * Static handle to the most recently created instance, set in onCreate and cleared in
	 * onDestroy, so other code can reach this page while it lives.
	 */
	public static MyInfoActivity instance;
	private LinearLayout rechargeLayout;

	private ImageView userUnloginPhotoImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 初始化

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		context = this;
		instance = this;
		// 将对象加入list中,主要用于之后退出程序..
		BaseApplication.getInstance().addActivity(this);


		findViews();


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) instance = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is switched only when the login status changed since the last resume, so
		// returning from another page with the same status skips the visibility work and only
		// refreshes data.
		if (currentLoginStatus != BaseApplication.loginStatus) {
			currentLoginStatus = BaseApplication.loginStatus;

			if (BaseApplication.isUserLogin()) {// 登录了的状态时

				loginUseInfoLayout.setVisibility(View.VISIBLE);
				unloginUseInfoLayout.setVisibility(View.GONE);
				// The member panels replace a merchant's (setBusinessInfo) when the status came straight from 2.
				ll_business.setVisibility(View.GONE);
				ll_not_business.setVisibility(View.VISIBLE);
				my_info_money_layout.setVisibility(View.VISIBLE);
				reChargerBtn.setVisibility(View.VISIBLE);

				// Offline, only the phone number and card count are filled from SharedPreferences;
				// the balance keeps its previous text.
				if (!NetWorkUtil.isNetworkAvailable(context)) {
					String phone = SharedPreferencesUtil.getPhoneNum(context);
					userPhoneText.setText(phone);
					String cardNum = SharedPreferencesUtil.getCradNum(context);


					shanglianCardText.setText(cardNum + " 张");
					Toast.makeText(context, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
				} else {//有网络状态
					// If BaseApplication already holds the user info, the cached userModel is
					// reused; otherwise a fetch is started and setUserInfo runs from its callback.
					if (BaseApplication.isGetUserInfo) {//本地存储了数据

						setUserInfo(BaseApplication.userModel);

					} else {
						getInfoFromNet();//从网络获取数据
					}
				}


			} else {
				// Not a member login: status 2 gets the merchant panels, and any other status gets
				// the logged-out layout with the card count reset to the placeholder.
				if (BaseApplication.loginStatus == 2) {
					setBusinessInfo();
				} else {
					loginUseInfoLayout.setVisibility(View.GONE);
					unloginUseInfoLayout.setVisibility(View.VISIBLE);
					ll_business.setVisibility(View.GONE);
					ll_not_business.setVisibility(View.VISIBLE);
					my_info_money_layout.setVisibility(View.VISIBLE);
					loginUseInfoLayout.setVisibility(View.GONE);
					reChargerBtn.setVisibility(View.VISIBLE);
					shanglianCardText = (TextView) findViewById(R.id.shanglian_card_text);
					shanglianCardText.setText("- -");
				}


			}
		} else {
			// Same status as last time: only a logged-in member's data is refreshed, and the
			// merchant and logged-out views stay as drawn.
			if (BaseApplication.isUserLogin()) {//已经登录了

				if (BaseApplication.isGetUserInfo) {
					setUserInfo(BaseApplication.userModel);
				} else {
					getInfoFromNet();
				}
			}
		}


	}

	private void findViews() {
		loginUseInfoLayout = (LinearLayout) findViewById(R.id.login_user_info_layout);
		my_info_money_layout = findViewById(R.id.my_info_money_layout);
		unloginUseInfoLayout = (LinearLayout) findViewById(R.id.unlogin_user_info_layout);
		ll_not_business = (LinearLayout) findViewById(R.id.ll_not_business);
		ll_business = (LinearLayout) findViewById(R.id.ll_business);
		findViewById(R.id.rl_query_trade).setOnClickListener(this);
		findViewById(R.id.rl_exchange_coupon).setOnClickListener(this);
		// Pre-selects the merchant panels for status 2 before the first onResume, which redraws
		// them anyway because currentLoginStatus starts at -1.
		if (BaseApplication.loginStatus == 2) {
			ll_business.setVisibility(View.VISIBLE);
			ll_not_business.setVisibility(View.GONE);
		}


		userUnloginPhotoImg = (ImageView) findViewById(R.id.user_unlogin_photo_img);

		rechargeLayout = (LinearLayout) findViewById(R.id.recharge_layout);

		reChargerBtn = (Button) findViewById(R.id.recharge_btn);
		tixianBtn = (Button) findViewById(R.id.tixian_btn);

		blanceLayout = (RelativeLayout) findViewById(R.id.balance_layout);
		bankCardLayout = (RelativeLayout) findViewById(R.id.bank_card_layout);
		shanglianCardLayout = (RelativeLayout) findViewById(R.id.shanglian_card_layout);
		queryBlanceLayout = (RelativeLayout) findViewById(R.id.query_balance_layout);
		messageRela = (RelativeLayout) findViewById(R.id.messageRela);
		bindSlcardRela = (RelativeLayout) findViewById(R.id.bind_slcardRela);

		blanceText = (TextView) findViewById(R.id.balance_text);
		bankCardText = (TextView) findViewById(R.id.bank_card_text);
		shanglianCardText = (TextView) findViewById(R.id.shanglian_card_text);
		findViewById(R.id.tv_coupon).setOnClickListener(this);
		findViewById(R.id.tv_lasted_spending).setOnClickListener(this);
		findViewById(R.id.tv_collect_shop).setOnClickListener(this);
		findViewById(R.id.tv_service_feedback).setOnClickListener(this);


		userNameText = (TextView) findViewById(R.id.user_nick_name_text);
		userPhoneText = (TextView) findViewById(R.id.user_phone_number_text);

		userImg = (ImageView) findViewById(R.id.user_photo_img);

		// Placeholder text shown until setUserInfo or the offline cache fills real values.
		blanceText.setText("- -");
		bankCardText.setText("- -");
		shanglianCardText.setText("- -");

		userImg = (ImageView) findViewById(R.id.user_photo_img);
		// Member-area views go to clickListener, while the views registered above with this go to
		// the activity's own onClick.
		reChargerBtn.setOnClickListener(clickListener);
		tixianBtn.setOnClickListener(clickListener);
		blanceLayout.setOnClickListener(clickListener);
		bankCardLayout.setOnClickListener(clickListener);
		shanglianCardLayout.setOnClickListener(clickListener);
		queryBlanceLayout.setOnClickListener(clickListener);
		messageRela.setOnClickListener(clickListener);
		bindSlcardRela.setOnClickListener(clickListener);
		userNameText.setOnClickListener(clickListener);
		userUnloginPhotoImg.setOnClickListener(clickListener);


	}


	private void checkLogin() {//检测登录情况
		if (BaseApplication.loginStatus == 0) {

			shanglianCardText = (TextView) findViewById(R.id.shanglian_card_text);
			shanglianCardText.setText("- -");
		}
	}

	/**
	 * Merchant layout: hides the money panel and recharge button, shows a fixed merchant label,
	 * and replaces the phone line with businessUserName only when
	 * SharedPreferencesUtil.getBusinessInfo returns true.
	 */
	private void setBusinessInfo() {
		ll_business.setVisibility(View.VISIBLE);
		ll_not_business.setVisibility(View.GONE);
		my_info_money_layout.setVisibility(View.GONE);
		loginUseInfoLayout.setVisibility(View.VISIBLE);
		unloginUseInfoLayout.setVisibility(View.GONE);
		reChargerBtn.setVisibility(View.GONE);
		userNameText.setText("商户名称");
		boolean hasBusinessInfo = SharedPreferencesUtil.getBusinessInfo(context);
		if (hasBusinessInfo) {
			userPhoneText.setText(BaseApplication.businessUserName);
		}
	}

	/**
	 * 从网络获取用户信息
	 */
	private void getInfoFromNet() {
		// Delegates the request to the application object; this page only supplies a listener
		// whose getUserInfo call hands the model to setUserInfo.
		BaseApplication.application.getInfoFromNet(context,
				new UserModelListener() {

					@Override
					public void getUserInfo(UserModel userModel) {

						setUserInfo(userModel);

					}
				});
	}

	@SuppressLint("NewApi")
	protected void setUserInfo(UserModel model) {
		// Fills the header and money panel from the model. For status 1 the default logo is set
		// first, and then finalBitmap.display loads the head image URL into the same view.
		userPhoneText.setVisibility(View.VISIBLE);
		rechargeLayout.setVisibility(View.VISIBLE);

		if (BaseApplication.loginStatus == 1) {
			userImg.setImageResource(R.drawable.my_info_logoimg);
		}


		String balance = model.getBalance();
		String url = model.getHeadUrl();
		String phoneWithCode = model.getMemberNameWithCode();

		String nickName = model.getMemberName();

		// Kept in a field so the click handlers can later test whether any card is bound.
		perpaidCardCount = model.getPerpaidCardCount();

		blanceText.setText(balance);
		shanglianCardText.setText(perpaidCardCount + " 张");
		userPhoneText.setText(phoneWithCode);
		// A null or empty member name falls back to the fixed label, so the name line is never
		// blank.
		if (null != nickName && !"".equals(nickName)) {
			userNameText.setText(nickName);
		} else {
			userNameText.setText("会员名称");
		}

		BaseApplication.finalBitmap.display(userImg, url);
		BaseApplication.userModel.getCardList();
	}

	/**
	 * Every case calls checkNet first, which only shows a toast when offline. Each action then
	 * re-checks the network, so an offline tap does nothing beyond the toast. For example, a
	 * recharge tap while logged in and online with perpaidCardCount "0" shows the bind dialog;
	 * with "2" it opens RechargeActivity; logged out and online it shows the login dialog.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tixian_btn:
					checkNet();
					break;
				case R.id.recharge_btn:
					checkNet();
					if (BaseApplication.isUserLogin()
							&& NetWorkUtil.isNetworkAvailable(context)) {//登陆了

						// The constant is on the left of equals, so a null count cannot throw; the
						// null test then routes the no-data case to the bind dialog as well.
						if ("0".equals(perpaidCardCount) || null == perpaidCardCount) {
							CustomDialog.showMessageDialog(context, "温馨提示",
									"您还没有绑定卡，是否现在绑定？", "确定", "取消", new OnClickListener() {

										@Override
										public void onClick(View v) {
											startActivity(new Intent(
													context,
													AddShanglianCardActivity.class));
											CustomDialog.dismissDialog();
										}
									});
						} else {
							startActivity(new Intent(context, RechargeActivity.class));

						}

					} else {

						// The login prompt appears only when online; when offline, the toast from
						// checkNet is the only feedback.
						if (NetWorkUtil.isNetworkAvailable(context)) {
							CustomDialog.showMessageDialog(context, "温馨提示",
									"您还没有登录，请按确定登录", "确定", "取消",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											startActivity(new Intent(
													context, LoginActivity.class));
											CustomDialog.dismissDialog();
										}
									});

						}
					}

					break;
				case R.id.balance_layout:
					checkNet();
					break;
				case R.id.bank_card_layout:
					checkNet();
					if (NetWorkUtil.isNetworkAvailable(context)) {
						startActivity(new Intent(context, BankCardActivity.class));
					}
					break;

				case R.id.shanglian_card_layout:
					checkNet();
					if (BaseApplication.isUserLogin()
							&& NetWorkUtil.isNetworkAvailable(context)) {
						if ("0".equals(perpaidCardCount) || null == perpaidCardCount) {
							CustomDialog.showMessageDialog(context, "温馨提示",
									"您还没有绑定卡，是否现在绑定？", "确定", "取消", new OnClickListener() {

										@Override
										public void onClick(View v) {
											startActivity(new Intent(
													context,
													AddShanglianCardActivity.class));
											CustomDialog.dismissDialog();
										}
									});
						} else {
							startActivity(new Intent(context, ShanglianCardActivity.class));

						}
					} else {

						if (NetWorkUtil.isNetworkAvailable(context)) {
							CustomDialog.showMessageDialog(context, "温馨提示",
									"您还没有登录，请按确定登录", "确定", "取消",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											startActivity(new Intent(
													context, LoginActivity.class));
											CustomDialog.dismissDialog();
										}
									});

						}

					}
					break;
				case R.id.query_balance_layout:
					checkNet();
					if (BaseApplication.isUserLogin()
							&& NetWorkUtil.isNetworkAvailable(context)) {
						if ("0".equals(perpaidCardCount) || null == perpaidCardCount) {
							CustomDialog.showMessageDialog(context, "温馨提示",
									"您还没有绑定卡，是否现在绑定？", "确定", "取消", new OnClickListener() {

										@Override
										public void onClick(View v) {
											startActivity(new Intent(
													context,
													AddShanglianCardActivity.class));
											CustomDialog.dismissDialog();
										}
									});
						} else {
							startActivity(new Intent(context, QueryBalanceActivity.class));

						}
					} else {

						if (NetWorkUtil.isNetworkAvailable(context)) {
							CustomDialog.showMessageDialog(context, "温馨提示",
									"您还没有登录，请按确定登录", "确定", "取消",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											startActivity(new Intent(
													context, LoginActivity.class));
											CustomDialog.dismissDialog();
										}
									});

						}

					}
					break;

				case R.id.messageRela:
					checkNet();
					if (BaseApplication.isUserLogin()
							&& NetWorkUtil.isNetworkAvailable(context)) {
						startActivity(new Intent(context, MessageActivity.class));
					} else {
						if (NetWorkUtil.isNetworkAvailable(context)) {
							CustomDialog.showMessageDialog(context, "温馨提示",
									"您还没有登录，请按确定登录", "确定", "取消",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											startActivity(new Intent(
													context, LoginActivity.class));
											CustomDialog.dismissDialog();
										}
									});

						}

					}
					break;
				case R.id.bind_slcardRela:
					checkNet();
					if (BaseApplication.isUserLogin()
							&& NetWorkUtil.isNetworkAvailable(context)) {
						startActivity(new Intent(context, AddShanglianCardActivity.class));
					} else {

						if (NetWorkUtil.isNetworkAvailable(context)) {
							CustomDialog.showMessageDialog(context, "温馨提示",
									"您还没有登录，请按确定登录", "确定", "取消",
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											startActivity(new Intent(
													context, LoginActivity.class));
											CustomDialog.dismissDialog();
										}
									});

						}

					}
					break;
				// Tapping the nickname only reports a missing network.
				case R.id.user_nick_name_text:
					checkNet();
					break;

				case R.id.user_unlogin_photo_img://未登录

					checkNet();//检测网络
					if (NetWorkUtil.isNetworkAvailable(context)) {
						IntentUtil.gotoActivity(context, LoginActivity.class);
					}
					break;
				default:
					break;
			}

		}
	};

	/**
	 * Shows a toast and nothing else; callers must test the network themselves before acting.
	 */
	private void checkNet() {
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Handles the views registered with this in findViews, mostly the merchant panels and shared
	 * shortcuts, using the same login and network gating as clickListener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_query_trade://交易查询
			{

				checkNet();
				if (NetWorkUtil.isNetworkAvailable(context)) {
					startActivity(new Intent(context, BusinessTradeQueryActivity.class));
				}
			}
			break;
			case R.id.rl_exchange_coupon:
				// Exchange-coupon entry only shows a notice and opens nothing.
				UIUtil.toast(context, "敬请期待！");
				break;
			case R.id.tv_coupon:
				checkNet();
				if (BaseApplication.isUserLogin() && NetWorkUtil.isNetworkAvailable(context)) {
					startActivity(new Intent(this, MyCouponActivity.class));
				} else {
					if (NetWorkUtil.isNetworkAvailable(context)) {
						CustomDialog.showMessageDialog(context, "温馨提示",
								"您还没有登录，请按确定登录", "确定", "取消",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										startActivity(new Intent(
												context, LoginActivity.class));
										CustomDialog.dismissDialog();
									}
								});

					}

				}
				break;
			case R.id.tv_collect_shop:
				checkNet();
				if (BaseApplication.isUserLogin() && NetWorkUtil.isNetworkAvailable(context)) {
					startActivity(new Intent(this, CollectShopActivity.class));
				} else {
					if (NetWorkUtil.isNetworkAvailable(context)) {
						CustomDialog.showMessageDialog(context, "温馨提示",
								"您还没有登录，请按确定登录", "确定", "取消",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										startActivity(new Intent(
												context, LoginActivity.class));
										CustomDialog.dismissDialog();
									}
								});

					}

				}

				break;
			case R.id.tv_service_feedback:
				checkNet();
				// Feedback opens ServiceActivity even when offline; checkNet only adds the toast.
				Intent intent = new Intent(this, ServiceActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_lasted_spending:
				checkNet();
				if (BaseApplication.isUserLogin() && NetWorkUtil.isNetworkAvailable(context)) {
					startActivity(new Intent(this, LastedSpendingActivity.class));
				} else {
					if (NetWorkUtil.isNetworkAvailable(context)) {
						CustomDialog.showMessageDialog(context, "温馨提示",
								"您还没有登录，请按确定登录", "确定", "取消",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										startActivity(new Intent(
												context, LoginActivity.class));
										CustomDialog.dismissDialog();
									}
								});

					}

				}
				break;
			default:
				break;
		}
	}

	//双击退出应用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Double back to exit: with mExitTime 10000, a press at 11500 is 1500 ms later, under
			// 2000, so onTerminate runs; a press at 13000 instead shows the toast again and moves
			// mExitTime to 13000.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				UIUtil.toast(context, "再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				BaseApplication.getInstance().onTerminate();

			}
			// Returning true consumes the back key, so this activity is never finished by back
			// alone.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Public, so other code can reach it through instance; it overwrites the phone line with
	 * dashes.
	 */
	public void setPnone() {
		userPhoneText.setText("-------");
	}



}
