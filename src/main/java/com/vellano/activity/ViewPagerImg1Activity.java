/*
 * Guide pager that shows three full-screen images, one per page. The page indicator is hidden but
 * still receives the selected page. Tapping the last image starts LoadingActivity and finishes
 * this activity.
 */
package com.vellano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellano.R;
import com.vellano.until.PageIndicatorView;

public class ViewPagerImg1Activity extends BaseActivity implements ViewPager.OnPageChangeListener{
	int[] downlist = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
	ViewPager viewpager;
	PageIndicatorView pageview;
	int size = 0;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpagerimg);
		viewpager = (ViewPager) this.findViewById(R.id.viewpager);
		pageview = (PageIndicatorView) findViewById(R.id.pageview);
		pageview.setVisibility(View.GONE);
		// size caches the image count, and both getCount and the last-page check in addview read
		// it.
		size = downlist.length;
		viewpager.setOnPageChangeListener(this);
		viewpager.setAdapter(new ImagePagerAdapter());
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
	
	public class ImagePagerAdapter extends PagerAdapter{		
		public int getCount() {
			return size;
		}
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by the view itself, because instantiateItem returns the view it
			// added.
			return view == object;
		}	
		public View addview(final int position){
			ImageView i = new ImageView(ViewPagerImg1Activity.this);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			i.setImageResource(downlist[position]);
			// The tag records the page position on the view.
			i.setTag(position);
			i.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			// tapping the last guide page moves on to the loading screen
			if(position == size-1){
				i.setOnClickListener(new View.OnClickListener() {									
					@Override
					public void onClick(View v) {
						// finish() takes the guide off the back stack, so pressing back from the
						// loading screen does not return here.
						startActivity(new Intent(ViewPagerImg1Activity.this, LoadingActivity.class));
						finish();
					}
				});
			}
			return i;
		}
		
		/**
		 * A new ImageView is built on every call. destroyItem removes that same object, so a page
		 * dropped by the pager is rebuilt when it is shown again.
		 */
		public Object instantiateItem(View container, int position) {
			View i = addview(position);
			((ViewPager) container).addView(i);
			return i;
		}
				
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View)object);
		}

		public void finishUpdate(View container) {}
		
		public void restoreState(Parcelable state, ClassLoader loader) {}

		/**
		 * No adapter state is saved, and restoreState ignores what it is given.
		 */
		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {}
		
	}
}
