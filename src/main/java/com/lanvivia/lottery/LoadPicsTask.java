/*
 * Picks the first picture path for the current orientation, horPics in landscape and pics
 * otherwise. It loads that path from RequestParams.baseUrl with the activity as the receiver. A
 * null or empty first entry loads nothing. In landscape, a missing horizontal picture does not
 * fall back to pics.
 */
package com.lanvivia.lottery;

import android.content.res.Configuration;
import com.lanvivia.lottery.util.RequestParams;

final class LoadPicsTask
  implements Runnable
{
  private LotteryMainActivity activity;

  LoadPicsTask(LotteryMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    String picture = null;
    // Landscape uses the horizontal pictures
    if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      if ((this.activity.horPics != null) && (this.activity.horPics[0] != null) && (!this.activity.horPics[0].equals("")))
        picture = this.activity.horPics[0];
    }
    else if ((this.activity.pics != null) && (this.activity.pics[0] != null) && (!this.activity.pics[0].equals("")))
    {
      picture = this.activity.pics[0];
    }
    if (picture != null)
    {
      RequestParams.loadImage(this.activity.context, RequestParams.baseUrl + picture, this.activity.getResources().getConfiguration().orientation, this.activity);
    }
  }
}
