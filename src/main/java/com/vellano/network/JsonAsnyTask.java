/*
 * Runs one POST request off the main thread and hands the reply to a Handler. The custom execute
 * overload stores the parameters, Handler and callback code in fields and prepares the loading
 * dialog. Only then does it start the AsyncTask, because onPreExecute runs during that start and
 * reads mIsShowDialog and mProgressDialog. doInBackground posts mMap to the URL, and onPostExecute
 * dismisses the dialog and sends the result as Message.obj with the callback code as what.
 */
package com.vellano.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.vellano.R;
import com.vellano.until.Until;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求控制器
 * 
 * 
 */
public class JsonAsnyTask extends AsyncTask<String, String, String> {

	private ProgressDialog mProgressDialog;
	private List<BasicNameValuePair> mMap;
	private Handler mCallBack;
	private int mCallBackCode;
	private boolean mIsShowDialog = false;

	@Override
	protected void onPreExecute() {
		// 执行请求前
		if (mIsShowDialog) {
			mProgressDialog.show();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// 返回接口
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (mCallBack != null) {
			mCallBack.sendMessage(Message.obtain(mCallBack, mCallBackCode,
					result));
		}
	}

	@Override
	protected String doInBackground(String... params) {

		String vResult = NetWork.getPostHttpClient(mMap, params[0]);
		Until.Log(vResult);
		return vResult;
	}

	/**
	 * @param pContext 上下文
	 * @param pCallBackCode 返回code
	 * @param pTag 请求方法
	 * @param pList 请求参数
	 * @param pIsShowDialog
	 *            是否显示进度条
	 * @param pHandler
	 *            callback接口
	 * @return 始终返回null
	 */
	public JsonAsnyTask execute(Context pContext, int pCallBackCode,
			String pTag, List<BasicNameValuePair> pList,
			boolean pIsShowDialog, Handler pHandler) {

		String vUrl = "http://app.sampleapp.example/client/" + pTag;
		mIsShowDialog = pIsShowDialog;
		mCallBack = pHandler;
		mMap = pList;
		mCallBackCode = pCallBackCode;

		if (mProgressDialog == null
				|| mProgressDialog.getContext() != pContext) {
			mProgressDialog = new ProgressDialog(pContext);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(pContext.getText(R.string.loading));
		}

		// Without a network connection, only a toast is shown and the task never runs, so pHandler
		// receives no message for this request.
		if (NetWork.isNetwork(pContext)) {
			execute(new String[] { vUrl });
		} else {
			Toast.makeText(pContext, R.string.network_error_content,
					Toast.LENGTH_LONG).show();
		}
		return null;
	}

}
