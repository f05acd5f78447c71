/*
 * Shows the usage-protocol layout under the shared title bar, titled "使用协议". The right title
 * button is hidden, and tapping the back text finishes the activity and returns to whichever
 * screen opened it.
 */
package com.zalnotix.shanglian.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnotix.shanglian.R;

public class registProtocolActivity extends Activity {
    private TextView textViewTitle;
    private ImageView titleRight;
    private TextView textViewBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_protocal);
        setTitles();
    }
    private void setTitles() {
        textViewTitle = (TextView) findViewById(R.id.all_title_text);
        textViewTitle.setText("使用协议");
        titleRight = (ImageView) findViewById(R.id.all_title_right_btn);
        // Uses GONE rather than INVISIBLE, so the hidden right button takes no space in the title
        // bar.
        titleRight.setVisibility(View.GONE);
        textViewBack = (TextView) findViewById(R.id.all_title_back_text);
        // Back only finishes this activity; no result is set for the caller.
        textViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
