/*
 * Sets up the same title bar as the card screen, but over the add_shanglian_credit layout, and
 * uses identical title text. onCreate passes the activity to addActivity on the application
 * instance and then configures the title.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;

public class AddBankCreditActivity extends Activity  {

	// 顶部标题和返回按钮
	private TextView textViewTitle, textViewBack;
	private ImageView titleRight;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_shanglian_credit);
		BaseApplication.getInstance().addActivity(this);
		context = this;
		setTitiles();
	}

	/**
	 * 设置头部标题，左右按钮
	 */
	private void setTitiles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("添加银行卡");
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		// 设置返回按钮监听
		textViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishing pops this activity so the previous one in the back stack shows again;
				// no result is set for the caller.
				AddBankCreditActivity.this.finish();

			}
		});

	}
}
