/*
 * Shows a title bar with a back button that closes the activity, above a list of business circles
 * filled by a fixed adapter.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;

public class SelectBusinessCircleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_business_circle);
		setTitiles();
		BaseApplication.getInstance().addActivity(this);

		ListView lv_circle = (ListView) findViewById(R.id.lv_circle);
		lv_circle.setAdapter(new CircleAdapter());
	}

	/**
	 * Always reports five rows. Each row is a new inflation of the same item layout, so position
	 * and convertView do not change what is shown. getItem returns null and getItemId returns 0
	 * for every row.
	 */
	class CircleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return View.inflate(SelectBusinessCircleActivity.this, R.layout.iten_lv_circle, null);
		}

	}

	/** 标题 返回按钮等初始化 */
	private void setTitiles() {
		// 标题
		TextView textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("商圈快捷选择");
		// 右边按钮
		ImageView titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);
		// 返回按钮
		TextView textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
