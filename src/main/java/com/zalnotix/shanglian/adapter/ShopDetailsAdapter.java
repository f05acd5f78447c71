/*
 * Lists PreferentialsModel entries, one TextView each, showing the start time, a dash, the end
 * time and then the intro.
 */
package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.PreferentialsModel;

import java.util.List;

public class ShopDetailsAdapter extends BaseAdapter {
    public ShopDetailsAdapter(Context context, List<PreferentialsModel> lt) {

        this.context = context;
        this.lt = lt;

    }

    private Context context;
    private List<PreferentialsModel> lt;

    @Override
    public int getCount() {

        return lt.size();
    }

    @Override
    public Object getItem(int position) {
        return lt.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on every call, and a row is inflated only when there is no
        // recycled view.
        LayoutInflater layout = LayoutInflater.from(context);

        if (null == convertView) {
            convertView = layout.inflate(R.layout.shopdetailslist, null);
        }
        String startTime = lt.get(position).getStartTime();
        String endTime = lt.get(position).getEndTime();
        String preferentialIntro = lt.get(position).getPreferentialIntro();
        TextView distance_youhui = (TextView) convertView.findViewById(R.id.distance_youhui);
        // No separator comes before the intro: start "9:00", end "18:00" and intro "Half price"
        // give "9:00-18:00Half price". Any null part appears as "null".
        String favorable = startTime + "-" + endTime + preferentialIntro;
        distance_youhui.setText(favorable);
        return convertView;
    }

}
