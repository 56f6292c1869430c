/*
 * Shows the details of the CenterItem passed as the "item" extra: the title in the top bar and
 * main view, the icon, and the ad_content and center_content texts. Both download buttons call
 * DoDown, which hands center_url to Until.startdown. The copy button puts center_url on the
 * clipboard and shows a toast. The back text view finishes the activity.
 */
package com.vellano.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.data.CenterItem;
import com.vellano.until.AsynImageLoader;
import com.vellano.until.Until;

public class WDetailActivity extends BaseActivity implements View.OnClickListener{
	private CenterItem mItem;
	private ImageView icon;
	private TextView title;
	private TextView titleinfo;
	private TextView pgsize;
	private Button btn;
	private Button btn_down;
	private Button btn_copy;
	WDetailActivity mContext;
	Until mUntil;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdetail);
		mItem =(CenterItem) this.getIntent().getSerializableExtra("item");
		
		// Must run before btn_copy is wired below, since it assigns mContext, the listener passed
		// there.
		InitTopView();
		
		mUntil=new Until(this);
		icon=(ImageView)this.findViewById(R.id.titleicon);
		// The icon is fetched only when the item has an icon address; otherwise the layout's own
		// image stays.
		if(!Until.StrIsNull(mItem.getCenter_icon())){
		AsynImageLoader.loadImage(this, mItem.getCenter_icon(), icon);
		}
		title=(TextView)this.findViewById(R.id.title);
		titleinfo=(TextView)this.findViewById(R.id.titleinfo);
		title.setText(mItem.getCenter_title());
		titleinfo.setText(mItem.getAd_content());
		pgsize=(TextView)this.findViewById(R.id.pgsize);
		pgsize.setText(mItem.getCenter_content());
		btn=(Button)this.findViewById(R.id.btn);
		btn.setOnClickListener(this);
		btn_down=(Button)this.findViewById(R.id.btn_down);
		btn_down.setOnClickListener(this);
		btn_copy=(Button)this.findViewById(R.id.btn_copy);
		btn_copy.setOnClickListener(mContext);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	
	}
	private void InitTopView() {
		mContext = this;
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(mItem.getCenter_title());
		
		TextView btn_top_back = (TextView) findViewById(R.id.btn_top_back);
		btn_top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// btn and btn_down share the same download action.
		case R.id.btn:
			DoDown();
			break;
		case R.id.btn_down:
			DoDown();
			break;
		case R.id.btn_copy:
			ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(mItem.getCenter_url());
			Toast.makeText(this, "地址已复制", Toast.LENGTH_LONG).show();

			break;

		default:
			break;
		}
	}
	public void DoDown(){
		// Uses mContext, which InitTopView set to this activity.
		Until.startdown(mContext,mItem.getCenter_url());
		
	}
}
