/*
 * Shows a settings screen with one toggle for message notices. It works the same way as the image
 * settings screen: onCreate registers with BaseApplication and builds the title bar. The toggle is
 * seeded from the static BaseApplication.isMessageNotice. Every change writes the new value back
 * to that flag and saves it under the "appset" preferences.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.Logger;
import com.zalnotix.shanglian.util.SharedPreferencesUtil;

import java.util.HashMap;

/**
 * 
 * *********************************
 *
 * @class 描述 
 * 	消息设置页面
 * ********************************
 */
public class SystemMessagesSetActivity extends Activity{

	private TextView textViewTitle;
	private TextView textViewBack;
	private Boolean isMessageNotice = false;
	private Context context ;
	private ToggleButton toogle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_message_set);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		setTitiles();
		setToogleBtn();
	}

	private void setTitiles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("消息提醒设置");
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void setToogleBtn(){
		toogle = (ToggleButton) findViewById(R.id.tooggleButton);
		isMessageNotice = BaseApplication.isMessageNotice;
		// Seeding happens before the listener is attached, so opening the screen never writes to
		// preferences.
		toogle.setChecked(isMessageNotice);
		toogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				isMessageNotice = isChecked;
				Logger.e("isChecked:" + isChecked);
				HashMap<String, String> map = new HashMap<String, String>();
				// Checked stores "0" and unchecked stores "1" under isMessageNotice, the same
				// inverted encoding the image setting uses.
				if (isChecked) {
					map.put("isMessageNotice", "0");
				} else {
					map.put("isMessageNotice", "1");
				}
				// The static flag takes the boolean directly for both branches, so only the stored
				// string is inverted.
				BaseApplication.isMessageNotice = isChecked;
				SharedPreferencesUtil.saveSharePreferens(context, "appset", map);

			}
		});

	}
	
}
