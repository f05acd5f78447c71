/*
 * Lists the member's cards and reloads them through BaseApplication.application.searchCardList
 * each time the screen resumes, and also after AddShanglianCardActivity returns RESULT_OK. Tapping
 * a row opens QueryBalanceActivity for that card. A long press marks one row for deletion by
 * showing its delete button and a highlight, and restores the row marked before it. The delete
 * button opens DeleteCardDialog, and a confirmed password sends a BM0009 request with actionType
 * 2. On success the card is removed from the list at its position, the user's card count is
 * decremented, and the marking state is reset. selectedIndex and oldView carry the marked row from
 * one long press to the next.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.adapter.CardListAdapter;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.listener.OnDialogViewClickListener;
import com.zalnotix.shanglian.listener.OnGetCardListListener;
import com.zalnotix.shanglian.model.CardModel;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.parser.SimapleParser;
import com.zalnotix.shanglian.util.UIUtil;
import com.zalnotix.shanglian.widget.DeleteCardDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShanglianCardActivity extends Activity {
	private Context context;

	private TextView textViewBack;
	private TextView textViewTitle;
	private ImageView titleRight;

	private ListView cardListView;
	/**
	 * Replaced wholesale by the list the search callback delivers; row positions from clicks and
	 * deletes index into it.
	 */
	private List<CardModel> cardModels = new ArrayList<CardModel>();

	/**
	 * -1 means no row is currently marked for deletion.
	 */
	private int selectedIndex = -1;// 判断点击的item位置
	/**
	 * Row view last marked; it is restored to white when a different row is long-pressed.
	 */
	private View oldView = null;// 上一次点击的view
	private DeleteCardDialog deleteCardDialog;
	private String pwd;


	private CardListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		BaseApplication.getInstance().addActivity(this);
		context = this;

		setTitiles();
		findView();
	}

	@Override
	protected void onResume() {
		// Called on every resume, including the first display after onCreate, so the list is
		// refreshed whenever the user returns here.
		getCardDatas();
		super.onResume();
	}


	private void getCardDatas() {
		BaseApplication.application.searchCardList(context,
				new OnGetCardListListener() {
					@Override
					public void getCradList(List<CardModel> cardModels) {
						// The field is reassigned to the callback's list rather than filled, then
						// the adapter is rebuilt around it.
						ShanglianCardActivity.this.cardModels = cardModels;
						System.out.println("=====>cardModels.size:"
								+ ShanglianCardActivity.this.cardModels.size());
						System.out.println("======>cardModels"+cardModels);
						setAdapter();
					}
				});

	}

	/**
	 * 设置标题头内容
	 */
	private void setTitiles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("商连卡");

		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setImageResource(R.drawable.card_lis_add_img);
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tIntent = new Intent(context,
						AddShanglianCardActivity.class);
				// Request code 1 is not checked in onActivityResult; only the result code matters.
				startActivityForResult(tIntent, 1);
			}
		});

		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findView() {
		cardListView = (ListView) findViewById(R.id.card_list);
	}

	private void setAdapter() {
		// A new adapter is built on every call: after each load and when the delete dialog is
		// cancelled. Both item listeners are set again each time.
		adapter = new CardListAdapter(context, cardModels, false);
		cardListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// 长按添加删除监听
		cardListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, final int position, long id) {
						// 选中的item内容
						Button deletcImag = (Button) view
								.findViewById(R.id.card_delete_btn);
						ImageView cardRightArrow = (ImageView) view
								.findViewById(R.id.card_arrow);
						// All three branches mark the pressed row the same way; only selectedIndex
						// differs. For example, a first press on row 2 sets it from -1 to 2, a
						// second press on row 2 keeps it at 2, and a press on row 4 sets it to 4.
						if (selectedIndex == -1) {
							// 表示第一次选中要删除的item
							selectedIndex = position;
							deletcImag.setVisibility(View.VISIBLE);
							cardRightArrow.setVisibility(View.GONE);
							view.setBackgroundColor(context.getResources()
									.getColor(R.color.card_delet_selected_color));
						} else {
							if (selectedIndex == position) {
								deletcImag.setVisibility(View.VISIBLE);
								cardRightArrow.setVisibility(View.GONE);
								view.setBackgroundColor(context.getResources()
										.getColor(R.color.card_delet_selected_color));
							} else {
								selectedIndex = position;
								deletcImag.setVisibility(View.VISIBLE);
								cardRightArrow.setVisibility(View.GONE);
								view.setBackgroundColor(context.getResources()
										.getColor(R.color.card_delet_selected_color));
							}
						}

						// 上一次的view与当前相同时不还原
						if (oldView != null && oldView != view) {

							// Undo the previous row's marking: its delete button is hidden, its
							// arrow is shown and its background goes back to white.
							Button oldDeletcImag = (Button) oldView
									.findViewById(R.id.card_delete_btn);
							ImageView oldCardRightArrow = (ImageView) oldView
									.findViewById(R.id.card_arrow);
							oldDeletcImag.setVisibility(View.GONE);
							oldCardRightArrow.setVisibility(View.VISIBLE);
							oldView.setBackgroundColor(context.getResources()
									.getColor(R.color.white));
						}

						// The delete button's listener is rebound on every long press, so it
						// always carries the position of the row just pressed.
						setdeleteListener(deletcImag, position);

						oldView = view;

						// 消费长按事件，松手时不再触发单击（打开余额）
						return true;
					}
				});

		// item 点击监听
		cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 查询余额
				CardModel cardModel = cardModels.get(position);
				Intent intent = new Intent(context, QueryBalanceActivity.class);
				intent.putExtra("cardModel", cardModel);
				intent.putExtra("checkIndex", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * 删除卡
	 */
	private void setdeleteListener(Button deletcImag, final int position) {
		deletcImag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built for every tap. The field keeps it so the cancel branch and
				// the delete success callback can dismiss it.
				deleteCardDialog = new DeleteCardDialog(context, new OnDialogViewClickListener() {

					@Override
					public void onViewClick(View v, String pwd) {
						switch (v.getId()) {
							case R.id.delete_cancle_btn:
								deleteCardDialog.dismiss();
								// Cancelling closes the dialog and sets a fresh adapter on the
								// list.
								setAdapter();
								break;

							case R.id.delete_sure_btn:
								// An empty password keeps the dialog open with a prompt, and no
								// request is sent.
								if (pwd == null || "".equals(pwd)) {
									UIUtil.toast(context, "请先输入密码");
								} else {
									deletfromNet(position, pwd);
								}
								break;

							default:
								break;
						}
					}
				});

				deleteCardDialog.show();
			}
		});
	}

	/**
	 * 删除卡网络请求
	 */
	private void deletfromNet(final int position, final String cardPwd) {
		// 网络请求

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The prepaidCardNo sent is the value from getPrepaidCardMask of the card at the
		// long-pressed position.
		String cardNo = cardModels.get(position).getPrepaidCardMask();
		paramsMap.put("prepaidCardNo", cardNo);
		paramsMap.put("prepaidCardPwd", cardPwd);
		// BaseApplication.userModel must be set, because its session key identifies the member.
		paramsMap.put("memberSessionKey",
				BaseApplication.userModel.getMemberSessionKey());
		paramsMap.put("actionType", "2");
		paramsMap.put("charset", "utf-8");
		paramsMap.put("serviceType", "BM0009");
		paramsMap.put("version", "V1.2.0");
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = paramsMap;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.service.example:1443/command";
		SimapleParser parser = new SimapleParser();
		requestVo.jsonParser = parser;
		RequestSender requestSender = new RequestSender(context);
		requestSender.getUrlByHttpsPost(requestVo,
				new ReqDataCallback<SimapleModel>() {

					@Override
					public void processData(SimapleModel paramT, boolean paramBoolean) {
						if (paramT == null) {
							UIUtil.toast(context, "删除失败");
						} else {
							String failureDetail = paramT.getFailureDetail();
							// Only an exact empty failure detail counts as success here, whereas
							// the no-password screen uses TextUtils.isEmpty. On failure the dialog
							// stays open.
							if (!"".equals(failureDetail)) {
								// 失败提示内容
								UIUtil.toast(context, failureDetail);
							} else {
								UIUtil.toast(context, "删除成功");
								BaseApplication.userModel.deletePerpaidCardCount();
								// Removes the card in place; for example, deleting position 1 of
								// three cards moves the third card to position 1 before the
								// adapter is notified.
								cardModels.remove(position);
								adapter.notifyDataSetChanged();
								deleteCardDialog.dismiss();
								// 还原长按点击的view内容
								selectedIndex = -1;
								oldView = null;
							}
						}

					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onResume also runs after this callback and reloads, so a successful add triggers two
		// card list requests.
		if(resultCode==RESULT_OK){
			getCardDatas();
		}
	}
}
