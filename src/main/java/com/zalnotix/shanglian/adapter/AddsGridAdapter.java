/*
 * Binds a list of AddsModel entries to grid cells that each show an image and a title. Tapping the
 * image opens WebActivity with the entry's link. getView reuses cells through a MyHolder stored as
 * the view tag, and picks either a network image or a local drawable for each entry. It reattaches
 * the click listener on every bind, so a recycled cell always opens the entry it currently shows.
 * The adapter keeps the list reference it was given, so getCount and getItem follow that list
 * whenever the grid redraws.
 */
package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.activity.WebActivity;
import com.zalnotix.shanglian.framework.Logger;
import com.zalnotix.shanglian.model.AddsModel;
import com.zalnotix.shanglian.util.UIUtil;

import java.util.List;

public class AddsGridAdapter extends BaseAdapter {

    private Context context;
    private List<AddsModel> addsModels;
    private LayoutInflater inflater;

    public AddsGridAdapter(Context context, List<AddsModel> addsModels) {
        this.context = context;
        this.addsModels = addsModels;
        // The inflater is created once here and reused by every getView call.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return addsModels.size();
    }

    @Override
    public Object getItem(int position) {
        return addsModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder holder;
        // Only a new cell is inflated and has its child views looked up; a recycled cell already
        // carries its MyHolder as its tag, which skips the findViewById calls.
        if (null == convertView) {
            holder = new MyHolder();
            convertView = inflater
                    .inflate(R.layout.carefully_chose_adds_grid_item, null);
            holder.addImgView = (ImageView) convertView
                    .findViewById(R.id.adds_img);
            holder.addTitile = (TextView) convertView
                    .findViewById(R.id.adds_title);
            holder.addTitile.setText("");
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        AddsModel amodel = addsModels.get(position);

        // A null entry leaves the cell as it was last bound, so a recycled cell keeps its previous
        // image, title and click listener.
        if (null != amodel) {
            String pictureUrl = amodel.getPictureUrl();
            // A null or empty URL uses the drawable id. A URL containing "http", such as one
            // starting with https, is loaded through the shared finalBitmap loader. Any other
            // text, such as a relative path, also falls back to the drawable id.
            if (null == pictureUrl || "".equals(pictureUrl)) {
                holder.addImgView.setImageResource(amodel.getImgId());
            } else {
                System.out.println("picUrl:" + pictureUrl);
                if (pictureUrl.contains("http")) {
                    BaseApplication.finalBitmap.display(holder.addImgView,
                            pictureUrl);
                } else {
                    holder.addImgView.setImageResource(amodel.getImgId());
                }
            }
            holder.addTitile.setText(amodel.getTitle());
            setImagClickListener(holder.addImgView, amodel);
        }

        return convertView;
    }

    /**
     * Caches the two child views of a cell so rebinding needs no lookups.
     */
    class MyHolder {
        private ImageView addImgView;
        private TextView addTitile;
    }

    private void setImagClickListener(ImageView imgView, final AddsModel amodel) {
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = amodel.getLink();
                Logger.e("adds link:" + link);
                // Only an exactly empty link shows the toast. A null link does not equal "", so it
                // takes the else branch and starts WebActivity with a null "link" extra.
                if ("".equals(link)) {
                    UIUtil.toast(context, "暂无信息");
                } else {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("link", link);
                    context.startActivity(intent);
                }
            }
        });
    }
}
