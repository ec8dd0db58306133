/*
 * Routes a scanned result. A null result shows an error toast. Homepage links open BaseActivity
 * for the person id, results containing "chatUserid" are ignored, and anything else goes to
 * CaptureResultActivity. Any result that comes back is forwarded to this screen's caller, and the
 * scanner closes.
 */
package com.lab.web.activity.natives;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.lab.web.activity.BaseActivity;
import com.zbar.lib.BaseScanActivity;

public class ScanActivity extends BaseScanActivity {
	private Dialog dialog;
	@Override
	protected void scanResultCallback(String result) {
		if (null == result) {
			Toast.makeText(mContext, "扫码的二维码不正确！", Toast.LENGTH_SHORT).show();
		}else{
			if (result.contains("site/homepage")) {
				// Takes the text after the last "=": "...site/homepage?personid=42" gives "42".
				// With no "=", lastIndexOf returns -1 and the whole string is kept.
				String userId = result.substring(result.lastIndexOf("=")+1);
				if (userId != null) {
					Intent intent = new Intent();
					intent.putExtra("url","site/homepage?personid="+userId);
					intent.setClass(mContext, BaseActivity.class);
					startActivityForResult(intent, 2);
				}
			}else if(result.contains("chatUserid")){
			}else {
				Intent intent = new Intent();
				intent.putExtra("result", result);
				intent.setClass(mContext, CaptureResultActivity.class);
				startActivityForResult(intent, 20);
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Passes the child's result code and Intent unchanged to this activity's caller.
		setResult(resultCode, intent);
		finish();
	}
}
