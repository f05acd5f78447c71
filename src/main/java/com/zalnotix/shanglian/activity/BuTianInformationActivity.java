/*
 * Shows the "补填信息" (fill in missing information) form with a fixed title, a back link that
 * finishes the screen and a confirm button that opens MainActivity. A touch on the blank area
 * hides the soft keyboard.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;

public class BuTianInformationActivity extends Activity {
	private Context context;
	private Button butian_Information_ok;
	private TextView textViewTitle, textViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.butian_information);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		findview();
	}

	public void findview() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("补填信息");
		butian_Information_ok = (Button) findViewById(R.id.butian_information_ok);
		butian_Information_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() is not called, so this screen stays on the back stack beneath
				// MainActivity.
				startActivity(new Intent(context, MainActivity.class));
			}
		});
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
		// Activity.onTouchEvent only receives touches that no view consumed, which is why it fires
		// for taps on blank space. With nothing focused there is no window token to use, so the
		// default handling runs instead; otherwise whether the keyboard was hidden is returned as
		// the handled flag.
		View focus = getCurrentFocus();
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
