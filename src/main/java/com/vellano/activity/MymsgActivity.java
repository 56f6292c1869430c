/*
 * Menu screen that opens MessageActivity in one of two modes: the ll1 row passes type "xitong" for
 * system messages, and the ll2 row passes "geren" for personal ones, matching the value
 * MessageActivity checks.
 */
package com.vellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellano.R;

public class MymsgActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before any click can arrive, and used as the context of each Intent.
     */
    private MymsgActivity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymsg);
        mContext = this;
        InitTopView();
    }

    private void InitTopView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText("我的消息");
        TextView back = (TextView) findViewById(R.id.btn_top_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll1:
                intent = new Intent(mContext, MessageActivity.class);
                intent.putExtra("type", "xitong");
                startActivity(intent);
                break;

            case R.id.ll2:
                intent = new Intent(mContext, MessageActivity.class);
                intent.putExtra("type", "geren");
                startActivity(intent);
                break;
        }
    }
}
