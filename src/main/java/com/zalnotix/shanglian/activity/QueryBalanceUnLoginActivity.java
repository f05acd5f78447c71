/*
 * Looks up a card's balance without a saved card, from a card number and password the user types
 * in. The search button runs queryBalance, which checks both fields are non-empty, posts the
 * balance service request with that number and password, and shows the result in a toast. Nothing
 * is stored or carried to another screen.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.CardYuModel;
import com.zalnotix.shanglian.parser.CardYuParser;
import com.zalnotix.shanglian.util.UIUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

public class QueryBalanceUnLoginActivity extends Activity {

	private TextView textViewTitle;
	private ImageView titleRight;
	private TextView textViewBack;
	private EditText cardNoEdt;
	private EditText cardPwdEdt;
	private Button searchBnt;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_balance);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		setTitle();
		findView();
	}

	private void setTitle() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("余额查询");
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void findView() {
		cardNoEdt = (EditText) findViewById(R.id.balance_name_edit);
		cardPwdEdt = (EditText) findViewById(R.id.balance_pwd_edit);
		// The search button is the only control that starts a query.
		searchBnt = (Button) findViewById(R.id.balance_text);
		searchBnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				queryBalance();
			}
		});
	}

	/**
	 * 查询余额
	 */
	private void queryBalance() {
		String cardNo = cardNoEdt.getText().toString();
		// The card number is checked first, so with both fields empty only the card-number prompt
		// appears.
		if (cardNo != null && !"".equals(cardNo)) {
			String cardPwd = cardPwdEdt.getText().toString();
			if (cardPwd != null && !"".equals(cardPwd)) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("charset", "utf-8");
				params.put("serviceType", "BM0001");
				params.put("version", "V1.2.0");
				// Card number and password take the place of a session key, which is sent empty.
				params.put("custCardNo", cardNo);
				params.put("password", cardPwd);
				params.put("cardSessionKey", "");

				RequestVo requestVo = new RequestVo();
				requestVo.requestDataMap = params;
				requestVo.useFullUrl = true;
				requestVo.fullUrl = "https://api.cardservice.example:1443/command";
				CardYuParser parser = new CardYuParser();
				requestVo.jsonParser = parser;
				RequestSender sender = new RequestSender(context);
				sender.getUrlByHttpsPost(requestVo,
						new ReqDataCallback<CardYuModel>() {
							@Override
							public void processData(
									CardYuModel cardYuModel,
									boolean paramBoolean) {
								// A null model means nothing was read; a non-empty failure detail
								// is shown as it came from the server.
								if (cardYuModel == null) {
									UIUtil.toast(context, "读取失败");
								} else {
									String failureDetail = cardYuModel
											.getFailureDetail();
									// Only an exactly empty failure detail counts as success; a
									// null one is shown as a failure.
									if (!"".equals(failureDetail)) {
										UIUtil.toast(context,
												failureDetail);
									} else {
										String money = cardYuModel
												.getBalance();
										// parseDouble throws NumberFormatException if the returned
										// balance is not a number.
										Double m = Double
												.parseDouble(money);
										// Formats to two decimals, e.g. "7" becomes "7.00", and shows it.
										DecimalFormat df = new DecimalFormat(
												"0.00");
										UIUtil.toast(context, "余额(元)：" + df.format(m));
									}
								}
							}
						});
			} else {
				UIUtil.toast(context, "请输入卡密");
			}
		} else {
			UIUtil.toast(context, "请输入卡号");
		}
	}
}
