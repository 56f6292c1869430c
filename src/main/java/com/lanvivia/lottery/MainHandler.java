package com.lanvivia.lottery;

import android.os.Handler;
import android.os.Message;

import com.lanvivia.lottery.protocol.CurrencyFormatter;
import com.lanvivia.lottery.util.AppUtil;

import java.io.IOException;

/**
 * Message 0 refreshes the main view and balance and closes the popup, only when both exist, and
 * drops the saved input. Message 1 saves the typed phone and code and starts the bind code
 * countdown.
 */
final class MainHandler extends Handler
{
  LotteryMainActivity activity = null;

  MainHandler(LotteryMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 0:
      if ((this.activity.mainView != null) && (this.activity.popupWindow != null))
      {
        this.activity.mainView.refresh(this.activity.context, this.activity.mainView);
        try
        {
          // A qty that cannot be formatted shows a zero balance instead.
          LotteryMainActivity.totalText.setText("彩币：" + CurrencyFormatter.decode(AppUtil.coinBalance, CurrencyFormatter.key));
        }
        catch (IOException e)
        {
          LotteryMainActivity.totalText.setText("彩币：0");
          e.printStackTrace();
        }
        this.activity.popupWindow.dismiss();
        this.activity.tempPhone = null;
        this.activity.tempValidcode = null;
      }
      return;
    case 1:
      // Saves both fields so a popup rebuilt in onConfigurationChanged shows the same input.
      if ((this.activity.phoneEdit != null) && (this.activity.idEdit != null))
      {
        this.activity.tempPhone = this.activity.phoneEdit.getText().toString();
        this.activity.tempValidcode = this.activity.idEdit.getText().toString();
      }
      this.activity.handler.postDelayed(new MainCountdownTask(this), 1000L);
      return;
    default:
      return;
    }
  }
}
