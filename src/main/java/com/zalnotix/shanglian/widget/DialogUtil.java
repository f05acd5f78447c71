/*
 * Builds and at once shows one of two alert dialogs with the same title: one asks the user to log
 * in, the other asks them to bind a card. Confirm starts LoginActivity or AddShanglianCardActivity
 * from the given context. Cancel is a neutral button with no listener, so it only closes the
 * dialog. The context must be able to host a dialog window, as an Activity can.
 */
package com.zalnotix.shanglian.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalnotix.shanglian.activity.AddShanglianCardActivity;
import com.zalnotix.shanglian.activity.LoginActivity;

public class DialogUtil {

	/***登录提示的弹出框
	 * @param context
	 */
	public static void loginDialog(final Context context){
		//设置对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		//设置对话框的标题
		builder.setTitle("温馨提示");
		//设置对话框的内容
		builder.setMessage("您还没有登录，请按确定登录");
		//设置对话框的按钮
		//设置确定的按钮
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				//点击确定的按钮进入登录页面
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});		
		//设置取消的按钮
		builder.setNeutralButton("取消", null);
		Dialog dialog = builder.create();
		dialog.show();
	}
	public static void bindCardDialog(final Context context){
		//设置对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		//设置对话框的标题
		builder.setTitle("温馨提示");
		//设置对话框的内容
		builder.setMessage("您还没有绑定卡，是否现在绑定？");
		//设置对话框的按钮
		//设置确定的按钮
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				//点击确定的按钮进入绑定卡页面
				context.startActivity(new Intent(context, AddShanglianCardActivity.class));
			}
		});		
		//设置取消的按钮
		builder.setNeutralButton("取消", null);
		Dialog dialog = builder.create();
		dialog.show();
	}
}
