/*
 * Shows the message list returned through BaseApplication's getMessageDate listener and lets the
 * user open or delete messages. When the list arrives, setAdapter gives status "3" to every
 * message whose id is in the set kept by SharedPreferencesUtil, then binds the adapter and the
 * click handlers. A tap opens Messagedetail with the message as an extra and stores its id in that
 * set. A long press asks for confirmation, and MessageDelete sends a delete request; the message
 * leaves messList only when the server reports no failure.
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
import android.widget.ListView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.adapter.MessageListAdapter;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.listener.MessageListener;
import com.zalnotix.shanglian.model.MessageListModel;
import com.zalnotix.shanglian.model.MessageModel;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.parser.SimapleParser;
import com.zalnotix.shanglian.util.SharedPreferencesUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MessageActivity extends Activity {
	/**
	 * The adapter, both click handlers and the delete callback all read this list, and row
	 * positions from the ListView are used directly as indexes into it.
	 */
	private List<MessageModel> messList;
	private ListView messageListView;
	private MessageListAdapter adapter;
	private Context context;
	private MessageListModel li;

	private TextView textViewTitle;
	private TextView textViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_centre);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		// The title and list views are looked up before the fetch starts, so messageListView
		// exists by the time the listener calls setAdapter.
		setTitiles();
		findViews();
		BaseApplication.application.getMessageDate(this, new MessageListener() {

			@Override
			public void getMessageList(List<MessageModel> list) {
				// This replaces the empty list that findViews created.
				messList = list;
				setAdapter();
			}

		});

	}

	public void findViews() {
		messageListView = (ListView) findViewById(R.id.messageListView);
		// An empty list keeps messList non-null until the listener delivers the real one.
		messList = new ArrayList<MessageModel>();
	}

	private void setTitiles() {
		textViewTitle = (TextView) this.findViewById(R.id.all_title_text);
		textViewTitle.setText("消息中心");
		textViewBack = (TextView) this.findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Each call builds a new adapter and attaches new listeners. Statuses set by earlier taps come
	 * back from the stored id set, not from the previous adapter.
	 */
	public void setAdapter() {
		Set<String> mapSet = SharedPreferencesUtil.getMessage(context);
		// Example: if the stored set holds "a" and the messages are "a" and "b", only "a" gets
		// status "3"; "b" keeps the status it arrived with.
		for (MessageModel model : messList) {
			if (mapSet.contains(model.getMessageId())) {
				model.setStatus("3");
			}
		}
		adapter = new MessageListAdapter(context, messList);
		messageListView.setAdapter(adapter);
		messageListView.setOnItemLongClickListener(new MyMessageItemListener());
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				MessageModel messDetailMode = messList.get(pos);
				Intent intent = new Intent(context, Messagedetail.class);
				intent.putExtra("message", messDetailMode);

				// The status and the stored id are both updated before the detail screen opens. On
				// return, onResume's notifyDataSetChanged redraws the row, and a later setAdapter
				// reapplies the status from the stored set.
				messList.get(pos).setStatus("3");
				SharedPreferencesUtil.addReadMessage(context, messList.get(pos)
						.getMessageId());

				startActivity(intent);
			}

		});
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter stays null until the listener has delivered the list, so onResume can run
		// before any data exists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	class MyMessageItemListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View arg1,
				final int pos, long arg3) {
			// The message pressed, not its position: an earlier deletion answered while the dialog
			// is open shifts the rows, and one already deleted is not sent again.
			final MessageModel model = messList.get(pos);
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("是否选择删除");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// If the message is already gone, nothing is sent. Otherwise its current index
					// is looked up and passed on.
					if (messList.contains(model)) MessageDelete(messList.indexOf(model));
				}

			});
			dialog.setNeutralButton("取消", null);
			dialog.create();
			dialog.show();
			// Returning true consumes the long press, so the item click listener does not also
			// open the detail screen.
			return true;
		}
	}

	public void MessageDelete(int position) {
		// Final copy for the callback. The message itself is removed when the response arrives,
		// since an earlier deletion may have shifted the positions by then.
		final MessageModel model = messList.get(position);
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		// The request is tied to the signed-in member through the session key that BaseApplication
		// holds.
		paramsMap.put("memberSessionKey",
				BaseApplication.userModel.getMemberSessionKey());
		paramsMap.put("charset", "utf-8");
		paramsMap.put("serviceType", "BM0016");
		paramsMap.put("version", "V1.2.0");
		paramsMap.put("messageId", model.getMessageId());
		paramsMap.put("actionType", "4");

		final RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = paramsMap;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.shop.example:1443/command";
		SimapleParser parser = new SimapleParser();
		requestVo.jsonParser = parser;
		RequestSender rs = new RequestSender(context);
		rs.getUrlByHttpsPost(requestVo, new ReqDataCallback<SimapleModel>() {

			@Override
			public void processData(SimapleModel r, boolean paramBoolean) {
				// A null result means no parsed response came back, and the list is left
				// unchanged.
				if (r == null) {
					UIUtil.toast(context, "读取失败");
				} else {
					String result = r.getFailureDetail();
					// An empty failureDetail is taken as success. Any other text is shown to the
					// user exactly as the server sent it.
					if (!"".equals(result)) {
						UIUtil.toast(context, result);
					} else {
						UIUtil.toast(context, "删除成功");
						messList.remove(model);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
}
