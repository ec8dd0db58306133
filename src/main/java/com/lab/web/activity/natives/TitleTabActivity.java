/*
 * Builds its own title bar from the "header" map in the "data" extra, with left, right and center
 * item lists, and swaps BaseFragment pages under it as the center tabs change. Each center entry
 * gets one fragment and one URL at the same position; the entry marked checked is shown first. Tab
 * changes hide every added fragment, then add the target with its URL on first use or show it
 * again later. Left and right items become text or image buttons whose clicks go to clickEvent,
 * which opens a web page or native screen, goes back or home, or passes other events to the
 * listener set through setTitleClickEvent.
 */
package com.lab.web.activity.natives;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.MainSingleActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.ImageManager;
import com.lab.web.data.SeralizableMap;
import com.lab.web.fragment.BaseFragment;
import com.lab.web.view.CenterTabView;
import com.lab.web.view.IconFontView;
import com.lab.web.view.TitleLayout;
import com.tonglu.lab.pengpenggo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//TitleLayout和TitleTab
public class TitleTabActivity extends BaseActivity {
	private static final String TAG = TitleTabActivity.class.getSimpleName();
	
	private CenterTabView mCenterTabView;
	private FragmentManager mFragmentManager;
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
	private BaseFragment mCurFragment;
	/**
	 * Stays null unless the "data" extra is present; initView reads its "header" map without a
	 * check, so the extra is required.
	 */
	private Map<Object, Object> mData = null;
	private List<String> mUrls = new ArrayList<String>();
	/**
	 * Reused for each side in turn; center is filled last, so after that the loop in initView
	 * reads the center list.
	 */
	private List<Object> list;
	/**
	 * Position of the first tab shown: the last entry with checked true, or 0 when none is
	 * checked.
	 */
	private int index = 0;
	

	
	private TitleLayout.ClickEvent mListener;
	
	public void setTitleClickEvent(TitleLayout.ClickEvent listener){
		mListener = listener;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so mData is ready for any work the base class starts there.
		SeralizableMap seralizableMap = (SeralizableMap)getIntent().getSerializableExtra("data");
		if (seralizableMap != null) {
			mData = seralizableMap.getMap();
		}
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void initView() {
		super.initView();
		mTitleLayout.removeAllViews();// 自建标题栏，替换默认的返回和标题行
		Map<Object, Object> headerData = (Map<Object, Object>) mData.get("header");
		// 1 = left, 3 = right, 2 = center
		list = (List<Object>)headerData.get("left");
		addItemView(1, list);
		list = (List<Object>)headerData.get("right");
		addItemView(3, list);
		// The center list must exist, because both the loop below and mCenterTabView, created only
		// for the center side, depend on it.
		list = (List<Object>)headerData.get("center");
		addItemView(2, list);
		
		for (int i = 0; i < list.size(); i++) {
			// mFragments and mUrls grow in step, so position pos picks a fragment and its URL in
			// both.
			mFragments.add(new BaseFragment());
			Map<Object,Object> childMap = (Map<Object, Object>) list.get(i);
			String url = (String)childMap.get("url");
			mUrls.add(url);
			boolean flag = AppInfo.ParseBoolean(childMap.get("checked"));
			if (flag) {
				index = i;
			}
		}
		
		mFragmentManager = getSupportFragmentManager();
		Bundle data = new Bundle();
		// Only the first shown fragment gets its URL now; the rest get theirs on first selection.
		// Example: with three center entries and the second checked, index is 1 and fragment 1 is
		// added with that entry's URL.
		data.putString("url", mUrls.get(index));
		mFragments.get(index).setArguments(data);
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.add(R.id.base_content_container, mFragments.get(index));
		ft.commit();
		mCurFragment = mFragments.get(index);
		mCenterTabView.setOnCheckedChangeListener(new CenterTabView.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(View view, int pos) {
				BaseFragment to = mFragments.get(pos);
				FragmentTransaction ft = obtainFragmentTransaction(pos);
				// Hiding every added fragment first ensures only the target stays visible.
				for (Fragment fragment : mFragments) {
					if (fragment.isAdded()) {
						ft.hide(fragment);
					}
				}
				
				// Picking the tab already shown leaves this transaction uncommitted, so nothing
				// changes.
				if (mCurFragment != to) {
					if (!to.isAdded()) {
						Bundle data = new Bundle();
						data.putString("url", mUrls.get(pos));
						mFragments.get(pos).setArguments(data);	
						// commitAllowingStateLoss lets the switch go through even after the
						// activity state is saved, at the cost of the change possibly being lost
						// on restore.
						ft.hide(mCurFragment).add(R.id.base_content_container, to).commitAllowingStateLoss();
					}else {
						ft.hide(mCurFragment).show(to).commitAllowingStateLoss();
					}
					mCurFragment = to;
				}	
			}
		});
		
	}
	
	//根据返回的数据加载标题布局
	private void addItemView(int type, List<Object> list){
		// A null or empty list adds nothing; each non-empty side adds its own full-size layer and
		// a 1dp bottom divider to the title layout.
		if (list != null && list.size() > 0) {
			RelativeLayout mainLayout = new RelativeLayout(myContext);
			mTitleLayout.setVisibility(View.VISIBLE);
			FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mTitleLayout.addView(mainLayout,mainParams);

			FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppInfo.dipTopx(myContext, 1));
			lineParams.gravity = Gravity.BOTTOM;
			View view = new View(myContext);
			view.setBackgroundColor(getResources().getColor(R.color.line_bg_color));
			mTitleLayout.addView(view, lineParams);

			RelativeLayout.LayoutParams params = null;
			// Type 1 aligns the items left, 2 centers them, 3 aligns them right.
			if (type == 1) {
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if(type == 2){
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else if(type == 3){
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			
			LinearLayout linearLayout;
			if(type == 2){
				 linearLayout = createCenterTabLayout(list);
			} else {
				 linearLayout = createLayout(list);
			}
			mainLayout.addView(linearLayout, params);
		}
	}

    //动态加载 中间的TAB
	private LinearLayout createCenterTabLayout(List<Object> list){
		LinearLayout linear = new LinearLayout(myContext); 
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		int padding = AppInfo.dipTopx(myContext, 5);
		linear.setPadding(padding,padding,padding,padding);
		// The tab view gets the raw center list and is kept in a field so initView can attach the
		// tab-change listener to it.
		mCenterTabView = new CenterTabView(myContext, list);
		mCenterTabView.showView();
		linear.addView(mCenterTabView, params);
		return linear;
	}

	//动态加载 左右TAB
	private LinearLayout createLayout(List<Object> list){
		LinearLayout linear = new LinearLayout(myContext);
		for (int i = 0; i < list.size(); i++) {
			Map<Object,Object> childMap = (Map<Object, Object>) list.get(i);
			// A missing type counts as "textType": plain text in title_color with no click
			// handler.
			String type = (String)childMap.get("type");
			if (TextUtils.isEmpty(type)) {
				type = "textType";
			}
			View view = new View(myContext);
			// "imageButtonType" with value "Cart" inflates the shop cart layout; any other value
			// shows the drawable ImageManager finds for "image", and a result of 0 leaves the
			// image empty.
			if ("imageButtonType".equals(type)) {
				String valueStr = (String)childMap.get("value");
				//动态加载 购物车布局
				if ("Cart".equals(valueStr)) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					view = LayoutInflater.from(myContext).inflate(R.layout.shopcart_view, null);
					linear.addView(view, params);
				} else {
					ImageView imageView = new ImageView(myContext);
					view = imageView;
					int res = ImageManager.getImage((String)childMap.get("image"));
					if (res != 0) {
						imageView.setImageResource(res);
					}
					int paddingleft = AppInfo.dipTopx(myContext, 10);
					int paddingtop = AppInfo.dipTopx(myContext, 12);
					imageView.setPadding(paddingleft, paddingtop, paddingleft, paddingtop);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					linear.addView(imageView, params);
				}
			} else {
				String textStr = (String)childMap.get("text");
				IconFontView textView = new IconFontView(myContext);
				int padding = AppInfo.dipTopx(myContext, 15);
				textView.setPadding(padding, 0, padding, 0);
				textView.setTextSize(18);
				textView.setGravity(Gravity.CENTER);
				view = textView;
				textView.setText(textStr);
				// Text items of any type other than "textType" act as buttons and use
				// title_btn_color.
				if ("textType".equals(type)) {
					textView.setTextColor(myContext.getResources().getColor(R.color.title_color));
				} else {
					textView.setTextColor(myContext.getResources().getColor(R.color.title_btn_color));
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				linear.addView(textView, params);
			}
			// view holds whichever view was just added, so the listener lands on the visible item.
			if (!"textType".equals(type)) {
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						clickEvent(v, childMap);
					}
				});
			}
		}
		return linear;
	}
	//处理加载页面的事件
	private void clickEvent(View v, Map<Object,Object> childMap){
		// event must be present, since it is compared with equals below.
		String event = (String)childMap.get("event");
		String value = (String)childMap.get("value");
		Map<Object, Object> params = (Map<Object, Object>) childMap.get("params");
		SeralizableMap tmpMap = null;
		// The item's params are wrapped in a SeralizableMap so they can travel as the "data" extra
		// of a native screen; tmpMap stays null when there are none.
		if (params != null) {
			tmpMap = new SeralizableMap();
			tmpMap.setMap(params);
		}
		
		// For "clickEvent" items, isShowWeb wins over isShowNative, and only when both are false
		// is value checked for "Back" or "Home".
		if (event.equals("clickEvent")) {
			boolean IsShowWeb = AppInfo.ParseBoolean(childMap.get("isShowWeb"));
			if (IsShowWeb) {
				String url = (String)childMap.get("url");
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.setClass(myContext, BaseActivity.class);
				((Activity)myContext).startActivityForResult(intent, 2);
			} else {
				boolean IsShowNative = AppInfo.ParseBoolean(childMap.get("isShowNative"));
				if (IsShowNative) {
					try {
						Class activityClass;
						// value names the screen: "Sign" opens
						// com.lab.web.activity.natives.SignActivity, and an unknown name shows a
						// toast.
						activityClass = Class.forName("com.lab.web.activity.natives." + value + "Activity");
						Intent intent = new Intent(myContext, activityClass);
						intent.putExtra("data", tmpMap);
						((Activity)myContext).startActivityForResult(intent, 2);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(myContext, "未换到该类", Toast.LENGTH_LONG).show();
					}
				} else if ("Back".equals(value)) {
					((Activity)myContext).finish();
				} else if ("Home".equals(value)) {
					Intent intent = new Intent();
					intent.setClass(myContext, MainSingleActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
					// MainSingleActivity in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myContext.startActivity(intent);
				}
			}
		} else if(mListener != null){
			// Any other event goes to the registered title listener and is dropped when none is
			// set.
			mListener.titleClickListener(v, childMap);
		}
	}
	
	// The title holds this screen's tabs: a tab's page (BaseFragment) may not hide it.
	@Override
	public void setTileVisble(boolean isVisible) {
		super.setTileVisble(true);
	}

	private FragmentTransaction obtainFragmentTransaction(int index) {

		// Each call begins a new transaction on the activity's fragment manager.
		return mFragmentManager.beginTransaction();
	}
}
