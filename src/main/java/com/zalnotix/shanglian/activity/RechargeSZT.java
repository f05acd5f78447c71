/*
 * Tops up a phone-linked SZT card in two stages: the user first proves the number, then confirms a
 * recharge. sztProve checks the two number fields and a locally drawn captcha, then posts the
 * number to a remote service. Only a response without failure detail sets sztProved and sztNumber
 * and enables btn_ok. recharge repeats the number and amount checks, sends the goods id picked in
 * the amount drop-down and opens PayActivity with the returned amounts. Goods for the value 14
 * fill goodsDetails through a callback, and onResume clears the captcha input and disables btn_ok
 * on every return.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.framework.ReqDataCallback;
import com.zalnotix.shanglian.framework.RequestSender;
import com.zalnotix.shanglian.framework.RequestVo;
import com.zalnotix.shanglian.model.GoodsModle;
import com.zalnotix.shanglian.model.GoodsOrderModel;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.parser.CommonParser;
import com.zalnotix.shanglian.util.AmountUtil;
import com.zalnotix.shanglian.util.Code;
import com.zalnotix.shanglian.util.CustomDialog;
import com.zalnotix.shanglian.util.HttpSenderUtil;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RechargeSZT extends Activity implements View.OnClickListener {

    private Context context;
    private EditText et_number;
    private EditText et_number_too;
    private TextView et_amount;
    private String amounts[] = {"50", "100", "200"};
    private EditText et_captchas;
    private ImageView iv_code;
    /**
     * Text of the captcha last drawn by setCode; sztProve lowercases it in place before comparing.
     */
    private String codeStr;
    private PopupWindow popupWindow;
    private ListView sosolv;
    private LinearLayout layout;
    /**
     * Index into goodsDetails of the last drop-down pick; it stays 0 until one is made.
     */
    private int mPosition;
    private Button btn_ok;
    private String orderNo;
    private GoodsOrderModel goodsOrderModel;
    private ArrayList<GoodsModle.GoodsDetail> goodsDetails;
    /**
     * Set only by a successful sztProve response, with sztNumber the number it checked. Clicks on
     * btn_ok do nothing while it is false or et_number holds another number.
     */
    private boolean sztProved;//深圳通是否校验成功
    private String sztNumber;//校验成功的号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_szt);
        context = this;
        BaseApplication.getInstance().addActivity(this);
        setTitiles();
        findviews();
        // Must follow findviews, because setCode writes into iv_code.
        setCode();
        getGoods();

    }

    private void setTitiles() {
        ((TextView) findViewById(R.id.all_title_text)).setText("手机深圳通充值");
        ((ImageView) findViewById(R.id.all_title_right_btn)).setVisibility(View.GONE);
        TextView textViewBack = (TextView) findViewById(R.id.all_title_back_text);

        textViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back simply finishes this screen, whereas the mobile recharge screen starts
                // MainActivity.
                finish();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return to this screen. The captcha input is emptied
        // and btn_ok disabled, so the user has to prove the number again before recharging.
        // sztProved is not reset, but a disabled button receives no clicks.
        et_captchas.setText("");
        btn_ok.setEnabled(false);
        // The listeners are registered here as well as in findviews; setting the same listener
        // again just replaces it.
        btn_ok.setOnClickListener(this);
        findViewById(R.id.btn_prove).setOnClickListener(this);
    }

    private void findviews() {
        et_number = (EditText) findViewById(R.id.et_number);
        et_number_too = (EditText) findViewById(R.id.et_number_too);
        et_amount = (TextView) findViewById(R.id.et_amount);
        et_amount.setOnClickListener(this);
        et_captchas = (EditText) findViewById(R.id.et_captchas);
        iv_code = (ImageView) findViewById(R.id.iv_code);
        iv_code.setOnClickListener(this);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setEnabled(false);
        btn_ok.setOnClickListener(this);
        findViewById(R.id.btn_prove).setOnClickListener(this);
    }

    private void setCode() {
        // Draws a new captcha image, then takes its text from the same Code instance, so codeStr
        // holds what sztProve compares the input against.
        Code code = Code.getInstance();
        Bitmap bt = code.createBitmap();
        iv_code.setImageBitmap(bt);
        codeStr = code.getCode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_amount:

                if (goodsDetails != null) {
                    showPopWindow(et_amount);
                }

                break;
            case R.id.iv_code:
                // Tapping the captcha image replaces both the image and its text.
                setCode();
                break;
            case R.id.btn_prove:

                // Proving requires login; without it the dialog's confirm button opens
                // LoginActivity with request code 5.
                if (BaseApplication.isUserLogin()) {
                    sztProve();
                } else {
                    CustomDialog.showMessageDialog(context, "温馨提示", "您还没有登录，请按确定登录", "确定", "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 5);
                            CustomDialog.dismissDialog();
                        }
                    });
                }

                break;
            case R.id.btn_ok:
                // The click is silently ignored unless the proved number is still in et_number, so
                // editing the number after proving means pressing the prove button again.
                if (sztProved && et_number.getText().toString().equals(sztNumber)) {
                    recharge();
                }

                break;
        }
    }

    private void getGoods() {
        // The same goods request as the mobile screen but with the value 14; details stay null
        // until the callback runs.
        HttpSenderUtil.getGoods(context, "" + 14, new HttpSenderUtil.CallBack() {

            @Override
            public void callBack(SimapleModel model) {
                GoodsModle goodsModle = (GoodsModle) model;
                goodsDetails = goodsModle.details;
            }
        });
    }

    /**
     * The checks stop at the first failure: an empty number, under 11 characters, a confirmation
     * mismatch, then a wrong captcha. The captcha test ignores case because both sides are
     * lowercased, so typing AB3K against a drawn aB3k passes.
     */
    private void sztProve() {
        String number = et_number.getText().toString();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (number.length() < 11) {
            Toast.makeText(context, "手机号码小于11位", Toast.LENGTH_SHORT).show();
        } else {
            String number_too = et_number_too.getText().toString();
            if (number.equals(number_too)) {
                codeStr = codeStr.toLowerCase();
                String str_captchas = et_captchas.getText().toString().toLowerCase();
                if (codeStr.equals(str_captchas)) {

                    HashMap<String, String> params = new HashMap<String, String>();
                    // The request body names the charset, service type and version, and carries
                    // only the phone number.
                    params.put("charset", "utf-8");
                    params.put("serviceType", "BM0023");
                    params.put("version", "V1.0.0");
                    params.put("mobilePhoneNo", number);
                    RequestVo requestVo = new RequestVo();
                    requestVo.useFullUrl = true;
                    requestVo.fullUrl = "https://app.payments.example:1443/command";
                    requestVo.requestDataMap = params;
                    // The reply is parsed into a GoodsModle, and only its failure detail is used
                    // below.
                    requestVo.jsonParser = new CommonParser<GoodsModle>(GoodsModle.class);
                    RequestSender sender = new RequestSender(context);

                    sender.getUrlByHttpsPost(requestVo, new ReqDataCallback<GoodsModle>() {

                        @Override
                        public void processData(GoodsModle paramObject, boolean paramBoolean) {
                            // A null result is reported as a generic failure, a non-empty failure
                            // detail from the service is shown as it is, and anything else counts
                            // as success.
                            if (paramObject == null) {
                                UIUtil.toast(context, "操作失败");
                            } else {
                                String failureDetail = paramObject.getFailureDetail();
                                if (!TextUtils.isEmpty(failureDetail)) {
                                    UIUtil.toast(context, failureDetail);
                                } else {
                                    Toast.makeText(context, "深圳通校验成功", Toast.LENGTH_SHORT).show();
                                    // The flag and the button are set together. onClick checks
                                    // sztProved and the number, and the button must be enabled to
                                    // receive the click at all.
                                    sztProved = true;
                                    sztNumber = number;
                                    btn_ok.setEnabled(true);
                                }
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "手机号码不一样", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Called only from btn_ok after the proof check. It repeats the number and amount checks but
     * not the captcha, which sztProve has already checked.
     */
    private void recharge() {
        String number = et_number.getText().toString();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (number.length() < 11) {
            Toast.makeText(context, "手机号码小于11位", Toast.LENGTH_SHORT).show();
        } else {
            String number_too = et_number_too.getText().toString();
            if (number.equals(number_too)) {
                if (TextUtils.isEmpty(et_amount.getText().toString())) {
                    Toast.makeText(context, "金额不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    //校验通过
                    orderNo = HttpSenderUtil.getOrderNo("M_SZ");
                    // The amount text is non-empty only after a drop-down pick, and the drop-down
                    // opens only once goodsDetails is loaded. The callback passes on the order
                    // number and goods id this request placed.
                    final String order = orderNo, goodsId = goodsDetails.get(mPosition).goodsId;
                    HttpSenderUtil.recharge(context, goodsId, et_number.getText().toString(), order, new HttpSenderUtil.CallBack() {

                        @Override
                        public void callBack(SimapleModel model) {
                            GoodsOrderModel goodsOrderModel = (GoodsOrderModel) model;
                            // Besides the amounts, order number and goods id that the mobile
                            // screen also sends, the extras add type szt and flag 3.
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("type", "szt");
                            intent.putExtra("goodsId", goodsId);
                            intent.putExtra("feeAmount", goodsOrderModel.feeAmount);
                            intent.putExtra("goodsAmount", goodsOrderModel.goodsAmount);
                            intent.putExtra("payAmount", goodsOrderModel.payAmount);
                            intent.putExtra("orderNo", order);
                            intent.putExtra("flag", "3");
                            startActivity(intent);
                        }
                    });
                }
            } else {
                Toast.makeText(context, "手机号码不一样", Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void showPopWindow(View v) {//PopupWindow使用

        // The list layout is inflated once and reused; each opening sets up a fresh listener,
        // adapter and window.
        if (layout == null) {
            layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.soso_drop_down_list, null);
        }

        sosolv = (ListView) layout.findViewById(R.id.soso_drop_listview);
        sosolv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Shows the picked amount through AmountUtil.change and stores the position for
                // recharge's goods id lookup.
                String amountsStr = goodsDetails.get(position).goodsAmount;
                et_amount.setText(AmountUtil.change(amountsStr));
                mPosition = position;
                popupWindow.dismiss();
                // Cleared so the next tap builds a new window.
                popupWindow = null;
            }
        });
        sosolv.setAdapter(new AmountAdapter());
        // The width follows the anchor; the view passed here is replaced by setContentView below.
        popupWindow = new PopupWindow(v, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);//创建了一个PopupWindow，可以用来装载sosolv；

        // A background drawable, together with setOutsideTouchable, lets touches outside the
        // window dismiss it.
        ColorDrawable dw = new ColorDrawable(0x7DC0C0C0);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(v, 0, 0);

    }

    /**
     * Unlike the mobile screen's adapter, this one returns the goods detail from getItem and the
     * position from getItemId.
     */
    class AmountAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return goodsDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return goodsDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(context, R.layout.myspinner_dropdown_items, null);
            TextView text = (TextView) view.findViewById(R.id.text1);
            String amountsStr = goodsDetails.get(position).goodsAmount;
            // Rows show goodsAmount divided by 100 as a double, so "5000" is shown as 50.0; an
            // amount that is not a number makes Double.valueOf throw NumberFormatException.
            Double m = Double.valueOf(amountsStr);
            m /= 100;
            text.setText(m + "");
            return view;
        }

    }

}
