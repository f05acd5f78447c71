/*
 * Shows the activity_about_card layout and sets up its shared title bar: fixed title text, the
 * right-hand image button hidden, and the back text closing the activity.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.R;

public class AboutCardActivity extends Activity {

	// 顶部标题和返回按钮
	private TextView textViewTitle, textViewBack;
	private ImageView titleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before setTitles runs, because setTitles looks its views up
		// by id and would get null otherwise.
		setContentView(R.layout.activity_about_card);
		setTitles();
	}

	/**
	 * 设置头部标题，左右按钮
	 */
	private void setTitles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("关于星河支付卡");
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		// 设置返回按钮监听
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AboutCardActivity.this.finish();
			}
		});

	}
}
