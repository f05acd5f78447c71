/*
 * Shows four merchant text fields passed as intent extras by ShopDetailsActivity: info rendered as
 * HTML, and the rules, bus line and service time as plain text.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;

public class ShopProfileActivity extends Activity  {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_profile);
		BaseApplication.getInstance().addActivity(this);
		setTitiles();
		findView();
	}
	private void setTitiles() {
  		TextView textViewTitle=(TextView) findViewById(R.id.all_title_text);
  		textViewTitle.setText("商户详情");
  		ImageView imageView=(ImageView) findViewById(R.id.all_title_right_btn);
  		imageView.setVisibility(View.GONE);
  		TextView textViewBack=(TextView) findViewById(R.id.all_title_back_text);
  		textViewBack.setOnClickListener(new View.OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				finish();
  			}
  		});
  	
  	}
	private void findView() {
		TextView tv_info=(TextView) findViewById(R.id.tv_info);
		TextView tv_merch_rule=(TextView) findViewById(R.id.tv_merch_rule);
		TextView tv_bus_line=(TextView) findViewById(R.id.tv_bus_line);
		TextView tv_time=(TextView) findViewById(R.id.tv_time);
		Intent intent=getIntent();
		String  info=intent.getStringExtra("info");
		String merchRule=intent.getStringExtra("merchRule");
		String busLine=intent.getStringExtra("busLine");
		// Only info is null-checked before being passed to Html.fromHtml. The other extras go
		// straight to setText, where null shows as empty text.
		if(info!=null){
			tv_info.setText(Html.fromHtml(info));
		}
		tv_time.setText(intent.getStringExtra("serviceTime"));
		tv_merch_rule.setText(merchRule);
		tv_bus_line.setText(busLine);
		
	}
	
}
