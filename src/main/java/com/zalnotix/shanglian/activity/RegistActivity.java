/*
 * Runs the account registration screen, which takes a phone number, requests an SMS code, counts
 * down before another request is allowed, and then checks the typed code. Text watchers and the
 * checkbox listener copy input into phoneStr, verificationCodeStr and isProtocolChecked, and
 * enable or disable the two buttons from those values. A successful BM0003 request starts a Timer
 * whose task posts to the handler once a second; the handler rewrites the button text and stops
 * the timer after sixty ticks. A successful BM0004 check records the phone as member name and
 * opens SettingPassWordActivity.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.ScreenManager;
import com.zalnotix.shanglian.listener.LoginListene;
import com.zalnotix.shanglian.util.AppUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends Activity {

	private Context context;
	private TextView textViewTitle;
	private TextView textViewBack;
	private TextView tv_agree_nopwd;
	// 手机号和验证码输入框
	private EditText phoneEdit, verificationCodeEdt;
	// 复选框
	private CheckBox checkBox;
	private Button nextStep;
	// 获取验证码
	private Button getVerificationCodeBtn;
	private ImageView titleRight;
	// 协议提示框
	private LinearLayout linearLayout_protocol;
	/**
	 * Mirrors the checkbox and is the only value the next-step click tests before calling
	 * checkCode.
	 */
	boolean isProtocolChecked;
	// 填写的用户名
	private String phoneStr = "";
	private String verificationCodeStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		ScreenManager.getScreenManager().addActivity(this);
		BaseApplication.getInstance().addActivity(this);
		context = this;
		setTitiles();
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any running countdown so no more ticks are posted to the handler once the screen
		// is gone.
		endTimer();
	}

	private void setTitiles() {
		linearLayout_protocol = (LinearLayout) findViewById(R.id.linearLayout_protocol);
		linearLayout_protocol.setVisibility(View.VISIBLE);
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("账户注册");
		tv_agree_nopwd = (TextView) findViewById(R.id.tv_agree_nopwd);
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);

		textViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RegistActivity.this.finish();
			}
		});

		tv_agree_nopwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(RegistActivity.this,
						registProtocolActivity.class);
				startActivity(in);
			}
		});

	}

	private void findViews() {

		phoneEdit = (EditText) findViewById(R.id.regist_name_edit);
		verificationCodeEdt = (EditText) findViewById(R.id.regist_yanzheng_edit);
		checkBox = (CheckBox) findViewById(R.id.cb_agree_protocol);
		nextStep = (Button) findViewById(R.id.regist_next_step);
		getVerificationCodeBtn = (Button) findViewById(R.id.get_verification_code_btn);
		
		// 一开始是不可点击的
		nextStep.setEnabled(false);
		nextStep.setBackgroundResource(R.drawable.btn_cannot_select_bg);
		// Starts from the layout's own checked state, because the change listener only fires on
		// later changes.
		isProtocolChecked = checkBox.isChecked();
		
		getVerificationCodeBtn.setEnabled(false);
		getVerificationCodeBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
		getVerificationCodeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The request is sent only when AppUtil.checkPhone accepts phoneStr; otherwise the
				// click does nothing here.
				if (AppUtil.checkPhone(context, phoneStr)) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("charset", "utf-8");
					params.put("serviceType", "BM0003");
					params.put("version", "V1.2.0");
					params.put("memberName", phoneStr);
					params.put("bizType", "1");
					
					BaseApplication.application.getVerificationCode(context, params, new LoginListene() {
						
						@Override
						public void onLogin(int state, String message) {
							// Only state 1 starts the countdown; any other state leaves the button
							// enabled for another try.
							if (state == 1) {
								UIUtil.toast(context, "验证码已经发到手机"+phoneStr);
								startTimer();
								getVerificationCodeBtn.setEnabled(false);
								getVerificationCodeBtn.setTextColor(context.getResources().getColor(R.color.app_text_cannot_select));
								getVerificationCodeBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
								// "60" stays on the button until the first handler tick one second
								// later replaces it with "重新获取59".
								getVerificationCodeBtn.setText("60");
							}
						}
					});
				}
			}
		});

		// 下一步
		nextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (isProtocolChecked) {
					// 联网校验短信验证码
					checkCode();
					
				} else {
					// Disabled until the checkbox listener sees a check with a code of six or more
					// characters.
					nextStep.setEnabled(false);
					nextStep.setBackgroundResource(R.drawable.btn_cannot_select_bg);
					UIUtil.toast(RegistActivity.this, "请勾选协议框");

				}

			}
		});

		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Updated here so that afterTextChanged, which runs after this method, reads the
				// new text.
				phoneStr = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The button is enabled only for exactly 11 characters while no countdown runs; any
				// other length disables it again.
				if (phoneStr.length() == 11 && timer == null) {
					getVerificationCodeBtn.setEnabled(true);
					getVerificationCodeBtn.setTextColor(context.getResources().getColor(R.color.white));
					getVerificationCodeBtn.setBackgroundResource(R.drawable.btn_can_select_bg);
					
				}else {
					getVerificationCodeBtn.setEnabled(false);
					getVerificationCodeBtn.setTextColor(context.getResources().getColor(R.color.app_text_cannot_select));
					getVerificationCodeBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
				}
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isProtocolChecked = isChecked;
				
				// "> 5" means at least six characters: a 6-character code with the box checked
				// enables the button, and a 5-character code does not.
				if (isChecked && verificationCodeEdt.getText().length() > 5) {

					nextStep.setEnabled(true);
					nextStep.setTextColor(context.getResources().getColor(R.color.white));
					nextStep.setBackgroundResource(R.drawable.btn_can_select_bg);
				} else {
					nextStep.setEnabled(false);
					nextStep.setTextColor(context.getResources().getColor(R.color.app_text_cannot_select));
					nextStep.setBackgroundResource(R.drawable.btn_cannot_select_bg);
				}

			}
		});

		verificationCodeEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				verificationCodeStr = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// While the phone is not 11 characters, this watcher leaves the next-step button
				// as it was.
				if (phoneStr.length() == 11) {
					if (verificationCodeStr.length() > 5&&checkBox.isChecked()) {
						
						// Reads the edit box directly instead of phoneStr, though both hold the
						// same text after onTextChanged.
						if (phoneEdit.getText().toString().length() == 11) {
							nextStep.setEnabled(true);
							nextStep.setTextColor(context.getResources().getColor(R.color.white));
							nextStep.setBackgroundResource(R.drawable.btn_can_select_bg);
						}else{
							nextStep.setEnabled(false);
							nextStep.setTextColor(context.getResources().getColor(R.color.app_text_cannot_select));
							nextStep.setBackgroundResource(R.drawable.btn_cannot_select_bg);
						}
						
					}else {
						nextStep.setEnabled(false);
						nextStep.setTextColor(context.getResources().getColor(R.color.app_text_cannot_select));
						nextStep.setBackgroundResource(R.drawable.btn_cannot_select_bg);
					}
				}
			}
		});
	}
	/**
	 * Sends BM0004 with the current phone and typed code; it runs only when isProtocolChecked is
	 * true.
	 */
	private void checkCode(){
		if (AppUtil.checkPhone(context, phoneStr)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("charset", "utf-8");
			params.put("serviceType", "BM0004");
			params.put("version", "V1.2.0");
			params.put("memberName", phoneStr);
			params.put("code", verificationCodeStr);
			params.put("bizType", "1");
			
			BaseApplication.application.checkVerificationCode(context, params, new LoginListene() {
				
				@Override
				public void onLogin(int state, String message) {

					if (state == 1) {
						UIUtil.toast(context, "验证成功");
						// The phone is stored on the shared userModel before the password screen
						// starts, and nothing happens on a failed check.
						BaseApplication.userModel.setMemberName(phoneStr);
						// 请求成功后跳转到设置密码Activity
						startActivity(new Intent(context, SettingPassWordActivity.class));
							
					}
				}
			});
		}
	}
	
	private Timer timer;
	private TimerTask task;
	/**
	 * Starts at 1 so the first tick shows 59; it is reset to 1 when the countdown ends so the next
	 * countdown starts the same way.
	 */
	private int second = 1;
	// 每秒刷新一次倒计时，60秒后恢复获取按钮
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// With second at 1 showTime is 59; ticks show 59 down to 1, and the sixtieth tick,
			// where second is 60, gives 0 and restores the button.
			int MAX = 60;
			final int showTime = MAX - second;
			if (showTime == 0) {
				// Clears timer to null, which the phone watcher requires before it enables the
				// button again.
				endTimer();
				second = 1;
				getVerificationCodeBtn.setText("重新获取");
				getVerificationCodeBtn.setEnabled(true);
				getVerificationCodeBtn.setBackgroundResource(R.drawable.btn_can_select_bg);
				getVerificationCodeBtn.setTextColor(context.getResources().getColor(R.color.white));
			} else {

				getVerificationCodeBtn.setText("重新获取" + showTime);
				second++;
			}
		}

	};
	private void startTimer() {
		// Guards against a second countdown if a success arrives while one is already running.
		if (timer == null) {
			timer = new Timer();
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				};
				// First run after 1000 ms, then every 1000 ms; each run only posts message 0, so
				// all view changes happen in handleMessage.
				timer.schedule(task, 1000, 1000);
			}
		}
	}
	private void endTimer() {
		if (null != timer) {
			// cancel stops future runs and the field is nulled, so startTimer builds a new Timer
			// and the phone watcher's null test can pass again.
			timer.purge();
			timer.cancel();
			timer = null;
		}
		if (null != task) {
			task.cancel();
			
			// A cancelled TimerTask cannot be scheduled again, so nulling it lets startTimer
			// create a fresh one.
			task = null;
		}
	}

}
