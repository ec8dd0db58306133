/*
 * Builds the home screen. It has a search bar whose hint is a random hot search word, a logo that
 * opens the category page, a message entry that needs login, and a row of tabs backed by a
 * ViewPager. onCreateView sets the global login flag from the stored user id, binds the views and
 * requests the navigation list; each entry returned becomes a tab and a TabFirstFrangment
 * configured through its arguments. Once the tabs exist, their indicator widths are adjusted
 * through reflection, and the hot search hint is fetched again on every resume. getPhoneInfo shows
 * device and version details after five calls within two seconds.
 */
package com.lab.web.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.natives.FlowSearchNewActivity;
import com.lab.web.activity.natives.MyCustomLoginActivity;
import com.lab.web.activity.natives.MsgListActivity;
import com.lab.web.adapter.PublicMenuAdapter;
import com.lab.web.common.AppInfo;
import com.lab.web.common.net.NetManager;
import com.lab.web.utils.ToastUtil;
import com.lab.web.view.DensityUtil;
import com.lab.web.view.MyWebView;
import com.orhanobut.logger.Logger;
import com.tonglu.lab.pengpenggo.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Activity context;
    private View view = null;
    private ViewPager vp_first;
    private MyWebView firstmain_webview;
    private EditText et_search;
    private RelativeLayout ppg_logo;
    private RelativeLayout rl_msgindex;
    private TabLayout tb_tabselect;
    private FragmentPagerAdapter menuAdapter;
    private LinearLayout ll_searchet;
    /**
     * Hint passed to the search screen; it starts empty and keeps its last value between clicks.
     */
    private String et_Hint = "";
    /**
     * Pages for the ViewPager, rebuilt in initTabTitle in the same order as tabTitleList, so index
     * i of both lists describes the same tab.
     */
    private List<Fragment> list_fragment = new ArrayList<>();
    private List<String> tabTitleList;
    private List<Map<String, Object>> list_tab = null;

    public FirstMainFragment() {
    }

    /**
     * Stores both parameters in the argument Bundle, which the framework keeps when it re-creates
     * the fragment.
     */
    public static FirstMainFragment newInstance(String param1, String param2) {
        FirstMainFragment fragment = new FirstMainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        String user_Id = MyApplication.getInstance().getSpUtil().getUserId();
        // Login is judged only by whether the stored user id is non-null and non-empty; the result
        // goes into the shared static AppInfo.isLogin, which onClick reads for the message entry.
        if (user_Id != null && !"".equals(user_Id)) {
            AppInfo.isLogin = true;
        } else {
            AppInfo.isLogin = false;
        }
        // The inflated root is kept in the view field because initFirstMain looks up every child
        // view through it, so inflation must come first.
        view = inflater.inflate(R.layout.fragment_first_main, container, false);
        initFirstMain();
        // Starts an asynchronous request; tabs and pages appear only when its callback succeeds.
        initTabTitle();
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the search hint can change each time the screen comes back to
        // the foreground.
        getHotSearch();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化相关属性
     */
    private void initFirstMain() {
        vp_first = (ViewPager) view.findViewById(R.id.vp_first);
        firstmain_webview = (MyWebView) view.findViewById(R.id.firstmain_webview);
        et_search = (EditText) view.findViewById(R.id.et_search);
        ll_searchet = (LinearLayout) view.findViewById(R.id.ll_searchet);
        rl_msgindex = (RelativeLayout) view.findViewById(R.id.rl_msgindex);
        tb_tabselect = (TabLayout) view.findViewById(R.id.firstmain_tablayout);
        ppg_logo = (RelativeLayout) view.findViewById(R.id.main_ppglogo);
        rl_msgindex.setOnClickListener(this);
        ppg_logo.setOnClickListener(this);
        rl_msgindex.setOnClickListener(this);
        et_search.setOnClickListener(this);
        ll_searchet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
            case R.id.ll_searchet:
                // The current hint, a hot word set by getHotSearch, goes to the search screen as
                // the "et_Hint" extra.
                if (et_search.getHint().toString() != null) {
                    et_Hint = et_search.getHint().toString();
                }
                Intent intent = new Intent(context, FlowSearchNewActivity.class);
                intent.putExtra("et_Hint", et_Hint);
                startActivity(intent);
                break;
            case R.id.main_ppglogo:
                siteCategory();
                break;
            case R.id.rl_msgindex:
                // Logged-in users go to the message list titled "消息"; everyone else goes to the
                // login screen with the "login/index" path.
                if (AppInfo.isLogin) {
                    startActivity(new Intent(context, MsgListActivity.class).putExtra("title", "消息"));
                } else {
                    Intent intent2 = new Intent(getActivity(), MyCustomLoginActivity.class);
                    intent2.putExtra("url_login", "login/index");
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * 跳转到"全部"显示全部分类
     */
    private void siteCategory() {
        // Opens the generic BaseActivity with "site/category" in the "url" extra.
        Intent intent = new Intent();
        intent.putExtra("url", "site/category");
        intent.setClass(getActivity(), BaseActivity.class);
        startActivity(intent);
    }

    /**
     * 获取全部导航栏目
     */
    public void initTabTitle() {
        // Both lists are replaced before the request, so a repeated call starts from empty lists.
        tabTitleList = new ArrayList<>();
        list_fragment = new ArrayList<>();
        final Map<String, Object> params = AppInfo.getCommonParams();
        // Requests only the first page of navigation entries.
        params.put("PageNo", "1");
        NetManager.Instance().JSONRequestData(
                context,
                "FNavigationBar/NavigationBarGetList",
                params, new NetManager.ResultCallback() {
                    @Override
                    public void resultData(String response) {
                        // A null response, or one whose IsBizSuccess is false, leaves the tabs and
                        // the ViewPager untouched.
                        if (response != null) {
                            list_tab = new ArrayList<>();
                            try {
                                JSONObject responseObj = new JSONObject(response);
                                boolean isSuccess = responseObj.getBoolean("IsBizSuccess");
                                if (isSuccess) {
                                    JSONArray array = responseObj.getJSONArray("Models");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        String tabTitle = obj.getString("NavigationName");
                                        // The ids arrive as strings. A non-numeric value makes
                                        // parseInt throw, which ends the loop in the catch below;
                                        // tabs added before it stay in the TabLayout, but no
                                        // adapter is attached.
                                        int tabId = Integer.parseInt(obj.getString("NavigationId"));
                                        int templateid = Integer.parseInt(obj.getString("TemplateId"));
                                        int tabType = Integer.parseInt(obj.getString("NavigationType"));
                                        String link = obj.getString("Link");
                                        Logger.json(obj.toString());
                                        tb_tabselect.addTab(tb_tabselect.newTab().setText(tabTitle));
                                        tabTitleList.add(tabTitle);
                                        TabFirstFrangment firstTabFrangment = new TabFirstFrangment();
                                        Bundle bundle = new Bundle();
                                        // Each tab's fragment gets its NavigationId as "position",
                                        // plus its template id, navigation type and link;
                                        // TabFirstFrangment chooses its page from these.
                                        bundle.putInt("position", tabId);
                                        bundle.putInt("templateid", templateid);
                                        bundle.putInt("type", tabType);
                                        // Empty or missing links are stored as "", so the argument
                                        // is never null.
                                        if (TextUtils.isEmpty(link))
                                            link = "";
                                        bundle.putString("Link", link);
                                        firstTabFrangment.setArguments(bundle);
                                        list_fragment.add(firstTabFrangment);
                                    }
                                    // reflex posts its work, so it runs after this callback
                                    // returns, after setupWithViewPager below has rebuilt the tabs
                                    // from the adapter.
                                    reflex(tb_tabselect);// 调整TabLayout
                                    menuAdapter = new PublicMenuAdapter(getChildFragmentManager(), list_fragment, tabTitleList);
                                    // ViewPager raises any limit below 1 to 1, so the neighbouring
                                    // page is still created ahead of time; TabFirstFrangment's own
                                    // visibility flags handle pages created while hidden.
                                    vp_first.setOffscreenPageLimit(0);

                                    vp_first.setAdapter(menuAdapter);
                                    // Links tab selection and page swiping; this replaces the tabs
                                    // added in the loop with tabs built from the adapter.
                                    tb_tabselect.setupWithViewPager(vp_first);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    /**
     * 获取热门搜索
     */
    public void getHotSearch() {
        final Map<String, Object> params = AppInfo.getCommonParams();
        NetManager.Instance().JSONRequestData(
                context,
                "FHotWords/FHotWordsGetList",
                params, new NetManager.ResultCallback() {
                    @Override
                    public void resultData(String response) {
                        if (response != null) {
                            try {
                                JSONObject responseObj = new JSONObject(response);
                                boolean isSuccess = responseObj.getBoolean("IsBizSuccess");
                                if (isSuccess) {
                                    Logger.json(responseObj.toString());
                                    JSONArray array = responseObj.getJSONArray("Models");
                                    // 随机搜索显示一条热搜
                                    String searchHint = array.getJSONObject(new Random().nextInt(array.length())).getString("Words");
                                    et_search.setHint(searchHint);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    /**
     * 反射技术设置下划线的宽度
     */
    public void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    int dp15 = DensityUtil.dip2px(tabLayout.getContext(), 15);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // Before the first layout the text view's width is still 0, so it is
                        // measured with unspecified size (0, 0) to get its natural text width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为15dp  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Makes the tab exactly as wide as its text, with 15dp margins on each
                        // side; margins are used instead of padding because the indicator line
                        // spans the tab view's width, so padding would widen the line.
                        params.width = width;
                        params.leftMargin = dp15;
                        params.rightMargin = dp15;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uptimes of the last five getPhoneInfo calls, oldest first.
     */
    long[] mHints = new long[5];// 初始全部为0

    public void getPhoneInfo() {
        // Shifts the history left by one, dropping the oldest time, and stores the current uptime
        // in the last slot.
        System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
        mHints[mHints.length - 1] = SystemClock.uptimeMillis();
        // Fires when the fifth-most-recent call was within 2000 ms: calls at uptimes 10000, 10300,
        // 10600, 10900 and 11200 give 11200 - 10000 = 1200, so the toast appears. Unused slots
        // stay 0, so fewer than five calls trigger it only while uptime itself is at most 2000 ms.
        if (SystemClock.uptimeMillis() - mHints[0] <= 2000) {
            StringBuffer sb = new StringBuffer();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);// 获取屏幕尺寸
            // 屏幕高
            int heightPixels = displayMetrics.heightPixels;
            // 屏幕宽
            int widthPixels = displayMetrics.widthPixels;

            sb.append("\n硬件制造商：" + Build.MANUFACTURER);
            sb.append("\n版本：" + Build.MODEL);
            sb.append("\n系统: " + Build.VERSION.RELEASE);
            // Resolution is written height first, for example "1920x1080".
            sb.append("\n分辨率: " + heightPixels + "x" + widthPixels);
            sb.append("\n版本名称: " + AppInfo.getCurVersionName(getActivity()));
            sb.append("\n版本号: " + AppInfo.getCurVersionCode(getActivity()));

            ToastUtil.showShort(getActivity(), sb.toString());
        }
    }
}
