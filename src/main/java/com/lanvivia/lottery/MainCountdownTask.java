/*
 * Runs one tick of the main screen's bind-code countdown, started through MainHandler. It lowers
 * the activity's count, shows it on button 10008 in views and reposts itself each second. When
 * count reaches 0, it restores 60 and enables the button again.
 */
package com.lanvivia.lottery;

import android.widget.Button;

final class MainCountdownTask
  implements Runnable
{
  private MainHandler handler;

  MainCountdownTask(MainHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    Button button = (Button)this.handler.activity.views.findViewById(10008);
    this.handler.activity.count--;
    if (this.handler.activity.count == 0)
    {
      this.handler.activity.count = 60;
      button.setText("重新获取");
      button.setEnabled(true);
      return;
    }
    button.setText(this.handler.activity.count + "秒");
    button.setEnabled(false);
    this.handler.activity.handler.postDelayed(this, 1000L);
  }
}
