/*
 * Shows a help and feedback page: three check boxes each expand or collapse a description text,
 * one entry opens the feedback screen and another opens the phone dialer. setTitles, called from
 * onCreate, looks up all views and makes this activity their click listener. onClick then
 * dispatches by view id.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.util.NetWorkUtil;

/**
 * 服务与反馈
 */

public class ServiceActivity extends Activity implements View.OnClickListener {

	private CheckBox txt_about;
	private CheckBox txt_buy_card;
	private CheckBox txt_use_card;
	private TextView txt_phone_num;
	private TextView txt_ideal_feedback;
	private TextView txt_desc1;
	private TextView txt_desc2;
	private TextView txt_desc3;

	private TextView textViewTitle;

	private ImageView titleRight;

	private TextView textViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		setTitles();

	}

	// 初始化事件
	private void setTitles() {

		txt_about = (CheckBox) findViewById(R.id.txt_about);
		txt_buy_card = (CheckBox) findViewById(R.id.txt_buy_card);
		txt_use_card = (CheckBox) findViewById(R.id.txt_use_card);
		txt_ideal_feedback = (TextView) findViewById(R.id.txt_ideal_feedback);
		txt_phone_num = (TextView) findViewById(R.id.txt_phone_num);
		txt_desc1 = (TextView) findViewById(R.id.txt_desc1);
		txt_desc2 = (TextView) findViewById(R.id.txt_desc2);
		txt_desc3 = (TextView) findViewById(R.id.txt_desc3);

		txt_about.setOnClickListener(this);
		txt_buy_card.setOnClickListener(this);
		txt_use_card.setOnClickListener(this);
		txt_ideal_feedback.setOnClickListener(this);
		txt_phone_num.setOnClickListener(this);

		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		// 标题
		textViewTitle.setText("服务与反馈");
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		// 右边按钮 隐藏
		titleRight.setVisibility(View.GONE);

		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_about:
			// 关于
			if (!txt_about.isChecked()) {
				txt_desc1.setVisibility(View.VISIBLE);
				txt_about.setChecked(false);
			} else {
				txt_desc1.setVisibility(View.GONE);
				txt_about.setChecked(true);
			}
			break;
		case R.id.txt_buy_card:
			// 购买消费卡
			if (!txt_buy_card.isChecked()) {
				txt_desc2.setVisibility(View.VISIBLE);
				txt_buy_card.setChecked(false);
			} else {
				txt_desc2.setVisibility(View.GONE);
				txt_buy_card.setChecked(true);
			}
			break;
		case R.id.txt_use_card:
			// 消费卡说明
			if (!txt_use_card.isChecked()) {
				txt_desc3.setVisibility(View.VISIBLE);
				txt_use_card.setChecked(false);
			} else {
				txt_desc3.setVisibility(View.GONE);
				txt_use_card.setChecked(true);
			}
			break;
		case R.id.txt_ideal_feedback:
			// 理想反馈
			checkNet();
			Intent intent = new Intent(ServiceActivity.this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.txt_phone_num:
			// 电话呼叫
			call();
			break;
		}

	}

	// 检查网络是否可用
	private void checkNet() {

		if (!NetWorkUtil.isNetworkAvailable(ServiceActivity.this)) {
			Toast.makeText(ServiceActivity.this, "网络不可用,请检查网络", Toast.LENGTH_SHORT).show();
		}

	}

	private void call() {
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567")); // 意图
		startActivity(intent);// 打开拨号界面
	}

}
