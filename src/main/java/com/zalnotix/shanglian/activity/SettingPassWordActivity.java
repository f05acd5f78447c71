/*
 * Lets the user set a login password after they have typed it twice. It validates the first entry
 * with AppUtil.checkPwd and then posts a BM0005 request over HTTPS, carrying the member name from
 * BaseApplication.userModel. UserParser turns the response into a UserModel. Success requires both
 * an empty error code and an empty failure detail. On success the new model replaces the global
 * one, its session key is saved under "userInfo", the login status becomes 1, and ScreenManager is
 * asked to close the login and registration screens along with this one. Every other outcome only
 * shows a toast and leaves the screen open for another try.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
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
import com.zalnotix.shanglian.model.UserModel;
import com.zalnotix.shanglian.parser.UserParser;
import com.zalnotix.shanglian.util.AppUtil;
import com.zalnotix.shanglian.util.SharedPreferencesUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.HashMap;
import java.util.Map;

public class SettingPassWordActivity extends Activity {

	/**
	 * Held so the anonymous click listener and the network callback can pass this activity to
	 * toasts and to RequestSender.
	 */
	private Context context;

	private TextView textViewBack;
	private TextView textViewTitle;
	private ImageView titleRight;

	private EditText loginPwdEdit, reLoginPwdEdit, payPwdEdit, repayPwdEdit;

	private Button registFinishBtn;

	/**
	 * Both values are captured at click time; loginPwdStr is sent as memberPwd and reLoginPwdStr
	 * as confirmMemberPwd.
	 */
	private String loginPwdStr, reLoginPwdStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pwd);
		// Registering with ScreenManager is what lets the success path close this exact instance
		// through closeActivity(SettingPassWordActivity.this).
		ScreenManager.getScreenManager().addActivity(this);
		context = this;
		BaseApplication.getInstance().addActivity(this);

		setTitiles();
		findViews();
	}

	/**
	 * 设置标题头内容
	 */
	private void setTitiles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("设置密码");
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);

		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 设置界面内容
	 */
	private void findViews() {
		loginPwdEdit = (EditText) findViewById(R.id.regist_login_pwd_edit);
		reLoginPwdEdit = (EditText) findViewById(R.id.re_login_pwd_edit);
		payPwdEdit = (EditText) findViewById(R.id.regist_pay_pwd_edit);
		repayPwdEdit = (EditText) findViewById(R.id.re_pay_pwd_edit);
		registFinishBtn = (Button) findViewById(R.id.regist_finish);

		// 点击完成
		registFinishBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loginPwdStr = loginPwdEdit.getText().toString();
				// checkPwd receives the context; when it returns false the click ends here without
				// a request.
				boolean isPwd = AppUtil.checkPwd(context, loginPwdStr);
				if (isPwd) {
					reLoginPwdStr = reLoginPwdEdit.getText().toString();
					// An empty repeat is caught before the comparison. For example, "abc123" with
					// "" prompts to repeat, while "abc123" with "abc124" shows the mismatch
					// message.
					if (reLoginPwdStr == null || ("").equals(reLoginPwdStr)) {
						UIUtil.toast(context, "请重复登录密码");
					} else if (!reLoginPwdStr.equals(loginPwdStr)) {
						UIUtil.toast(context, "登录密码不一致，请检查后重试");
					} else {

						// 设置密码
						HashMap<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("charset", "utf-8");
						paramsMap.put("serviceType", "BM0005");
						paramsMap.put("version", "V1.2.0");
						// BaseApplication.userModel must already be set when the user taps finish,
						// because the member name comes from it.
						paramsMap.put("memberName", BaseApplication.userModel
								.getMemberName());
						paramsMap.put("memberPwd", loginPwdStr);
						paramsMap.put("confirmMemberPwd", reLoginPwdStr);

						UserParser userParser = new UserParser();
						RequestVo requestVo = new RequestVo();
						requestVo.requestDataMap = paramsMap;
						requestVo.useFullUrl = true;
						requestVo.fullUrl = "https://app.service.example:1443/command";
						requestVo.jsonParser = userParser;
						RequestSender requestSender = new RequestSender(context);
						requestSender.getUrlByHttpsPost(requestVo,
								new ReqDataCallback<UserModel>() {
									@Override
									public void processData(UserModel paramT,
											boolean paramBoolean) {
										// A null model means no parsed response reached the
										// callback.
										if (paramT == null) {
											UIUtil.toast(context, "注册失败，返回值为空");
										} else {
											String errCode = paramT
													.getErrorCode();
											// Only an exact empty string passes this check; a null
											// error code would also take the toast branch.
											if (!("").equals(errCode)) {
												UIUtil.toast(context, errCode);
											} else {
												String failureDetail = paramT
														.getFailureDetail();
												if (!("").equals(failureDetail)) {
													UIUtil.toast(context,
															failureDetail);
												} else {
													// The global model is replaced first, so the session
													// key saved below comes from the server's new model.
													BaseApplication.userModel = paramT;
													UIUtil.toast(context, "注册成功");
													// finish() only schedules the end of the activity,
													// so the session save, status change and screen
													// closing below still run.
													finish();
													Map<String, String> userInfoMap = new HashMap<String, String>();
													userInfoMap
															.put("sessionKey",
																	paramT.getMemberSessionKey());
													SharedPreferencesUtil
															.saveSharePreferens(
																	context,
																	"userInfo",
																	userInfoMap);
													BaseApplication.loginStatus = 1;
													// Asks ScreenManager to close any registered
													// LoginActivity and RegistActivity so the user does
													// not land back on them.
													ScreenManager
															.getScreenManager()
															.closeActivity(
																	LoginActivity.class);
													ScreenManager
															.getScreenManager()
															.closeActivity(
																	RegistActivity.class);

													ScreenManager
															.getScreenManager()
															.closeActivity(
																	SettingPassWordActivity.this);
												}
											}
										}

									}
								});
					}
				}

			}
		});

	}

}
