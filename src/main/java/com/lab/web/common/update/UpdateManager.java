/*
 * Checks a server endpoint for a newer app version and hands the result to UpdateAppReceiver
 * through an in-app broadcast. checkUpdate verifies connectivity and that no download is running,
 * reads the installed version, and posts the request. The callback parses the "Data" object into
 * UpdateAppData and posts MSG_WHAT_OK or MSG_WHAT_FAILED to mHandler. mHandler compares version
 * codes, broadcasts when the server's code is higher, and stores the outcome in shared
 * preferences. Automatic checks stay silent, while manual ones show a progress dialog and toasts.
 */
package com.lab.web.common.update;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lab.web.common.AppInfo;
import com.lab.web.common.net.NetManager;
import com.lab.web.data.UpdateAppData;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	private static final int MSG_WHAT_OK = 1;
	private static final int MSG_WHAT_FAILED = 2;
	@SuppressWarnings("unused")
	private static final int MSG_WHAT_TIMEOUT = 3;
	@SuppressWarnings("unused")
	private static final int MSG_WHAT_LOGINOUTTIM = 4;
	private static final int MSG_WHAT_NET_ERROR = 7;

	private static final String PREFERENCE_NAME = "UPDATE_APP";
	private static final String KEY_HAS_UPADTE = "HAS_UPDATE";
	private static final String KEY_SHOW_UPDATE = "SHOW_UPDATE_TIME";

	private int curVersionCode;
	private UpdateAppData mData;
	private String curVersionName;
	private ProgressDialog mProgressDialog;
	private boolean isAuto = false;
	private boolean canceled = false;
	private Context mContext;

	private static UpdateManager mInstance = null;

	/**
	 * Created lazily on first call; mHandler binds to the looper of the thread making that first
	 * call.
	 */
	public static UpdateManager Instance() {
		if (mInstance == null) {
			mInstance = new UpdateManager();
		}
		return mInstance;
	}

	/**
	 * The flag and the time are written after each successful check, and the getters return false
	 * and 0 before any write.
	 */
	public void saveHasUpdate(Context context, boolean has) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY_HAS_UPADTE, has);
		editor.commit();
	}

	public boolean getHasUpdate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_HAS_UPADTE, false);
	}

	public void saveUpdateTime(Context context, long time) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(KEY_SHOW_UPDATE, time);
		editor.commit();
	}

	public long getUpdateTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getLong(KEY_SHOW_UPDATE, 0);
	}

	/**
	 * auto selects silent mode: no progress dialog and no toasts. A manual call also resets
	 * canceled so an earlier dismissed dialog does not affect this request.
	 */
	public void checkUpdate(Context context, boolean auto) {
		if (AppInfo.checkConnection(context) == false) {
			mHandler.sendEmptyMessage(MSG_WHAT_NET_ERROR);
			if (!auto) {
				Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_LONG).show();
			}
			return;
		}
		// Avoids offering a second update while UpdateAppService is still downloading.
		if (UpdateAppService.isUpdating) {
			if (!auto)
				Toast.makeText(context, "正在下载安装包，通过通知栏查看进度", Toast.LENGTH_LONG).show();
			return;
		}
		mContext = context;
		isAuto = auto;
		canceled = false;
		getCurVersion();
		if (!isAuto) {
			showProgressDialog(mContext, "正在检查更新...");
		}

		String subUrl = "FVersionInfo/VersionGet";
		Map<String, Object> params = AppInfo.getCommonParams();
		params.put("PlatformType", 1);

		NetManager.Instance().JSONRequestData(mContext, subUrl, params, new NetManager.ResultCallback() {
			@Override
			public void resultData(String resultData) {
				// A null result posts no message, so a manual check's dialog stays open until the
				// user dismisses it.
				if (resultData != null) {
					try {
						JSONObject resultObj = new JSONObject(resultData);
						boolean IsBizSuccess = resultObj.getBoolean("IsBizSuccess");
						// A response arriving after the user dismissed the dialog is treated as a
						// failure and its data is discarded.
						if (IsBizSuccess && !canceled) {
							JSONObject obj = resultObj.getJSONObject("Data");
							Gson gson = new Gson();
							Type type = new TypeToken<UpdateAppData>() {
							}.getType();
							mData = gson.fromJson(obj.toString(), type);
							mHandler.sendEmptyMessage(MSG_WHAT_OK);
						} else {
							mHandler.sendEmptyMessage(MSG_WHAT_FAILED);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(MSG_WHAT_FAILED);
					}
				}
			}
		});

	}

	/**
	 * Falls back to "1.0" and code 1 if the package lookup fails, so any server code above 1
	 * counts as newer.
	 */
	private void getCurVersion() {
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			curVersionName = pInfo.versionName;
			curVersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("update", e.getMessage());
			curVersionName = "1.0";
			curVersionCode = 1;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_FAILED:
				if (!isAuto) {
					closeProgressDialog();
					Toast.makeText(mContext, "检查更新失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
				}
				break;
			case MSG_WHAT_OK:
				if (!isAuto) {
					closeProgressDialog();
				}
				int versions = mData.getVersionCode();
				// Only the integer version codes are compared: a server code of 12 against an
				// installed 11 triggers the broadcast, and 11 against 11 does not.
				if (versions > curVersionCode) {
					Intent intent = new Intent();
					intent.setAction("ation.update.ppg.app.check");
					// Limiting the broadcast to this app's package keeps the update data inside
					// the app.
					intent.setPackage(mContext.getPackageName());
					intent.putExtra("CurVersion", curVersionName);
					intent.putExtra("data", mData);
					mContext.getApplicationContext().sendBroadcast(intent);

					saveHasUpdate(mContext, true);
					long curtime = System.currentTimeMillis();
					saveUpdateTime(mContext, curtime);
				} else {
					if (!isAuto)
						;
					saveHasUpdate(mContext, false);
				}
				break;
			}
		}
	};

	/**
	 * The dialog can be cancelled by the user; cancelling only sets canceled and does not stop the
	 * running request.
	 */
	private void showProgressDialog(Context context, String msg) {
		mProgressDialog = ProgressDialog.show(mContext, null, msg, true, true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				canceled = true;
			}
		});
	}

	private void closeProgressDialog() {
		if (mProgressDialog != null)
			mProgressDialog.cancel();
	}
}
