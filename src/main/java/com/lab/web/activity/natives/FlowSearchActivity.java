/*
 * Runs a search screen with two tag clouds: hot search words, and either recent history or
 * guess-you-like words, both inside a scroll view. A tapped or typed keyword is URL-encoded and
 * loaded into an embedded web view, which then takes the scroll view's place. onCreate binds the
 * views and schedules the keyboard. onResume fetches hot words and guess-you-like words over the
 * network, and the guess-you-like reply triggers setSearch, which uses the locally stored history
 * to pick the second cloud. Submitting from the keyboard searches and stores the keyword, emptying
 * the field brings the clouds back, and a confirmation dialog wipes the history.
 */
package com.lab.web.activity.natives;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.adapter.SearchTimeAdapter;
import com.lab.web.bean.HistorySearchBean;
import com.lab.web.common.AppInfo;
import com.lab.web.common.net.NetManager;
import com.lab.web.db.SearchRecordManager;
import com.lab.web.entity.GsonUtil;
import com.lab.web.view.MyWebView;
import com.orhanobut.logger.Logger;
import com.tonglu.lab.pengpenggo.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate; the tag adapters use it to inflate tag views and
     * NetManager requests receive it.
     */
    private Context context;
    /**
     * Replaced on each showClearHistoryDialog call; the dialog's button listeners reach the dialog
     * through this field.
     */
    private Dialog dialog;
    private TextView tv_cancle;
    private TagFlowLayout id_flowlayout_hot;
    private TagFlowLayout id_flowlayout_record;
    private TextView tv_canclecodet;
    private TextView tv_sure_codet;
    private InputMethodManager imm;
    private LinearLayout ll_searchmainlayout;
    /**
     * Replaced on each successful hot-word reply; hot tag clicks index into it by position, so it
     * must match the list given to the hot cloud's adapter.
     */
    private List<String> hotSearchList;
    private EditText et_search;
    private ScrollView search_scrollview;
    private ImageView iv_clearinput;
    private ImageView iv_clearhistory;
    /**
     * Stays null until a guess-you-like reply succeeds.
     */
    private List<String> youLikeList;
    /**
     * Filled by testMap or getNOReadMsgDetail; it is the list handed to searchTimeAdapter.
     */
    private List<Map<String, Object>> data;
    private SearchTimeAdapter searchTimeAdapter;
    private TextView search_title;
    private MyWebView search_webView;
    private ImageView search_back;
    /**
     * Read from the launching intent's "et_Hint" extra; the hint also becomes the search keyword
     * when the field is empty on submit.
     */
    private String et_Hint = "";
    /**
     * Cached history records: reloaded from mSearchRecordManager in each onResume, trimmed to six
     * when tag views are built, and cleared by the clear-history dialog.
     */
    private List<HistorySearchBean> mSearchBeanList = new ArrayList<HistorySearchBean>();
    /**
     * Built during field initialisation, before onCreate runs, with the activity as its context.
     */
    private SearchRecordManager mSearchRecordManager = new SearchRecordManager(this);


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_search);
        context = this;

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard at startup; openInputMethod later asks for it on the search
        // field after a delay.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        initFlowView();

    }

    private void initFlowView() {
        search_back = (ImageView) findViewById(R.id.search_back);
        search_webView = (MyWebView) findViewById(R.id.search_webview);
        search_scrollview = (ScrollView) findViewById(R.id.search_scrollview);
        search_title = (TextView) findViewById(R.id.search_title);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clearinput = (ImageView) findViewById(R.id.iv_clearinput);
        iv_clearhistory = (ImageView) findViewById(R.id.iv_clearhistory);
        ll_searchmainlayout = (LinearLayout) findViewById(R.id.ll_searchmainlayout);
        et_search.setFocusable(true);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        id_flowlayout_hot = (TagFlowLayout) findViewById(R.id.id_flowlayout_hot);
        id_flowlayout_record = (TagFlowLayout) findViewById(R.id.id_flowlayout_record);
        et_search.setOnClickListener(this);
        iv_clearhistory.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
        iv_clearinput.setOnClickListener(this);
        search_back.setOnClickListener(this);
        // Schedules the keyboard to appear on the search field 200 ms from now.
        openInputMethod(et_search);
        search_webView.initJockey();
        // getStringExtra returns null when the extra is absent, in which case the field gets no
        // hint.
        et_Hint = getIntent().getStringExtra("et_Hint");
        et_search.setHint(et_Hint);

    }

    protected void onResume() {
        super.onResume();
        // Both requests run on every resume, so returning to this screen refetches both clouds.
        getHotSearch();
        getYouLike();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s. Emptying it by typing, by the clear icon or by
                // cancel hides the web view and shows the clouds again. Non-empty text only shows
                // the clear icon.
                String strSearch = et_search.getText().toString();
                if (TextUtils.isEmpty(strSearch)) {
                    search_scrollview.setVisibility(View.VISIBLE);
                    search_webView.setVisibility(View.GONE);
                    iv_clearinput.setVisibility(View.GONE);
                } else {
                    iv_clearinput.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        id_flowlayout_hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Hot tags search at once but are not stored in history; only keyboard submissions
                // call addHistory.
                toSearch(hotSearchList.get(position));
                return false;
            }
        });
        // Reloaded here so that setSearch, run later from the guess-you-like reply, sees the store
        // as it is now.
        mSearchBeanList = mSearchRecordManager.getAllHistory("");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String search;
                // Any editor action submits. If AppInfo.isEmpty judges the text empty, the hint is
                // used, e.g. an empty field with hint "shoes" searches for "shoes".
                if (AppInfo.isEmpty(et_search.getText().toString())) {
                    search = String.valueOf(et_search.getHint());
                } else {
                    search = et_search.getText().toString();
                }
                toSearch(search);
                // The keyword is stored only after the search starts, and the shown cloud is not
                // redrawn until setSearch runs again.
                HistorySearchBean historySearchBean = new HistorySearchBean();
                historySearchBean.setTitle(search);
                mSearchRecordManager.addHistory(historySearchBean);
                // Returning true marks the editor action as handled.
                return true;
            }
        });

    }


    /**
     * Hides the keyboard and swaps the scroll view for the web view, showing the back arrow in
     * place of cancel, before loading the search page.
     */
    private void toSearch(String searchKey) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        // setText fires the text watcher with non-empty text, which only keeps the clear icon
        // shown; the selection puts the cursor after the keyword.
        et_search.setText(searchKey);
        et_search.setSelection(et_search.getText().length());
        search_scrollview.setVisibility(View.GONE);
        search_webView.setVisibility(View.VISIBLE);
        search_back.setVisibility(View.VISIBLE);
        tv_cancle.setVisibility(View.GONE);
        iv_clearinput.setVisibility(View.VISIBLE);
        String keywords = "";
        try {
            // Spaces become + and non-ASCII characters become %XX bytes, e.g. "red shoes" becomes
            // "red+shoes". Every Java platform must support UTF-8, so the catch does not run in
            // practice; if it did, keywords would stay empty.
            keywords = URLEncoder.encode(searchKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        search_webView.loadUrlRefresh("http://m.shop.example/site/search?keyword=" + keywords);
    }

    /**
     * Chooses the second cloud's content. With no stored history it shows guess-you-like words
     * under the guess-you-like title and hides the clear-history icon. Otherwise it shows history
     * titles under the recent-search title with the icon visible. Each click listener indexes the
     * same list its adapter was built from.
     */
    private void setSearch() {
        if (mSearchBeanList.size() == 0 || mSearchBeanList == null) {
            iv_clearhistory.setVisibility(View.GONE);
            search_title.setText("猜你喜欢");
            id_flowlayout_record.setAdapter(new TagAdapter<String>(youLikeList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv, id_flowlayout_record, false);
                    tv.setText(youLikeList.get(position));
                    return tv;
                }
            });
            id_flowlayout_record.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    toSearch(youLikeList.get(position));
                    return false;
                }
            });
        } else {
            iv_clearhistory.setVisibility(View.VISIBLE);
            search_title.setText("最近搜索");
            id_flowlayout_record.setAdapter(new TagAdapter<HistorySearchBean>(mSearchBeanList) {
                @Override
                public View getView(FlowLayout parent, int position, HistorySearchBean historySearchBean) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv, id_flowlayout_record, false);
                    // Before any tag view is built, the shown records are cut to at most six. The
                    // loop removes from the end, so no extra entry is skipped.
                    if (mSearchBeanList.size() > 6) {
                        for (int i = mSearchBeanList.size() - 1; i >= 6; i--) {
                            mSearchBeanList.remove(i);
                        }
                    }
                    // The trim above removes items from the very list the adapter was built on.
                    // For example, with nine records the first getView call removes entries 8, 7
                    // and 6, leaving indices 0 to 5.
                    tv.setText(mSearchBeanList.get(position).getTitle());
                    return tv;
                }
            });
            id_flowlayout_record.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    toSearch(mSearchBeanList.get(position).getTitle());
                    return false;
                }
            });
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clearhistory:
                //清空数据弹框
                showClearHistoryDialog();
                break;
            case R.id.iv_clearinput:
                //清空输入
                et_search.setText("");
                break;
            case R.id.search_back:
            case R.id.tv_cancle:
                // Back and cancel share one path: the field is emptied and the keyboard hidden
                // before finish closes the screen.
                et_search.setText("");
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            // et_search is registered as a click target but falls through to here, so tapping the
            // field does nothing in this method.
            default:
                break;
        }
    }

    private void showClearHistoryDialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.clearhistorysearch_layout);
        //获得dialog的window窗口
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        // A transparent window background lets the dialog layout draw its own shape without the
        // default frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //获得窗口中的尺寸
        Display d = m.getDefaultDisplay();
        //获得窗口属性的布局对象
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog is 65% of the default display width, truncated to int. For example, a 1080 px
        // wide display gives 702 px.
        p.width = (int) (d.getWidth() * 0.65);
        dialogWindow.setAttributes(p);
        //显示dialog
        dialog.show();
        // The buttons belong to the dialog's layout, so they are found through the dialog and not
        // the activity.
        tv_canclecodet = (TextView) dialog.findViewById(R.id.tv_canclecodet);
        tv_sure_codet = (TextView) dialog.findViewById(R.id.tv_sure_codet);
        tv_canclecodet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_sure_codet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm wipes the store, empties the cached list and notifies the cloud. It then
                // reruns setSearch, which now finds no history and switches to guess-you-like
                // words.
                mSearchRecordManager.deleteHistory();
                dialog.dismiss();
                mSearchBeanList.clear();
                id_flowlayout_record.onChanged();
                setSearch();
            }
        });
    }

    /**
     * The show request is delayed 200 ms on a Timer thread, giving the field time to be attached
     * and focused. Without the delay, showSoftInput is commonly ignored. Each call creates a new
     * Timer, cancelled once it has run.
     */
    public void openInputMethod(final EditText editText) {
        final Timer timere = new Timer();
        timere.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timere.cancel();
            }
        }, 200);
    }

    /**
     * Appends twenty identical maps with the same four keys to data, creating the list if it is
     * null, so each call grows it by twenty.
     */
    private void testMap() {
        if (data == null) {
            data = new ArrayList<>();
        }
        for (int i = 0; i < 20; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ProductName", "示例商城");
            map.put("Product", "年货");
            map.put("SalesPrice", "2018款");
            map.put("Price", "特惠");
            data.add(map);
        }

    }

    /**
     * Requests brand notice info. When IsBizSuccess is true, each NoticeInfoList object is logged
     * and turned into a map through GsonUtil, and searchTimeAdapter is created on the first
     * success. A null reply does nothing, and JSON errors are caught and printed.
     */
    private void getNOReadMsgDetail() {
        final Map<String, Object> params = AppInfo
                .getCommonParams();
        NetManager.Instance().JSONRequestData(context,
                "FNoticeInfo/FRelationBrandInfoList", params,
                new NetManager.ResultCallback() {
                    public void resultData(String response) {
                        if (response == null) {
                        } else {
                            // data is replaced before parsing, so an unsuccessful or unparsable
                            // reply leaves it as an empty list.
                            data = new ArrayList<Map<String, Object>>();
                            try {
                                JSONObject responseObj = new JSONObject(response);
                                if (responseObj.getBoolean("IsBizSuccess")) {

                                    JSONArray array = responseObj
                                            .getJSONArray("NoticeInfoList");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        Logger.json(obj.toString());
                                        Map<String, Object> map =
                                                GsonUtil.changeGsonToMaps(obj.toString());
                                        data.add(map);

                                    }
                                    if (searchTimeAdapter == null) {

                                        searchTimeAdapter = new SearchTimeAdapter(R.layout.searchtime, data, context);
                                    } else {
                                        searchTimeAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Asks for page 1 of hot searches. On IsBizSuccess true it rebuilds hotSearchList from each
     * model's SearchKeywords and gives the hot cloud a new adapter. A null reply or IsBizSuccess
     * false keeps the earlier list and adapter, and parse errors are printed.
     */
    public void getHotSearch() {
        final Map<String, Object> params = AppInfo
                .getCommonParams();
        params.put("PageNo", "1");
        NetManager.Instance().JSONRequestData(context,
                "FUserSearchRecord/GetHotSearchList", params,
                new NetManager.ResultCallback() {
                    public void resultData(String response) {
                        if (response == null) {
                        } else {
                            try {
                                JSONObject responseObj = new JSONObject(response);
                                if (responseObj.getBoolean("IsBizSuccess")) {
                                    Logger.json(responseObj.toString());
                                    // A fresh list each time; the adapter below holds it, and the
                                    // click listener set in onResume reads it through the field at
                                    // click time.
                                    hotSearchList = new ArrayList<String>();
                                    JSONArray array = responseObj
                                            .getJSONArray("Models");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        hotSearchList.add(obj.getString("SearchKeywords"));
                                    }
                                    id_flowlayout_hot.setAdapter(new TagAdapter<String>(hotSearchList) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv, id_flowlayout_hot, false);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Asks for page 1 with a page size of six for the user id from the app's stored settings.
     * setSearch runs after a null reply and after parsing, but not when parsing throws, so in that
     * case the second cloud keeps its previous state.
     */
    public void getYouLike() {
        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        final Map<String, Object> params = AppInfo
                .getCommonParams();
        params.put("PageNo", "1");
        params.put("PageSize", "6");
        params.put("UserId", userId);
        NetManager.Instance().JSONRequestData(context,
                "FHotWords/FGuessYouLike", params,
                new NetManager.ResultCallback() {
                    public void resultData(String response) {
                        if (response == null) {
                            // A null reply still builds the second cloud, using only history and
                            // whatever guess-you-like list is already held.
                            setSearch();
                        } else {
                            try {
                                JSONObject responseObj = new JSONObject(response);
                                if (responseObj.getBoolean("IsBizSuccess")) {
                                    // Only a successful reply replaces youLikeList; otherwise the
                                    // earlier list, or null, stays in place.
                                    youLikeList = new ArrayList<String>();
                                    Logger.json(responseObj.toString());
                                    JSONArray array = responseObj
                                            .getJSONArray("Models");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        youLikeList.add(obj.getString("Name"));
                                    }
                                }
                                // setSearch runs whenever the guess-you-like reply comes back, so
                                // the history shows even when it fails; then youLikeList may be
                                // null and the empty-history branch shows no words.
                                setSearch();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
