/*
 * Binds each SosoModel in the caller's list to a row from the soso_list layout, setting its image
 * resource and name, hiding the bottom and right divider lines and painting the row white. The
 * count and contents are read from the list live, and each position doubles as its id. Reused rows
 * are rebound, with their child views looked up again on every call.
 */
package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.content.res.Resources;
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
public class SosoListAdapter extends BaseAdapter {

	private Context context;
	private Resources resources;
	private List<SosoModel> SosoList;

	public SosoListAdapter(Context context, List<SosoModel> SosoList) {
		this.context = context;
		this.SosoList = SosoList;
		// Resources are cached once so that each getView call can read the white color without
		// asking the context again.
		this.resources = context.getResources();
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

		LayoutInflater layout = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = layout.inflate(R.layout.soso_list, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.soso_image);
		TextView sosoName = (TextView) convertView
				.findViewById(R.id.soso_name);
		View bottomLine = convertView.findViewById(R.id.bottom_line);
		View rightLine = convertView.findViewById(R.id.right_line);
		bottomLine.setVisibility(View.GONE);
		rightLine.setVisibility(View.GONE);

		image.setImageResource(SosoList.get(position).getSosoImag());
		sosoName.setText(SosoList.get(position).getSosoName());
		// The background is set on every call, so rows that are reused are white as well.
		convertView.setBackgroundColor(resources.getColor(R.color.white));
		return convertView;
	}

}
