package com.lanvivia.lottery;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;

/**
 * Shows the clear icon only while the phone field has text. It copies the text to tempPhone so a
 * rebuilt layout can restore it.
 */
final class PhoneTextWatcher
  implements TextWatcher
{
  private BetConfirmFragment fragment;
  private final ImageView imageView;

  PhoneTextWatcher(BetConfirmFragment paramBetConfirmFragment, ImageView paramImageView)
  {
    this.fragment = paramBetConfirmFragment;
    this.imageView = paramImageView;
  }

  @Override
  public final void afterTextChanged(Editable paramEditable)
  {
    if (paramEditable.length() != 0)
      this.imageView.setVisibility(0);
    else
      this.imageView.setVisibility(8);
    this.fragment.tempPhone = paramEditable.toString();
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
