/*
 * Builds a tabbed page from a map passed in the "data" intent extra. A "tab" list puts a NavView
 * at the top, and otherwise a "footer" list puts it at the bottom. Each list item gets its own
 * BaseFragment, loaded with the item's "url", plus an optional analytics event name and a
 * "checked" flag that picks the first page. Fragments are added on their first selection and
 * afterwards only shown or hidden, and mCurFragment tracks the visible one. The positions in
 * mFragments, mUrls, mUmengEvents and the NavView all line up.
 */
package com.lab.web.activity.natives;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lab.web.activity.BaseActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.data.SeralizableMap;
import com.lab.web.fragment.BaseFragment;
import com.lab.web.view.NavView;
import com.tonglu.lab.pengpenggo.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationActivity extends BaseActivity {
    private static final String TAG = NavigationActivity.class.getSimpleName();

    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    private FragmentManager mFragmentManager;
    private BaseFragment mCurFragment;

    /**
     * The default is an empty map, so with no "data" extra both lookups in initView return null
     * and mType stays 0.
     */
    private Map<Object, Object> mData = new HashMap<Object, Object>();
    private List<Object> navItems;
    private NavView mNavView;
    private int mType;// 0:无导航 1:顶部tab 2:底部footer
    private List<String> mUrls = new ArrayList<String>();
    /**
     * Position shown first. When several items are checked, the last one wins: with items 1 and 3
     * checked, index is 3. With none checked, it stays 0.
     */
    private int index = 0;
    /**
     * Keyed by nav position, and holds entries only for items with a non-empty "EventUmeng".
     */
    private SparseArray<String> mUmengEvents = new SparseArray<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SeralizableMap tmpmap = (SeralizableMap) getIntent().getSerializableExtra("data");
        if (null != tmpmap) {
            mData = tmpmap.getMap();
        }
        // initView adds the pages anew, so the fragment manager restores none of them.
        super.onCreate(null);
    }

    @Override
    protected void initView() {
        super.initView();
        // "tab" takes precedence: "footer" is read only when "tab" is absent.
        navItems = (List<Object>) mData.get("tab");
        if (null != navItems) {
            mType = 1;
        } else {
            navItems = (List<Object>) mData.get("footer");
            if (null != navItems) {
                mType = 2;
            }
        }

        if (mType == 0) {
            // With no nav data, only a toast is shown; no fragments, NavView or listener are
            // created.
            Toast.makeText(myContext, "无导航栏数据", Toast.LENGTH_SHORT).show();
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            if (mType == 1) {
                mNavView = new NavView(myContext, navItems, NavView.NavType.TOP);
                mTabLayout.addView(mNavView, params);
            } else if (mType == 2) {
                mNavView = new NavView(myContext, navItems, NavView.NavType.BOTTOM);
                mNavigationLayout.addView(mNavView, params);
            }

            // Each item adds one fragment and one URL, so mFragments.get(i) and mUrls.get(i)
            // belong to nav position i.
            for (int i = 0; i < navItems.size(); i++) {
                mFragments.add(new BaseFragment());
                Map<Object, Object> childMap = (Map<Object, Object>) navItems.get(i);
                String url = (String) childMap.get("url");
                mUrls.add(url);
                String uEvent = (String) childMap.get("EventUmeng");
                if (!AppInfo.isEmpty(uEvent)) {
                    mUmengEvents.put(i, uEvent);
                }
                boolean flag = AppInfo.ParseBoolean(childMap.get("checked"));
                if (flag) {
                    index = i;
                }
            }

            mNavView.setChoosePos(index);
            mNavView.show();
            mFragmentManager = getSupportFragmentManager();
            Bundle data = new Bundle();
            // The fragment receives its URL as the "url" argument before it is added to the
            // container.
            data.putString("url", mUrls.get(index));
            mFragments.get(index).setArguments(data);
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.add(R.id.base_content_container, mFragments.get(index));
            ft.commit();//fragment添加
            mCurFragment = mFragments.get(index);

            mNavView.setOnCheckedChangeListener(new NavView.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(View view, int pos) {
                    // The analytics event is sent before the fragment switch, and only for
                    // positions that configured one.
                    String uEvent = mUmengEvents.get(pos);
                    if (!AppInfo.isEmpty(uEvent)) {
                        MobclickAgent.onEvent(myContext, uEvent);
                    }
                    BaseFragment to = mFragments.get(pos);
                    FragmentTransaction ft = obtainFragmentTransaction(pos);
                    // Every added fragment is hidden in the same transaction. That transaction is
                    // committed only inside the branch below, so selecting the current page
                    // commits nothing and leaves the view unchanged.
                    for (Fragment fragment : mFragments) {
                        if (fragment.isAdded()) {
                            ft.hide(fragment);
                        }
                    }

                    if (mCurFragment != to) {
                        // On first selection the fragment gets its URL argument and is added.
                        // Later selections only show it, so its page is not rebuilt.
                        if (!to.isAdded()) {
                            // 当前fragment未被添加，则添加到Fragment管理器中
                            Bundle data = new Bundle();
                            data.putString("url", mUrls.get(pos));

                            mFragments.get(pos).setArguments(data);

                            ft.hide(mCurFragment).add(R.id.base_content_container, to).commitAllowingStateLoss();

                        } else {
                            ft.hide(mCurFragment).show(to).commitAllowingStateLoss();
                        }
                        mCurFragment = to;
                    }
                }
            });
        }
    }

    /**
     * The index parameter is ignored; each call simply begins a new transaction.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        return mFragmentManager.beginTransaction();
    }
}
