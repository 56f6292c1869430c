/*
 * Builds one row of a download list in code: an app logo on the left, a vertical stack of name,
 * info and price text in the middle, and a download icon with its label on the right, over a
 * one-pixel divider along the bottom. All sizes come from the display metrics of the hosting
 * Activity; computeSizes runs in the constructor and again at the start of buildView. setCompact
 * has to be called before buildView, because the flag is read only while the text column is laid
 * out. buildView adds its children to this view and returns it, so each call adds another full
 * set. The theme style chooses the download icon, its text colour and the row background.
 */
package com.lanvivia.wall.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvivia.wall.utils.WallTheme;

import java.io.IOException;
import java.io.InputStream;

/**
 * 下载列表条目
 */
public final class DownloadItemView extends RelativeLayout {
	private Context context;
	/**
	 * Read only in buildView; false gives the text column a fixed computed width, true lets it
	 * fill the row and adds vertical padding.
	 */
	private boolean compact = false;

	/**
	 * These starting values are replaced by computeSizes in the constructor, so buildView always
	 * works with sizes taken from the display.
	 */
	private int itemHeight = 100;
	private int itemWidth = 480;
	private int screenWidth = 320;
	private int screenHeight = 480;
	private float screenDensity;
	/**
	 * Static, so every instance shares it and the latest computeSizes call sets it for all of
	 * them; it is the extra width the download column gets beyond itemHeight.
	 */
	private static int gapWidth = 34;

	public DownloadItemView(Context context) {
		super(context);
		this.context = context;

		// The context must be an Activity, because computeSizes casts it to reach the window
		// manager; any other Context throws ClassCastException here.
		computeSizes();
	}

	/**
	 * Loads the image from the class path under /com/lanvivia/wall/assets/, not from Android
	 * resources.
	 */
	private BitmapDrawable getRessDrawable(String name) {
		InputStream in = getClass().getResourceAsStream("/com/lanvivia/wall/assets/" + name);
		BitmapDrawable d = new BitmapDrawable(in);
		try {
			in.close();
		} catch (IOException e) {
		}
		return d;
	}

	/**
	 * The row is as wide as the screen, and its height is the shorter screen side divided by 5.2;
	 * e.g. 1080x1920 at density 3 gives itemWidth 1080, itemHeight 207 and gapWidth 44.
	 */
	private void computeSizes() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;

		int minWidth = screenWidth > screenHeight ? screenHeight : screenWidth;

		itemWidth = screenWidth;

		if (screenDensity >= 3) {
			gapWidth = 44;
		} else if (screenDensity >= 2) {
			gapWidth = 38;
		} else {
			gapWidth = 32;
		}

		itemHeight = (int) (minWidth / 5.2d);
	}

	public final View buildView() {
		// Recomputed so the row uses the display metrics current at build time rather than only
		// those from construction.
		computeSizes();

		RelativeLayout root = this;

		View divider = new View(context);

		int width = itemWidth;
		// itemWidth is the screen width and normally positive; a non-positive value makes the text
		// columns fall back to WRAP_CONTENT.
		if (width <= 0) {
			width = LayoutParams.WRAP_CONTENT;
		}

		LayoutParams dividerLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, 1);

		dividerLayoutParams.addRule(ALIGN_PARENT_BOTTOM);

		LayoutParams labelLayoutParams = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		// 2 dp rounded to whole pixels: at density 3, 2*3+0.5 truncates to 6.
		labelLayoutParams.topMargin = (int) (2 * screenDensity + 0.5f);

		LayoutParams infoLayoutParams = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		infoLayoutParams.topMargin = (int) (2 * screenDensity + 0.5f);

		LayoutParams downloadTextLayout = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downloadTextLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		LayoutParams lParamsContentLayout = new LayoutParams(itemWidth,
				itemHeight);

		LayoutParams lParamsScrollBody = new LayoutParams(itemWidth, itemHeight);

		LayoutParams lParamsLogo = new LayoutParams(itemHeight, itemHeight);

		// The download column is itemHeight plus gapWidth wide and is pinned to the right edge
		// further down.
		LayoutParams lParamsDownload = new LayoutParams(itemHeight + gapWidth,
				itemHeight);

		LayoutParams iParamsInfoLayout = new LayoutParams(
				labelLayoutParams.width, itemHeight);

		ImageView logoImage = new ImageView(context);
		TextView labelTextView = new TextView(context);
		TextView infoTextView = new TextView(context);
		TextView downloadTextView = new TextView(context);
		downloadTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

		TextView priceTextView = new TextView(context);
		priceTextView.setTextColor(WallTheme.priceTextColor);
		priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.2f);
		LayoutParams priceTextLayout = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);// 价格
		priceTextLayout.topMargin = (int) (2 * screenDensity + 0.5f);
		priceTextView.setId(10035);

		downloadTextView.setGravity(Gravity.CENTER);

		RelativeLayout contentLayout = new RelativeLayout(context);
		RelativeLayout scrollBody = new RelativeLayout(context);
		RelativeLayout downloadBody = new RelativeLayout(context);
		LinearLayout infoLayout = new LinearLayout(context);

		contentLayout.setBackgroundColor(Color.WHITE);

		lParamsContentLayout.addRule(CENTER_IN_PARENT);
		lParamsScrollBody.addRule(CENTER_IN_PARENT);

		// Fixed ids let the RelativeLayout rules refer to siblings: infoLayout sits right of the
		// logo holder's id, and the download text sits right of the icon's id 10026. Every row
		// reuses the same ids.
		logoImage.setId(10001);
		labelTextView.setId(10002);
		infoTextView.setId(10003);
		downloadTextView.setId(10004);
		contentLayout.setId(10005);
		scrollBody.setId(10008);
		downloadBody.setId(10009);
		this.setId(10007);

		divider.setBackgroundColor(Color.parseColor("#cfced3"));
		labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		labelTextView.getPaint().setFakeBoldText(true);
		infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.2f);

		labelTextView.setSingleLine(true);
		infoTextView.setSingleLine(true);
		priceTextView.setSingleLine(true);
		labelTextView.setEllipsize(TextUtils.TruncateAt.END);
		infoTextView.setEllipsize(TextUtils.TruncateAt.END);
		priceTextView.setEllipsize(TextUtils.TruncateAt.END);

		// The logo image takes 80% of the row height inside its square holder, e.g. 165 px in a
		// 207 px row.
		LayoutParams lParamsLink = new LayoutParams(itemHeight * 8 / 10,
				itemHeight * 8 / 10);
		scrollBody.setGravity(Gravity.CENTER);
		downloadTextLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		ImageView downloadLogo = new ImageView(context);
		downloadLogo.setId(10026);
		// The icon is 4/11 of the row height wide and 4/10 high, e.g. 75 by 82 in a 207 px row.
		LayoutParams downloadLogoLayout = new RelativeLayout.LayoutParams(
				itemHeight * 4 / 11, itemHeight * 4 / 10);
		downloadTextLayout.addRule(RIGHT_OF, 10026);
		// The icon has to be the first child, because the theme code at the end fetches it with
		// getChildAt(0).
		downloadBody.addView(downloadLogo);
		downloadBody.addView(downloadTextView, downloadTextLayout);

		lParamsDownload.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		{
			if (compact) {
				labelTextView.setPadding(
						0,
						(int) (5 * screenDensity + 0.5f),
						0,
						(int) (5 * screenDensity + 0.5f));
				infoTextView.setPadding(
						0,
						(int) (5 * screenDensity + 0.5f),
						0,
						(int) (5 * screenDensity + 0.5f));

				labelLayoutParams.width = LayoutParams.FILL_PARENT;
				infoLayoutParams.width = LayoutParams.FILL_PARENT;
				priceTextLayout.width = LayoutParams.FILL_PARENT;

			} else {
				// The text width is the row minus the logo square, the download column's
				// itemHeight and gapWidth: 1080 - 414 - 44 = 622 px at density 3.
				labelLayoutParams.width = width - (itemHeight + itemHeight)
						- gapWidth;
				infoLayoutParams.width = width - (itemHeight + itemHeight)
						- gapWidth;
				priceTextLayout.width = width - (itemHeight + itemHeight)
						- gapWidth;

				downloadLogoLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			}
			// The 8 dp left margin applies in both modes; only non-compact rows center the icon
			// vertically.
			downloadLogoLayout.leftMargin = (int) (8 * screenDensity + 0.5f);
			downloadLogo.setLayoutParams(downloadLogoLayout);

			// Copied after the branch, so the info column gets either FILL_PARENT in compact mode
			// or the computed width.
			iParamsInfoLayout.width = labelLayoutParams.width;
			lParamsLink.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			iParamsInfoLayout.addRule(RelativeLayout.RIGHT_OF, scrollBody.getId());

			infoLayoutParams.addRule(ALIGN_BOTTOM, labelTextView.getId());

			labelTextView.setGravity(Gravity.CENTER_VERTICAL);
			labelTextView.setTextColor(WallTheme.titleTextColor);

			infoTextView.setTextColor(WallTheme.infoTextColor);
			infoTextView.setGravity(Gravity.CENTER_VERTICAL);

			infoLayout.setOrientation(LinearLayout.VERTICAL);
			infoLayout.setGravity(Gravity.CENTER);

			infoLayout.addView(labelTextView, labelLayoutParams);// 名称
			infoLayout.addView(infoTextView, infoLayoutParams);// 简介
			infoLayout.addView(priceTextView, priceTextLayout);// 价格

			contentLayout.addView(infoLayout, iParamsInfoLayout);
			scrollBody.addView(logoImage, lParamsLink);
			contentLayout.addView(scrollBody, lParamsLogo);
			contentLayout.addView(downloadBody, lParamsDownload);
		}

		// The content fills an itemWidth by itemHeight box centered in the row; the divider is
		// added after it, so it is drawn over the content's bottom edge.
		root.addView(contentLayout, lParamsContentLayout);
		root.addView(divider, dividerLayoutParams);

		// Style 5 uses the red icon, red text and the theme's item background; any other style
		// keeps the white background set earlier and uses the default icon with white text.
		if (WallTheme.themeStyle == 5) {
			((ImageView) downloadBody.getChildAt(0))
					.setImageDrawable(getRessDrawable("red_download_icon.png"));
			downloadTextView.setTextColor(Color.RED);
			contentLayout.setBackgroundColor(WallTheme.itemBackgroundColor);
		} else {
			((ImageView) downloadBody.getChildAt(0))
					.setImageDrawable(getRessDrawable("download.png"));
			downloadTextView.setTextColor(Color.WHITE);
		}

		return this;
	}

	/**
	 * Takes effect only at the next buildView call.
	 */
	public final void setCompact(boolean compact) {
		this.compact = compact;
	}

}
