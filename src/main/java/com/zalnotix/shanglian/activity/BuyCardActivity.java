/*
 * Shows a static card-purchase guide ("购卡指引") from its layout; the only code-driven pieces are the
 * title text, a hidden right title button and a back link that finishes the screen.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.R;

public class BuyCardActivity extends Activity {
	private TextView textViewTitle, textViewBack;
	private ImageView titleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_card);
		setTitles();
	}

	private void setTitles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("购卡指引");
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		// The shared title bar layout includes a right button, which this screen has no use for,
		// so it is removed from layout with GONE rather than just made invisible.
		titleRight.setVisibility(View.GONE);

		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns the user to the screen that opened this guide.
				finish();
			}
		});
	}
}
