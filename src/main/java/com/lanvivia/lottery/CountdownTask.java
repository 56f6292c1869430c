/*
 * Runs one tick of the bet screen's countdown. It lowers the fragment's shared count, shows it on
 * the send-code button and reposts itself every second. Starting from 60, the tick that reaches 0
 * resets count to 60 and enables the button again.
 */
package com.lanvivia.lottery;

final class CountdownTask
  implements Runnable
{
  private CountdownHandler handler;

  CountdownTask(CountdownHandler handler)
  {
    this.handler = handler;
  }

  @Override
  public final void run()
  {
    this.handler.fragment.count--;
    if (this.handler.fragment.count == 0)
    {
      this.handler.fragment.count = 60;
      this.handler.fragment.sendCodeButton.setText("重新获取");
      this.handler.fragment.sendCodeButton.setEnabled(true);
      return;
    }
    this.handler.fragment.sendCodeButton.setText(this.handler.fragment.count + "秒");
    this.handler.fragment.sendCodeButton.setEnabled(false);
    this.handler.fragment.handler.postDelayed(this, 1000L);
  }
}
