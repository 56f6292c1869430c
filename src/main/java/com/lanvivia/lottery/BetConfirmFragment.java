/*
 * Shows the confirmation screen for a chosen lottery bet and sends it to the server, binding the
 * user's phone with an SMS code first when no phone is saved. onCreateView normalises the bet
 * numbers and builds BetView, and initViews wires the child views of BetView. onClick starts
 * ConnectTask requests, whose results come back through onConnectedSucced or onConnectedFailed. A
 * 205 reply to /smsbind.do leads straight into /orderbet.do, and a 301 reply stores the balance
 * and pops back past the selection screen. The fields tempPhone, tempValidcode, count, handler,
 * context and sendCodeButton are package-visible and shared with the watcher, countdown and toast
 * helper classes.
 */
package com.lanvivia.lottery;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivia.lottery.bean.LotteryBean;
import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.lottery.util.ConnectTask;
import com.lanvivia.lottery.util.RequestParams;
import com.lanvivia.lottery.interfaces.ConnectionInterFace;
import com.lanvivia.lottery.ui.BetView;
import com.lanvivia.lottery.ui.LotteryView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class BetConfirmFragment extends Fragment
  implements View.OnClickListener, ConnectionInterFace
{
  /**
   * Package-visible so CountdownTask can write the remaining seconds on it and keep it disabled
   * while counting.
   */
  Button sendCodeButton = null;
  private Button confirmButton = null;
  private Button backButton = null;
  private EditText phoneEdit = null;
  private EditText codeEdit = null;
  private ImageView checkBox = null;
  private TextView checkLabel = null;
  private TextView introduceText = null;
  private LotteryBean lotteryBean = null;
  /**
   * State of the agreement box; neither confirm path sends anything while it is false. It is saved
   * under "isCheck" and read back in onCreateView.
   */
  private boolean checked = true;
  BetView betView = null;
  /**
   * Only one request is tracked. Each new request first disconnects and cancels the previous one
   * if that one is still running.
   */
  private ConnectTask asyncTaskUtil = null;
  /**
   * Seconds left in the resend countdown. CountdownTask lowers it once a second and puts it back
   * to 60 when it reaches 0.
   */
  int count = 60;
  Context context = null;
  /**
   * Typed input kept by PhoneTextWatcher and CodeTextWatcher, so initViews can refill a view
   * rebuilt in onConfigurationChanged; onDestroy clears both.
   */
  String tempPhone = null;
  String tempValidcode = null;
  /**
   * Gets message 1 after a code request succeeds and runs the countdown ticks.
   */
  Handler handler = new CountdownHandler(this);

  /**
   * Looks up the child views of the current BetView by fixed id and attaches the listeners. It
   * runs again after every rebuild in onConfigurationChanged, so it must take every view from the
   * new BetView.
   */
  private void initViews()
  {
    this.sendCodeButton = ((Button)this.betView.findViewById(40001));
    this.confirmButton = ((Button)this.betView.findViewById(40002));
    this.backButton = ((Button)this.betView.findViewById(40003));
    this.phoneEdit = ((EditText)this.betView.findViewById(40004));
    this.codeEdit = ((EditText)this.betView.findViewById(40005));
    this.checkBox = ((ImageView)this.betView.findViewById(40006));
    this.checkLabel = ((TextView)this.betView.findViewById(40009));
    this.introduceText = ((TextView)this.betView.findViewById(40007));
    ImageView clearIcon = (ImageView)this.betView.findViewById(40008);
    clearIcon.setOnClickListener(this);
    this.phoneEdit.setTextColor(Color.BLACK);
    this.codeEdit.setTextColor(Color.BLACK);
    this.introduceText.setOnClickListener(this);
    this.checkBox.setOnClickListener(this);
    this.codeEdit.setOnClickListener(this);
    this.sendCodeButton.setOnClickListener(this);
    this.confirmButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.checkLabel.setOnClickListener(this);
    this.confirmButton.setEnabled(true);
    this.phoneEdit.setHint("请输入手机号");
    if ((this.phoneEdit == null) || (this.codeEdit == null))
      return;
    // Typed text wins over the saved phone. Null means nothing has been typed since creation. The
    // empty string set by the clear icon takes the else branch and leaves the field empty instead
    // of refilling the saved phone.
    if (this.tempPhone == null)
    {
      if ((AppUtil.getPhone(this.context) != null) && (!AppUtil.getPhone(this.context).equals("")))
      {
        this.phoneEdit.setText(AppUtil.getPhone(this.context));
        // The clear icon is shown by hand because PhoneTextWatcher is attached only further down,
        // so this setText does not reach it.
        clearIcon.setVisibility(View.VISIBLE);
      }
    }
    else
    {
      this.phoneEdit.setText(this.tempPhone);
      clearIcon.setVisibility(View.VISIBLE);
    }
    if (this.tempValidcode != null)
        this.codeEdit.setText(this.tempValidcode);
    // Caps the phone at the 11 characters every phone check in onClick requires. The code field is
    // likewise capped at the 6 it requires.
    this.phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
    this.phoneEdit.setKeyListener(new PhoneKeyListener(this));
    this.phoneEdit.addTextChangedListener(new PhoneTextWatcher(this, clearIcon));
    this.codeEdit.addTextChangedListener(new CodeTextWatcher(this));
    this.codeEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    this.phoneEdit.setSingleLine(true);
    this.codeEdit.setSingleLine(true);
  }

  @Override
  public final void onClick(View view)
  {
    Map params;
    switch (view.getId())
    {
    case 40001:
      // The phone needs exactly 11 characters matching ^[1][358]\d{9}: a 1, then 3, 5 or 8, then
      // nine digits. So 13812345678 passes and 12812345678 does not.
      if ((this.phoneEdit.getText() != null) && (this.phoneEdit.getText().toString().length() == 11) && (AppUtil.matches(this.phoneEdit.getText().toString(), "^[1][358]\\d{9}")))
      {
        params = RequestParams.commonParams(this.context);
        params.put("userPhone", this.phoneEdit.getText().toString());
        // A request that is still running is dropped before the new one replaces the shared field.
        if ((this.asyncTaskUtil != null) && (this.asyncTaskUtil.getStatus() == AsyncTask.Status.RUNNING))
        {
          this.asyncTaskUtil.disconnect();
          this.asyncTaskUtil.cancel(true);
        }
        // The reply comes back in onConnectedSucced, where response 201 starts the countdown on
        // this button.
        this.asyncTaskUtil = new ConnectTask(this.context, RequestParams.encodeParams(params), RequestParams.signParams(params), RequestParams.baseUrl + "/getValidataCode.do", true, false, this);
        this.asyncTaskUtil.execute(new String[0]);
        return;
      }
      Toast.makeText(this.context, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
      return;
    case 40002:
      params = RequestParams.commonParams(this.context);
      // The stored number uses '|' between the two sides of a pair. It is sent with '~' instead
      // and a trailing '^', so "01|05,03" goes out as "01~05,03^".
      String betCode = this.lotteryBean.getLotteryNum().replace("|", "~");
      params.put("betCode", betCode + "^");
      // A bound phone places the bet directly, otherwise the phone is bound first
      if ((AppUtil.getPhone(this.context) != null) && (!AppUtil.getPhone(this.context).equals("")))
      {
        if (this.checked)
        {
          // Stays disabled until a reply arrives; both connection callbacks enable it again.
          this.confirmButton.setEnabled(false);
          if ((this.asyncTaskUtil != null) && (this.asyncTaskUtil.getStatus() == AsyncTask.Status.RUNNING))
          {
            this.asyncTaskUtil.disconnect();
            this.asyncTaskUtil.cancel(true);
          }
          this.asyncTaskUtil = new ConnectTask(this.context, RequestParams.encodeParams(params), RequestParams.signParams(params), RequestParams.baseUrl + "/orderbet.do", true, false, this);
          this.asyncTaskUtil.execute(new String[0]);
        }
        return;
      }
      // With the box unchecked, an unbound user's tap sends nothing either.
      if (!this.checked)
        return;
      // All five checks must hold before the bind request is sent. A 205 reply then places the bet
      // from onConnectedSucced.
      if ((this.phoneEdit.getText() != null) && (this.phoneEdit.getText().toString().length() == 11) && (this.codeEdit.getText() != null) && (this.codeEdit.getText().length() == 6) && (AppUtil.matches(this.phoneEdit.getText().toString(), "^[1][358]\\d{9}")))
      {
        params.put("userPhone", this.phoneEdit.getText().toString());
        params.put("validataCode", this.codeEdit.getText().toString());
        if ((this.asyncTaskUtil != null) && (this.asyncTaskUtil.getStatus() == AsyncTask.Status.RUNNING))
        {
          this.asyncTaskUtil.disconnect();
          this.asyncTaskUtil.cancel(true);
        }
        this.asyncTaskUtil = new ConnectTask(this.context, RequestParams.encodeParams(params), RequestParams.signParams(params), RequestParams.baseUrl + "/smsbind.do", true, false, this);
        this.asyncTaskUtil.execute(new String[0]);
        return;
      }
      // The checks run in order: phone first, then an empty code, then a short code. Only the
      // first problem found gets a toast.
      if (((this.phoneEdit.getText() != null) && (this.phoneEdit.getText().toString().length() < 11)) || (!AppUtil.matches(this.phoneEdit.getText().toString(), "^[1][358]\\d{9}")))
      {
        Toast.makeText(this.context, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
        return;
      }
      if ((this.codeEdit.getText() != null) && (this.codeEdit.getText().length() == 0))
      {
        Toast.makeText(this.context, "请填写验证码", Toast.LENGTH_SHORT).show();
        return;
      }
      if ((this.codeEdit.getText() != null) && (this.codeEdit.getText().length() < 6))
      {
        Toast.makeText(this.context, "请填写正确验证码", Toast.LENGTH_SHORT).show();
      }
      return;
    case 40003:
      ((FragmentActivity)this.context).getSupportFragmentManager().popBackStack();
      return;
    // Ids 40006 and 40009 both flip the agreement box and have BetView redraw it.
    case 40006:
      this.checked = !this.checked;
      this.betView.updateCheckState(this.checked);
      return;
    case 40007:
      IntroFragment introFragment = new IntroFragment();
      Bundle arguments = new Bundle();
      arguments.putInt("type", 0);
      introFragment.setArguments(arguments);
      FragmentNavigator.navigate(this.context, introFragment, "Introduce", FragmentTransaction.TRANSIT_FRAGMENT_OPEN, true);
      return;
    case 40008:
      if (this.phoneEdit != null)
        this.phoneEdit.setText("");
      // Set to the empty string rather than null, so a later initViews keeps the field empty
      // instead of filling in the saved phone.
      this.tempPhone = "";
      return;
    case 40009:
      this.checked = !this.checked;
      this.betView.updateCheckState(this.checked);
      return;
    default:
      return;
    }
  }

  /**
   * Rebuilds the whole content of container 40010 with a new BetView layout for the new
   * configuration, then wires the new child views. Typed input carries over through tempPhone and
   * tempValidcode, and the box is redrawn from checked.
   */
  @Override
  public final void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    LinearLayout container = (LinearLayout)getView().findViewById(40010);
    container.removeAllViews();
    this.betView.prepareLayout(this.context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    container.addView(this.betView.createContent(this.context, this.lotteryBean), layoutParams);
    initViews();
    this.betView.updateCheckState(this.checked);
  }

  /**
   * Handles the failure of any request. The confirm button is enabled again because an order
   * request disabled it, and ShowErrorTask shows the message on the UI thread.
   */
  @Override
  public final void onConnectedFailed(String json, final String responseCode, String resultMsg)
  {
    AppUtil.log("onConnectedFailed" + responseCode + "  " + resultMsg);
    this.confirmButton.setEnabled(true);
    ((FragmentActivity)this.context).runOnUiThread(new ShowErrorTask(this, responseCode, resultMsg));
  }

  @Override
  public final void onConnectedSucced(String json, final String responseCode, String resultMsg, List list)
  {
    AppUtil.log("onConnectedSucced" + responseCode + "  " + resultMsg);
    this.confirmButton.setEnabled(true);
    // The code is parsed as an int, so a non-numeric code throws NumberFormatException here.
    switch (Integer.valueOf(responseCode))
    {
    case 201:
      // Starts the resend countdown
      Message message = new Message();
      // CountdownHandler acts only on what == 1, and it posts the first tick one second later.
      message.what = 1;
      this.handler.sendMessage(message);
      Toast.makeText(this.context, resultMsg, Toast.LENGTH_SHORT).show();
      return;
    case 205:
      // Reached after /smsbind.do. The toast appears only if a phone was already saved. The typed
      // phone is then saved and sent as userPhone with the order.
      if ((AppUtil.getPhone(this.context) != null) && (!AppUtil.getPhone(this.context).equals("")))
        Toast.makeText(this.context, resultMsg, Toast.LENGTH_SHORT).show();
      AppUtil.savePhone(this.context, this.phoneEdit.getText().toString());
      Map params = RequestParams.commonParams(this.context);
      String betCode = this.lotteryBean.getLotteryNum().replace("|", "~");
      params.put("betCode", betCode + "^");
      params.put("userPhone", this.phoneEdit.getText().toString());
      if ((this.asyncTaskUtil != null) && (this.asyncTaskUtil.getStatus() == AsyncTask.Status.RUNNING))
      {
        this.asyncTaskUtil.disconnect();
        this.asyncTaskUtil.cancel(true);
      }
      this.asyncTaskUtil = new ConnectTask(this.context, RequestParams.encodeParams(params), RequestParams.signParams(params), RequestParams.baseUrl + "/orderbet.do", true, false, this);
      this.asyncTaskUtil.execute(new String[0]);
      return;
    case 301:
      try
      {
        // The balance comes from the "qty" field of the reply and is null when that field is
        // missing.
        AppUtil.coinBalance = new JSONObject(json).optString("qty", null);
        ((FragmentActivity)this.context).runOnUiThread(new ResultToastTask(this, resultMsg));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      try
      {
        // Failures in the score update or the back-stack pops are only printed; no toast is shown.
        FragmentManager fragmentManager = ((FragmentActivity)this.context).getSupportFragmentManager();
        fragmentManager.findFragmentByTag("MainView");
        ((LotteryMainActivity)getActivity()).updateCurrentScore();
        // Pops this screen, then every entry up to and including "SelectView".
        fragmentManager.popBackStack();
        fragmentManager.popBackStack("SelectView", FragmentManager.POP_BACK_STACK_INCLUSIVE);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    default:
      ((FragmentActivity)this.context).runOnUiThread(new ShowMessageTask(this, resultMsg));
      return;
    }
  }

  /**
   * Stops the sensor of the LotteryFragment tagged "SelectView" while this screen is open;
   * onDestroy registers it again. It then applies the saved theme, restores the box state and pads
   * the bet numbers before building BetView.
   */
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.context = getActivity();
    try
    {
      Fragment fragment = ((FragmentActivity)this.context).getSupportFragmentManager().findFragmentByTag("SelectView");
      if ((fragment instanceof LotteryFragment))
        ((LotteryFragment)fragment).unregisterSensor();
    }
    catch (Exception e)
    {
      // the select view may not be present
    }
    // Reads the theme from the "dev" preferences, with 3 as the default when none is stored.
    SharedPreferences prefs = this.context.getSharedPreferences("dev", Context.MODE_PRIVATE);
    prefs.edit().commit();
    LotteryView.applyTheme(prefs.getInt("theme", 3));
    if (savedInstanceState != null)
      this.checked = savedInstanceState.getBoolean("isCheck", true);
    else
      this.checked = true;
    this.lotteryBean = ((LotteryBean)getArguments().getSerializable("recptBean"));
    // Each comma-separated entry is either one number or a pair a:b. For "1:5,7", the entry "1:5"
    // first becomes "01:5" and then "01:05", and "7" becomes "07", so the loop builds "01:05,07,".
    String[] numbers = this.lotteryBean.getLotteryNum().split(",");
    String padded = "";
    // Pad every number to two digits, on both sides of ':'
    for (int i = 0; i < numbers.length; i++)
    {
      if (numbers[i].length() == 1)
        numbers[i] = ("0" + numbers[i]);
      if (numbers[i].contains(":"))
      {
        String[] parts = numbers[i].split(":");
        if (parts[0].length() == 1)
          numbers[i] = ("0" + numbers[i]);
        if (parts[1].length() == 1)
          numbers[i] = (numbers[i].substring(0, 3) + "0" + numbers[i].substring(3, 4));
      }
      padded = padded + numbers[i] + ",";
    }
    // Turns ':' into '|' and drops the trailing comma, so "01:05,07," is stored as "01|05,07".
    // onClick later turns '|' into '~'.
    String joined = padded.replace(":", "|");
    this.lotteryBean.setLotteryNum(joined.substring(0, joined.length() - 1));
    this.betView = new BetView(this.context, this.lotteryBean);
    initViews();
    return this.betView;
  }

  /**
   * Undoes onCreateView: the selection screen's LotteryFragment gets its sensor back and is made
   * visible, and the typed input is dropped.
   */
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    try
    {
      Fragment fragment = ((FragmentActivity)this.context).getSupportFragmentManager().findFragmentByTag("SelectView");
      if ((fragment instanceof LotteryFragment))
      {
        ((LotteryFragment)fragment).registerSensor();
        ((LotteryFragment)fragment).setVisible(true);
      }
    }
    catch (Exception e)
    {
      // the select view may not be present
    }
    this.tempPhone = null;
    this.tempValidcode = null;
  }

  /**
   * Redraws the box from checked, which onCreateView may have restored from saved state.
   */
  @Override
  public final void onResume()
  {
    super.onResume();
    if (this.betView != null)
      this.betView.updateCheckState(this.checked);
  }

  /**
   * Keeps checked across recreation; onCreateView reads it back with true as the default.
   */
  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putBoolean("isCheck", this.checked);
  }
}
