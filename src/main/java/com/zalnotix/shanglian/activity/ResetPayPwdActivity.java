/*
 * Walks the user through resetting the payment password on two screens swapped inside one
 * container: first a phone number and SMS code screen, then a new-password screen. onCreate sets
 * up the title bar and inflates both screens once. A single click listener routes the three
 * buttons to getvCode, checkCode and retPayPwd. Each of these checks input, builds a parameter map
 * and posts it over HTTPS through RequestSender, then reports the parsed result in a toast. The
 * phone number read on the first screen is kept in a field and reused by the reset request, so the
 * second screen only appears after checkCode succeeds.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.CheckCodeModel;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.parser.CheckCodeParser;
import com.zalnotix.shanglian.parser.SimapleParser;
import com.zalnotix.shanglian.util.DataUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.HashMap;

/**
 * 重置支付密码Activity
 */
public class ResetPayPwdActivity extends Activity {

	private LayoutInflater inflater;
	/**
	 * Both step screens live for the whole activity and are swapped in and out of layout rather
	 * than inflated again, so text typed on either screen survives moving between steps.
	 */
	private View getVerificationVodeView;
	private View resetPwdView;
	private LinearLayout layout;
	private EditText phoneNumberEdt;
	private EditText verificationVodeEdt;
	private String verificationVode;
	private EditText newPwdEdt;
	private EditText reNewPwdEdt;
	private String newPwd;
	private String reNewPwd;
	/**
	 * phoneNumber holds the number last read by getvCode or checkCode, and retPayPwd sends this
	 * value, not whatever the field holds at reset time.
	 */
	private String phoneNumber;
	/**
	 * Set to this activity in onCreate; the network callbacks use it for their toasts.
	 */
	private Context context;
	private TextView newPwdText;
	private TextView reNewPwdText;
	private Button nextStep;
	private Button reSetbtn;
	private Button getVerificationVodeBtn;

	private TextView textViewTitle;
	private ImageView titleRight;
	private TextView textViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		inflater = LayoutInflater.from(context);
		// setTitiles must run after setContentView. The back handler it installs reads layout only
		// when clicked, and findViews has filled layout by then.
		setTitiles();
		findViews();

	}

	/**
	 * 标题 返回按钮等初始化
	 */
	private void setTitiles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		// 标题
		textViewTitle.setText("重置支付密码");
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		// 右边按钮 隐藏
		titleRight.setVisibility(View.GONE);
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The container always holds exactly one step screen, so its first child shows
				// which step is visible. On the second step, back returns to the phone and code
				// screen and keeps what was typed there; on the first step it closes the activity.
				View v = layout.getChildAt(0);
				if (v == resetPwdView) {
					layout.removeAllViews();
					layout.addView(getVerificationVodeView);// 添加手机号和验证码界面
				} else {
					finish();
				}

			}
		});
	}

	/**
	 * Inflates both step screens without a parent so either can later be added to the container.
	 * Sets the payment-password labels and hints on the password layout, and attaches
	 * vClickListener to the three buttons.
	 */
	private void findViews() {
		layout = (LinearLayout) findViewById(R.id.reset_container);
		// 下一步验证界面
		getVerificationVodeView = inflater.inflate(R.layout.get_verification_code, null);
		// 重置密码界面
		resetPwdView = inflater.inflate(R.layout.set_new_login_pwd, null);
		// 第一步界面的下一步按钮
		nextStep = (Button) getVerificationVodeView.findViewById(R.id.regist_next_step);
		layout.addView(getVerificationVodeView);// 添加手机号和验证码界面
		phoneNumberEdt = (EditText) getVerificationVodeView.findViewById(R.id.regist_name_edit);
		verificationVodeEdt = (EditText) getVerificationVodeView.findViewById(R.id.regist_yanzheng_edit);
		// 初始化
		newPwdText = (TextView) resetPwdView.findViewById(R.id.new_pwd_text);
		reNewPwdText = (TextView) resetPwdView.findViewById(R.id.re_new_pwd_text);
		newPwdEdt = (EditText) resetPwdView.findViewById(R.id.new_pwd_edt);
		reNewPwdEdt = (EditText) resetPwdView.findViewById(R.id.re_new_pwd_edt);
		// 设置
		newPwdText.setText("新支付密码");
		reNewPwdText.setText("重复支付密码");
		newPwdEdt.setHint("请输入支付密码");
		reNewPwdEdt.setHint("请再次输入支付密码");
		// 初始化
		getVerificationVodeBtn = (Button) getVerificationVodeView.findViewById(R.id.get_verification_code_btn);
		nextStep = (Button) getVerificationVodeView.findViewById(R.id.regist_next_step);
		// 第二步界面的重设按钮
		reSetbtn = (Button) resetPwdView.findViewById(R.id.regist_ok);
		// 第二步界面重设按钮点击监听
		reSetbtn.setOnClickListener(vClickListener);
		// The first screen was already added above. Clearing the container first keeps it from
		// being added a second time, since a view that already has a parent cannot be added again.
		layout.removeAllViews();// 删除任意界面
		layout.addView(getVerificationVodeView);// 添加手机号和验证码界面
		// 设置监听事件
		getVerificationVodeBtn.setOnClickListener(vClickListener);
		nextStep.setOnClickListener(vClickListener);
	}

	// 点击获取验证码
	protected void getvCode() {
		// Requests an SMS code for the entered number. Nothing is sent unless the field is
		// non-empty and passes DataUtil.checkPhone; otherwise a toast explains which check failed.
		phoneNumber = phoneNumberEdt.getText().toString();

		if (phoneNumber == null || "".equals(phoneNumber)) {
			phoneNumber = phoneNumberEdt.getText().toString();
		}
		if (null == phoneNumber || "".equals(phoneNumber)) {
			UIUtil.toast(context, "请先输入手机号");
		} else {
			if (!DataUtil.checkPhone(phoneNumber)) {
				UIUtil.toast(context, "请输入正确的手机号");
			} else {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("charset", "utf-8");
				params.put("serviceType", "BM0003");
				params.put("version", "V1.2.0");
				params.put("memberName", phoneNumber);
				params.put("bizType", "2");

				SimapleParser simapleParser = new SimapleParser();
				RequestVo requestVo = new RequestVo();
				requestVo.requestDataMap = params;
				requestVo.useFullUrl = true;
				requestVo.fullUrl = "https://app.paycard.example:1443/command";
				requestVo.jsonParser = simapleParser;

				RequestSender sender = new RequestSender(context);
				// A null result counts as failure. Otherwise the callback shows a non-empty error
				// code, else a non-empty failure detail, else success. The code screen stays
				// visible in every case.
				sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<SimapleModel>() {
					@Override
					public void processData(SimapleModel paramObject, boolean paramBoolean) {
						if (null == paramObject) {
							UIUtil.toast(context, "获取验证码失败");
						} else {

							String errCode = paramObject.getErrorCode();
							if (!"".equals(errCode)) {
								UIUtil.toast(context, errCode);
							} else {
								String failureDetail = paramObject.getFailureDetail();
								if (!"".equals(failureDetail)) {
									UIUtil.toast(context, failureDetail);
								} else {
									UIUtil.toast(context, "获取验证码成功");
								}
							}
						}

					}
				});

			}
		}
	}

	// 点击重设密码 检测
	protected void retPayPwd() {
		// Checks the new password in order: non-empty, at most 20 characters (21 is rejected, 20
		// passes), repeat entry non-empty, and both entries equal. Only then is the reset posted,
		// using the phone number kept from the first step.
		newPwd = newPwdEdt.getText().toString();
		if (null != newPwd && !"".equals(newPwd)) {
			if (newPwd.length() > 20) {
				UIUtil.toast(context, "密码最大长度为20个字符");
			} else {
				reNewPwd = reNewPwdEdt.getText().toString();

				if (null != reNewPwd && !"".equals(reNewPwd)) {
					if (reNewPwd.equals(newPwd)) {

						HashMap<String, String> params = new HashMap<String, String>();
						params.put("charset", "utf-8");
						params.put("serviceType", "BM0013");
						params.put("version", "V1.2.0");
						params.put("memberName", phoneNumber);
						params.put("password", newPwd);
						params.put("confirmPassword", reNewPwd);
						params.put("bizType", "2");

						SimapleParser parser = new SimapleParser();
						RequestVo requestVo = new RequestVo();
						requestVo.requestDataMap = params;
						requestVo.useFullUrl = true;
						requestVo.fullUrl = "https://app.paycard.example:1443/command";
						requestVo.jsonParser = parser;

						RequestSender sender = new RequestSender(context);
						// Uses the same result order as the code request. A success toast does not
						// change the screen or close the activity.
						sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<SimapleModel>() {
							@Override
							public void processData(SimapleModel paramObject, boolean paramBoolean) {
								if (null == paramObject) {
									UIUtil.toast(context, "重置支付密码失败，返回值为空");
								} else {
									String errCode = paramObject.getErrorCode();
									System.out.println("errCode:" + errCode);
									if (!"".equals(errCode)) {
										UIUtil.toast(context, errCode);
									} else {
										String failureDetail = paramObject.getFailureDetail();
										if (!"".equals(failureDetail)) {
											UIUtil.toast(context, failureDetail);
										} else {
											UIUtil.toast(context, "修改密码成功");
										}
									}
								}
							}
						});

					} else {
						UIUtil.toast(context, "支付密码不一致，请检查后重试");
					}

				} else {
					UIUtil.toast(context, "请重复支付密码");
				}
			}

		} else {
			UIUtil.toast(context, "请填写支付密码");
		}
	}

	// 点击下一步
	protected void checkCode() {
		// Checks the phone number the same way getvCode does, then sends the typed code to the
		// server as it is, including when it is empty.
		phoneNumber = phoneNumberEdt.getText().toString();
		if (phoneNumber == null || "".equals(phoneNumber)) {
			phoneNumber = phoneNumberEdt.getText().toString();
		}
		if (null == phoneNumber || "".equals(phoneNumber)) {
			UIUtil.toast(context, "请先输入手机号");
		} else if (!DataUtil.checkPhone(phoneNumber)) {
			UIUtil.toast(context, "请输入正确的手机号");
		} else {
			verificationVode = verificationVodeEdt.getText().toString();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("charset", "utf-8");
			params.put("serviceType", "BM0004");
			params.put("version", "V1.2.0");
			params.put("memberName", phoneNumber);
			params.put("code", verificationVode);
			params.put("bizType", "2");

			CheckCodeParser parser = new CheckCodeParser();
			RequestVo requestVo = new RequestVo();
			requestVo.requestDataMap = params;
			requestVo.useFullUrl = true;
			requestVo.fullUrl = "https://app.paycard.example:1443/command";
			requestVo.jsonParser = parser;

			RequestSender sender = new RequestSender(context);
			sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<CheckCodeModel>() {
				@Override
				public void processData(CheckCodeModel paramObject, boolean paramBoolean) {
					if (null == paramObject) {
						UIUtil.toast(context, "验证失败");
					} else {
						String errCode = paramObject.getErrorCode();
						if (!"".equals(errCode)) {
							UIUtil.toast(context, errCode);
						} else {
							String failureDetail = paramObject.getFailureDetail();
							if (!"".equals(failureDetail)) {
								UIUtil.toast(context, failureDetail);
							} else {

								String msg = paramObject.getMsg();
								// The reset screen is shown only when there is no error code and
								// no failure detail and the message equals this text exactly; any
								// other message is reported as a failed check.
								if ("验证通过".equals(msg)) {
									UIUtil.toast(context, "验证成功");
									layout.removeAllViews();// 删除任意界面
									layout.addView(resetPwdView);// 重置密码界面
								} else {
									UIUtil.toast(context, "验证失败");
								}

							}
						}
					}

				}
			});

		}
	}

	/**
	 * Initialised when the instance is constructed, before onCreate runs, so it is already
	 * non-null when findViews attaches it to the buttons. It dispatches by view id.
	 */
	private View.OnClickListener vClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.get_verification_code_btn:
				getvCode();
				break;
			case R.id.regist_next_step:
				checkCode();
				break;
			case R.id.regist_ok:
				retPayPwd();
				break;

			}
		}
	};
}
