/*
 * Lets a signed-in user pay an order with one of their bound prepaid cards. On creation it shows
 * the goods, fee and total amounts passed in the launching intent. If a user is logged in, it then
 * loads the user info and card list, preselects the first card and queries its balance. The
 * drop-down picks another card and re-queries its balance, and the OK button checks the password
 * and the loaded balance before pay() posts the payment and maps the returned status to a dialog.
 * The picked index mPosition, the formatted balance in result and the balanceTooLow flag are
 * shared by these steps and are reset when the card text changes or a new card is picked.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.listener.OnGetCardListListener;
import com.zalnotix.shanglian.listener.UserModelListener;
import com.zalnotix.shanglian.model.CardModel;
import com.zalnotix.shanglian.model.CardYuModel;
import com.zalnotix.shanglian.model.OrderPayModel;
import com.zalnotix.shanglian.model.UserModel;
import com.zalnotix.shanglian.parser.CardYuParser;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.CustomDialog;
import com.zalnotix.shanglian.util.UIUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class PayActivity extends Activity implements OnClickListener {
	private TextView tv_amount, tv_fee_amount, tv_sum_amount, et_card;
	private TextView tv_check_balance, tv_balance;
	private EditText et_card_pwd;
	private Button  btn_ok;
	private Context context;
	private List<CardModel> cardModels;
	private LinearLayout layout;
	private PopupWindow popupWindow;
	private AdapterView<ListAdapter> sosolv;
	/**
	 * Index into cardModels of the card picked from the drop-down; -1 means none, and both the
	 * balance query and pay() then fall back to index 0.
	 */
	private int mPosition = -1;
	private Bundle bundle;
	/**
	 * Amounts in whole currency units, already divided by 100; feeAmount and payAmoun stay null
	 * when a type is given.
	 */
	private Double goodsAmount, feeAmount, payAmoun;
	private Intent mIntent;
	/**
	 * A non-empty type hides the fee and total rows and makes the OK button compare the balance
	 * with goodsAmount instead of payAmoun.
	 */
	private String rechargeMobile, perpaidCardCount,type;
	private String result;
	private CardModel cardmodel = null;
	/**
	 * Set only by a payment response carrying the insufficient-balance failure text; cleared only
	 * by picking a card from the drop-down.
	 */
	private Boolean balanceTooLow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
		}

		setTitiles();
		findViews();

		// Runs after findViews because the login and card callbacks write into the views and
		// amount fields set up there.
		checkLogin();
	}

	private void setTitiles() {
		((TextView) findViewById(R.id.all_title_text)).setText("选择商连商用卡");
		((ImageView) findViewById(R.id.all_title_right_btn))
				.setVisibility(View.GONE);
		TextView textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void findViews() {
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_fee_amount = (TextView) findViewById(R.id.tv_fee_amount);
		tv_sum_amount = (TextView) findViewById(R.id.tv_sum_amount);
		tv_check_balance = (TextView) findViewById(R.id.tv_check_balance);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		// 卡号控件
		et_card = (TextView) findViewById(R.id.et_card);
		et_card_pwd = (EditText) findViewById(R.id.et_card_pwd);

		findViewById(R.id.iv_card_drop).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		// Any change to the card text, including setText from code, drops the picked index and the
		// balance, shown and kept in result. Callers that set the text must assign mPosition
		// afterwards.
		et_card.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mPosition = -1;
				tv_balance.setText("");
				result = null;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mIntent = this.getIntent();
		String feeAmountStr = mIntent.getStringExtra("feeAmount");
		String goodsAmountStr = mIntent.getStringExtra("goodsAmount");
		String payAmounStr = mIntent.getStringExtra("payAmount");

		// Amounts arrive as strings in cents, e.g. "1250" becomes 12.5 and is shown as "12.5" with
		// no trailing zero. The goodsAmount extra must be present and numeric.
		goodsAmount = Double.valueOf(goodsAmountStr) / 100;
		tv_amount.setText(goodsAmount + "");
		// With no type, the feeAmount and payAmount extras must also be present and numeric; with
		// a type they are not read at all.
		if (TextUtils.isEmpty(mIntent.getStringExtra("type"))) {

			feeAmount = Double.valueOf(feeAmountStr) / 100;
			tv_fee_amount.setText(feeAmount + "");
			payAmoun = Double.valueOf(payAmounStr) / 100;
			tv_sum_amount.setText(payAmoun + "");
		}else {
			findViewById(R.id.ll_sum).setVisibility(View.GONE);
			findViewById(R.id.ll_fee).setVisibility(View.GONE);
			
		}

	}


	private void checkLogin() {
		// When nobody is logged in nothing is loaded, so perpaidCardCount stays null and both the
		// OK button and the drop-down offer card binding instead.
		if (BaseApplication.isUserLogin()) {
			getInfoFromNet();

		}
	}

	private void getInfoFromNet() {
		BaseApplication.application.getInfoFromNet(context,
				new UserModelListener() {

					@Override
					public void getUserInfo(UserModel userModel) {
						// The card count is stored before the card list is requested, so the
						// binding check works even if the list request returns nothing.
						setUserInfo(userModel);
						getCard();

					}
				});

	}

	protected String setUserInfo(UserModel userModel) {
		 perpaidCardCount = userModel.getPerpaidCardCount();

		return perpaidCardCount;
	}

	private void getCard() {
		BaseApplication.application.searchCardList(context,
				new OnGetCardListListener() {
					@Override
					public void getCradList(List<CardModel> cardModels) {
						// A null or empty list leaves cardModels as it was, null on first load, so
						// the drop-down then does nothing.
						if (cardModels != null && cardModels.size() > 0) {
							PayActivity.this.cardModels = cardModels;
							BaseApplication.userModel
									.setCardList(PayActivity.this.cardModels);
							// setText fires the text watcher synchronously, which resets mPosition
							// to -1, so the branch below always queries the first card's balance
							// here.
							et_card.setText(PayActivity.this.cardModels.get(0)
									.getPrepaidCardMask());
						
							if (mPosition >= 0) {
								getCarDetails(mPosition);
							} else {
								getCarDetails(-1);
							}

						}
					}
				});
	}

	// 查询卡余额
	private void getCarDetails(int position) {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("charset", "utf-8");
		params.put("serviceType", "BM0001");
		params.put("version", "V1.2.0");

		// -1 selects the first card; any other value must be a valid index into cardModels.
		if (position == -1) {
			params.put("cardSessionKey", cardModels.get(0)
					.getCardSessionKey());
		} else {

			params.put("cardSessionKey", cardModels.get(position)
					.getCardSessionKey());
		}

		params.put("startPage", "1");
		params.put("pageCount", "4");

		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = params;
		requestVo.useFullUrl = true;

		requestVo.fullUrl = "https://app.payment.example:1443/command";

		CardYuParser cardYuParser = new CardYuParser();
		requestVo.jsonParser = cardYuParser;

		RequestSender requestSender = new RequestSender(context);
		requestSender.getUrlByHttpsPost(requestVo,
				new ReqDataCallback<CardYuModel>() {

					@Override
					public void processData(CardYuModel cardYuModel,
							boolean paramBoolean) {
						// A null model means the query could not be read; result stays null, so
						// the OK button skips the local balance check.
						if (cardYuModel == null) {
							UIUtil.toast(context, "读取失败");
						} else {
							String failureDetail = cardYuModel
									.getFailureDetail();
							// Only an exactly empty failureDetail counts as success; any other
							// value is shown as a toast and the balance is left blank.
							if (!"".equals(failureDetail)) {
								UIUtil.toast(context, failureDetail);
							} else {
								String money = cardYuModel.getBalance();

								Double m = Double.parseDouble(money);
								// The balance is kept to two decimals, e.g. "12.5" becomes
								// "12.50". It is stored in result, which the OK button parses to
								// check the balance. While result is null (not loaded yet, or the
								// query failed) the OK button leaves that check to the server.
								DecimalFormat df = new DecimalFormat("0.00");
								result = df.format(m);
								tv_balance.setText(result);
								tv_balance.setVisibility(View.VISIBLE);
							}
						}

					}

				});

	}

	// 支付
	private void pay() {

		// Once a payment failed for low balance, no further request is sent for this card until
		// another card is picked from the drop-down.
		if (balanceTooLow) {
			UIUtil.toast(context, "预付卡扣款余额不足！");
		} else {

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("charset", "utf-8");
			params.put("serviceType", "BTP003");
			params.put("version", "V1.0.0");

			// The member session key is added only for a logged-in user; the card session key
			// below is always sent.
			if (BaseApplication.isUserLogin()) {
				params.put("memberSessionKey",
						BaseApplication.userModel.getMemberSessionKey());
			}



			if (mPosition >= 0) {
				params.put("cardSessionKey", cardModels
						.get(mPosition).getCardSessionKey());
			} else {
				params.put("cardSessionKey", cardModels.get(0)
						.getCardSessionKey());
			}

			String cardNo = et_card.getText().toString();
			String cardPwd = et_card_pwd.getText().toString();

			// pay() checks the password again itself, so the request is never built with an empty
			// password or one shorter than six characters.
			if (TextUtils.isEmpty(cardPwd)) {
				Toast.makeText(context, "卡密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (cardPwd.length() < 6) {
				Toast.makeText(context, "卡密码不能小于六位", Toast.LENGTH_SHORT).show();
			} else {

				params.put("cardNo", cardNo);
				params.put("cardPwd", cardPwd);
				params.put("goodsId", mIntent.getStringExtra("goodsId"));
				params.put("orderNo", mIntent.getStringExtra("orderNo"));

				RequestVo requestVo = new RequestVo();
				requestVo.requestDataMap = params;
				requestVo.useFullUrl = true;

				requestVo.fullUrl = "https://app.payment.example:1443/command";

				CommonParser<OrderPayModel> orderPayParser = new CommonParser<OrderPayModel>(
						OrderPayModel.class);

				requestVo.jsonParser = orderPayParser;
				RequestSender requestSender = new RequestSender(context);
				requestSender.getUrlByHttpsPost(requestVo,
						new ReqDataCallback<OrderPayModel>() {

							@Override
							public void processData(OrderPayModel orderPayModel,
									boolean paramBoolean) {
								// A null response is treated as still pending rather than failed:
								// the waiting dialog is shown and its button closes the screen.
								if (orderPayModel == null) {
									CustomDialog.showDealDialog(context, true,
											"温馨提示", "等待支付", "正在请求订单",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													finish();

												}
											});
								} else {
									String failure = orderPayModel
											.getFailureDetail();
									if (!TextUtils.isEmpty(failure)) {
										UIUtil.toast(context, failure);
										// Only this exact failure text sets the flag; any other
										// failure just shows a toast and leaves a retry possible.
										if (failure.equals("预付卡扣款余额不足")) {
											balanceTooLow = true;
										}
									} else {

										// payStatus "1" means waiting; "2" with orderStatus "1"
										// means success and "2" with "3" means still processing;
										// "4", "5" and "6" are failures with refund pending, done
										// or failed. Any other combination shows nothing and
										// leaves the screen open.
										if ("1".equals(orderPayModel.payStatus)) {
											CustomDialog.showDealDialog(
													context, true, "温馨提示",
													"等待支付", "正在请求订单",
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															finish();

														}
													});
										} else if ("2".equals(orderPayModel.payStatus)
												&& "1".equals(orderPayModel.orderStatus)) {
											// Unlike the other outcomes, the success button opens
											// QueryBalanceActivity with the card picked from the
											// drop-down and does not finish this screen.
											CustomDialog.showDealDialog(
													context, true, "温馨提示",
													"支付成功", "充值成功",
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	PayActivity.this,
																	QueryBalanceActivity.class);
															intent.putExtra(
																	"cardModel",
																	cardmodel);
															intent.putExtra(
																	"rechargeMobile",
																	"rechargeMobile");

															startActivity(intent);

														}
													});

										} else if ("2".equals(orderPayModel.payStatus)
												&& "3".equals(orderPayModel.orderStatus)) {
											CustomDialog.showDealDialog(
													context, true, "温馨提示",
													"支付成功", "订单正在处理中...",
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															finish();

														}
													});
										} else if ("4".equals(orderPayModel.payStatus)) {
											CustomDialog.showDealDialog(
													context, false, "温馨提示",
													"充值失败", "等待退款",
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															finish();

														}
													});
										} else if ("5".equals(orderPayModel.payStatus)) {
											CustomDialog.showDealDialog(
													context, true, "温馨提示",
													"充值失败", "退款成功",
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															finish();

														}
													});
										} else if ("6".equals(orderPayModel.payStatus)) {
											CustomDialog.showDealDialog(
													context, true, "温馨提示",
													"充值失败", "退款失败",
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															finish();

														}
													});
										}
									}

								}

							}
						});

			}
		}
	}

	@Override
	public void onClick(View v) {
		// The OK button checks in this order: a bound card, a non-empty password, a password of at
		// least six characters, then the loaded balance; pay() runs only when all of them pass.
		switch (v.getId()) {
		case R.id.btn_ok:
			// 获取卡号
			et_card.getText().toString();
			// 获取卡密码
			String cadPwd = et_card_pwd.getText().toString();
             System.out.println("=====>payAmoun"+payAmoun);
             System.out.println("=====>result"+result);
             System.out.println("=====>feeAmount"+feeAmount);
			// A null or "0" card count means no card is bound, which includes not logged in. The
			// dialog starts binding with request code 2, and its result comes back in
			// onActivityResult.
			if ("0".equals(perpaidCardCount) || perpaidCardCount == null) {
				CustomDialog.showMessageDialog(context, "温馨提示",
						"您还没有绑定卡，是否现在绑定？", "确定", "取消",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										AddShanglianCardActivity.class);
								intent.putExtra("ResultActivity",
										"ResultActivity");
								startActivityForResult(intent, 2);

								CustomDialog.dismissDialog();

							}
						});

			} else if (TextUtils.isEmpty(cadPwd)) {
				Toast.makeText(context, "卡密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (cadPwd.length() < 6) {
				UIUtil.toast(context, "卡密码不能小于六位");
			}  else if (TextUtils.isEmpty(type) && result != null && payAmoun > Double.valueOf(result)) {
				UIUtil.toast(context, "预付卡扣款余额不足");

			} else if (!TextUtils.isEmpty(type) && result != null && goodsAmount > Double.valueOf(result)) {
				UIUtil.toast(context, "预付卡扣款余额不足");

			} else {
				pay();
			}

			break;
		case R.id.iv_card_drop:

			// The drop-down is gated on the same card count as the OK button before any list is
			// shown.
			if ("0".equals(perpaidCardCount) || perpaidCardCount == null) {
				CustomDialog.showMessageDialog(context, "温馨提示",
						"您还没有绑定卡，是否现在绑定？", "确定", "取消",
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,
										AddShanglianCardActivity.class);
								intent.putExtra("ResultActivity",
										"ResultActivity");
								startActivityForResult(intent, 2);
								CustomDialog.dismissDialog();

							}
						});

			} else {
				showPopWindow(et_card);
			}
			break;

		default:
			break;
		}
	}

	private void showPopWindow(View ed) {
		// Returns silently while the card list has not loaded, so tapping before the list request
		// returns has no effect.
		if (cardModels != null) {

			// The layout is inflated once and reused across openings, while the item listener, the
			// adapter and the PopupWindow are created fresh on each call.
			if (layout == null) {
				layout = (LinearLayout) LayoutInflater.from(this).inflate(
						R.layout.soso_drop_down_list, null);
			}

			sosolv = (ListView) layout.findViewById(R.id.soso_drop_listview);
			sosolv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// cardmodel is assigned only here, so it stays null when the first card was
					// preselected and never picked from the list.
					cardmodel = cardModels.get(position);
					// Picking any card, including the same one, clears the low-balance block so
					// pay() can send again.
					balanceTooLow = false;
					et_card.setText(cardModels.get(position)
							.getPrepaidCardMask());
					tv_balance.setText("");

					mPosition = position;
					popupWindow.dismiss();
					// Cleared so that the next opening builds a new window around the reused
					// layout.
					popupWindow = null;
					if (mPosition >= 0) {
						getCarDetails(mPosition);
					} else {
						getCarDetails(-1);
					}

				}
			});

			sosolv.setAdapter(new CardAdapter());
			popupWindow = new PopupWindow(ed, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			// A semi-transparent grey background; the PopupWindow needs a background for touches
			// outside it to dismiss it.
			ColorDrawable dw = new ColorDrawable(0x7DC0C0C0);

			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

			popupWindow.setContentView(layout);

			popupWindow.showAsDropDown(ed, 0, 0);
		}
	}

	/**
	 * Rows are in the same order as cardModels, so the clicked position indexes that list
	 * directly.
	 */
	class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cardModels == null ? 0 : cardModels.size();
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
			// A new row view is inflated on every call, ignoring convertView; each row shows the
			// masked card number at that position.
			View v = View.inflate(context, R.layout.myspinner_dropdown_items,
					null);
			TextView text1 = (TextView) v.findViewById(R.id.text1);
			text1.setTextSize(20);
			text1.setText(cardModels.get(position).getPrepaidCardMask());
			return v;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the request code, reloads the user info and card list, so a
		// newly bound card updates both the count and the drop-down.
		if (resultCode == RESULT_OK) {
			checkLogin();

		}

	}
 
}
