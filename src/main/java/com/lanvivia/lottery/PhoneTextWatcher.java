/*
 * Follows edits of the phone field on the bet screen. The given clear icon is visible while the
 * field has text and gone when it is empty. Each change is copied into tempPhone, so initViews can
 * restore it after a rebuild.
 */
package com.lanvivia.lottery;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

final class PhoneTextWatcher
  implements TextWatcher
{
  private BetConfirmFragment fragment;
  private final ImageView imageView;

  PhoneTextWatcher(BetConfirmFragment fragment, ImageView imageView)
  {
    this.fragment = fragment;
    this.imageView = imageView;
  }

  @Override
  public final void afterTextChanged(Editable s)
  {
    if (s.length() != 0)
      this.imageView.setVisibility(View.VISIBLE);
    else
      this.imageView.setVisibility(View.GONE);
    this.fragment.tempPhone = s.toString();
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
