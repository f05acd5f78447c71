/*
 * Shows JiaoyiDetailsModel records as rows of trade type, date, amount and result text.
 * convertView is reused, but the four TextViews are looked up again on every bind.
 */
package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.JiaoyiDetailsModel;

import java.util.List;

public class ShangLianJiaoYiDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<JiaoyiDetailsModel> list;

    public ShangLianJiaoYiDetailsAdapter(Context context,
                                         List<JiaoyiDetailsModel> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on each call; a row is inflated only when there is no recycled
        // view.
        LayoutInflater layout = LayoutInflater.from(context);

        if (null == convertView) {

            convertView = layout.inflate(R.layout.shanglian_jiaoyi_details_model, null);
        }

        TextView tradType = (TextView) convertView.findViewById(R.id.jiaoyi_type);
        TextView tradDate = (TextView) convertView.findViewById(R.id.jiaoyi_date);
        TextView tradMoney = (TextView) convertView.findViewById(R.id.jiaoyi_money);
        TextView tradResult = (TextView) convertView.findViewById(R.id.jiaoyi_result);

        // Each field calls list.get(position) again, and each call returns the same entry.
        tradType.setText(list.get(position).getTradType());
        tradDate.setText(list.get(position).getTradDate());
        // Concatenating with "" always passes a String, so a null amount is shown as the text
        // "null".
        tradMoney.setText(list.get(position).getTradMoney() + "");
        tradResult.setText(list.get(position).getTradResult());

        return convertView;
    }

}
