/*
 * Shows the nearby-oil list screen: onCreate registers the page with the application's activity
 * list, binds the ListView, then calls initData to assemble a service request. The request has
 * charset, service type BM0011 and version parameters and is wrapped in a RequestVo set to use a
 * full URL.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.RequestVo;

import java.util.HashMap;

public class NearOilActivity extends Activity {

    private ListView lv_nearOil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_oil);

        BaseApplication.getInstance().addActivity(this);
        lv_nearOil=(ListView) findViewById(R.id.lv_nearOil);



        initData();
    }

    private void initData(){
        // Request parameters keyed by name; the values are fixed strings.
        HashMap<String, String> reqmap = new HashMap<>();
        reqmap.put("charset", "utf-8");
        reqmap.put("serviceType", "BM0011");
        reqmap.put("version", "V1.2.0");

        // 包装request对象
        RequestVo requestVo = new RequestVo();

        requestVo.useFullUrl = true;
        requestVo.fullUrl = "https://api.service.example:1443/command";
        requestVo.requestDataMap = reqmap;
    }
}
