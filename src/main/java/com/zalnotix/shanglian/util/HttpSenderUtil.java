/*
 * Sends two HTTPS POST commands to the backend: a goods list for a category and a recharge order
 * for a phone number. Each call fills a form map with fixed charset, serviceType and version
 * entries plus its own fields. It sets a CommonParser for the expected model and sends through
 * RequestSender, which delivers the parsed object to a ReqDataCallback. Both callbacks handle the
 * result the same way: a null result shows a generic failure toast, a non-empty failureDetail
 * shows that text, and only otherwise is the caller's CallBack run. getOrderNo builds the order
 * number that recharge expects as orderNo.
 */
package com.zalnotix.shanglian.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.GoodsModle;
import com.zalnotix.shanglian.model.GoodsOrderModel;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Random;

public class HttpSenderUtil
{

    /**
     * GoodsModle and GoodsOrderModel are passed straight to this method, so both must be
     * SimapleModel subtypes; the caller casts back to the type it expects.
     */
    public interface CallBack
    {
        public void callBack(SimapleModel model);

    }

    public static void getGoods(final Context context, String goodsCategory, final CallBack callBack)
    {
        HashMap<String, String> requestDataMap = new HashMap<String, String>();
        requestDataMap.put("charset", "utf-8");
        requestDataMap.put("serviceType", "BQT002");
        requestDataMap.put("version", "V1.0.0");
        requestDataMap.put("goodsCategory", goodsCategory);
        RequestVo requestVo = new RequestVo();
        requestVo.useFullUrl = true;
        requestVo.fullUrl = "https://app.service.example:1443/command";
        requestVo.requestDataMap = requestDataMap;

        // The parser class decides which model type processData receives.
        requestVo.jsonParser = new CommonParser<GoodsModle>(GoodsModle.class);
        RequestSender requestSender = new RequestSender(context);
        requestSender.getUrlByHttpsPost(requestVo, new ReqDataCallback<GoodsModle>()
        {

            @Override
            public void processData(GoodsModle paramObject, boolean paramBoolean)
            {
                System.out.println("====>paramObject" + paramObject);
                if (paramObject == null)
                {
                    UIUtil.toast(context, "操作失败");

                } else
                {
                    String failureDetail = paramObject.getFailureDetail();

                    // A non-empty failureDetail means the server reported an error, so the
                    // caller's callback is skipped and the user only sees the toast.
                    if (!TextUtils.isEmpty(failureDetail))
                    {
                        UIUtil.toast(context, failureDetail);
                    } else
                    {
                        if (callBack != null)
                        {
                            callBack.callBack(paramObject);
                        }
                    }
                }
            }
        });
    }

    public static void recharge(final Context context, String goodsID, String mobilePhoneNo, String orderNo,
            final CallBack callBack)
    {
        HashMap<String, String> requestDataMap = new HashMap<String, String>();
        requestDataMap.put("charset", "utf-8");
        requestDataMap.put("serviceType", "BTP002");
        requestDataMap.put("version", "V1.0.0");
        // Reads the session key of the logged-in user; if BaseApplication.userModel is null, this
        // throws before any request is sent.
        requestDataMap.put("memberSessionKey", BaseApplication.userModel.getMemberSessionKey());
        requestDataMap.put("orderNo", orderNo);
        requestDataMap.put("payType", "0");
        HashMap<String, String> map = new HashMap<String, String>();
        // The phone number is sent as a JSON string inside extensionInfo, e.g.
        // {"mobilePhone":"13900001111"}, not as a field of its own.
        map.put("mobilePhone", mobilePhoneNo);
        Gson gson = new Gson();
        String extensionInfo = gson.toJson(map);
        requestDataMap.put("extensionInfo", extensionInfo);
        requestDataMap.put("goodsId", goodsID);

        RequestVo requestVo = new RequestVo();
        requestVo.useFullUrl = true;
        requestVo.fullUrl = "https://app.service.example:1443/command";
        requestVo.requestDataMap = requestDataMap;
        requestVo.jsonParser = new CommonParser<GoodsOrderModel>(GoodsOrderModel.class);
        RequestSender requestSender = new RequestSender(context);
        requestSender.getUrlByHttpsPost(requestVo, new ReqDataCallback<GoodsOrderModel>()
        {

            @Override
            public void processData(GoodsOrderModel paramObject, boolean paramBoolean)
            {
                if (paramObject == null)
                {
                    UIUtil.toast(context, "操作失败");

                } else
                {
                    String failureDetail = paramObject.getFailureDetail();

                    if (!TextUtils.isEmpty(failureDetail))
                    {
                        UIUtil.toast(context, failureDetail);
                    } else
                    {
                        if (callBack != null)
                        {
                            callBack.callBack(paramObject);
                        }
                    }
                }
            }
        });
    }

    /**
     * 生成订单号
     * */
    public static String getOrderNo(String prefix)
    {
        
        // The order number is prefix, then the TimeUtil time text, then six decimal digits. For
        // example, prefix "R" with digits 0,4,2,9,1,7 gives "R" + time + "042917"; leading zeros
        // are kept because each digit is appended as text. Two calls in the same time value differ
        // only in these digits.
        String time = TimeUtil.getTime();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++)
        {
            Random random = new Random();
            sb.append(random.nextInt(10));
        }
        return prefix + time + sb.toString();
    }
}
