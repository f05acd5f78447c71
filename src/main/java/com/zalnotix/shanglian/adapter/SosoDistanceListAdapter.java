/*
 * Renders nearby shops (ShopsModel.ShopsDetails) as rows with a logo, name, supported card types,
 * offer text, district, distance in km and a discount badge. A holder stored in each row's tag
 * keeps the child views, so recycled rows skip findViewById. Logos load through FinalBitmap from
 * logoUrl. One placeholder bitmap, decoded once in the constructor, is shown while loading, on
 * load failure and when there is no URL.
 */
package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.ShopsModel;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 附近中的适配器
 * 
 */
public class SosoDistanceListAdapter extends BaseAdapter {

	private Context context;
	private List<ShopsModel.ShopsDetails> li;
	private LayoutInflater inflater;

	/**
	 * Decoded once and shared by every row as both the loading and the failure image.
	 */
	private Bitmap bmp;

	public SosoDistanceListAdapter(Context context, List<ShopsModel.ShopsDetails> li) {
		this.context = context;
		this.li = li;
		inflater = LayoutInflater.from(context);
		bmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.default_load_small);
	}

	@Override
	public int getCount() {
		return this.li.size();
	}

	@Override
	public Object getItem(int position) {
		return li.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViews views;
		if (convertView == null) {
			views = new MyViews();
			convertView = inflater.inflate(R.layout.sosodistancelist, null);
			views.sosoDistanceImage = (ImageView) convertView
					.findViewById(R.id.distance_image);
			views.distanceName = (TextView) convertView
					.findViewById(R.id.distance_name);
			views.distanceSupport = (TextView) convertView
					.findViewById(R.id.distance_Support);
			views.distanceDiscount = (TextView) convertView
					.findViewById(R.id.distance_Discount);
			views.soso_quyu = (TextView)convertView.findViewById(R.id.soso_quyu);
			views.soso_juli = (TextView)convertView.findViewById(R.id.soso_juli);
			views.iv_discount = (ImageView) convertView
					.findViewById(R.id.iv_discount);
			// The else branch below recovers the holder from this tag, so any convertView passed
			// back must have been inflated here.
			convertView.setTag(views);

		} else {
			views = (MyViews) convertView.getTag();
		}

		ShopsModel.ShopsDetails distance = li.get(position);
		if (distance != null) {
			// rangKM must hold numeric text; Double.parseDouble throws on null or non-numeric
			// input.
			Double juli = Double.parseDouble(distance.rangKM);
			// The pattern always gives two decimals: "1.2345" gives "1.23" and "3" gives "3.00",
			// which later shows as "3.00km".
			DecimalFormat    s =new   DecimalFormat( "0.00");  
			String ju = s.format(juli);
			// The literal text "null" is treated the same as a real null, and both fall back to
			// the placeholder.
			if (distance.logoUrl != null && !"null".equals(distance.logoUrl)) {
				FinalBitmap bitmap = FinalBitmap.create(context);
				bitmap.display(views.sosoDistanceImage, distance.logoUrl, bmp,
						bmp);
			} else {
				views.sosoDistanceImage.setImageBitmap(bmp);
			}
			views.distanceName.setText(distance.merchantAbb);
			views.distanceSupport.setText(distance.cardTypes);
			// Missing, empty or "null" offer text shows "无" instead.
			if (!"null".equals(distance.preferentialIntro) && !"".equals(distance.preferentialIntro) && distance.preferentialIntro != null) {
				views.distanceDiscount.setText(distance.preferentialIntro);
			} else {
				views.distanceDiscount.setText("无");
			}
			// A missing district sets empty text instead of skipping the call, so a recycled row
			// drops the district of its previous shop.
			if(!"null".equals(distance.district) && !"".equals(distance.district) && distance.district != null){
				views.soso_quyu.setText(distance.district); 
			}else{
				views.soso_quyu.setText("");
			}
			views.soso_juli.setText(ju + "km");
			// INVISIBLE keeps the badge's space, so rows with and without a discount line up the
			// same.
			if(TextUtils.isEmpty(distance.discount)){
				views.iv_discount.setVisibility(View.INVISIBLE);
			}else{
				views.iv_discount.setVisibility(View.VISIBLE);
			}
			
		}
		return convertView;
	}

	/**
	 * Row holder, created once per inflated row and kept in that row's tag.
	 */
	class MyViews {
		private ImageView sosoDistanceImage;// 商户图片
		private TextView distanceName;// 商户名称
		private TextView distanceSupport;// 商户所支持的卡类型
		private TextView distanceDiscount;// 商户优惠信息
		private TextView soso_quyu; // 商家所属区域
		private TextView soso_juli;//商家距离
		public ImageView iv_discount;
	}

}
