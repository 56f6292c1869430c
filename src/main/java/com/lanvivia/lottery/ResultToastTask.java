/*
 * Shows the given message as a short toast in the fragment's context; BetConfirmFragment posts it
 * with runOnUiThread after a 301 reply.
 */
package com.lanvivia.lottery;

import android.widget.Toast;

final class ResultToastTask
  implements Runnable
{
  private BetConfirmFragment fragment;
  private final String message;

  ResultToastTask(BetConfirmFragment fragment, String message)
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
