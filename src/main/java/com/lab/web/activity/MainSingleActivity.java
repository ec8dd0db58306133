/*
 * Single-page main screen: it sets a default "url" extra before the base activity is created,
 * checks for updates at most once per 12 hours, opens a notification url in BaseActivity through
 * message 2, and requires a double back press to leave.
 */
package com.lab.web.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lab.web.MyApplication;
import com.lab.web.common.AppInfo;
import com.lab.web.common.update.UpdateAppService;
import com.lab.web.common.update.UpdateManager;

public class MainSingleActivity extends BaseActivity{
	
	private long mWaitTime = 2000;
    private long mTouchTime = 0;

	private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
    		// Message 2 carries a url in msg.obj and opens it in a new BaseActivity.
    		if(msg.what == 2){
				String url = (String)msg.obj;
				Intent intent = new Intent();
		  		intent.putExtra("url", url);
		  		intent.setClass(myContext, BaseActivity.class);
		  		startActivity(intent);
			}
		};
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extra is set before super.onCreate, so the base activity sees it.
		if (!getIntent().hasExtra("url")) {// 主页：默认显示首页
			getIntent().putExtra("url", "site/index?entry=androidapp");
		}
		super.onCreate(savedInstanceState);
		String userId = MyApplication.getInstance().getSpUtil().getUserId();
		
		if(!AppInfo.isEmpty(userId)){
			mHandler.sendEmptyMessageDelayed(1, 2000);
		}
		
		/*auto update*/
		long currtime = System.currentTimeMillis();
		long pretime = UpdateManager.Instance().getUpdateTime(myContext);
		// 12 hours is 43,200,000 ms since the last stored update time.
		if((currtime - pretime) > 12 * 60 * 60 * 1000){
			UpdateManager.Instance().checkUpdate(myContext, true);
		}
		
		/*notification*/
		String notificationUrl = getIntent().getStringExtra("notificationUrl");
		if(!AppInfo.isEmpty(notificationUrl)){
			Message msg = new Message();
			msg.what = 2;
			msg.obj = notificationUrl;
			mHandler.sendMessageDelayed(msg, 100);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {// 双击返回键退出程序
            long currentTime = System.currentTimeMillis();
            // A press 2000 ms or more after the last one only shows the toast; a quicker second
            // press stops UpdateAppService and backgrounds the task.
            if(currentTime - mTouchTime >= mWaitTime) {
            	Toast.makeText(myContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mTouchTime = currentTime;
            }else {
            	Intent intent = new Intent(myContext, UpdateAppService.class);
            	getApplicationContext().stopService(intent);
            	moveTaskToBack(true);
            }
            return true;
        }else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
