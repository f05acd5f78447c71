package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.SosoSpinnerModel;

import java.util.List;

/**
 * Dropdown for classification entries. When showCounts is set, each row shows a count in parentheses,
 * and row 0 shows the sum of all the other rows.
 */
public class ClassifySpinnerAdapter extends BaseAdapter {
    public ClassifySpinnerAdapter(Context context, List<SosoSpinnerModel> list,
                                  int selectIndex, Boolean showCounts) {
        super();
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.selectIndex = selectIndex;
        this.showCounts = showCounts;
        // Counting starts at index 1 because row 0 holds the total. For example, counts "3" and
        // "5" in rows 1 and 2 give a sum of 8. Each count must parse as an int, or the constructor
        // throws NumberFormatException. showCounts must not be null.
        if (showCounts) {
            for (int i = 1; i < list.size(); i++) {
                int count = Integer.parseInt(list.get(i).getStatisticsCount());
                sum = sum + count;
            }
        }
    }

    private Context context;
    private List<SosoSpinnerModel> list;
    private LayoutInflater inflater;
    private int selectIndex;
    private Boolean showCounts;
    /**
     * sum is set only in the constructor and is not recomputed if the list changes later.
     */
    private int sum = 0;

    /**
     * This only stores the index. The highlight moves on the next getView call.
     */
    public void setIndex(int index) {
        selectIndex = index;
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.myspinner_dropdown_items,
                    parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.text1);
            viewHolder.txt_flag = (TextView) convertView
                    .findViewById(R.id.txt_flag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // When showCounts is false, txt_flag is left as the layout or an earlier bind set it.
        if (position == 0 && showCounts) {
            viewHolder.txt_flag.setVisibility(View.VISIBLE);
            viewHolder.txt_flag
                    .setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.txt_flag.setText(" ( " + sum + " ) ");
        } else if (showCounts) {
            viewHolder.txt_flag.setVisibility(View.VISIBLE);
            viewHolder.txt_flag.setText(" ( " + list.get(position).getStatisticsCount()
                    + " ) ");
            viewHolder.txt_flag
                    .setTextColor(context.getResources().getColor(R.color.black));
        }
        viewHolder.textView.setText(list.get(position).getDateValue());

        // The selected row is drawn in bg_red and all others in black.
        if (selectIndex == position) {
            viewHolder.textView.setTextColor(context.getResources().getColor(
                    R.color.bg_red));
        } else {
            viewHolder.textView.setTextColor(context.getResources().getColor(
                    R.color.black));
        }
        return convertView;
    }

    public class ViewHolder {
        TextView textView;
        TextView txt_flag;
    }
}
