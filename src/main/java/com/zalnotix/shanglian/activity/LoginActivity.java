/*
 * Shows a login screen with two modes, personal and merchant. The two header views switch between
 * them, and both modes use the same name and password fields. Text watchers on both fields enable
 * the login button only when the name has at least five characters and the password at least
 * eight. In personal mode the button calls login(), which hands the request to the application
 * object and, on state 1, sets login status 1. In merchant mode it calls businessLogin(), which
 * posts its own HTTPS request and, on success, stores the merchant session key and sets login
 * status 2. Either success finishes the screen.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.ScreenManager;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.listener.LoginListene;
import com.zalnotix.shanglian.model.BusinessLoginModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.AppUtil;
import com.zalnotix.shanglian.util.SharedPreferencesUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity implements OnClickListener {
	private Context context;
	private TextView textViewBack, textViewTitle;
	private ImageView titleRight;
	private Button loginBtn;
	private TextView regiestText;
	private TextView forgetPwdText;
	private EditText userNameEdit, userPwdEdit;
	/**
	 * The text watchers keep these up to date on every change, and they are null until the first
	 * edit. login() and businessLogin() read the fields again and trim them before building the
	 * request.
	 */
	private String userName, userPwd;
	/**
	 * The actionType extra from the starting intent, which stays 0 when no extras were passed. The
	 * value 10 makes a successful personal login return RESULT_OK to the caller.
	 */
	private int type;
	private Bundle bundle;
	private View tv_personal;// 用户登录
	private View tv_business;// 商户登录
	/**
	 * Chooses which request the login button sends. It starts true (personal) and only onClick
	 * flips it, when the other header is tapped.
	 */
	private boolean isPersonalLogin = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ScreenManager.getScreenManager().addActivity(this);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("actionType");
		}
		
		// setTitle and findViews look up views from the layout, so they must run after
		// setContentView.
		setTitle();
		findViews();

	}

	protected void setTitle() {

		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("登录");
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// This activity registered itself with ScreenManager in onCreate, and the back
				// text also calls that manager's closeActivity after finishing.
				ScreenManager.getScreenManager().closeActivity();
			}
		});
	}

	public void findViews() {
		this.tv_personal=findViewById(R.id.tv_personal);
		this.tv_business=findViewById(R.id.tv_business);
		tv_personal.setOnClickListener(this);
		tv_business.setOnClickListener(this);
		
		userNameEdit = (EditText) findViewById(R.id.login_name_edit);
		userPwdEdit = (EditText) findViewById(R.id.login_pwd_edit);
		loginBtn = (Button) findViewById(R.id.login_text);
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isPersonalLogin){
					login();
				}else{
					businessLogin();
				}
			}
		});
		// The button starts disabled because both fields start empty, and only the text watchers
		// below enable it.
		loginBtn.setEnabled(false);
		loginBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
		regiestText = (TextView) findViewById(R.id.regiest_text);
		regiestText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, RegistActivity.class));
			}
		});
		forgetPwdText = (TextView) findViewById(R.id.tv_forget_psw);
		forgetPwdText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ResetPasswordActivity.class);
				intent.putExtra("comeType", 0);
				startActivity(intent);
			}
		});

		userNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				userName = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				// The checks run in order: name shorter than five, then missing password, then
				// password longer than seven. Name "abcde" with password "1234567" reaches the
				// last branch and stays disabled, while one more password character enables it.
				if (userName.length() < 5) {
					loginBtn.setEnabled(false);
					loginBtn.setTextColor(context.getResources().getColor(
							R.color.app_text_cannot_select));
					loginBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);

				} else if (userPwd == null || "".equals(userPwd)) {
					loginBtn.setEnabled(false);
					loginBtn.setTextColor(context.getResources().getColor(
							R.color.app_text_cannot_select));
					loginBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
				}

				else if (userPwd.length() > 7) {
					loginBtn.setEnabled(true);
					loginBtn.setTextColor(context.getResources().getColor(
							R.color.white));
					loginBtn.setBackgroundResource(R.drawable.btn_can_select_bg);
				}

				else {

					loginBtn.setEnabled(false);
					loginBtn.setTextColor(context.getResources().getColor(
							R.color.app_text_cannot_select));
					loginBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
				}

			}
		});

		userPwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				userPwd = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {// 用户名至少5位、密码至少8位才能点击登录
				// When the name has one to four characters, no branch runs, so the button keeps
				// the disabled state the name watcher already set.
				if (userName == null || "".equals(userName)) {
					loginBtn.setEnabled(false);
					loginBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);

				} else if (userName.length() >= 5) {
					if (userPwd.length() >= 8) {
						loginBtn.setEnabled(true);
						loginBtn.setTextColor(context.getResources().getColor(
								R.color.white));
						loginBtn.setBackgroundResource(R.drawable.btn_can_select_bg);
					} else {
						loginBtn.setEnabled(false);
						loginBtn.setTextColor(context.getResources().getColor(
								R.color.app_text_cannot_select));
						loginBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
					}

				}

			}
		});
	}

	public void login() {

		// The fields are read again and trimmed here, so spaces that the watchers counted toward
		// the length limits are not sent.
		userName = userNameEdit.getText().toString().trim();
		userPwd = userPwdEdit.getText().toString().trim();
			// AppUtil.checkPwd decides whether any request is sent at all. If it returns false,
			// nothing happens here.
			if (AppUtil.checkPwd(context, userPwd)) {
				HashMap<String, String> mybmParams = new HashMap<String, String>();
				mybmParams.put("serviceType", "BM0010");
				mybmParams.put("memberName", userName);
				mybmParams.put("memberPwd", userPwd);
				mybmParams.put("charset", "utf-8");
				mybmParams.put("version", "V1.2.0");
				BaseApplication.application.userLogin(context, mybmParams,
						new LoginListene() {

							@Override
							public void onLogin(int state, String message) {

								// Only state 1 is handled. Any other state leaves the screen open
								// without further action here.
								if (state == 1) {
									
									//用户名为纯数字时作为手机号保存
									if(isNumeric(userName)){
										BaseApplication.userModel.setPhoneNumber(userName);
										SharedPreferencesUtil.savePhoneNumber(context,
												userName);
									}


									// Type 10 sets RESULT_OK for the caller before finishing,
									// while other types finish without setting a result.
									if (type == 10) {

										setResult(RESULT_OK);
										finish();
										finish();

									}
								
									// Login status 1 marks a personal session. businessLogin sets
									// 2 for a merchant session.
									BaseApplication.loginStatus=1;
									
									finish();

								}

							}
						});

			}
	}
	/**
	 * Builds the merchant request here instead of through the application object. A RequestVo
	 * carries the parameters, a full URL and a parser that turns the response into
	 * BusinessLoginModel, and RequestSender posts it over HTTPS.
	 */
	private  void businessLogin(){
		userName = userNameEdit.getText().toString().trim();
		userPwd = userPwdEdit.getText().toString().trim();
			if (AppUtil.checkPwd(context, userPwd)) {
				HashMap<String, String> mybmParams = new HashMap<String, String>();
				mybmParams.put("serviceType", "BM0024");
				mybmParams.put("version", "V1.0.0");
				mybmParams.put("charset", "utf-8");
				mybmParams.put("username", userName);
				mybmParams.put("userPwd", userPwd);
				RequestVo vo = new RequestVo();
				vo.requestDataMap = mybmParams;
				vo.useFullUrl = true;
				vo.fullUrl = "https://api.example:1443/command";
				vo.jsonParser = new CommonParser<BusinessLoginModel>(
						BusinessLoginModel.class);

				RequestSender sender = new RequestSender(context);

				sender.getUrlByHttpsPost(vo,
						new ReqDataCallback<BusinessLoginModel>() {

							@Override
							public void processData(
									BusinessLoginModel businessLoginModel,
									boolean paramBoolean) {

								// Three failures are checked in order: no parsed model, a
								// non-empty error code, then a non-empty failure detail. Each one
								// shows a toast and leaves the screen open, and success requires
								// both strings to be empty.
								if (businessLoginModel == null) {
									UIUtil.toast(context, "查询信息出错");
								} else {
									String errCode = businessLoginModel
											.getErrorCode();
									if (!TextUtils.isEmpty(errCode)) {
										UIUtil.toast(context, errCode);
									} else {

										String failureDetail = businessLoginModel
												.getFailureDetail();
										if (!TextUtils.isEmpty(failureDetail)) {
											UIUtil.toast(context,
													failureDetail);
										} else {

											// The session key is kept in BaseApplication and is
											// also saved to preferences together with the name.
											BaseApplication.merchantSessionKey = businessLoginModel.merchantSessionKey;
											BaseApplication.loginStatus=2;
											//保存用户名，sessionKey
											SharedPreferencesUtil.saveBusinessInfo(context,
													userName, BaseApplication.merchantSessionKey);
											finish();

										}

									}

								}

							}

						});

			}
	}
	 /**
	  * Matches the whole string against zero or more digits, so "13800000000" gives true, "abc123"
	  * gives false, and an empty string also gives true.
	  */
	 public boolean isNumeric(String str){ 
		    Pattern pattern = Pattern.compile("[0-9]*"); 
		    Matcher isNum = pattern.matcher(str);
		    return isNum.matches();
		 } 
	 
	@Override
	public void onClick(View v) {
		// Each header only acts when switching away from the other mode, so tapping the active one
		// does nothing. Clearing both fields fires the text watchers, which disable the login
		// button again.
		switch (v.getId()) {
		case R.id.tv_personal:
			if(!isPersonalLogin){
				userNameEdit.setText("");
				userPwdEdit.setText("");
				userNameEdit.setHint("请输入手机号/邮箱号");
				userPwdEdit.setHint("8-25位密码");
				isPersonalLogin = true;
				tv_personal.setBackgroundColor(getResources().getColor(R.color.white));
				// The colour has zero alpha, so the inactive header shows whatever lies behind it.
				tv_business.setBackgroundColor(Color.parseColor("#00ffffff"));
				regiestText.setVisibility(View.VISIBLE);
				forgetPwdText.setVisibility(View.VISIBLE);
				
			}
			break;
		case R.id.tv_business:
			if(isPersonalLogin){
				userNameEdit.setText("");
				userPwdEdit.setText("");
				userNameEdit.setHint("请输入商户号");
				userPwdEdit.setHint("请输入密码");
				isPersonalLogin = false;
				tv_business.setBackgroundColor(getResources().getColor(R.color.white));
				tv_personal.setBackgroundColor(Color.parseColor("#00ffffff"));
				// The register and forgot-password links are hidden in merchant mode and shown
				// again when switching back to personal mode.
				regiestText.setVisibility(View.GONE);
				forgetPwdText.setVisibility(View.GONE);
			}
			break;
		}
	}



}
