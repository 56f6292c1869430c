/*
 * Starts the one-second resend countdown on the bet screen. Message 1 posts a CountdownTask to the
 * fragment's handler one second later; any other message is ignored.
 */
package com.lanvivia.lottery;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler
{
  BetConfirmFragment fragment = null;

  CountdownHandler(BetConfirmFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 1:
    }
    this.fragment.handler.postDelayed(new CountdownTask(this), 1000L);
  }
}
