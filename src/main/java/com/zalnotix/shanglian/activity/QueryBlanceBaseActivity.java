/*
 * Base activity that registers each instance with the application when created and offers
 * subclasses a balance query, which posts the caller's parameter map to a fixed command endpoint
 * and expects a BalanceModel reply.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.BalanceModel;

import java.util.HashMap;

public class QueryBlanceBaseActivity extends Activity {
	
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to the application-wide instance so it is tracked alongside the
		// others.
		BaseApplication.getInstance().addActivity(this);
	}
	
	
	
	public void queryBalance(HashMap<String, String> params){
		RequestVo requestVo = new RequestVo();
		// The caller's map is used as the request body as given, so subclasses must fill in every
		// field the command expects.
		requestVo.requestDataMap = params;
		requestVo.useFullUrl = true;
		requestVo.fullUrl = "https://app.service.example:1443/command";
		RequestSender sender = new RequestSender(context);
		// The reply is typed as BalanceModel, but processData does nothing, so callers get no
		// result back from queryBalance.
		sender.getDataByPost(requestVo, new ReqDataCallback<BalanceModel>() {
			
			@Override
			public void processData(BalanceModel paramT, boolean paramBoolean) {
				// The response is not handled here
			}
		});	
	}
	
}
