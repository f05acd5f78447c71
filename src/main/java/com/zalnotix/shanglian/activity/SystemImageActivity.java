/*
 * Shows a settings screen with one toggle that turns image display on or off. onCreate registers
 * the activity with BaseApplication, sets up the title bar, then seeds the toggle from the
 * app-wide static BaseApplication.isShowImage. Each toggle change updates that static flag, so
 * other screens see it at once, and saves the choice under the "appset" preferences so it is kept.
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
import com.zalnotix.shanglian.util.SharedPreferencesUtil;

import java.util.HashMap;

/**
 *
 * *********************************
 * @class 描述 图片设置页面
 *
 *        ********************************
 */
public class SystemImageActivity extends Activity {
	
	private TextView textViewTitle;
	private TextView textViewBack;
	/**
	 * Local copy of the toggle state; it is refreshed from BaseApplication and on every change.
	 */
	private Boolean isShowImage = false;
	private Context context ;
	private ToggleButton toogle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_img_set);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		setTitiles();
		setToogleBtn();
	}
	
	private void setTitiles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("图片设置");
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
		isShowImage = BaseApplication.isShowImage;
		// The initial state is set before the listener is attached, so seeding the toggle does not
		// trigger a save.
		toogle.setChecked(isShowImage);
		toogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				isShowImage = isChecked;
				HashMap<String, String> map = new HashMap<String, String>();
				// The stored value is inverted relative to the toggle: checked stores "0" and
				// unchecked stores "1", while the static flag takes the plain boolean.
				if (isChecked) {
					map.put("isShowImg", "0");
					BaseApplication.isShowImage = true;
				} else {
					map.put("isShowImg", "1");
					BaseApplication.isShowImage = false;
				}
				SharedPreferencesUtil.saveSharePreferens(context, "appset", map);

			}
		});

	}
}
