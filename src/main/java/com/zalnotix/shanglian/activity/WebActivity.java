/*
 * Shows a web page whose address arrives in the "link" intent extra, with JavaScript enabled and a
 * fixed details title. A null or empty link leaves the WebView blank. The back text only finishes
 * the screen.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;

/**
 * 网页界面：显示 "link" 传入的网页（协议、广告、支付页面）。link 为空时不加载。
 */
public class WebActivity extends Activity {
	private TextView textViewTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		BaseApplication.getInstance().addActivity(this);
		setTitles();

		webView = (WebView) findViewById(R.id.webview);
		// Enabled before loadUrl so scripts on the first page already run.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本界面打开
		webView.setWebViewClient(new WebViewClient());
		String link = getIntent().getStringExtra("link");
		if (!TextUtils.isEmpty(link)) {
			webView.loadUrl(link);
		}
	}

	/**
	 * 设置标题头内容
	 */
	private void setTitles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("详情");
		ImageView titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);
		TextView textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
