/*
 * Shows CardModel entries as rows with the card type and the masked card number. The inflater and
 * Resources are fetched lazily from the stored context on the first getView. Each bind first
 * resets visibility and text, so a recycled row carries nothing over from its earlier entry. The
 * delete button is always hidden and the arrow is always shown; the type text is visible only when
 * isShowCardType is set.
 */
package com.zalnotix.shanglian.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.CardModel;

import java.util.List;

public class CardListAdapter extends BaseAdapter {
    /**
     * Unboxed in getView, so it must not be null or binding throws NullPointerException.
     */
    private Boolean isShowCardType;
    private Context context;
    private LayoutInflater inflater;
    private Resources resources;
    private List<CardModel> cardModels;

    public CardListAdapter(Context context, List<CardModel> list, Boolean isShowCardType) {
        this.context = context;
        this.cardModels = list;
        this.isShowCardType = isShowCardType;
    }

    @Override
    public int getCount() {
        return cardModels.size();
    }

    @Override
    public Object getItem(int position) {
        return cardModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both fields are filled on the first bind and reused on every later one.
        if (null == inflater) {
            inflater = LayoutInflater.from(context);
        }
        if (null == resources) {
            resources = context.getResources();
        }
        MyHolder holder;
        // A new row is inflated and its six child views are cached in a MyHolder; a recycled row
        // reuses the holder from its tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.card_list_item, null);
            holder = new MyHolder();
            holder.cardImageView = (ImageView) convertView
                    .findViewById(R.id.card_img_view);
            holder.cardNameText = (TextView) convertView
                    .findViewById(R.id.card_name_text);
            holder.cardNumberText = (TextView) convertView
                    .findViewById(R.id.card_number_text);
            holder.cardTypeText = (TextView) convertView
                    .findViewById(R.id.card_type_text);
            holder.cardDeleteBtn = (Button) convertView
                    .findViewById(R.id.card_delete_btn);
            holder.rightArrow = (ImageView) convertView
                    .findViewById(R.id.card_arrow);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }
        // Hide first, then show the type text again only when the flag is set, so the result does
        // not depend on what a recycled row had.
        holder.cardDeleteBtn.setVisibility(View.GONE);
        holder.cardTypeText.setVisibility(View.GONE);
        holder.rightArrow.setVisibility(View.VISIBLE);
        if (isShowCardType) {
            holder.cardTypeText.setVisibility(View.VISIBLE);
        }
        holder.cardNameText.setText("");
        holder.cardNumberText.setText("");
        holder.cardTypeText.setText("");
        CardModel model = cardModels.get(position);
        // The image gets only a background colour from resources; no image content is set on it
        // here.
        holder.cardImageView.setBackgroundColor(resources.getColor(R.color.apha));

        // The name line shows the card type and the number line shows the masked number from
        // getPrepaidCardMask.
        holder.cardNameText.setText(model.getCardType());
        holder.cardNumberText.setText(model.getPrepaidCardMask());
        System.out.println(model.getPrepaidCardMask());
        // The type text shows the card type too; the session key is secret and never shown.
        holder.cardTypeText.setText(model.getCardType());
        return convertView;
    }

    /**
     * Holds the row's views; cardDeleteBtn is only ever hidden by this adapter.
     */
    class MyHolder {
        private ImageView cardImageView;
        private TextView cardNameText;
        private TextView cardNumberText;
        private TextView cardTypeText;
        private Button cardDeleteBtn;
        private ImageView rightArrow;
    }

}
