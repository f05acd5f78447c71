/*
 * Shows the "补填个人信息" (fill in missing personal information) screen, whose only wired controls are
 * the title text and a back link that finishes it. Taps on blank space hide the soft keyboard.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;

public class BuTianUserInformationActivity extends Activity {
	private Context context;
	private TextView textViewTitle, textViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.butian_user_information);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		findview();
	}

	public void findview() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("补填个人信息");
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 点击空白处收起键盘
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
		View focus = getCurrentFocus();
		// Without a focused view there is no window token for the input manager, so the touch goes
		// to the default handling.
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		// Returns true only when the keyboard was actually hidden, and that value is reported as
		// the event being handled.
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
