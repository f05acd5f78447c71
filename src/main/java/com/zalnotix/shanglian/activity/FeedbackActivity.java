/*
 * Feedback screen where the user types a suggestion and a contact, with a counter showing the
 * trimmed suggestion length out of 100. The submit button checks both fields before requestSumbit
 * posts the two trimmed values. Its callback either toasts the server's failure detail or thanks
 * the user and closes the screen.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.HashMap;

/**
 * 意见反馈 界面
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private Button submit;
	/**
	 * Suggestion box and contact box; both must hold non-blank text to submit.
	 */
	private EditText editTxt_content,editTxt_contactType;
	/**
	 * Live counter, written as "n/100".
	 */
	private TextView txt_font_desc;
	private TextView textViewTitle;
	private ImageView titleRight;
	private TextView textViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		BaseApplication.getInstance().addActivity(this);
		initTitles();// 标题栏
	}

	private void initTitles() {
		submit = (Button) findViewById(R.id.submit);
		editTxt_content = (EditText) findViewById(R.id.opinion);
		editTxt_contactType = (EditText) findViewById(R.id.contacts);
		txt_font_desc = (TextView) findViewById(R.id.txt_font_desc);
		submit.setOnClickListener(this);
	
		textViewTitle = (TextView) findViewById(R.id.all_title_text);
		textViewTitle.setText("意见反馈");

		// Button 右边 title
		titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
		titleRight.setVisibility(View.GONE);

		// BACk button
		textViewBack = (TextView) findViewById(R.id.all_title_back_text);
		textViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		editTxt_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Counts the trimmed text, so typing only spaces leaves the counter at 0.
				int length = editTxt_content.getText().toString().trim().length();
				txt_font_desc.setText(length + "/100");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Outer test: at least one field is non-blank. When both are blank, the user gets the
			// combined prompt asking for feedback or an email.
			if (editTxt_content.getText().toString().trim().length() > 0 || editTxt_contactType.getText().toString().trim().length() > 0) {
				// Both fields must hold non-blank text and the content at most 100 chars. The length
				// check uses the untrimmed length, unlike the counter, so surrounding spaces count
				// toward 100.
				if (editTxt_content.getText().toString().trim().length() > 0 && editTxt_contactType.getText().toString().trim().length() > 0 && editTxt_content.getText().toString().length() <= 100) {
					requestSumbit();
				} else {
					// Reached when a field is blank or the suggestion is too long. Example: 120
					// characters with a contact filled gives the length toast, while a blank
					// contact gives the generic prompt.
					if (editTxt_content.getText().toString().length() > 100) {
						UIUtil.toast(this, "亲，您控制您输入的文字在100字以类");
					} else { 
						UIUtil.toast(this, "请输入您的反馈意见");
					}
				}
			} else {
				UIUtil.toast(this, "请输入你的反馈意见或邮箱");
			}
		
			break;
		}
	}

	/**
	 * Sends both values trimmed, while the 100 limit was checked on the untrimmed text.
	 */
	private void requestSumbit() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("serviceType", "FAQ001");
		params.put("version", "V1.1.0");
		params.put("charset", "utf-8");
		params.put("suggestion", editTxt_content.getText().toString().trim());
		params.put("contactType", editTxt_contactType.getText().toString().trim());
		RequestVo requestVo = new RequestVo();
		requestVo.requestDataMap = params;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.example:1443/command";
		requestVo.jsonParser = new CommonParser<SimapleModel>(SimapleModel.class);
		RequestSender requestSender = new RequestSender(this);
		requestSender.getDataByPost(requestVo, new ReqDataCallback<SimapleModel>() {

			@Override
			public void processData(SimapleModel paramObject, boolean paramBoolean) {
				// A null answer (already toasted by RequestSender) or a non-empty failure detail
				// leaves the screen open, so the input is kept for another try.
				if (paramObject == null) return;
				// Only a non-null, non-empty failure detail counts as failure; any other answer is
				// treated as success.
				if (paramObject.getFailureDetail() != null && !"".equals(paramObject.getFailureDetail())) {
					UIUtil.toast(FeedbackActivity.this, paramObject.getFailureDetail());
				} else {
					UIUtil.toast(FeedbackActivity.this, "感谢您的反馈");
					// The screen closes only after success, so the typed text is dropped only
					// then.
					finish();
				}
			}
		});
	}

}
