/*
 * Shows a full-screen, swipeable gallery of the images of the CenterItem passed as the intent
 * extra "item", starting at the page given by the "size" extra. onCreate splits the item's ad_img
 * on "|" into downlist, and both the adapter and the page indicator take their page count from it.
 * ImagePagerAdapter builds one ImageView per page, showing the bitmap the loader returns or a
 * placeholder. Its Handler later sets bitmaps on the view whose tag equals the message's what.
 * onPageSelected keeps the indicator in step with swipes, and onResume/onPause report to
 * MobclickAgent.
 */
package com.vellano.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.vellano.R;
import com.vellano.data.CenterItem;
import com.vellano.until.AsynImageLoader;
import com.vellano.until.PageIndicatorView;

public class ViewPagerImgActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	ViewPager viewpager;
	PageIndicatorView pageview;
	CenterItem mItem;
	/**
	 * Image addresses, one per page; stays empty when the item has no ad_img, which gives zero
	 * pages.
	 */
	String[] downlist;
	/**
	 * Start page index from the intent, 0 if absent; it is used for both the indicator and the
	 * pager.
	 */
	int size = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpagerimg);
		
		viewpager = (ViewPager) this.findViewById(R.id.viewpager);

		pageview = (PageIndicatorView) this.findViewById(R.id.pageview);
		mItem = (CenterItem) getIntent().getSerializableExtra("item");
		size = getIntent().getIntExtra("size", 0);
		downlist = new String[0];
		if (mItem.getAd_img() != null) {
			if (mItem.getAd_img().contains("|")) {
				// split takes a regex, so the pipe is escaped; "a.jpg|b.jpg" gives two pages, and
				// String.split drops trailing empty parts.
				downlist = mItem.getAd_img().split("\\|");
			} else {
				downlist = new String[] { mItem.getAd_img() };
			}
			pageview.setTotalPage(downlist.length);

		}
		// Runs even when there are no images, so the indicator gets the start page whatever its
		// total.
		pageview.setCurrentPage(size);
		viewpager.setOnPageChangeListener(this);
		// The adapter has to be set before setCurrentItem below, since the pager has no pages to
		// select until then.
		viewpager.setAdapter(new ImagePagerAdapter());

		viewpager.setCurrentItem(size);

	}

	public class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return downlist.length;
		}

		@Override
		public void startUpdate(View container) {
		}

		public View addview(String filepath, int position) {
			ImageView i = new ImageView(ViewPagerImgActivity.this);
			// "-1" gives a bare ImageView with no tag and no layout params, so the callback
			// handler can never find or update that page.
			if (filepath.equals("-1")) {

			} else {
				i.setScaleType(ImageView.ScaleType.FIT_CENTER);
				i.setPadding(5, 5, 5, 5);
				// A null result leaves the placeholder in place; the callback handler sets
				// whatever bitmap a later message carries.
				Bitmap bm = AsynImageLoader.loadBitmap(
						ViewPagerImgActivity.this, downlist[position],
						position, true, callback);

				if (bm != null) {

					i.setImageBitmap(bm);

				} else {
					i.setImageResource(R.drawable.defaultgallery);
				}
				// The tag equals the page position, which is how the callback handler finds this
				// view with findViewWithTag.
				i.setTag(position);
				i.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			}
			return i;

		}

		@Override
		public Object instantiateItem(View container, int position) {
			View i = addview(downlist[position], position);

			((ViewPager) container).addView(i);
			return i;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		// Sets a bitmap that finished loading on the page tagged with its position
		private Handler callback = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Looks only among views the pager currently holds; a page already destroyed gives
				// null, and its bitmap is not set anywhere.
				ImageView img = (ImageView) viewpager.findViewWithTag(msg.what);
				Bitmap bt = (Bitmap) msg.obj;
				if (img != null)
					img.setImageBitmap(bt);
			}
		};

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

		pageview.setCurrentPage(position);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
