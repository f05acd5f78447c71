/*
 * Lists ShopDetailsModel.Ambitus entries by short name, with a marker that is visible only when
 * the entry has a discount. Tapping a row opens ShopDetailsActivity for that entry's merchant and
 * platform.
 */
package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.activity.ShopDetailsActivity;
import com.zalnotix.shanglian.model.ShopDetailsModel;

import java.util.List;

public class AmbitusAdapter extends BaseAdapter {

    private List<ShopDetailsModel.Ambitus> ambitus;
    private Context context;

    public AmbitusAdapter(Context context, List<ShopDetailsModel.Ambitus> ambitus) {
        this.ambitus = ambitus;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ambitus.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every row, so callers must read entries
        // from their own list rather than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Views are inflated only when there is no recycled row; the holder stored as the tag
        // saves the lookups on later binds.
        Holder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.item_lv_ambitus, null);
            holder = new Holder();
            holder.discount = (ImageView) view.findViewById(R.id.iv_discount);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        final ShopDetailsModel.Ambitus ambitu = ambitus.get(i);
        holder.tv_name.setText(ambitu.shortName);
        // INVISIBLE rather than GONE keeps the marker's space, so rows keep the same layout
        // whether or not they have a discount.
        if (!TextUtils.isEmpty(ambitu.discount)) {
            holder.discount.setVisibility(View.VISIBLE);
        } else {
            holder.discount.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on each bind and captures the final ambitu, so a recycled row
        // opens the shop it currently shows. The platformFlag field is sent under the key
        // "platform", not under its own name.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopDetailsActivity.class);// 跳转到商家详情界面
                Bundle bundle = new Bundle();
                bundle.putString("merchantNo", ambitu.merchantNo);
                bundle.putString("platform", ambitu.platformFlag);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

    class Holder {
        ImageView discount;
        TextView tv_name;
    }
}
