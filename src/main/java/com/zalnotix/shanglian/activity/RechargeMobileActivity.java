/*
 * Lets a logged-in user top up a phone number. It loads goods for the value 16, offers their
 * amounts in a drop-down under the amount field, and on confirm checks the typed numbers and
 * amount before requesting a recharge order. goodsDetails is filled by a callback and is null
 * until then, so the drop-down is offered only once it is set. mPosition, written by the
 * drop-down, selects which goods id recharge sends. A successful recharge response opens
 * PayActivity with the amounts, order number and goods id, while the back text starts MainActivity
 * instead of finishing.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.GoodsModle;
import com.zalnotix.shanglian.model.GoodsOrderModel;
import com.zalnotix.shanglian.model.SimapleModel;
import com.zalnotix.shanglian.util.AmountUtil;
import com.zalnotix.shanglian.util.CustomDialog;
import com.zalnotix.shanglian.util.HttpSenderUtil;

import java.util.ArrayList;

public class RechargeMobileActivity extends Activity implements View.OnClickListener {

    /**
     * Holds this activity; toasts, dialogs, row inflation and the request helpers all use it.
     */
    private Context context;
    private EditText et_number;
    private EditText et_number_too;
    private TextView et_amount;
    private PopupWindow popupWindow;
    private ListView sosolv;
    private LinearLayout layout;
    /**
     * Index into goodsDetails of the last drop-down pick; it stays 0 until the user picks one.
     */
    private int mPosition;
    /**
     * Extras of the launching intent, or null when it carried none; the back handler uses it to
     * choose the identifying value.
     */
    private Bundle bundle;
    private String orderNo;
    private ArrayList<GoodsModle.GoodsDetail> goodsDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_mobile);

        context = this;
        BaseApplication.getInstance().addActivity(this);
        setTitiles();
        findviews();
        getGoods();
        // This is read after the back listener is registered, which works because the listener
        // only looks at bundle when it is clicked.
        bundle = getIntent().getExtras();

    }

    private void setTitiles() {
        ((TextView) findViewById(R.id.all_title_text)).setText("手机充值");
        ((ImageView) findViewById(R.id.all_title_right_btn)).setVisibility(View.GONE);
        TextView textViewBack = (TextView) findViewById(R.id.all_title_back_text);
        textViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts MainActivity rather than finishing. It passes identifying "0" when this
                // screen was opened with extras and "1" when it was opened without any.
                Intent mIntent = new Intent(RechargeMobileActivity.this,MainActivity.class);
                if(bundle != null){
                    mIntent.putExtra("identifying", "0");
                }else{
                    mIntent.putExtra("identifying", "1");
                }
                startActivity(mIntent);
            }
        });
    }

    private void findviews() {
        et_number = (EditText) findViewById(R.id.et_number);
        et_number_too = (EditText) findViewById(R.id.et_number_too);
        et_amount = (TextView) findViewById(R.id.et_amount);
        et_amount.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    private void showPopWindow(View v) {//PopupWindow使用

        // The list layout is inflated once and kept; each opening reuses it and attaches a fresh
        // listener, adapter and PopupWindow.
        if (layout == null) {
            layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.soso_drop_down_list, null);
        }

        sosolv = (ListView) layout.findViewById(R.id.soso_drop_listview);
        sosolv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Shows the picked goods amount through AmountUtil.change and records the position
                // so recharge sends the matching goods id.
                et_amount.setText(AmountUtil.change(goodsDetails.get(position).goodsAmount));
                mPosition = position;
                popupWindow.dismiss();
                // Cleared after dismissal, since showPopWindow builds a new window on every
                // opening.
                popupWindow = null;
            }
        });
        sosolv.setAdapter(new AmountAdapter());
        // The width matches the anchor so the list lines up under the amount field; the view
        // passed here is replaced by setContentView below.
        popupWindow = new PopupWindow(v, v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);//创建了一个PopupWindow，可以用来装载sosolv；

        // A background is set so that, with outside touch enabled, tapping outside the window
        // dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(v, 0, 0);

    }

    /**
     * Feeds goodsDetails to the drop-down; getCount needs goodsDetails to be non-null, which
     * onClick checks before opening the list.
     */
    class AmountAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return goodsDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView.
            View view = View.inflate(context, R.layout.myspinner_dropdown_items, null);
            TextView text = (TextView) view.findViewById(R.id.text1);
            text.setTextSize(20);
            String amountsStr = goodsDetails.get(position).goodsAmount;
            text.setText(AmountUtil.change(amountsStr));
            return view;
        }

    }

    private void getGoods() {
        // Requests goods for the value 16, sent as a string; the callback casts the result to
        // GoodsModle and keeps its details list for the drop-down.
        HttpSenderUtil.getGoods(context, "" + 16, new HttpSenderUtil.CallBack() {

            @Override
            public void callBack(SimapleModel model) {
                GoodsModle goodsModle = (GoodsModle) model;
                goodsDetails = goodsModle.details;
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure with a toast: an empty number, fewer
     * than 11 characters (a 10-digit entry is rejected, 11 or more pass), a differing confirmation
     * field, then no amount chosen.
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
                    orderNo = HttpSenderUtil.getOrderNo("M_MPR");
                    // Each confirm generates a new order number with the prefix M_MPR; goodsId
                    // comes from the last drop-down pick, so it matches the amount shown.
                    final String order = orderNo, goodsId = goodsDetails.get(mPosition).goodsId;
                    // Reads the number from the field again; it equals the validated value because
                    // nothing can edit it between the checks and this call.
                    HttpSenderUtil.recharge(context, goodsId, et_number.getText().toString(), order, new HttpSenderUtil.CallBack() {

                        @Override
                        public void callBack(SimapleModel model) {
                            GoodsOrderModel goodsOrderModel = (GoodsOrderModel) model;
                            Intent intent = new Intent(context, PayActivity.class);
                            intent.putExtra("feeAmount", goodsOrderModel.feeAmount);
                            intent.putExtra("goodsAmount", goodsOrderModel.goodsAmount);
                            intent.putExtra("payAmount", goodsOrderModel.payAmount);
                            // The order number and goods id this request placed, even if the user
                            // picked another amount or confirmed again before the answer.
                            intent.putExtra("orderNo", order);
                            intent.putExtra("goodsId", goodsId);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                Toast.makeText(context, "手机号码不一样", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the amount field opens the drop-down only once goods have loaded, so taps
        // before that do nothing.
        switch (v.getId()) {
            case R.id.et_amount:
                if (goodsDetails != null) {
                    showPopWindow(et_amount);
                }
                break;
            case R.id.btn_ok:
                // Recharging requires login. Otherwise the dialog's confirm button opens
                // LoginActivity with request code 5 and an empty extras bundle.
                if (BaseApplication.isUserLogin()) {
                    recharge();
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
        }
    }
}
