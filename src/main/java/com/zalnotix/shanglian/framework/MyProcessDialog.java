/*
 * Loading dialog in the MyProgressDialog style. It inflates loading_dialog and starts the frame
 * animation on img_load as soon as it is built.
 */
package com.zalnotix.shanglian.framework;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.R;

/**
 * 自定义加载框loading
 */
public class MyProcessDialog extends Dialog {

	
	private TextView txt_info;
	
	public MyProcessDialog(Context context) {
		super(context, R.style.MyProgressDialog);
		setContentView(R.layout.loading_dialog);
		
		ImageView img_load =(ImageView) findViewById(R.id.img_load);
		
		// The layout must give img_load an AnimationDrawable background, or this cast throws
		// ClassCastException.
		AnimationDrawable anim = (AnimationDrawable) img_load.getBackground();
		
		anim.start();
		
	}
	
	public void setMsg(String msg){
		if(txt_info != null){
			txt_info.setText(msg);
		}
	}

}
