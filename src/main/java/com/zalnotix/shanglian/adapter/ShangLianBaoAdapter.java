/*
 * Renders ShanglianBaoModel entries as app tiles with an icon and a name. Each bind hides both
 * divider lines and sets the grey icon. It then switches to the coloured icon when the name equals
 * AppFinal.shanglianAppStr[0] or ends with AppFinal.shanglianTitle[1]. When type is 1, the
 * dividers are shown and the names in a wider set of matches get a highlight colour, while all
 * others get grey. Rows are reused through convertView, but the child views are looked up on every
 * bind.
 */
package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.common.AppFinal;
import com.zalnotix.shanglian.model.ShanglianBaoModel;
import com.zalnotix.shanglian.util.ColorUtil;

import java.util.List;

public class ShangLianBaoAdapter extends BaseAdapter {
    private Context context;
    private List<ShanglianBaoModel> list;
    private ColorUtil colorUtil;
    /**
     * Left at 0 by the two-argument constructor, so those adapters never show the dividers or set
     * the text colour.
     */
    private int type;

    public ShangLianBaoAdapter(Context context, List<ShanglianBaoModel> list,
                               int type) {
        super();
        this.context = context;
        this.list = list;
        this.type = type;
        this.colorUtil = new ColorUtil();
    }

    public ShangLianBaoAdapter(Context context, List<ShanglianBaoModel> list) {
        super();
        this.context = context;
        this.list = list;
        this.colorUtil = new ColorUtil();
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
        // The inflater is fetched on every call; a new row is inflated only when there is no
        // recycled view.
        LayoutInflater layout = LayoutInflater.from(context);
        if (convertView == null) {
            convertView = layout.inflate(R.layout.soso_list_type, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.soso_image);
        TextView shanglianbaoname = (TextView) convertView.findViewById(R.id.soso_name);
        View bottomLine = convertView.findViewById(R.id.bottom_line);
        View rightLine = convertView.findViewById(R.id.right_line);
        // Both lines are hidden before the type check, so a recycled tile does not keep dividers
        // from an earlier bind.
        bottomLine.setVisibility(View.GONE);
        rightLine.setVisibility(View.GONE);
        ShanglianBaoModel shanglianBaoModel = list.get(position);
        String appName = shanglianBaoModel.getShanglianbaoName();
        shanglianbaoname.setText(appName);
        convertView.setBackgroundResource(R.drawable.app_line_bg);
        // 首页界面显示图标为彩色，无去除就是灰色
        image.setImageResource(shanglianBaoModel.getGreyIamgID());
        // The first name must match exactly, while the title only has to end the name.
        // getShanglianbaoName must not return null, or equals throws NullPointerException.
        if (appName.equals(AppFinal.shanglianAppStr[0])
                || appName.endsWith(AppFinal.shanglianTitle[1])) {
            image.setImageResource(shanglianBaoModel.getImage());
        }
        // type is fixed for each adapter, so either every row gets a text colour here or none does
        // and all keep the layout's colour.
        if (type == 1) {
            bottomLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
            // This set adds AppFinal.shanglianAppStr[1] and [2] to the two coloured-icon matches,
            // so those two get highlighted text but keep the grey icon.
            if (appName.equals(AppFinal.shanglianAppStr[0])
                    || appName.endsWith(AppFinal.shanglianTitle[1])
                    || appName.equals(AppFinal.shanglianAppStr[1])
                    || appName.equals(AppFinal.shanglianAppStr[2])) {
                shanglianbaoname.setTextColor(Color.parseColor("#0068b7"));
            } else {
                shanglianbaoname.setTextColor(Color.parseColor("#5d5d5d"));
            }
        }
        return convertView;
    }

}
