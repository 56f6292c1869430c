/*
 * Shows a short toast in the fragment's context; BetConfirmFragment posts it on the UI thread for
 * success codes it has no case for.
 */
package com.lanvivia.lottery;

import android.widget.Toast;

final class ShowMessageTask
  implements Runnable
{
  private BetConfirmFragment fragment;
  private final String message;

  ShowMessageTask(BetConfirmFragment fragment, String message)
  {
    this.fragment = fragment;
    this.message = message;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.fragment.context, this.message, Toast.LENGTH_SHORT).show();
  }
}
