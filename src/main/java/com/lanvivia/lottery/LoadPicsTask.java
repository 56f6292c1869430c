package com.lanvivia.lottery;

import com.lanvivia.lottery.util.RequestParams;

/**
 * Loads the first picture for the current orientation, using the horizontal set in landscape.
 * Nothing loads when that set is missing or its first entry is null or empty.
 */
final class LoadPicsTask
  implements Runnable
{
  private LotteryMainActivity activity;

  LoadPicsTask(LotteryMainActivity paramLotteryMainActivity)
  {
    this.activity = paramLotteryMainActivity;
  }

  @Override
  public final void run()
  {
    String str = null;
    // Landscape uses the horizontal pictures
    if (this.activity.getResources().getConfiguration().orientation == 2)
    {
      if ((this.activity.horPics != null) && (this.activity.horPics[0] != null) && (!this.activity.horPics[0].equals("")))
        str = this.activity.horPics[0];
    }
    else if ((this.activity.pics != null) && (this.activity.pics[0] != null) && (!this.activity.pics[0].equals("")))
    {
      str = this.activity.pics[0];
    }
    if (str != null)
    {
      // The picture path is relative and is appended to baseUrl.
      RequestParams.loadImage(this.activity.context, new StringBuilder(String.valueOf(RequestParams.baseUrl)).append(str).toString(), this.activity.getResources().getConfiguration().orientation, this.activity);
    }
  }
}
