/*
 * Screen for filling in personal details that only sets its title heading, hides the right-hand
 * title button and closes when the back text is tapped.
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

public class FillPayInformationActivity extends Activity{
	private Context context;
	private TextView textViewTitle;
	private ImageView titleRight;
	private TextView textViewBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_fill_information);
		// Hands this screen to the application's activity registry before the title bar is built.
		BaseApplication.getInstance().addActivity(this);
		context = this;
		setTitiles();// 标题栏
	}
	
	private void setTitiles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("补填个人信息");
		// Button 右边 title
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		// GONE takes the right button out of the layout entirely instead of leaving empty space.
		titleRight.setVisibility(View.GONE);
		// BACk button
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
