/*
 * Shows a pull-to-refresh list of messages of one kind, chosen by the "type" intent extra, and
 * opens a tapped message's title and content in TextActivity. The refresh and load-more callbacks
 * on NyListView call MessageReq with the current page. Replies come back to mHandler, which either
 * replaces mList (what 0) or appends to it (what 1). MyAdapter reads the mList field on every
 * call, so swapping the list in the handler and calling notifyDataSetChanged is enough to redraw.
 * Load-more stays on only while the last reply filled a whole page.
 */
package com.vellano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellano.R;
import com.vellano.data.Sentence;
import com.vellano.network.MessageReq;
import com.vellano.until.Config;
import com.vellano.until.NyListView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
    MessageActivity mContext = this;
    NyListView mListView;

    List<Sentence> mList;
    MyAdapter myAdapter;
    TextView tvno;
    int page = 1;
    /**
     * Overwritten in onCreate by the intent extra; "geren" selects the personal-messages title and
     * any other value selects the system-messages title.
     */
    String type = "geren";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jilu);
        type = getIntent().getStringExtra("type");
        InitTopView();
        InitView();
        // InitView must run first so the adapter and the refresh/load-more listener exist before
        // loading starts.
        mListView.statrload();
    }

    private void InitTopView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        if (type.equals("geren")) {
            title.setText("我的消息");
        } else {
            title.setText("系统消息");
        }
        TextView back = (TextView) findViewById(R.id.btn_top_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void InitView() {
        mListView = (NyListView) findViewById(R.id.listview);
        mList = new ArrayList<Sentence>();
        tvno = (TextView) findViewById(R.id.tv_hasno);
        tvno.setText("您还没有消息!");
        myAdapter = new MyAdapter(this);
        mListView.setAdapter(myAdapter);
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position 0 is the list header
                if (position != 0) {
                    // The header takes row 0, so list row 1 maps to mList index 0.
                    Sentence vSentence = mList.get(position - 1);
                    Intent i = new Intent(mContext, TextActivity.class);
                    i.putExtra("title", vSentence.getName());
                    i.putExtra("content", vSentence.getContent());
                    startActivity(i);
                }
            }
        });
        mListView.setPullLoadEnable(false);

        mListView.setListViewListener(new NyListView.NyListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts from the first page, and its reply replaces the whole
                // list in mHandler case 0.
                page = 1;
                MessageReq.get(type, page, mContext, mHandler);
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request, so the first load-more after a
                // refresh asks for page 2.
                page++;
                MessageReq.getmore(type, page, mContext, mHandler);

            }
        });
        findViewById(R.id.ll_top).setVisibility(View.GONE);
    }

    /**
     * Binds each Sentence to a row showing its name, content and time. Item ids are just
     * positions, and the constructor argument is unused because rows are inflated with the outer
     * mContext.
     */
    public class MyAdapter extends BaseAdapter {
        public final class ViewHolder {
            public TextView title;
            public TextView content;
            public TextView time;
        }

        public MyAdapter(Context mContext) {
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_msg, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv_1);
                holder.content = (TextView) convertView.findViewById(R.id.tv_2);
                holder.time = (TextView) convertView.findViewById(R.id.tv_3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Sentence vItem = mList.get(position);
            holder.content.setText(vItem.getContent());
            holder.title.setText(vItem.getName());
            holder.time.setText(vItem.getTime());
            return convertView;
        }

    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Both spinners are stopped whichever request answered, since only msg.what tells the
            // two replies apart.
            mListView.stopRefresh();
            mListView.stopLoadMore();
            switch (msg.what) {
                case 0:
                    mList = MessageReq.getStatus(mContext, (String) msg.obj);
                    // Load-more starts off and is enabled only for a full page. If Config.pagesize
                    // were 10, a refresh returning 10 items enables it and one returning 7 leaves
                    // it off.
                    mListView.setPullLoadEnable(false);
                    if (mList.size() > 0) {
                        if (mList.size() >= Config.pagesize)
                            mListView.setPullLoadEnable(true);
                        tvno.setVisibility(View.GONE);
                        myAdapter.notifyDataSetChanged();
                    } else {
                        // An empty result shows the no-messages text and redraws the now-empty
                        // list.
                        tvno.setVisibility(View.VISIBLE);
                        myAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    List<Sentence> vItems = MessageReq.getStatus(mContext, (String) msg.obj);
                    if (vItems.size() > 0) {
                        // Here only an exactly full page keeps load-more on, and a short or empty
                        // page ends paging.
                        if (vItems.size() == Config.pagesize)
                            mListView.setPullLoadEnable(true);
                        else
                            mListView.setPullLoadEnable(false);
                        mList.addAll(vItems);
                        myAdapter.notifyDataSetChanged();
                    } else
                        mListView.setPullLoadEnable(false);
                    break;
            }

        }
    };

}
