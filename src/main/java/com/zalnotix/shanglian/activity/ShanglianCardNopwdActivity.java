/*
 * Confirms that the card passed in the "card" extra was bound, and offers to turn on password-free
 * payment for it up to a typed amount. Tapping OK with both boxes checked posts a BM0021 request
 * with actionType 1. The request carries the member session key, the launching intent's
 * cardSessionKey extra and the amount. Tapping OK without the no-password box checked simply
 * closes the screen, as cancel does. The screen closes after a successful request; otherwise it
 * stays open with a toast.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.CardModel;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.parser.SimapleParser;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.HashMap;
import java.util.List;

public class ShanglianCardNopwdActivity extends Activity implements View.OnClickListener{

	private TextView tv_card;
	private EditText et_money;
	private CheckBox cb_agree_nopwd;
	private CheckBox cb_agree_protocol;
	private Context context;
	protected List<CardModel> cardModels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shanglian_card_nopwd);
		context=this;
		BaseApplication.getInstance().addActivity(this);
		setTitiles();
		findview();

		String card = getIntent().getStringExtra("card");
		tv_card.setText("商圈卡"+card+"绑定成功");
	}

	/**
	 * 设置标题头内容
	 */
	private void setTitiles() {
		TextView textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("绑定新商连卡");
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
	private void findview() {
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		tv_card = (TextView) findViewById(R.id.tv_card);
		et_money = (EditText) findViewById(R.id.et_money);
		cb_agree_nopwd = (CheckBox) findViewById(R.id.cb_agree_nopwd);
		cb_agree_protocol = (CheckBox) findViewById(R.id.cb_agree_protocol);
		TextView tv_agree_nopwd = (TextView) findViewById(R.id.tv_agree_nopwd);
		// The underline marks the agreement text as tappable; the click handler below opens it in
		// WebActivity through the "link" extra.
		tv_agree_nopwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_agree_nopwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_agree_nopwd:
			Intent i = new Intent(this, WebActivity.class);
			i.putExtra("link", "http://res.service.example:8081/pages/xieyi/mianmixieyi.html");
			startActivity(i);
			break;
		case R.id.btn_ok:
			// If the no-password box is unchecked, the screen closes whatever the protocol box
			// says. If it is checked, the protocol box must also be checked before the request is
			// sent; otherwise a toast asks for agreement.
			if(cb_agree_nopwd.isChecked()){
				if(cb_agree_protocol.isChecked()){
					noPwdSet();
				}else{
					Toast.makeText(context, "请同意免密支付协议", Toast.LENGTH_SHORT).show();
				}
			}else{
				this.finish();
			}
			break;
		case R.id.btn_cancel:
			this.finish();
			break;
		}
	}

	//免密支付设置
	private void noPwdSet() {
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("charset", "utf-8");
		parmas.put("serviceType", "BM0021");
		parmas.put("version", "V1.2.0");
		parmas.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
		// The card session key is read from the launching intent at request time rather than
		// stored in a field.
		parmas.put("cardSessionKey", getIntent().getStringExtra("cardSessionKey"));
		// The amount is sent as typed, with no check here; an empty field sends an empty string.
		parmas.put("amount", et_money.getText().toString());
		parmas.put("actionType", "1");
		RequestVo requestVo = new RequestVo();
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.service.example:1443/command";
		requestVo.requestDataMap = parmas;
		SimapleParser parser = new SimapleParser();
		requestVo.jsonParser = parser;
		RequestSender requestSender = new RequestSender(context);
		requestSender.getUrlByHttpsPost(requestVo,
				new ReqDataCallback<SimapleModel>() {

					@Override
					public void processData(SimapleModel paramT,
											boolean paramBoolean) {
						if (paramT == null) {
							UIUtil.toast(context, "操作失败");
						} else {
							String failureDetail = paramT.getFailureDetail();
							// TextUtils.isEmpty treats both null and "" as success, unlike the
							// exact "" check used on the card list screen.
							if (!TextUtils.isEmpty(failureDetail)) {
								UIUtil.toast(context, failureDetail);
							} else {
								Toast.makeText(context, "免密支付设置成功", Toast.LENGTH_SHORT).show();
								// The screen closes only on success, so after a failure the user
								// can adjust the amount and retry.
								finish();
							}
						}
					}
				});

	}
}
