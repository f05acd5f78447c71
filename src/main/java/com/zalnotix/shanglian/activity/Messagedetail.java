/*
 * Shows the title and content of one MessageModel, which MessageActivity passes as the
 * serializable extra "message". findVies clears both text views first. If the extras are missing
 * or hold no model, the screen stays blank below its title.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.MessageModel;

/**
 * 类描述：消息详情
 * 
 */
public class Messagedetail extends Activity {
	private TextView messageTitleText;
	private TextView messageContentText;
	private Context context;
	private MessageModel messageModel;
	private TextView textViewBack;
	private TextView textViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_message_detail);
		context = this;
		BaseApplication.getInstance().addActivity(this);
		setTitiles();
		// The views must be found before the extras are read, because the branch below writes into
		// them.
		findVies();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// The key "message" must match the key MessageActivity uses in putExtra.
			messageModel = (MessageModel) bundle.getSerializable("message");
			if (messageModel != null) {
				String messName = messageModel.getTitle();
				messageTitleText.setText(messName);
				String messContent = messageModel.getContent();
				messageContentText.setText(messContent);
			}
		}
	}

	private void setTitiles() {
		textViewTitle = (TextView) this.findViewById(R.id.all_title_text);
		textViewTitle.setText("消息详情");
		textViewBack = (TextView) this.findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findVies() {
		messageTitleText = (TextView) findViewById(R.id.message_title);
		messageContentText = (TextView) findViewById(R.id.message_detail);
		messageTitleText.setText("");
		messageContentText.setText("");
	}

}
