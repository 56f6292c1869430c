/*
 * Shows one CenterItem passed in the "item" extra: its icon, title, texts, a screenshot gallery
 * and two buttons that always carry the same label. setbtn picks that label from whether the
 * package is installed, whether its file is already downloaded, and a database check. DoDown acts
 * on whatever label the first button shows. A receiver registered in onCreate and removed in
 * onDestroy rewrites both labels as download broadcasts for this item's URL arrive, so progress,
 * completion and failure show without polling. onResume reruns setbtn so the label follows
 * installs or launches done while the screen was hidden.
 */
package com.vellano.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.data.CenterItem;
import com.vellano.database.DbUntil;
import com.vellano.network.ErrorReq;
import com.vellano.until.AsynImageLoader;
import com.vellano.until.Config;
import com.vellano.until.DownUntil;
import com.vellano.until.Until;

public class DetailActivity extends BaseActivity implements View.OnClickListener
{
	DetailActivity mContext;
	private TextView title,gameinfo,titleinfo,pgsize;
	private Button btn,btn_down;
	ImageButton backbutton;
	private CenterItem mItem;
	Gallery gallery;
	Until mUntil;
	DbUntil mDbUntil;
	DownUntil mDownUntil;
	private ImageView icon;
	
	private void InitTopView()
	{
		// mContext is set here because InitTopView runs before the DownUntil and DbUntil helpers
		// are built from it; moving this assignment later would hand them null.
		mContext = this;
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText(mItem.getCenter_title());
		
		TextView back = (TextView) findViewById(R.id.btn_top_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		
		// The intent must carry a CenterItem under "item", since every later step reads mItem.
		mItem = (CenterItem) getIntent().getSerializableExtra("item");
		
		InitTopView();
		
		mUntil = new Until(this);
		mDownUntil = new DownUntil(mContext);
		mDbUntil =new DbUntil(mContext);
		
		icon =  (ImageView) findViewById(R.id.titleicon);
		
		gallery = (Gallery) findViewById(R.id.gallery);
		// Tapping a cell opens ViewPagerImgActivity with the same item and the tapped index under
		// "size".
		gallery.setAdapter(new ImageAdapter(this,mItem));
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(DetailActivity.this,ViewPagerImgActivity.class);
				i.putExtra("item", mItem);
				i.putExtra("size", position);
				startActivity(i);
			}
		});
		
		toRegisterReceiver();
		AsynImageLoader.loadImage(this, mItem.getCenter_icon(), icon);
		
		title = (TextView)findViewById(R.id.title);
		titleinfo = (TextView)findViewById(R.id.titleinfo);
		title.setText(mItem.getCenter_title());
		titleinfo.setText(mItem.getAd_content());
		
		pgsize = (TextView) findViewById(R.id.pgsize);
		
		// Size and version come from the pgsize and pgversion query parameters of the item's
		// download URL; a missing parameter prints as "null".
		String url = mItem.getCenter_url();
		Uri uri = Uri.parse(url);
		String size = uri.getQueryParameter("pgsize");
		String version = uri.getQueryParameter("pgversion");
		pgsize.setText("大小:"+size+",版本:"+version);
		
		gameinfo = (TextView) findViewById(R.id.gameinfo);
		gameinfo.setText(mItem.getAd_intro());
		
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		
		btn_down = (Button) findViewById(R.id.btn_down);
		btn_down.setOnClickListener(this);
		
		setbtn();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		setbtn();
	}
	
	/**
	 * Order matters: an installed package wins over a downloaded file, which wins over download.
	 * Installed with a "-1" record gives "体验不够", otherwise "打开"; not installed but file present
	 * gives "安装"; else "下载".
	 */
	private void setbtn()
	{
		if(mUntil.isApkAvailable(mItem.getAd_pkgname()))
		{
			if(mDbUntil.checktype(mItem.getAd_pkgname(), "-1"))
			{
				btn.setText("体验不够");
				btn_down.setText("体验不够");
			}
			else
			{
				btn.setText("打开");
				btn_down.setText("打开");
			}
		}
		else 
		if(mUntil.ishasfile(mItem.getCenter_url()))
		{
			btn.setText("安装");
			btn_down.setText("安装");
		}
		 else
		{
			btn.setText("下载");
			btn_down.setText("下载");
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn:
				DoDown();
				break;
				
			case R.id.btn_down:
				DoDown();
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * The action is chosen by comparing btn's label, so a tap while a progress text such as "42%"
	 * is showing matches no branch and does nothing.
	 */
	public void DoDown()
	{
		if(btn.getText().equals("下载"))
		{
			// The download runs on its own thread while the start record is written right away on
			// the UI thread; an exception there is reported through ErrorReq and does not stop the
			// thread already started.
			new Thread() { 
			    public void run() { 
			        mDownUntil.DownAPK(mItem); 
			    } 
			  }.start();
			try
			{
				mDbUntil.StartDown(mItem.getCenter_url());
			}
			catch (Exception e)
			{
				ErrorReq.get(mContext, "", e.getMessage(), new Handler());
			}
		}
		else if(btn.getText().equals("安装"))
		{
			// The file name is the URL's pgmd5 parameter plus ".apk", e.g. pgmd5=ab12 gives
			// "ab12.apk".
			Uri vUri = Uri.parse(mItem.getCenter_url());
			String filename = vUri.getQueryParameter("pgmd5") + ".apk";
			mUntil.installPackage(filename);
		}
		else if(btn.getText().equals("打开"))
		{
			mUntil.startPackage(mItem.getAd_pkgname());
		}
		else if(btn.getText().equals("体验不够"))
		{
			// checktime is given the URL before the package is launched.
			mDbUntil.checktime(mItem.getCenter_url(), mContext);
			mUntil.startPackage(mItem.getAd_pkgname());
		}
		
	}
	
	/**
	 * Builds a fresh ImageView per position, ignoring convertView, and tags it with its position
	 * so the callback Handler can find it in the gallery later.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		private Context context;
		int mGalleryItemBackground;
		private String[] downlist;
		private Gallery father;
		
		// Fills in gallery images once they finish loading; msg.what is the position tag
		private Handler callback = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				ImageView view = (ImageView) father.findViewWithTag(msg.what);
				Bitmap bt = (Bitmap) msg.obj;
				if (view != null)
				{
					view.setImageBitmap(bt);
				}
			}
		};
		
		public ImageAdapter(Context con,CenterItem vItem)
		{
			context = con;
			// A "|" separated field gives one entry per piece, e.g. "a.jpg|b.jpg" yields two
			// cells; a field without "|" gives a single entry, even when null.
			if(vItem.getAd_img() != null && vItem.getAd_img().contains("|"))
			{
				downlist = vItem.getAd_img().split("\\|");
			}
			else
			{
				downlist = new String[] { vItem.getAd_img() };
			}
			
			// Only the resource id of the first galleryimg attribute is kept, so the array is
			// recycled at once.
			TypedArray a = con.obtainStyledAttributes(R.styleable.galleryimg);
			mGalleryItemBackground = a.getResourceId(0, 0);
			a.recycle();
		}

		@Override
		public int getCount()
		{
			return downlist.length;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The callback is handed to the loader only from here, so father is set before any
			// load result can reach the Handler.
			father = (Gallery) parent;
			ImageView i = new ImageView(context);
			i.setLayoutParams(new Gallery.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			i.setTag(position);
			// A null result shows the default image until the callback replaces it.
			Bitmap bm = AsynImageLoader.loadBitmap(context,
					downlist[position], position, true, callback);
			if (bm != null)
			{
				i.setImageBitmap(bm);
			}
			else
			{
				i.setImageResource(R.drawable.defaultgallery);
			}
			i.setBackgroundResource(mGalleryItemBackground);
			return i;
		}

	}
	
	private void toRegisterReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Config.signboradcast);
		// Only broadcasts for this item's URL are handled. type 0 means the download is done
		// (install), -1 that it failed or its md5 did not match (the file is gone), -2 means a
		// download is already running, -3 means recompute from the real state, and any other type
		// is progress, with size as a percent.
		creceiver = new BroadcastReceiver() {

			// 匿名内部类 需要 实现 onReceive 方法
			@Override
			public void onReceive(Context context, Intent intent) {
				String url = intent.getStringExtra("url");
				int type = intent.getIntExtra("type",0);
				int size = intent.getIntExtra("size", 0);
				// Broadcasts carrying another item's URL are ignored.
				if(url.equals(mItem.getCenter_url()))
				{
					if(type == 0)
					{
						btn.setText("安装");
						btn_down.setText("安装");
					}
					else if(type == -1)
					{
						Toast.makeText(mContext, "下载失败，请重新下载", Toast.LENGTH_LONG).show();
						// After a failure setbtn recomputes the label from the real state instead
						// of assuming "下载".
						setbtn();
					}
					else if(type == -2)
					{
						Toast.makeText(mContext, "您已经在下载了", Toast.LENGTH_LONG).show();
					}
					else if(type == -3)
					{
						setbtn();
					}
					else
					{
						// Labels are reset only when the percent changes, e.g. two "42" broadcasts
						// in a row update the text once.
						if(!btn.getText().equals(size+"%"))
						{
							btn.setText(size+"%");
							btn_down.setText(size+"%");
						}
					}
				}
			}
		};
		registerReceiver(creceiver, intentFilter);
	}
	
	BroadcastReceiver creceiver;
	
	@Override
	protected void onDestroy()
	{
		// creceiver stays null if onCreate ended before registration; unregistering before
		// super.onDestroy stops broadcasts reaching the finished screen.
		if(creceiver != null)
		      unregisterReceiver(creceiver);
		super.onDestroy();
	}
}
