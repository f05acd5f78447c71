/*
 * Binds a prepaid card to the signed-in member. onClick checks that the trimmed number and
 * password are both non-empty, then bindCard posts a BM0009 request through RequestSender and
 * handles the BindCardModel in its callback. A null reply or a non-empty failureDetail only shows
 * a toast and keeps the screen open. On success it raises the cached card count in
 * BaseApplication.userModel, sets RESULT_OK for the caller, opens ShanglianCardNopwdActivity with
 * the card number and the returned cardSessionKey, and finishes.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.zalnotix.shanglian.model.BindCardModel;
import com.zalnotix.shanglian.model.UserModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.HashMap;

/**
 * 绑定新商连卡：卡号 + 卡密码绑定到当前登录用户。成功后返回 RESULT_OK，并打开免密支付设置。
 */
public class AddShanglianCardActivity extends Activity implements View.OnClickListener {
	private EditText cartId;
	private EditText cartPwd;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindshangliancard);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		setTitles();
		cartId = (EditText) findViewById(R.id.cartId);
		cartPwd = (EditText) findViewById(R.id.cartPwd);
		Button bindcart = (Button) findViewById(R.id.bindcart);
		bindcart.setOnClickListener(this);
	}

	/**
	 * 设置标题头内容
	 */
	private void setTitles() {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindcart:
			// Trimming makes input of only spaces count as empty.
			String cardNo = cartId.getText().toString().trim();
			String cardPwd = cartPwd.getText().toString().trim();
			if (TextUtils.isEmpty(cardNo)) {
				UIUtil.toast(context, "请输入卡号");
			} else if (TextUtils.isEmpty(cardPwd)) {
				UIUtil.toast(context, "请输入卡密");
			} else {
				bindCard(cardNo, cardPwd);
			}
			break;
		}
	}

	/**
	 * 绑定卡网络请求（BM0009，actionType 1 绑定，2 解绑）
	 */
	private void bindCard(final String cardNo, String cardPwd) {
		// Form fields use the member session key from BaseApplication.userModel, so a member must
		// be signed in. useFullUrl sends the request to fullUrl rather than the shared default
		// address. cardNo is final because the callback passes it on.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("prepaidCardNo", cardNo);
		paramsMap.put("prepaidCardPwd", cardPwd);
		paramsMap.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
		paramsMap.put("actionType", "1");
		paramsMap.put("charset", "utf-8");
		paramsMap.put("serviceType", "BM0009");
		paramsMap.put("version", "V1.2.0");
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = paramsMap;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.service.example:1443/command";
		requestVo.jsonParser = new CommonParser<BindCardModel>(BindCardModel.class);
		RequestSender requestSender = new RequestSender(context);
		requestSender.getUrlByHttpsPost(requestVo, new ReqDataCallback<BindCardModel>() {

			@Override
			public void processData(BindCardModel paramT, boolean paramBoolean) {
				// A null model means the request or its parsing produced nothing.
				if (paramT == null) {
					UIUtil.toast(context, "绑定失败");
				} else if (!TextUtils.isEmpty(paramT.getFailureDetail())) {
					UIUtil.toast(context, paramT.getFailureDetail());
				} else {
					// 卡张数加一，卡列表界面发现缓存的卡比张数少，会重新读取卡列表
					UserModel userModel = BaseApplication.userModel;
					// Starts from the cached list size and replaces it with the stored count when
					// that parses. For example, a stored "3" becomes "4". A null or non-numeric
					// count throws inside valueOf, is ignored, and falls back to the list size, so
					// an empty list gives "1".
					int count = userModel.getCardList().size();
					try {
						count = Integer.valueOf(userModel.getPerpaidCardCount());
					} catch (Exception e) {
					}
					userModel.setPerpaidCardCount(String.valueOf(count + 1));
					// Set before finish so the caller receives RESULT_OK.
					setResult(RESULT_OK);
					Intent intent = new Intent(context, ShanglianCardNopwdActivity.class);
					intent.putExtra("card", cardNo);
					intent.putExtra("cardSessionKey", paramT.cardSessionKey);
					startActivity(intent);
					finish();
				}
			}
		});
	}
}
