package com.lanvivia.lottery;

import android.widget.Toast;

/**
 * Shows a server message as a short toast, posted to the UI thread.
 */
final class ShowMessageTask
  implements Runnable
{
  private BetConfirmFragment fragment;
  private final String message;

  ShowMessageTask(BetConfirmFragment paramBetConfirmFragment, String paramString)
  {
    this.fragment = paramBetConfirmFragment;
    this.message = paramString;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.fragment.context, this.message, 0).show();
  }
}
