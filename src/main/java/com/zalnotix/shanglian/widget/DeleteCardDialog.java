/*
 * Shows an untitled, wrap-content dialog with a text field, a cancel button and a confirm button.
 * Confirm starts unclickable on a greyed background; a TextWatcher copies each edit into pwdtext
 * and enables confirm only while the text is exactly six characters long. A press on either button
 * passes the clicked view and that text to the listener given at construction. onClick itself does
 * not dismiss the dialog; the caller does so through dialogDismiss.
 */
package com.zalnotix.shanglian.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.listener.OnDialogViewClickListener;

/**
 * 解绑卡对话框
 * 
 */
public class DeleteCardDialog extends Dialog implements
		View.OnClickListener {
	private Context context;
	private Button cancleBtn, okBtn;
	/**
	 * This dialog's own text; it is null until the field first changes.
	 */
	private String pwdtext;
	private TextView pwdEdt;
	private OnDialogViewClickListener clickListener;

	public String getpwdEdt() {
		return pwdtext;
	}
	
	public void dialogDismiss() {
		dismiss();
	}
	public DeleteCardDialog(Context context) {
		super(context);
		this.context = context;
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title feature must be requested before setContentView; requesting a window feature
		// after content has been added throws.
		setContentView(R.layout.delete_dialog);
		this.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// 找到相应的组建
		findViews();
	}

	public DeleteCardDialog(Context context, OnDialogViewClickListener clickListener) {
		super(context);
		this.context = context;
		this.clickListener=clickListener;
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_dialog);
		this.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// 找到相应的组建
		findViews();
	}

	// 找到相应的组建
	private void findViews() {
		pwdEdt = (TextView) findViewById(R.id.delete_pwd_edt);
		cancleBtn = (Button) findViewById(R.id.delete_cancle_btn);
		okBtn = (Button) findViewById(R.id.delete_sure_btn);
		cancleBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		// Confirm stays disabled until the watcher sees six characters, so it cannot be pressed on
		// an empty field.
		okBtn.setClickable(false);
		okBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
		//输入改变的检测
		pwdEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//获取输入框里面内容
				pwdtext = s.toString();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// onTextChanged has already set pwdtext during this same edit, so it is not null
				// here. Typing a sixth character enables confirm; typing a seventh or deleting one
				// disables it again.
				if(pwdtext.length() == 6){
					okBtn.setClickable(true);
					okBtn.setBackgroundResource(R.drawable.btn_can_select_bg);
				}else{
					okBtn.setClickable(false);
					okBtn.setBackgroundResource(R.drawable.btn_cannot_select_bg);
				}
			}
		});
	}

	public void onClick(View v) {
		// Both buttons report here; the listener tells them apart by view id and receives the
		// current text, which may be null. A dialog made without a listener reports to no one.
		if (clickListener != null) {
			clickListener.onViewClick(v,pwdtext);
		}

	}
}
