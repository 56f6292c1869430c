package com.lanvivia.lottery;

import android.widget.Toast;

/**
 * Toasts the result message after an order succeeds, posted to the UI thread.
 */
final class ResultToastTask
  implements Runnable
{
  private BetConfirmFragment fragment;
  private final String message;

  ResultToastTask(BetConfirmFragment paramBetConfirmFragment, String paramString)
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
