/*
 * Lets the user claim a one-time reward of one of two kinds, chosen by the "type" extra: "1" is
 * the task reward, otherwise the new-user reward. A tap first checks the matching UserInfo flag.
 * If it is still "0", it shows a blocking progress dialog and sends NewUserReq, whose reply
 * reaches mHandler. A status of "200" sets that flag to "1", so later taps only show an
 * already-claimed toast.
 */
package com.vellano.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.data.UserInfo;
import com.vellano.network.NewUserReq;

import org.json.JSONObject;

public class NewUserActivity extends BaseActivity implements View.OnClickListener {
    ProgressDialog progressDialog;
    Button signed;
    String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        type = getIntent().getStringExtra("type");
        TextView tv = (TextView) findViewById(R.id.tv_top_title);
        TextView tv1 = (TextView) findViewById(R.id.tv_samlltitle);
        TextView tv_content = (TextView) findViewById(R.id.signcontent);
        // Any type other than "1" gets the new-user texts, but onClick below acts only on "1" and
        // "2".
        if (type.equals("1")) {
            tv.setText("任务大礼包");
            tv1.setText("任务大礼包");
            tv_content.setText(R.string.newusercontent);
        } else {
            tv.setText("新用户好礼相送");
            tv1.setText("新用户好礼相送");
            tv_content.setText(R.string.newusercontent1);
        }
        signed = (Button) findViewById(R.id.btn_sign);
        signed.setOnClickListener(this);
        signed.setText("领取任务奖励");
        Button btCancel = (Button) findViewById(R.id.btn_top_back);
        btCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();

            }
        });
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // progressDialog was created in onClick just before the request was sent, so
                    // it exists when this reply arrives.
                    progressDialog.dismiss();
                    if (msg.obj != null) {
                        UserInfo user = new UserInfo(NewUserActivity.this);
                        try {
                            JSONObject result = new JSONObject((String) msg.obj);
                            // A missing status keeps the default "0" and is treated as a task not
                            // yet completed.
                            String status = "0";
                            if (!result.isNull("status")) {
                                status = result.getString("status");

                            }
                            if (status != null && status.equals("200")) {
                                if (type.equals("1")) {
                                    user.setNewuser("1");
                                } else {
                                    user.setNewuser1("1");
                                }
                                // On success the server's own msg text is shown to the user.
                                Toast.makeText(NewUserActivity.this,result.getString("msg"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(NewUserActivity.this, "您还没有完成任务，请完成后再来领取!",Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        Toast.makeText(NewUserActivity.this, "领取失败,请尝试重新领取!",
                                Toast.LENGTH_LONG).show();

                    break;
            }

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sign:

                UserInfo u = new UserInfo(this);
                if (type.equals("1")) {
                    if (u.getNewuser().equals("0")) {
                        // The dialog is indeterminate and cannot be cancelled, so the button
                        // cannot be tapped again until the reply dismisses it.
                        progressDialog = ProgressDialog.show(this, null, "正在领取...", true, false);
                        NewUserReq.get(this, type, mHandler);

                    } else
                        Toast.makeText(NewUserActivity.this, "您的奖励已经领取！~", Toast.LENGTH_LONG).show();
                }
                // This is a separate if rather than an else, but type cannot equal both "1" and
                // "2", so at most one branch runs per tap.
                if (type.equals("2")) {
                    if (u.getNewuser1().equals("0")) {
                        progressDialog = ProgressDialog.show(this, null, "正在领取...", true, false);
                        NewUserReq.get(this, type, mHandler);
                    } else
                        Toast.makeText(NewUserActivity.this, "您的奖励已经领取！~", Toast.LENGTH_LONG).show();
                }

                break;

        }
    }
}
