/*
 * Copies every edit of the code field into BetConfirmFragment.tempValidcode, so initViews can
 * refill the field after onConfigurationChanged rebuilds the view. The other two callbacks do
 * nothing.
 */
package com.lanvivia.lottery;

import android.text.Editable;
import android.text.TextWatcher;

final class CodeTextWatcher
  implements TextWatcher
{
  private BetConfirmFragment fragment;

  CodeTextWatcher(BetConfirmFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void afterTextChanged(Editable s)
  {
    this.fragment.tempValidcode = s.toString();
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
