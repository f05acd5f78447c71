/*
 * Runs a two-step password screen inside one container. First the user gets an SMS verification
 * code for a phone number and has it checked. Then the user enters a new password twice and
 * submits it. The comeType extra chooses between recovering a forgotten password and resetting a
 * signed-in member's password, which changes the service type, the bizType of the code request,
 * the texts and which screens close on success. Control goes from getvCode to checkCode, which
 * swaps in the password page, then to retLoginPwd; phoneNumber is shared by all three requests,
 * and a Timer and Handler drive the 60-second resend countdown.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.ScreenManager;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.listener.LoginListene;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.parser.SimapleParser;
import com.zalnotix.shanglian.util.AppUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordActivity extends Activity {
	private Context context;
	private Button getVerificationVodeBtn;
	private TextView textViewBack;
	private TextView textViewTitle;
	private ImageView titleRight;
	private String phoneNumber;
	private String verificationVode;
	private EditText phoneNumberEdt;
	private EditText verificationVodeEdt;
	private EditText newPwdEdt;
	private EditText reNewPwdEdt;
	private Button nextStep;
	private Button reSetbtn;
	private View getVerificationVodeView;
	private View resetPwdView;
	private int comeType = 0 ;//0 表示找回密码（没登录）  1 表示重置登录密码(已经登录)
	private String titleStr = "";
	private String serviceType = "BM0006";// BM0006 找回密码 BM0013 重置登录密码
	/**
	 * Set once a code has been sent and never cleared; until then the code watcher leaves the
	 * next-step button disabled whatever is typed.
	 */
	private boolean isGetCode;
	private String newPwd;
	private String reNewPwd;
	private LinearLayout layout;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		ScreenManager.getScreenManager().addActivity(this);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		inflater = LayoutInflater.from(context);
		// The starting Intent must carry extras; getInt returns 0 when the key is absent, which
		// selects the recovery flow.
		comeType = getIntent().getExtras().getInt("comeType");
		if(comeType==0){
			serviceType = "BM0006";
			titleStr = "密码找回";
		}else{
			serviceType = "BM0013";
			titleStr = "重置登录密码";
		}
		setTitiles();
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no more ticks are posted to the handler after the screen is gone.
		endTimer();
	}

	private void setTitiles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText(titleStr);
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Child 0 is whichever page is showing, since every swap removes all views before
				// adding one; on the password page Back returns to the code page with its text
				// intact, otherwise the screen closes.
				View v = layout.getChildAt(0);
				if(v==resetPwdView){
					layout.removeAllViews();
					layout.addView(getVerificationVodeView);
				}else{
					finish();	
				}
			}
		});
	}

	/**
	 * Set in onCreate before findViews, which needs it to inflate both pages.
	 */
	private LayoutInflater inflater;

	private void findViews() {
		layout = (LinearLayout) findViewById(R.id.reset_container);
		// Both pages are inflated once, unattached, and kept, so switching pages reuses the same
		// views and whatever was typed into them.
		getVerificationVodeView = inflater.inflate(R.layout.get_verification_code, null);
		resetPwdView = inflater.inflate(R.layout.set_new_login_pwd, null);
		
		phoneNumberEdt = (EditText) getVerificationVodeView.findViewById(R.id.regist_name_edit);
		if (comeType == 1) { // 重置登录密码 手机号无法修改
			phoneNumberEdt.setEnabled(false);
		}
		// Prefilled from the stored member; this runs before the watcher below is attached, so it
		// does not set phoneNumber.
		phoneNumberEdt.setText(BaseApplication.userModel.getPhoneNumber());
		verificationVodeEdt = (EditText) getVerificationVodeView.findViewById(R.id.regist_yanzheng_edit);
		newPwdEdt = (EditText) resetPwdView.findViewById(R.id.new_pwd_edt);
		reNewPwdEdt = (EditText) resetPwdView.findViewById(R.id.re_new_pwd_edt);
		getVerificationVodeBtn = (Button) getVerificationVodeView.findViewById(R.id.get_verification_code_btn);
		nextStep = (Button) getVerificationVodeView.findViewById(R.id.regist_next_step); 
		reSetbtn = (Button) resetPwdView.findViewById(R.id.regist_ok);
		reSetbtn.setOnClickListener(vClickListener);
		layout.removeAllViews();
		layout.addView(getVerificationVodeView);
		getVerificationVodeBtn.setOnClickListener(vClickListener);
		nextStep.setOnClickListener(vClickListener);
		getVerificationVodeBtn.setEnabled(false);
		getVerificationVodeBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
		// Next step starts disabled and only the code watcher enables it.
		nextStep.setEnabled(false);
		nextStep.setBackgroundResource(R.drawable.btn_cannot_select_bg);
		getVerificationVodeBtn.setEnabled(true);
		getVerificationVodeBtn.setTextColor(context.getResources().getColor(R.color.white));
		getVerificationVodeBtn.setBackgroundResource(R.drawable.btn_can_select_bg);
		phoneNumberEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Stored here so afterTextChanged, which fires after this callback, reads the
				// current text.
				phoneNumber = s.toString();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Exactly 11 characters enables the code button; 10 or 12 disables it.
				if (phoneNumber.length() == 11) {
					getVerificationVodeBtn.setEnabled(true);
					getVerificationVodeBtn.setTextColor(context.getResources().getColor(R.color.white));
					getVerificationVodeBtn.setBackgroundResource(R.drawable.btn_can_select_bg);
				} else {
					getVerificationVodeBtn.setEnabled(false);
					getVerificationVodeBtn.setTextColor(context.getResources().getColor(R.color.app_text_cannot_select));
					getVerificationVodeBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
				}
			}
		});
		verificationVodeEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				verificationVode = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isGetCode) {
					// More than 5 means at least 6 characters, e.g. 123456 enables next step and
					// 12345 does not.
					if (verificationVode.length() > 5) {
						nextStep.setEnabled(true);
						nextStep.setTextColor(context.getResources().getColor(R.color.white));
						nextStep.setBackgroundResource(R.drawable.btn_can_select_bg);
					} else {
						nextStep.setEnabled(false);
						nextStep.setTextColor(context.getResources().getColor(R.color.app_text_cannot_select));
						nextStep.setBackgroundResource(R.drawable.btn_cannot_select_bg);
					}
				}
			}
		});
	}
	private View.OnClickListener vClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The three buttons share this one listener and are told apart by view id.
			switch (v.getId()) {
			case R.id.get_verification_code_btn: // 获取验证码
				getvCode();
				break;
			case R.id.regist_next_step: // 下一步
				checkCode();
				break;
			case R.id.regist_ok: // 确认
				retLoginPwd();
				break;
			default:
				break;
			}
		}

	};

	protected void getvCode() {
		// Read from the field here because the watcher never ran if the prefilled number was left
		// untouched; AppUtil.checkPhone gates the request.
		phoneNumber = phoneNumberEdt.getText().toString();
		if (AppUtil.checkPhone(context, phoneNumber)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("charset", "utf-8");
			params.put("serviceType", "BM0003");
			params.put("version", "V1.2.0");
			params.put("memberName", phoneNumber);
			// Recovery sends bizType 2; the signed-in reset sends bizType 3 plus the member
			// session key.
			if (comeType == 0) { // 找回密码
				params.put("bizType", "2");
			} else { // 重置登录密码
				params.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
				params.put("bizType", "3");
			}
			BaseApplication.application.getVerificationCode(context, params, new LoginListene() {

				@Override
				public void onLogin(int state, String message) {
					// state 1 means the code was sent. The number is locked so the later check and
					// reset use the same number the code went to.
					if (state == 1) {
						UIUtil.toast(context, "验证码已经发到手机"+phoneNumber);
						isGetCode = true;
						// The countdown's first tick comes a second later, so the label is set to
						// 60 here by hand.
						startTimer();
						getVerificationVodeBtn.setEnabled(false);
						getVerificationVodeBtn.setTextColor(context.getResources().getColor(R.color.app_text_cannot_select));
						getVerificationVodeBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
						getVerificationVodeBtn.setText("重新获取" + 60);
						phoneNumberEdt.setEnabled(false);
					}
				}
			});
			
		}

	}

	private Timer timer;
	private TimerTask task;

	protected void retLoginPwd() {
		newPwd = newPwdEdt.getText().toString();
		// Stops when AppUtil.checkPwd rejects the first password; the repeat field is read only
		// after that passes.
		if (!AppUtil.checkPwd(context, newPwd)) return;
		reNewPwd = reNewPwdEdt.getText().toString();
		// An empty repeat field goes to the else branch and asks for it; a filled but different
		// one is rejected before any request is sent.
		if (null != reNewPwd && !"".equals(reNewPwd)) {
			if (!reNewPwd.equals(newPwd)) {
				UIUtil.toast(context, "登录密码不一致，请检查后重试");
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("charset", "utf-8");
			params.put("serviceType", serviceType);
			params.put("version", "V1.2.0");
			// phoneNumber is the value locked when the code was sent, not read again from the
			// field.
			params.put("memberName", phoneNumber);
			params.put("password", newPwd);
			params.put("confirmPassword", reNewPwd);
			params.put("bizType", "1");
			SimapleParser simapleParser = new SimapleParser();
			RequestVo requestVo = new RequestVo();
			requestVo.requestDataMap = params;
			requestVo.useFullUrl = true;
			requestVo.fullUrl = "https://app.service.example:1443/command";
			requestVo.jsonParser = simapleParser;
			RequestSender requestSender = new RequestSender(context);
			requestSender.getUrlByHttpsPost(requestVo, new ReqDataCallback<SimapleModel>() {
						@Override
						public void processData(SimapleModel t, boolean isSuccess) {
							// A null model means nothing usable came back; the message wording
							// follows comeType.
							if (t == null) {
								String msg = "找回密码失败，返回值为空";
								if (comeType != 0) {
									msg = "重置密码失败，返回值为空";
								}
								UIUtil.toast(context, msg);
								return;
							}
							String errCode = t.getErrorCode();
							System.out.println("errCode:" + errCode);
							// Only an empty string counts as no error; any other value, null
							// included, is shown and ends the callback, and failureDetail is
							// tested the same way next.
							if (!"".equals(errCode)) {
								
								UIUtil.toast(context, errCode);
								return;
							}
							String failureDetail = t.getFailureDetail();
							if (!"".equals(failureDetail)) {
								UIUtil.toast(context, failureDetail);
								return;
							}
							String msg = "找回密码成功";
							if (comeType != 0) {
								msg = "密码重置成功";
							} 	
							UIUtil.toast(context, msg);
							// On success this screen closes along with the one the flow came from:
							// LoginActivity for recovery, SystemSetActivity for the signed-in
							// reset.
							ScreenManager.getScreenManager().closeActivity(ResetPasswordActivity.class);
							if (comeType == 0) { // 找回
								ScreenManager.getScreenManager().closeActivity(LoginActivity.class);
							}else{
								ScreenManager.getScreenManager().closeActivity(SystemSetActivity.class);
							}
						}
					});

		} else {
			UIUtil.toast(context, "请重复登录密码");
			return;
		}
				

	}

	protected void checkCode() {
		// Uses the phoneNumber stored by getvCode, so the code is checked against the number it
		// was sent to.
		if (AppUtil.checkPhone(context, phoneNumber)) {
			verificationVode = verificationVodeEdt.getText().toString();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("charset", "utf-8");
			params.put("serviceType", "BM0004");
			params.put("version", "V1.2.0");
			params.put("memberName", phoneNumber);
			params.put("code", verificationVode);
			params.put("bizType", "2");
			BaseApplication.application.checkVerificationCode(context, params, new LoginListene() {

				@Override
				public void onLogin(int state, String message) {
					// Only state 1 moves on to the password page; any other state leaves the code
					// page showing.
					if (state == 1) {
						layout.removeAllViews();
						layout.addView(resetPwdView);
					}
				}
			});
			
		}
		
	}
	/**
	 * Counts ticks: tick k shows 60 - k, so tick 1 shows 59 and tick 59 shows 1; at tick 60
	 * showTime is 0, the timer ends and second goes back to 1 for the next request.
	 */
	private int second = 1;
	// 每秒刷新一次倒计时，60 秒后恢复获取按钮
	private Handler handler = new Handler() {
		// Runs on the UI thread that built the activity and this Handler, since the Timer thread
		// only posts empty messages; that is what lets it touch the button.
		public void handleMessage(Message msg) {
			int showTime = 60 - second;
			if (showTime == 0) {
				endTimer();
				second = 1;
				getVerificationVodeBtn.setText("重新获取");
				getVerificationVodeBtn.setEnabled(true);
				getVerificationVodeBtn.setTextColor(context.getResources().getColor(R.color.white));
				getVerificationVodeBtn.setBackgroundResource(R.drawable.btn_can_select_bg);
			} else {
				getVerificationVodeBtn.setText("重新获取" + showTime);
				second++;
			}

		};
	};

	private void startTimer() {
		// Does nothing while a countdown is running, so a second call cannot add another ticking
		// task; endTimer clears both fields so a new countdown can start.
		if (timer == null) {
			timer = new Timer();
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				};
				// First run after one second, then once every second.
				timer.schedule(task, 1000, 1000);
			}
		}
	}

	private void endTimer() {
		if (timer != null) {
			// Both fields are nulled because a cancelled Timer cannot schedule again, so
			// startTimer must build a fresh one.
			timer.purge();
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

}
