/*
 * Binds MessageModel entries to message rows with an icon, a title, the content and a date. The
 * icon depends on the status: "2" uses the message's own image resource, and any other value uses
 * the drawable message3. Rows are reused through convertView, but the four child views are looked
 * up again on every bind and stored in the holder.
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
import com.zalnotix.shanglian.model.MessageModel;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    public MessageListAdapter(Context context, List<MessageModel> lt) {

        this.context = context;
        this.lt = lt;
        inflater = LayoutInflater.from(context);
    }

    private Context context;
    private List<MessageModel> lt;
    private LayoutInflater inflater;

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

        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        MyViews views;
        if (convertView == null) {
            views = new MyViews();
            // The holder is attached as the tag before its fields are set; the lookups below fill
            // it on each bind.
            convertView = inflater.inflate(R.layout.message_centre_list, null);
            convertView.setTag(views);
        } else {
            views = (MyViews) convertView.getTag();
        }
        // These lookups run for recycled rows too, so a holder taken from the tag is overwritten
        // with the same views.
        views.message_list_img = (ImageView) convertView
                .findViewById(R.id.message_list_img);
        views.message_list_name = (TextView) convertView
                .findViewById(R.id.message_list_name);
        views.message_list_context = (TextView) convertView
                .findViewById(R.id.message_list_context);
        views.message_list_date = (TextView) convertView
                .findViewById(R.id.message_list_date);
        MessageModel message = lt.get(position);

        // A null message leaves a recycled row showing its previous content.
        if (null != message) {
            // The status is trimmed, so " 2 " also matches. getStatus must not return null, or
            // trim throws NullPointerException.
            if ("2".equals(message.getStatus().trim())) {

                views.message_list_img.setImageResource(message
                        .getMessage_Image());
            } else {
                views.message_list_img.setImageResource(R.drawable.message3);
            }
            views.message_list_name.setText(message.getTitle());
            views.message_list_context.setText(message.getContent());
            views.message_list_date.setText(message.getMessage_Date());
        }

        return convertView;
    }


    class MyViews {
        private ImageView message_list_img;
        private TextView message_list_name;
        private TextView message_list_context;
        private TextView message_list_date;
    }
}
