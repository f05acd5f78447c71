/*
 * Shows the user's bank cards and lets them start adding one or pick one for deletion. The title
 * bar's right button opens a two-item choice dialog that leads to one of two add-card screens. A
 * long press on a list row highlights it and shows its delete button. The selectedIndex and
 * oldView fields together track the highlighted row, so that pressing a different row turns the
 * previous one back to white and hides its button. Each long press rebinds the row's delete button
 * to open a DeleteCardDialog, whose confirm button calls notifyDataSetChanged on the adapter
 * field.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.zalnotix.shanglian.listener.OnDialogViewClickListener;
import com.zalnotix.shanglian.widget.DeleteCardDialog;

public class BankCardActivity extends Activity {
	private TextView textViewTitle, textViewBack;
	private ImageView titleRight;
	private Context context;
	private ListView cardListView;
	private CardListAdapter adapter;
	// -1表示没有点击过，其他表示点击过
	private int selectedIndex = -1;
	// 上一次长按选中的项
	private View oldView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_list);
		// Registers this activity with the shared BaseApplication instance, as the other screens
		// here do.
		BaseApplication.getInstance().addActivity(this);
		context = this;
		setTitiles();
		findView();
	}

	private void setTitiles() {
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("银行卡");
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setImageResource(R.drawable.card_lis_add_img);
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("请选择卡的类型");
				String[] strings = new String[] { "借记卡", "信用卡" };
				builder.setItems(strings, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into strings: 0 ("借记卡", debit card) opens
						// AddBankCardActivity, and any other index (only 1, "信用卡", credit card)
						// opens AddBankCreditActivity.
						if (which == 0) {
							startActivity(new Intent(context, AddBankCardActivity.class));
						} else {
							startActivity(new Intent(context, AddBankCreditActivity.class));
						}
					}
				});
				builder.create();
				builder.show();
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
		// 1、获取listView
		cardListView = (ListView) findViewById(R.id.card_list);
		cardListView.setAdapter(adapter);
		cardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 2、获取该项的删除按钮
				Button deletcImag = (Button) view.findViewById(R.id.card_delete_btn);
				// 3、长按某项，显示删除按钮
				if (selectedIndex == -1) {
					// A long press on a different row (or the first one) selects it. Pressing the
					// selected row again skips both branches and keeps its button shown.
					selectedIndex = position;
					deletcImag.setVisibility(View.VISIBLE);
					view.setBackgroundColor(context.getResources().getColor(R.color.card_delet_selected_color));
				} else if (selectedIndex != position) {
					selectedIndex = position;
					deletcImag.setVisibility(View.VISIBLE);
					view.setBackgroundColor(context.getResources().getColor(R.color.card_delet_selected_color));
				}
				// 取消上一项的选择效果（上一次的view与当前相同时不还原）
				if (oldView != null && oldView != view) {
					(((Button) oldView.findViewById(R.id.card_delete_btn))).setVisibility(View.GONE);
					oldView.setBackgroundColor(context.getResources().getColor(R.color.white));
				}
				// The click listener is set again on every long press, replacing any earlier one
				// on this button, so it always carries the latest pressed position.
				setdeleteListener(deletcImag, position);
				// 实现新旧交替
				oldView = view;

				// Returning false reports the long press as not consumed to the ListView.
				return false;
			}
		});

	}

	/**
	 * Builds a new DeleteCardDialog on each click rather than keeping one, so every press of the
	 * button gets a fresh dialog.
	 */
	private void setdeleteListener(Button deletcImag, final int position) {
		deletcImag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteCardDialog deleteCardDialog = new DeleteCardDialog(context, new OnDialogViewClickListener() {
					@Override
					public void onViewClick(View view, String content) {
						// Only the confirm button id is handled; any other view id reported by the
						// dialog falls through the switch and does nothing here.
						switch (view.getId()) {
						case R.id.delete_sure_btn:
							// 刷新列表
							adapter.notifyDataSetChanged();
							break;
						}
					}
				});
				deleteCardDialog.show();
			}
		});
	}
}
