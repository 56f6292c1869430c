/*
 * Runs a lottery screen whose actions depend on a coin balance and a per-bet cost kept in AppUtil
 * static fields. onCreate stores the launch intent's app id, user id and theme, builds the content
 * view and requests the server configuration, with this activity as the network callback. Result
 * 101 stores the tips and image name lists, saves or clears the bound phone and rebuilds the main
 * view. Results 201 and 205 go to the handler for the code countdown and the bind result. Taps
 * route through onClick to fragments or to a phone-binding popup, whose typed values are kept in
 * tempPhone and tempValidcode so a rebuilt popup can restore them.
 */
package com.lanvivia.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvivia.lottery.protocol.CurrencyFormatter;
import com.lanvivia.lottery.util.AppUtil;
import com.lanvivia.lottery.util.ConnectTask;
import com.lanvivia.lottery.util.RequestParams;
import com.lanvivia.lottery.interfaces.BitmapCallback;
import com.lanvivia.lottery.interfaces.ConnectionInterFace;
import com.lanvivia.lottery.ui.LotteryContentView;
import com.lanvivia.lottery.ui.LotteryView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryMainActivity extends FragmentActivity implements
		OnClickListener, ConnectionInterFace,BitmapCallback {

	private RelativeLayout payLottery = null;
	private LinearLayout recordLottery = null;
	private LinearLayout bindPhone = null;
	LotteryContentView mainView = null;
	PopupWindow popupWindow = null;
	View views = null;
	Context context = null;
	ImageView delIcon = null;
	private String tipsStr="";
	/**
	 * Static, so it holds the view from the latest initMainView call; updateCurrentScore writes to
	 * it, so initMainView must have run first.
	 */
	static TextView totalText = null;
	String [] horPics = null;
	String [] pics = null;
	String phoneNum = null;
	EditText phoneEdit = null,idEdit = null;
	ConnectTask asyncTaskUtil = null;
	int count = 60;
	/**
	 * Popup input saved across popup rebuilds; null means nothing saved, while an empty tempPhone
	 * means the user cleared the field, which stops the stored phone from being prefilled again.
	 */
	String tempPhone=null,tempValidcode=null;
	


	private void createpopWindows(Context context) {
		
		mainView.setup(context);
		views = mainView.createView(context);
		// in landscape the popup takes the full screen height as its width
		int[] size=AppUtil.getScreenSize(context);
		// Portrait example: a width of 1080 gives 1080/10*9 = 972, the integer division dropping
		// any remainder before scaling.
		int width=((size[0]>size[1])?size[1]:size[0]/10*9);
		popupWindow = new PopupWindow(views,width, LayoutParams.WRAP_CONTENT);
		popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Fixed numeric ids are used, so they must match the ids that createView assigns.
		phoneEdit = (EditText) views
				.findViewById(10006);
		idEdit = (EditText) views
				.findViewById(10007);
		Button bindButton = (Button) views
				.findViewById(10004);
		Button closeBtn = (Button)views.findViewById(10005);
		Button getCodeButton = (Button) views.findViewById(10008);
		delIcon = (ImageView)views.findViewById(10016);
		delIcon.setOnClickListener(LotteryMainActivity.this);
		closeBtn.setOnClickListener(LotteryMainActivity.this);
		phoneEdit.setHint("请输入手机号");
		// Prefill order: saved input wins, otherwise the stored bound phone if non-empty,
		// otherwise the field stays blank.
		if(tempPhone==null){
			if(AppUtil.getPhone(context)!=null&&!AppUtil.getPhone(context).equals("")){
				phoneEdit.setText(AppUtil.getPhone(context));
				delIcon.setVisibility(View.VISIBLE);
			}
		}else{
			phoneEdit.setText(tempPhone);
			delIcon.setVisibility(View.VISIBLE);
		}
		if(tempValidcode!=null){
			idEdit.setText(tempValidcode);
		}
		bindButton.setOnClickListener(new BindClickListener(LotteryMainActivity.this,context));
		getCodeButton.setOnClickListener(new PhoneBindClickListener(LotteryMainActivity.this,context));
		// Phone numbers are capped at 11 characters and verification codes at 6.
		InputFilter[] filters={new LengthFilter(11)};
		phoneEdit.setFilters(filters);
		InputFilter[] filters2={new LengthFilter(6)};
		idEdit.setFilters(filters2);
		idEdit.setTextColor(Color.BLACK);
		phoneEdit.setTextColor(Color.BLACK);
		phoneEdit.setSingleLine(true);
		phoneEdit.addTextChangedListener(new BindPhoneTextWatcher(LotteryMainActivity.this));
		idEdit.addTextChangedListener(new ValidCodeTextWatcher(LotteryMainActivity.this));
		phoneEdit.setKeyListener(new PhoneKeyListener(LotteryMainActivity.this));

		// setFocusable(true) lets the popup's edit fields take keyboard input.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	
	}

	 /**
	  * The network callbacks post here, so popup and field changes run on the main thread: message 0
	  * refreshes the main view and balance, closes the popup and drops the saved input; message 1
	  * saves the typed phone and code and starts the code countdown.
	  */
	 Handler handler = new MainHandler(this);

	/**
	 * Called from onCreate, onConfigurationChanged and result 101, and every call starts another
	 * image-loading thread. It rebuilds the views through mainView.inflate and re-finds every
	 * child.
	 */
	final void initMainView() {
		mainView = mainView.inflate(context);
		payLottery = (RelativeLayout) mainView
				.findViewById(10001);
		recordLottery = (LinearLayout) mainView
				.findViewById(10002);
		bindPhone = (LinearLayout) mainView
				.findViewById(10003);
		totalText = (TextView) mainView
				.findViewById(10010);
		
	 	TextView totalBetView = (TextView) mainView
				.findViewById(10011);
		TextView tipsText = (TextView)mainView
				.findViewById(10012);
		// A blank tips string leaves the tips view as inflated.
		if(tipsStr!=null&&!tipsStr.trim().equals("")){
			tipsText.setText(tipsStr);
		}
       try {
		// If decode throws IOException, neither the balance nor the per-bet text below is set,
		// because both sit in the same try.
		if(AppUtil.coinBalance==null){
			totalText.setText("彩币：0");
		}else{
			totalText.setText("彩币："+CurrencyFormatter.decode(AppUtil.coinBalance, CurrencyFormatter.key));
		}
		// A null or "0" per-bet cost shows as zero.
		if(AppUtil.coinPerBet==null||AppUtil.coinPerBet.equals("0")){
			totalBetView.setText("0"+" 彩币/注");
		}else{
			totalBetView.setText(AppUtil.coinPerBet+"彩币/注");
		}
		
		
	    } catch (IOException e) {
		 e.printStackTrace();
	    }
		// Images load off the main thread so inflation is not blocked.
		Thread loadImage = new Thread(new LoadPicsTask(LotteryMainActivity.this));
		loadImage.start();
		mainView.bindView(context,mainView);
		payLottery.setOnClickListener(this);
		recordLottery.setOnClickListener(this);
		bindPhone.setOnClickListener(this);

	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both values are null until the configuration has loaded, so taps before that do nothing.
		case 10001:
			try {
				
				if(AppUtil.coinBalance!=null&&AppUtil.coinPerBet!=null){
					LotteryFragment fragment = new LotteryFragment();
					FragmentNavigator.navigate(context, fragment,"SelectView", 0, true);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		// Records and phone binding also stay disabled when the per-bet cost is "0".
		case 10002:
			if(AppUtil.coinBalance!=null&&AppUtil.coinPerBet!=null){
				if(!AppUtil.coinPerBet.equals("0")){
					OrderListFragment recordLotteryFragment = new OrderListFragment();
					FragmentNavigator.navigate(context, recordLotteryFragment,"RecordView", 0, true);
				}
			}
			break;
		// Closing discards any saved input, so the next popup starts from the stored phone again.
		case 10005:
			if(popupWindow!=null){
				popupWindow.dismiss();
			}
			tempPhone=null;
			tempValidcode=null;
			break;
		// Setting tempPhone to "" rather than null keeps the stored phone from reappearing in a
		// rebuilt popup.
		case 10016:
			if(phoneEdit!=null)phoneEdit.setText("");
			tempPhone="";
			break;
		case 10003://绑定手机
			if(AppUtil.coinBalance!=null&&AppUtil.coinPerBet!=null){
				if(!AppUtil.coinPerBet.equals("0")){
					createpopWindows(context);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The open popup is recreated at the new screen size and refilled from the saved input.
		if(popupWindow!=null&&popupWindow.isShowing()){
			popupWindow.dismiss();
			createpopWindows(context);
		}
		initMainView();
	}

	@Override
	public void onConnectedFailed(String response, final String code, final String msg) {
		AppUtil.log("onConnectedFailed "+code+"  "+msg);
		((FragmentActivity)context).runOnUiThread(new ResultMessageRunnable(LotteryMainActivity.this,code,msg));
	}

	@Override
	public void onConnectedSucced(final String response, String code, final String msg, List units) {
		AppUtil.log("onConnectedSucced"+code+"  "+msg);
		// A code that is not a decimal integer throws NumberFormatException here.
		switch (Integer.valueOf(code)) {
		case 101:
			try {
				JSONObject result = new JSONObject(response);
				tipsStr = result.optString("tips");
				String horPicStr = result.optString("horImageNameList");
				String standPicStr = result.optString("imageNameList");
				// Splitting "a.png,b.png" gives two names; an empty list string gives a single
				// empty name.
				horPics = horPicStr.split(",");
				pics	= standPicStr.split(",");
				mainView.updateData(context,response);
				// An absent or blank boundPhone clears the stored phone; otherwise it is decoded
				// and saved. A decode failure lands in the catch and skips the view rebuild.
				if(result.optString("boundPhone",null)==null||result.optString("boundPhone",null).trim().equals("")){
					AppUtil.clearPhone(context);
				}else{
					String bindphone = CurrencyFormatter.decode(result.getString("boundPhone"),CurrencyFormatter.key);
					AppUtil.savePhone(context, bindphone);
				}
				// 加载
				initMainView();

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 201://get id ok
			Message msg0 = new Message();
			msg0.what=1;
			handler.sendMessage(msg0);
			// The toast is shown directly while the countdown work goes through the handler.
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			break;
		
		case 205://bind ok
			
			// The toast appears only when a phone was already stored before this bind's save.
			if(AppUtil.getPhone(context)!=null&&!AppUtil.getPhone(context).equals(""))
			{
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
			AppUtil.savePhone(context, phoneNum);
			try {
				JSONObject object = new JSONObject(response);
				// The balance changes only when the response carries qty.
				if(object.has("qty")){
					AppUtil.coinBalance = object.optString("qty",null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Saved input is dropped before message 0 closes the popup.
			tempPhone=null;
			tempValidcode=null;
			Message msg1 = new Message();
			msg1.what=0;
			handler.sendMessage(msg1);
			break;
		default:
			((FragmentActivity)context).runOnUiThread(new InitMainViewRunnable(LotteryMainActivity.this,msg));
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Kept as the Context and FragmentActivity that the callbacks and listeners use.
		context = this;
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setId(112345);
		setContentView(frameLayout);
		mainView = new LotteryContentView(LotteryMainActivity.this);
		frameLayout.addView(mainView);
		Intent intent = getIntent();
		AppUtil.appId = intent.getStringExtra("appId");
		// Theme defaults to 3; it is written to the "dev" preferences with commit, which writes
		// synchronously, then read back for applyTheme.
		int theme = intent.getIntExtra("color", 3);
		AppUtil.userId = intent.getStringExtra("userId");
		SharedPreferences prefs = context.getSharedPreferences("dev", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("appId", AppUtil.appId);
		editor.putInt("theme", theme);
		editor.commit();
		LotteryView.applyTheme(prefs.getInt("theme", 3));
		// Theme and view state are set before initMainView so the inflated views use them.
		LotteryView.reset();
		initMainView();
		//服务器操作
		Map<String,String> params = RequestParams.commonParams(context);
		// userPhone is whatever AppUtil.getPhone returns, which may be null when no phone was
		// saved.
		params.put("userPhone",AppUtil.getPhone(context));
		String encodedParams = RequestParams.encodeParams(params);
		// The signature is built from the same params map as the encoded body.
		String sign = RequestParams.signParams(params);
		String url = RequestParams.baseUrl+"/caipiaoconfig.do";
		new ConnectTask(context, encodedParams, sign, url, true,true,this).execute(new String[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saved popup input does not outlive the activity.
		tempPhone=null;
		tempValidcode=null;
	}

	@Override
	public void onFailed() {
		
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			// bindPhone is non-null only after initMainView has run, so rebinding is skipped
			// before that.
			if (mainView != null&&bindPhone!=null)
				mainView.bindView(context,mainView);
		} catch (Exception e) {
				
		}
	}

	@Override
	public void onSuccessed(Bitmap bitmap,int orientation) {
		// A bitmap loaded for another orientation is dropped rather than shown.
		if(this.getResources().getConfiguration().orientation==orientation){
			((FragmentActivity)context).runOnUiThread(new BackgroundImageRunnable(LotteryMainActivity.this,bitmap));
		}
	}
	
	/**
	 * Redraws the balance as an integer; a decoded "0050" shows as 50. A non-integer value, or a
	 * decode IOException, is caught and leaves the text unchanged.
	 */
	public void updateCurrentScore(){
		try {
			CharSequence text = "彩币："+Integer.valueOf(CurrencyFormatter.decode(AppUtil.coinBalance,CurrencyFormatter.key));
			totalText.setText(text);
			if (mainView != null)
				mainView.bindView(LotteryMainActivity.this, mainView);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
