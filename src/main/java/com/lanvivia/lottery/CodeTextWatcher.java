package com.lanvivia.lottery;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the code field into tempValidcode on every change, so initViews can restore it after the
 * layout is rebuilt.
 */
final class CodeTextWatcher
  implements TextWatcher
{
  private BetConfirmFragment fragment;

  CodeTextWatcher(BetConfirmFragment paramBetConfirmFragment)
  {
    this.fragment = paramBetConfirmFragment;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    this.fragment.tempValidcode = paramEditable.toString();
  }

  @Override
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
  }
}
