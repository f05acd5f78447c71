/*
 * Shows JiaoyiDetailsModel records as balance detail rows. The amount is formatted to two
 * decimals, signed and coloured by the debit/credit flag, and followed by the account name in
 * parentheses. detal_use shows the trade type, detal_Date shows tradResult cut to ten characters,
 * and detal_ok shows the trade date. Each bind clears all four texts before filling them.
 */
package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.JiaoyiDetailsModel;

import java.text.DecimalFormat;
import java.util.List;

public class QueryLoginBalanceAdapter extends BaseAdapter {

    private Context context;
    private List<JiaoyiDetailsModel> li;
    private LayoutInflater inflater;

    public QueryLoginBalanceAdapter(Context context, List<JiaoyiDetailsModel> li) {
        this.context = context;
        this.li = li;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return li.size();
    }

    @Override
    public Object getItem(int position) {
        return li.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 显示方法

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and their four TextViews cached in MyViews; recycled rows reuse
        // the holder from the tag.
        MyViews views;
        if (convertView == null) {
            views = new MyViews();
            convertView = inflater.inflate(R.layout.balance_details_list, null);
            views.detal_Date = (TextView) convertView
                    .findViewById(R.id.detal_Date);
            views.detal_use = (TextView) convertView
                    .findViewById(R.id.detal_use);
            views.detal_Money = (TextView) convertView
                    .findViewById(R.id.detal_Money);
            views.detal_ok = (TextView) convertView.findViewById(R.id.detal_ok);
            convertView.setTag(views);
        } else {
            views = (MyViews) convertView.getTag();
        }
        // Clearing first means a null record shows a blank row. The amount colour is not reset
        // here.
        views.detal_Date.setText("");
        views.detal_use.setText("");
        views.detal_Money.setText("");
        views.detal_ok.setText("");
        JiaoyiDetailsModel balance = li.get(position);

        if (balance != null) {
            String money = balance.getTradMoney();
            // The amount must be numeric text: a null value throws NullPointerException and
            // non-numeric text throws NumberFormatException. The "0.00" pattern always gives two
            // decimals, for example "3" becomes "3.00" and "12.5" becomes "12.50".
            Double m = Double.parseDouble(money);
            DecimalFormat df = new DecimalFormat("0.00");
            String result = df.format(m);
            String tradType = balance.getTradType();
            views.detal_use.setText(tradType);
            String dcFlag = balance.getDcFlag();
            StringBuffer buffer = new StringBuffer();
            // "d" gives a green amount with a "-" prefix, and "c" gives app_red_color with a "+"
            // prefix. Any other flag adds no sign and leaves whatever colour the recycled view
            // had. For example, flag "d", amount "12.5" and account "Cash" give "-12.50  (Cash)".
            if ("d".equals(dcFlag)) {
                views.detal_Money.setTextColor(Color.parseColor("#42d18c"));
                buffer.append("-");
            } else if ("c".equals(dcFlag)) {
                views.detal_Money.setTextColor(context.getResources().getColor(
                        R.color.app_red_color));
                buffer.append("+");
            }
            buffer.append(result);
            String accountName = balance.getAccountName();
            // Only an exactly empty name is skipped. A null name does not equal "", so
            // StringBuffer appends it as "null", giving "(null)".
            if (!"".equals(accountName)) {
                buffer.append("  (");
                buffer.append(accountName);
                buffer.append(")");
            }

            views.detal_Money.setText(buffer.toString());

            // The literal text "null", an empty string and a real null all leave the field blank.
            // Comparing on the literals first is null-safe, so the order of these checks cannot
            // throw.
            if ("null".equals(balance.getTradResult())
                    || "".equals(balance.getTradResult())
                    || balance.getTradResult() == null) {
                views.detal_Date.setText("");
            } else {
                String text = balance.getTradResult();
                // Longer values keep only their first ten characters, so a 19-character value is
                // cut to 10.
                if (text.length() > 10)
                    views.detal_Date.setText(text.substring(0, 10));
                else
                    views.detal_Date.setText(text);
            }
            views.detal_ok.setText(balance.getTradDate());
        }
        return convertView;
    }

    /**
     * Caches the four TextViews of a row.
     */
    class MyViews {
        private TextView detal_Date;
        private TextView detal_use;
        private TextView detal_Money;
        private TextView detal_ok;
    }
}
