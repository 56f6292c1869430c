/*
 * Handles the bind tap in the popup of LotteryMainActivity. It checks the typed phone and
 * six-character code, then posts them to /smsbind.do with the activity as the callback. It reads
 * and writes the activity's phoneEdit, idEdit, phoneNum, asyncTaskUtil and views fields directly.
 */
package com.lanvivia.lottery;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.lottery.util.ConnectTask;
import com.lanvivia.lottery.util.RequestParams;

import java.util.Map;

final class BindClickListener
  implements View.OnClickListener
{
  private LotteryMainActivity activity;
  private final Context context;

  BindClickListener(LotteryMainActivity lotteryMainActivity, Context context)
  {
    this.activity = lotteryMainActivity;
    this.context = context;
  }

  @Override
  public final void onClick(View view)
  {
    // A phone equal to the one already saved is turned away before any other check.
    if ((this.activity.phoneEdit.getText() != null) && !AppUtil.getPhone(this.context).equals("") && (this.activity.phoneEdit.getText().toString().trim().equals(AppUtil.getPhone(this.context))))
    {
      Toast.makeText(this.context, "此号码本手机已绑定", Toast.LENGTH_SHORT).show();
      return;
    }
    // Same rules as the bet screen: 11 characters matching ^[1][358]\d{9} plus a six-character
    // code.
    if ((this.activity.phoneEdit.getText() != null) && (this.activity.phoneEdit.getText().toString().length() == 11) && (this.activity.idEdit.getText() != null) && (this.activity.idEdit.getText().length() == 6) && (AppUtil.matches(this.activity.phoneEdit.getText().toString(), "^[1][358]\\d{9}")))
    {
      this.activity.phoneNum = this.activity.phoneEdit.getText().toString();
      Map params = RequestParams.commonParams(this.context);
      params.put("validataCode", this.activity.idEdit.getText().toString());
      params.put("userPhone", this.activity.phoneEdit.getText().toString());
      // A request that is still running is cancelled before the new one replaces the shared field.
      if ((this.activity.asyncTaskUtil != null) && (this.activity.asyncTaskUtil.getStatus() == AsyncTask.Status.RUNNING))
        this.activity.asyncTaskUtil.cancel(true);
      this.activity.asyncTaskUtil = new ConnectTask(this.context, RequestParams.encodeParams(params), RequestParams.signParams(params), RequestParams.baseUrl + "/smsbind.do", true, true, this.activity);
      this.activity.asyncTaskUtil.execute(new String[0]);
    }
    else
    {
      // Only the first failing check gets a toast: phone, then an empty code, then a short code.
      if (((this.activity.phoneEdit.getText() != null) && (this.activity.phoneEdit.getText().toString().length() < 11)) || (!AppUtil.matches(this.activity.phoneEdit.getText().toString(), "^[1][358]\\d{9}")))
      {
        Toast.makeText(this.context, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
        return;
      }
      if ((this.activity.idEdit.getText() != null) && (this.activity.idEdit.getText().length() == 0))
      {
        Toast.makeText(this.context, "请填写验证码", Toast.LENGTH_SHORT).show();
        return;
      }
      if ((this.activity.idEdit.getText() != null) && (this.activity.idEdit.getText().length() < 6))
      {
        Toast.makeText(this.context, "请填写正确验证码", Toast.LENGTH_SHORT).show();
        return;
      }
    }
    // Reached after a request starts, or when none of the checks above matched.
    this.activity.views.invalidate();
  }
}
