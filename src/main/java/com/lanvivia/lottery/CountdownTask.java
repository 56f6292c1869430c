package com.lanvivia.lottery;

/**
 * One countdown tick. It lowers count and shows it on the disabled send button. At zero it resets
 * to 60, re-enables the button and stops rescheduling.
 */
final class CountdownTask
  implements Runnable
{
  private CountdownHandler handler;

  CountdownTask(CountdownHandler paramCountdownHandler)
  {
    this.handler = paramCountdownHandler;
  }

  @Override
  public final void run()
  {
    BetConfirmFragment localBetConfirmFragment = this.handler.fragment;
    localBetConfirmFragment.count--;
    if (this.handler.fragment.count == 0)
    {
      this.handler.fragment.count = 60;
      this.handler.fragment.sendCodeButton.setText("重新获取");
      this.handler.fragment.sendCodeButton.setEnabled(true);
      return;
    }
    this.handler.fragment.sendCodeButton.setText(new StringBuilder(String.valueOf(this.handler.fragment.count)).append("秒").toString());
    this.handler.fragment.sendCodeButton.setEnabled(false);
    this.handler.fragment.handler.postDelayed(this, 1000L);
  }
}
