/*
 * Supplies an adapter view with one row per SosoModel, showing that model's image resource and
 * name in the soso_list_type layout. The adapter reads the caller's list directly, so the row
 * count and row contents follow whatever the list holds when the view asks, and each position also
 * serves as the item id. A row handed back for reuse is rebound, but its child views are looked up
 * again on every call.
 */
package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.SosoModel;

import java.util.List;

/**
 * soso的适配器
 *
 */
public class SosoAdapter extends BaseAdapter{

	private Context context;
	private List<SosoModel> SosoList;
	public SosoAdapter(Context context,List<SosoModel> SosoList){
		this.context = context;
		this.SosoList = SosoList;
	}
	
	@Override
	public int getCount() {
		return SosoList.size();
	}

	@Override
	public Object getItem(int position) {
		return SosoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater layout =LayoutInflater.from(context);
		if (convertView ==null) {
			// A null parent means the inflated root gets no layout params from the parent, so the
			// root's layout_* attributes in soso_list_type are not applied.
			convertView = layout.inflate(R.layout.soso_list_type, null);
		}
		ImageView image = (ImageView)convertView.findViewById(R.id.soso_image);
		TextView sosoName = (TextView)convertView.findViewById(R.id.soso_name);
		View bottomLine = convertView.findViewById(R.id.bottom_line);
		View rightLine = convertView.findViewById(R.id.right_line);	
		// Both divider lines are hidden on every call, so new and recycled rows look the same.
		bottomLine.setVisibility(View.GONE);
		rightLine.setVisibility(View.GONE);
		
		image.setImageResource(SosoList.get(position).getSosoImag());
		sosoName.setText(SosoList.get(position).getSosoName());
		
		return convertView;
	}

}
