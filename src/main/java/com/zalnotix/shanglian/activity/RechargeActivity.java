/*
 * Top-up screen with two tabs, prepaid card and member account. showTab inflates the tab's body
 * afresh on every switch. A fixed amount is picked with selectAmount or typed into the
 * other-amount field. recharge prefers the typed value, asks for a card number only on the card
 * tab, and builds a payment address from NetFinal.zhifuurl with query parameters. It then passes
 * that address to WebActivity as the "link" extra. cardNumberEdt, otherEdt and amountTexts always
 * point into the tab now shown, so they are replaced on every switch.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.common.NetFinal;
import com.zalnotix.shanglian.util.UIUtil;

/**
 * 充值界面：两个标签，商连卡（输入卡号）和账户。选 100/500/1000 或输入其他金额，确定后打开支付网页。
 */
public class RechargeActivity extends Activity implements View.OnClickListener {
	private Context context;
	private TextView cardText, userText;
	private View cardLine, userLine;
	private ViewGroup contentLayout;
	private EditText cardNumberEdt;// 商连卡标签才有
	private EditText otherEdt;
	private TextView[] amountTexts;
	/**
	 * Holds the text of the chosen fixed-amount view. It is null after each tab switch until one
	 * is clicked.
	 */
	private String amount;// 选中的固定金额
	/**
	 * Decides which identifier recharge sends: the card number when true, the member session key
	 * when false.
	 */
	private boolean isCardTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		setTitles();
		cardText = (TextView) findViewById(R.id.recharge_shanglian_card_text);
		userText = (TextView) findViewById(R.id.recharger_shanglian_user_text);
		cardLine = findViewById(R.id.recharger_shanglian_card_line);
		userLine = findViewById(R.id.recharger_shanglian_user_line);
		contentLayout = (ViewGroup) findViewById(R.id.recharge_card_number_layout);
		cardText.setOnClickListener(this);
		userText.setOnClickListener(this);
		findViewById(R.id.recharge_ok_text).setOnClickListener(this);
		// Opening on the card tab also fills the view fields that onClick and recharge read.
		showTab(true);
	}

	/**
	 * 设置标题头内容
	 */
	private void setTitles() {
		TextView textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("充值");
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

	/**
	 * 切换标签：标签内容每次重新加载，金额和卡号清空
	 */
	private void showTab(boolean card) {
		isCardTab = card;
		int red = getResources().getColor(R.color.app_red_color);
		int black = getResources().getColor(R.color.black);
		cardText.setTextColor(card ? red : black);
		userText.setTextColor(card ? black : red);
		cardLine.setVisibility(card ? View.VISIBLE : View.INVISIBLE);
		userLine.setVisibility(card ? View.INVISIBLE : View.VISIBLE);
		// The old tab body is removed first so the container holds only one. inflate attaches to
		// contentLayout and returns it, so the lookups below search the new content.
		contentLayout.removeAllViews();
		View view = LayoutInflater.from(context).inflate(
				card ? R.layout.recharge_shanglian_card : R.layout.recharge_shanglian_user, contentLayout);
		// recharge reads cardNumberEdt only while isCardTab is true, so the account layout need
		// not provide it.
		cardNumberEdt = (EditText) view.findViewById(R.id.recharge_card_number_edt);
		otherEdt = (EditText) view.findViewById(R.id.recharge_other_jine);
		amountTexts = new TextView[] { (TextView) view.findViewById(R.id.recharge_100),
				(TextView) view.findViewById(R.id.recharge_500),
				(TextView) view.findViewById(R.id.recharge_1000) };
		for (TextView amountText : amountTexts) {
			amountText.setOnClickListener(this);
		}
		// The new tab's amount views start unselected, so the old choice must not survive.
		amount = null;
	}

	/**
	 * 选中一个固定金额，其他金额清空
	 */
	private void selectAmount(View selected) {
		// Repaints all three so only the clicked view has the red background and white text.
		// amount takes that view's label text.
		for (TextView amountText : amountTexts) {
			boolean isSelected = amountText == selected;
			amountText.setTextColor(getResources().getColor(isSelected ? R.color.white : R.color.black));
			amountText.setBackgroundColor(getResources().getColor(isSelected ? R.color.app_red_color : R.color.white));
			if (isSelected) {
				amount = amountText.getText().toString();
			}
		}
		// Needed because a non-empty typed amount would otherwise override the selection in
		// recharge.
		otherEdt.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_shanglian_card_text:
			showTab(true);
			break;
		case R.id.recharger_shanglian_user_text:
			showTab(false);
			break;
		case R.id.recharge_100:
		case R.id.recharge_500:
		case R.id.recharge_1000:
			selectAmount(v);
			break;
		case R.id.recharge_ok_text:
			recharge();
			break;
		}
	}

	/**
	 * 打开支付网页：商连卡充值带卡号 prepaidCardNo，账户充值带 memberSessionKey，以及金额 amount
	 */
	private void recharge() {
		// 输入了其他金额时以其他金额为准
		String money = otherEdt.getText().toString().trim();
		// For example, typing "250" while 100 is selected sends 250. An empty field with nothing
		// selected stops at the toast below.
		if (TextUtils.isEmpty(money)) {
			money = amount;
		}
		if (TextUtils.isEmpty(money)) {
			UIUtil.toast(context, "请选择充值金额");
			return;
		}
		// appendQueryParameter encodes each value, so special characters in card numbers or keys
		// reach the page intact.
		Uri.Builder builder = Uri.parse(NetFinal.zhifuurl).buildUpon();
		if (isCardTab) {
			String cardNo = cardNumberEdt.getText().toString().trim();
			if (TextUtils.isEmpty(cardNo)) {
				UIUtil.toast(context, "请输入卡号");
				return;
			}
			builder.appendQueryParameter("prepaidCardNo", cardNo);
		} else {
			builder.appendQueryParameter("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
		}
		builder.appendQueryParameter("amount", money);
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("link", builder.build().toString());
		startActivity(intent);
	}
}
