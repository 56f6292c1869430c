/*
 * Shows a failed request's message as a toast, chosen by response code. Code 203 first refreshes
 * the BetView, 997 and 998 show nothing, and other codes just show the toast. A non-numeric code
 * throws NumberFormatException.
 */
package com.lanvivia.lottery;

import android.widget.Toast;

final class ShowErrorTask
  implements Runnable
{
  private BetConfirmFragment fragment;
  private final String code;
  private final String message;

  ShowErrorTask(BetConfirmFragment fragment, String code, String message)
  {
    this.fragment = fragment;
    this.code = code;
    this.message = message;
  }

  @Override
  public final void run()
  {
    switch (Integer.valueOf(this.code))
    {
    case 203:
      this.fragment.betView.refresh(this.fragment.betView);
      // falls through to show the message
    default:
      Toast.makeText(this.fragment.context, this.message, Toast.LENGTH_SHORT).show();
      return;
    case 997:
    case 998:
      return;
    }
  }
}
