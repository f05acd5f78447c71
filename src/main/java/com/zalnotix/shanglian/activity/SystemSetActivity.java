/*
 * Drives the main settings screen. onCreate registers the activity with ScreenManager and
 * BaseApplication, binds the cache directory, builds the title bar and wires every row to one
 * shared click listener that dispatches on view id. Most rows just open another activity. Password
 * reset checks login state first. Clear-cache confirms in a dialog, then deletes files and the
 * image disk cache and refreshes the shown size. Logout opens a bottom popup that wipes stored
 * user or business data and resets the static loginStatus to 0.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.ScreenManager;
import com.zalnotix.shanglian.common.AppFinal;
import com.zalnotix.shanglian.model.UserModel;
import com.zalnotix.shanglian.util.DeviceUtil;
import com.zalnotix.shanglian.util.IOHelper;
import com.zalnotix.shanglian.util.SharedPreferencesUtil;
import com.zalnotix.shanglian.util.StringUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 
 * *********************************
 * @class 描述 	系统设置页面
 * 
 *        ********************************
 */
public class SystemSetActivity extends Activity {

	private TextView txt_title;
	private ImageView titleRight;
	private TextView backText;

	/**
	 * Holds this activity; listeners use it for intents, toasts and preference calls.
	 */
	private Context context;

	// 重置登录密码
	private RelativeLayout resetLoginPwdLayout;
	// 重置交易密码
	private RelativeLayout resetPayPwdLayout;
	// 消息设置
	private RelativeLayout messageSetLayout;
	private RelativeLayout feedBackLayout;
	// 图片设置
	private RelativeLayout imageSetLayout;
	// 检查版本
	private RelativeLayout versonCodeLayout;
	// 清除缓存
	private RelativeLayout clearCacheLayout;
	// 关于我们
	private RelativeLayout aboutUsLayout;
	// 版本号
	private TextView versonCodeText;
	// 缓存
	private TextView cacheSizeText;
	// 退出登录按钮
	private Button exitLoginBtn;
	/**
	 * Created on the first logout popup and reused afterwards; only its content view is replaced
	 * on later calls.
	 */
	private PopupWindow mpopupWindow;

	/**
	 * Kept between clear-cache prompts; only the cancel button sets it back to null.
	 */
	AlertDialog.Builder dialog;// 对话框信息
	/**
	 * Root of the cache directory whose size is shown and cleared.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemset);
		ScreenManager.getScreenManager().addActivity(SystemSetActivity.this);

		context = this;
		BaseApplication.getInstance().addActivity(this);
		// Must be set before findViews, because findViews calls totalCacheSize, which reads this
		// file.
		file = new File(AppFinal.CACHE_DIR);
		initTitleBar();
		findViews();
	}

	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.all_title_text);
		txt_title.setText("设置");
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);
		backText = (TextView) findViewById(R.id.all_title_back_text);
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void findViews() {
		resetLoginPwdLayout = (RelativeLayout) findViewById(R.id.setting_reset_login_pwd_layout);
		resetPayPwdLayout = (RelativeLayout) findViewById(R.id.setting_reset_pay_pwd_layout);
		messageSetLayout = (RelativeLayout) findViewById(R.id.setting_message_layout);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.setting_clear_cache_layout);
		feedBackLayout = (RelativeLayout) findViewById(R.id.setting_feedback_layout);
		aboutUsLayout = (RelativeLayout) findViewById(R.id.setting_about_us);
		imageSetLayout = (RelativeLayout) findViewById(R.id.setting_img_set_layout);
		versonCodeLayout = (RelativeLayout) findViewById(R.id.setting_verson_code);
		versonCodeText = (TextView) findViewById(R.id.vesion_code_text);
		cacheSizeText = (TextView) findViewById(R.id.cache_size_text);
		exitLoginBtn = (Button) findViewById(R.id.setting_exit_login_btn);

		if (BaseApplication.loginStatus != 0) {// 等于0 的时候是未登陆状态
			exitLoginBtn.setVisibility(View.VISIBLE);
		} else {
			exitLoginBtn.setVisibility(View.GONE);
		}

		// Blanks the label until totalCacheSize fills it a few lines below.
		cacheSizeText.setText("");

		// ************ 设置监听器 *************
		findViewById(R.id.setting_card_no_pwd_layout).setOnClickListener(viewClickListener);
		resetLoginPwdLayout.setOnClickListener(viewClickListener);
		resetPayPwdLayout.setOnClickListener(viewClickListener);
		messageSetLayout.setOnClickListener(viewClickListener);
		clearCacheLayout.setOnClickListener(viewClickListener);
		feedBackLayout.setOnClickListener(viewClickListener);
		aboutUsLayout.setOnClickListener(viewClickListener);
		imageSetLayout.setOnClickListener(viewClickListener);
		versonCodeLayout.setOnClickListener(viewClickListener);
		exitLoginBtn.setOnClickListener(viewClickListener);
		// Runs after cacheSizeText is bound above, since it writes into that view.
		totalCacheSize(); // 计算缓存的大小
		versonCodeText.setText(DeviceUtil.getVersion(context));
	}

	/**
	 * One listener serves every row; unknown ids fall to default and do nothing.
	 */
	private View.OnClickListener viewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setting_reset_pay_pwd_layout://重置交易密码
				startActivity(new Intent(context,ResetPayPwdActivity.class));
				
				break;
			case R.id.setting_reset_login_pwd_layout://重置登录密码
				// There are three outcomes. A logged-in user with no phone number gets an
				// email-account toast and stops. A logged-in user with a phone number opens
				// ResetPasswordActivity with comeType 1. If isUserLogin is false, loginStatus 0
				// gets the please-log-in toast and any other status gets the merchant message.
				if (BaseApplication.isUserLogin()) {
					if (StringUtil.isEmpty(BaseApplication.userModel.getPhoneNumber())) {
						UIUtil.toast(context, "邮箱账户请前往官网修改密码!");
						return;
					}
					Intent intent = new Intent(context, ResetPasswordActivity.class);
					intent.putExtra("comeType", 1);
					startActivity(intent);
				} else { 
					if(BaseApplication.loginStatus ==0){
						UIUtil.toast(context, "您还没有登录，请登录后再进行操作！");
					}else{
						UIUtil.toast(context, "商户请到网页端修改密码");
					}
					
				}
				break;
			case R.id.setting_card_no_pwd_layout://免密支付
				startActivity(new Intent(context,ShanglianCardNopwdSetActivity.class));
				break;
			case R.id.setting_message_layout:
				startActivity(new Intent(context,SystemMessagesSetActivity.class));
				break;
			case R.id.setting_clear_cache_layout:
				showClearcacheDialog();
				break;
			case R.id.setting_feedback_layout://意见反馈
				startActivity(new Intent(context,FeedbackActivity.class));
				break;
			case R.id.setting_img_set_layout:
				startActivity(new Intent(context,SystemImageActivity.class));
				break;
			case R.id.setting_about_us:
				startActivity(new Intent(context,AboutUsActivity.class));
				break;
			case R.id.setting_exit_login_btn:
				showPopMenu();
				break;
			default:
				break;
			}

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen directly, and returning true skips the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 弹出式菜单
	 */
	private void showPopMenu() {
		// The popup layout is inflated again on each call, so its listeners bind to fresh views
		// every time.
		View view = View.inflate(getApplicationContext(), R.layout.user_tuichu, null);

		RelativeLayout rl_tuichu = (RelativeLayout) view.findViewById(R.id.tuichu);
		Button bt_cancle = (Button) view.findViewById(R.id.quxiao);
		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mpopupWindow.dismiss();
			}
		});
		rl_tuichu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Business accounts clear only business info. Other accounts clear the userInfo,
				// phone-number and card preferences, replace userModel with an empty one and set
				// isGetUserInfo back to false.
				if (BaseApplication.isBusiness()) {
					SharedPreferencesUtil.deleteBusinessInfo(context);
				} else {
					SharedPreferencesUtil.delSharePreferens(context, "userInfo");
					SharedPreferencesUtil.delPhoneNum(context, "userInfoNum");
					SharedPreferencesUtil.delUserCard(context);
					BaseApplication.userModel = new UserModel();
					BaseApplication.isGetUserInfo = false;
				}
				// Refreshes the profile screen only if an instance of it currently exists.
				if (MyInfoActivity.instance != null) MyInfoActivity.instance.setPnone();
				// Both branches end with status 0, the value findViews treats as logged out.
				BaseApplication.loginStatus = 0;
				mpopupWindow.dismiss();

				UIUtil.toast(context, "退出成功");
				finish();

			}
		});
		view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_bottom_in));

		// The window is full screen, focusable and touchable outside, and has a background
		// drawable; these settings are applied only on first creation.
		if (mpopupWindow == null) {
			mpopupWindow = new PopupWindow(this);
			mpopupWindow.setWidth(LayoutParams.MATCH_PARENT);
			mpopupWindow.setHeight(LayoutParams.MATCH_PARENT);
			mpopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mpopupWindow.setFocusable(true);
			mpopupWindow.setOutsideTouchable(true);
		}
		mpopupWindow.setContentView(view);
		// exitLoginBtn only serves as the anchor for the window; Gravity.BOTTOM with zero offsets
		// places it against the bottom edge.
		mpopupWindow.showAtLocation(exitLoginBtn, Gravity.BOTTOM, 0, 0);

		mpopupWindow.update();
	}

	/**
	 * 清除缓存目录
	 */
	private void clearCache() {
		// The returned file count is used only for the debug log.
		int count = IOHelper.clearCacheFolder(file);
		Log.d("SystemSetActivity", "清除了" + count + "个文件");
		BaseApplication.finalBitmap.clearDiskCache();
		long size = IOHelper.totalFileSize(file);
		// size is a long, so this holds only when the remaining size is 0. For example, 1 byte
		// left shows the failure toast and leaves the size label unchanged.
		if(size <0.1){
			UIUtil.toast(context, "清除缓存成功");
			totalCacheSize();
		} else{
			UIUtil.toast(context, "清除缓存失败");
		}
	}

	protected void showClearcacheDialog() {
		// The builder is reused if one is kept, and both button listeners are set again on each
		// call.
		if (dialog == null)
			dialog = new AlertDialog.Builder(context);
		dialog.setTitle("清除缓存");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clearCache();

			}
		});

		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel drops the builder so the next prompt creates a new one; confirming keeps
				// it.
				SystemSetActivity.this.dialog = null;
			}
		});
		dialog.show();
	}

	private void totalCacheSize() {
		// Converts bytes to megabytes with two decimals and digit grouping. For example, 1572864
		// bytes shows "1.50M" and 1048576000 bytes shows "1,000.00M".
		long size = IOHelper.totalFileSize(file);
		NumberFormat nf = new DecimalFormat("#,##0.00");
		cacheSizeText.setText(nf.format(size / (1024.0 * 1024.0)) + "M");
	}

}
