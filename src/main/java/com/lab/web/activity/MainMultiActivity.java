/*
 * Hosts a five-tab bottom navigation in which each tab shows a fragment given one entry of
 * mWebSubUrls as its "url" argument. onCreate reads the starting tab and checks how old the login
 * is. A background thread then refreshes the local html files and posts message 5, so startShow
 * builds the nav bar and fragments on the main thread. Fragments are added lazily on first
 * selection and shown or hidden afterwards, and message 1 adjusts the title bar and reloads pages
 * after each switch. The static index is shared by the handler, the tab listener and onNewIntent,
 * and must stay within the five positions of mFragments and mWebSubUrls.
 */
package com.lab.web.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lab.web.MyApplication;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.file.FileManager;
import com.lab.web.common.update.UpdateAppService;
import com.lab.web.common.update.UpdateManager;
import com.lab.web.fragment.BaseFragment;
import com.lab.web.fragment.FirstMainFragment;
import com.lab.web.fragment.PPayFragment;
import com.lab.web.fragment.MyFragment;
import com.lab.web.view.GuidView;
import com.lab.web.view.NavView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tonglu.lab.pengpenggo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页：切换的时候
 */
public class MainMultiActivity extends BaseActivity implements BaseFragment.BackHomeListener{
    /**
     * Static, so the value outlives a single activity instance in the process; onCreate uses it as
     * the default when the intent carries no "index" extra.
     */
    public  static int index = 0; // 记录首页的加载位置，便于搜索时改变当前webView
	private NavView mNavView;
	private FragmentManager mFragmentManager;
	private Fragment mCurFragment;
	private Context context;
	
	/**
	 * Position i is the url argument for fragment i, so the five entries line up with the five
	 * fragments in startShow and the five nav entries in initData.
	 */
	private String[] mWebSubUrls = {
			"site/index",
			"http://pay.shop.example",
			"site/template?templateid=364&title=%E7%89%B9%E6%83%A0%E6%B8%85%E4%BB%93",
			"cart/index",
			"personal/index"
	};
	
	/**
	 * Empty until message 5 runs startShow; the nav listener and the handler index into it, so
	 * they assume it is filled.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	List<Object> mNavData = new ArrayList<Object>();
	/**
	 * Double-back window: a second back press less than 2000 ms after the first leaves, e.g.
	 * presses at 10000 and 11500 leave, presses at 10000 and 12500 show the toast again.
	 */
	private long mWaitTime = 2000;
    private long mTouchTime = 0;
	
    /**
     * True only when the last tab switch re-showed an already added fragment, so a first visit
     * never triggers reloadPage in message 1.
     */
    private boolean isAdd = false;
    private boolean isFirst = false;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
    	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		public void handleMessage(Message msg) {
    		if(msg.what == 1){
    			// Tabs 0, 1, 2 and 4 collapse the title bar to zero height; only tab 3 binds the
    			// current web view and restores and shows the title bar.
    			if(index != 0 && index != 2 && index != 4 && index != 1){
    				setCurWebView(((BaseFragment)mCurFragment).getWebView(), mWebSubUrls[index]);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout
							.getLayoutParams();
					params.height = (int) getResources().getDimension(R.dimen.title_height);
					mTitleLayout.setLayoutParams(params);
					mTitleLayout.setVisibility(View.VISIBLE);
    			}else{
    				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mTitleLayout.getLayoutParams();
				    params.height = 0;
				    mTitleLayout.setLayoutParams(params);
				    mTitleLayout.setVisibility(View.GONE);
    			}
    			 
    			// Tabs 2 and 3 always reload when re-shown; tab 0 reloads only if a login just
    			// completed, and the flag is cleared so that reload happens once.
    			if(isAdd){
    				if(index == 2 || index == 3){
    					reloadPage();
    				}
    				if(index == 0){
    					boolean isNowCompleteLogin = MyApplication.getInstance().getSpUtil().getNowCompleteLogin();
    					
    					if(isNowCompleteLogin){
    						reloadPage();
    						MyApplication.getInstance().getSpUtil().setNowCompleteLogin(false);
    					}
    				}
    			}
    		}else if(msg.what == 3){
    			String url = (String)msg.obj;
    			Intent intent = new Intent();
		  		intent.putExtra("url", url);
		  		intent.setClass(myContext, BaseActivity.class);
		  		startActivity(intent);
    		}else if(msg.what == 5){
    			startShow();
    		}else if(msg.what == 10){
    			hideWelcome();
    		}
    		
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Falls back to the current static index, so a relaunch without the extra keeps the last
		// tab.
		index = getIntent().getIntExtra("index", index);
		isFirst = getIntent().getBooleanExtra("isFirst", false);
		context = MainMultiActivity.this;
		super.onCreate(savedInstanceState);
		judgeLoginTime();
		int vcode = AppInfo.getCurVersionCode(this);
		Log.d("vcode:", "当前版本号："+String.valueOf(vcode)); 
		// Disk work runs off the main thread; message 5 is sent last so the UI is built only after
		// the html files are in place.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				int curCode = AppInfo.getCurVersionCode(myContext);
				int appCode = MyApplication.getInstance().getSpUtil().getAppcode();
				//每更新一次，就删除所有的文件
				if(curCode > appCode){
					FileManager.Instance().deleteFolderFile(Constants.baseRoot, false);
					MyApplication.getInstance().getSpUtil().setAppCode(curCode);
					MyApplication.getInstance().getSpUtil().setFontVersion(1);
					// Resetting the unzip flag forces the extraction block below to run in this
					// same pass.
					MyApplication.getInstance().getSpUtil().setIsUnzipHtml(false);
				}
				
				boolean isUnzipHtml = MyApplication.getInstance().getSpUtil().getIsUnzipHtml();
				String htmlPath = Constants.baseRoot;
				File file = new File(htmlPath+"/html");
				// Extraction runs when the flag is false or the html folder is missing; the flag
				// stores the unzip result, so a failed unzip is retried on the next launch.
				if(!isUnzipHtml || !file.exists()){
					FileManager.Instance().copyAssertFile(myContext, "html.zip");
					boolean flag = FileManager.Instance().unzipFile(htmlPath + "/html.zip", htmlPath);
					new File(htmlPath + "/html.zip").delete();
					MyApplication.getInstance().getSpUtil().setIsUnzipHtml(flag);
					MyApplication.getInstance().getSpUtil().setFontVersion(4);
				}
				
				mHandler.sendEmptyMessage(5);
			}
		}).start();
		
		
	}
	@Override
	protected void onStart() {
		
		super.onStart();
	}
	
	@Override
	protected void initView() {
		super.initView();
		// The welcome screen is shown only for a first launch; the guide pages are added once, the
		// stored flag stops them afterwards, and message 10 hides the welcome 50 ms later so the
		// guide is visible.
		if(isFirst){
			boolean isShowGuide = MyApplication.getInstance().getSpUtil().getIsShowGuide();
			showWelcome();
			if(!isShowGuide){
				ArrayList<Integer> sourseList = new ArrayList<Integer>();
				sourseList.add(R.mipmap.guide1);
				sourseList.add(R.mipmap.guide2);
				sourseList.add(R.mipmap.guide3);
				sourseList.add(R.mipmap.guide_last);
				View view = new GuidView(myContext, sourseList);
				FrameLayout mainGuideLayout = (FrameLayout) findViewById(R.id.main_guide);
				mainGuideLayout.addView(view);
				MyApplication.getInstance().getSpUtil().setIsShowGuide(true);
				mHandler.sendEmptyMessageDelayed(10, 50);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			// Defaults to tab 0 here, unlike onCreate; mNavView is null until startShow has run,
			// so an early intent only updates index.
			index = intent.getIntExtra("index", 0);
			if(mNavView != null)mNavView.clickNav(index);
		}
		if(mCurWebView != null)mCurWebView.LoadUrl(null);
		goActivity(intent);
	}
	
	/**
	 * 跳转到相应的详情界面
	 * @param intent
	 */
	private void goActivity(Intent intent){
		if(null!=intent){
			String goUrl = intent.getStringExtra("goUrl");
			if(!AppInfo.isEmpty(goUrl)){
				Intent intent1 = new Intent();
				intent1.setClass(myContext, BaseActivity.class);
				intent1.putExtra("url", goUrl);
				// Request code 2; onActivityResult only delegates to the superclass.
				startActivityForResult(intent1, 2);
			}
		}
	}
	
	/**
	 * Runs on the main thread from message 5. Only the fragment at index is added, with its url
	 * argument; the other fragments are added when first selected.
	 */
	private void startShow(){
		initNavView();
		
		mFragments.add(new FirstMainFragment());
		
		mFragments.add(new PPayFragment());
		mFragments.add(new BaseFragment());
		mFragments.add(new BaseFragment());
		mFragments.add(new MyFragment());
		mFragmentManager = getSupportFragmentManager();
		Bundle data = new Bundle();
		data.putString("url", mWebSubUrls[index]);
		mFragments.get(index).setArguments(data);
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.add(R.id.base_content_container, mFragments.get(index));
		ft.commitAllowingStateLoss();
		mCurFragment = mFragments.get(index);
		mHandler.sendEmptyMessageDelayed(1, 50);
		
		
		/*auto update*/
		long currtime = System.currentTimeMillis();
		long pretime = UpdateManager.Instance().getUpdateTime(myContext);
		// 12 hours is 43,200,000 ms; a stored time of 0 makes the difference exceed this, so the
		// check runs.
		if((currtime - pretime) > 12 * 60 * 60 * 1000){
			UpdateManager.Instance().checkUpdate(myContext, true);
		}
		
		/*notification*/
		String notificationUrl = getIntent().getStringExtra("goUrl");
		if(!AppInfo.isEmpty(notificationUrl)){
			Message msg = new Message();
			msg.what = 3;
			msg.obj = notificationUrl;
			mHandler.sendMessageDelayed(msg, 100);
		}
	}
	
	/**
	 * initData appends to mNavData, so this builds the nav data once per startShow call.
	 */
	private void initNavView() {
		initData();
		if(mBackView != null)mBackView.setVisibility(View.GONE);
		
		mNavView = new NavView(myContext, mNavData, NavView.NavType.BOTTOM);
		mNavView.setChoosePos(index);
		mNavView.show();
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mNavigationLayout.addView(mNavView, params);
		
		mNavView.setOnCheckedChangeListener(new NavView.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(View view, int pos) {
				// Position 6 is ignored; any other position indexes mFragments and mWebSubUrls
				// directly.
				if(pos != 6){
					Fragment to = mFragments.get(pos);
					FragmentTransaction ft = obtainFragmentTransaction(pos);
					
					// Selecting tab 4 tints the status bar with a drawable; tab 2 clears the title
					// first.
					if(pos==4){
						SystemBarTintManager tintManager = new SystemBarTintManager((Activity) context);
						tintManager.setStatusBarTintEnabled(true);
						tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.wodetitle03));
					}
					if(pos==2)clearTitle();
					// Every added fragment is hidden in the same transaction, so only the target
					// stays visible after commit.
					for (Fragment fragment : mFragments) {
						if(fragment.isAdded()) {
							ft.hide(fragment);
						}
					}
					
					// When the tab is already current the transaction is never committed, so the
					// hides above take no effect.
					if(mCurFragment != to) {
						// On a first visit the url argument is set before add, and isAdd false
						// stops message 1 from reloading.
						if(!to.isAdded()){
							isAdd = false;
							Bundle data = new Bundle();
							data.putString("url", mWebSubUrls[pos]);
							mFragments.get(pos).setArguments(data);
							ft.hide(mCurFragment).add(R.id.base_content_container, to).commitAllowingStateLoss();
						}else {
							isAdd = true;
							ft.hide(mCurFragment).show(to).commitAllowingStateLoss();
							// updateTitle runs only for tabs 2 and 3, the positions created as
							// BaseFragment.
							if(pos != 4){
								if(pos != 0 && pos != 1){
									((BaseFragment)to).updateTitle();
								}
							}
						}
						mCurFragment = to;
						// index is updated before message 1 is posted, so the handler works on the
						// new tab.
						index = pos;
						mHandler.sendEmptyMessageDelayed(1, 50);
					}
				}
			}
		});
		
	}
	
	/**
	 * Each map gives a tab's icon keys, size and label, in tab-position order; tab 2 also carries
	 * a drawable under "image1".
	 */
	private void initData(){
		 Map<Object,Object> map = new HashMap<Object,Object>();
		 map.put("image", "\ue904");
		 map.put("selImage", "\ue909");
		 map.put("imgsize", 20);
		 map.put("text", "首页");
		 mNavData.add(map);
		 
		 map = new HashMap<Object,Object>();
		 map.put("image", "pzf");
		 map.put("selImage", "pzfp");
		 map.put("imgsize", 20);
		 map.put("text", "卉支付");
		 mNavData.add(map);
		 
		 map = new HashMap<Object,Object>();
		 map.put("image", "\ue9ba");
		 map.put("image1", R.drawable.like1);
		 map.put("selImage", "\ue9bb");
		 map.put("imgsize", 20);
		 map.put("text", "双11来了");
		 mNavData.add(map);

		 map = new HashMap<Object,Object>();
		 map.put("image", "\ue98d");
		 map.put("selImage", "\ue98e");
		 map.put("imgsize", 20);
		 map.put("text", "购物车");
		 mNavData.add(map);
		 
		 map = new HashMap<Object,Object>();
		 map.put("image", "\ue905");
		 map.put("selImage", "\ue947");
		 map.put("imgsize", 20);
		 map.put("text", "我的");
		 mNavData.add(map);
	}
	
	/**
	 * Ignores its argument and returns a new transaction on every call.
	 */
	private FragmentTransaction obtainFragmentTransaction(int index) {
		return mFragmentManager.beginTransaction();
	}

	@Override
	public void backHome() {
		// Switches back to tab 0 through the nav view's checked state.
		mNavView.setCheckedState(0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed: the first press shows a toast, a second press inside mWaitTime
		// stops UpdateAppService and moves the task to the background without finishing the
		// activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {// 双击返回键退出程序
            long currentTime = System.currentTimeMillis();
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
	
	
	
	@Override
	public void onBackPressed() {
		// Back presses that reach this method also background the task instead of finishing.
		moveTaskToBack(true);
	}
	
	/**
	 * Removes the two WebView database files and the webcache folder under the app cache
	 * directory.
	 */
	public void clearWebViewCache(){
		//清理Webview缓存数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        //WebView 缓存文件
       String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath()+"/webcache";
        
       
        File appCacheDir = new File(appCachePath);
        if(appCacheDir.exists()){
        	Log.d("tag", "111");
        }
        if(appCacheDir.exists()){
        	deleteFile(appCacheDir);
        }
	}
	/**
	 * Deletes depth-first: each child of a directory is removed before the directory itself.
	 */
	public void deleteFile(File file) {

        
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件File[] files;
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
			file.delete(); // 删除文件夹
		}
	}
	
	 /**
	  * Fragments register here; dispatchTouchEvent forwards each event to every listener before
	  * normal dispatch, and the listeners' results do not affect it.
	  */
	 private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MainMultiActivity.MyTouchListener>();
	    
	    /**
	     * 提供给Fragment通过getActivity()方法来注册自己的触摸事件的方法
	     * @param listener
	     */
	    public void registerMyTouchListener(MyTouchListener listener) {
	    	
	        myTouchListeners.add(listener);
	    }
	    
	    /**
	     * 提供给Fragment通过getActivity()方法来取消注册自己的触摸事件的方法
	     * @param listener
	     */
	    public void unRegisterMyTouchListener(MyTouchListener listener) {
	        myTouchListeners.remove(listener);
	    }
	    
	    @Override
	    public boolean dispatchTouchEvent(MotionEvent ev) {
	        for (MyTouchListener listener : myTouchListeners) {
	            listener.onTouchEvent(ev);
	        }
	        return super.dispatchTouchEvent(ev);
	    }
	    
		/**
		 * 提供给所有的Fragment的接口
		 */
	    public interface MyTouchListener  {
	        public void onTouchEvent(MotionEvent event);
	    }

	    /**
	     * A stored login time of 0 means none. Elapsed ms are divided by 86,400,000; e.g. 8 days
	     * gives 8 > 7 and clears the user id, while exactly 7.0 keeps it.
	     */
	    private void judgeLoginTime(){
	    	long loginTime = MyApplication.getInstance().getSpUtil().getLoginTime();
			if(loginTime != 0){
				long nowTime = System.currentTimeMillis();
				long elapsed = nowTime-loginTime;
				if(elapsed/(1000.0 * 60 * 60 * 24)>7){
					MyApplication.getInstance().getSpUtil().setUserId(null);
				}
			}
	    }
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
}
