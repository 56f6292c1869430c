package com.lanvivia.lottery;

import android.widget.Button;

/**
 * Same countdown as CountdownTask, kept on the activity. The button with id 10008 counts down from
 * 60 each second, then is reset and re-enabled.
 */
final class MainCountdownTask
  implements Runnable
{
  private MainHandler handler;

  MainCountdownTask(MainHandler paramMainHandler)
  {
    this.handler = paramMainHandler;
  }

  @Override
  public final void run()
  {
    Button localButton = (Button)this.handler.activity.views.findViewById(10008);
    LotteryMainActivity localLotteryMainActivity = this.handler.activity;
    localLotteryMainActivity.count = (-1 + localLotteryMainActivity.count);
    if (this.handler.activity.count == 0)
    {
      this.handler.activity.count = 60;
      localButton.setText("重新获取");
      localButton.setEnabled(true);
      return;
    }
    localButton.setText(new StringBuilder(String.valueOf(this.handler.activity.count)).append("秒").toString());
    localButton.setEnabled(false);
    this.handler.activity.handler.postDelayed(this, 1000L);
  }
}
