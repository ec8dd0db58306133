/*
 * Runs a search screen where the user types a keyword or taps a tag, and the results page loads
 * into an embedded web view that replaces the tag panel. onCreate binds the views and click
 * handlers. onResume then fetches hot keywords and recommended items in the background and wires
 * up the text, editor-action and tag listeners. Taps on hot, history or recommended tags and the
 * keyboard's action key all go through toSearch. The lower tag area shows stored history when
 * there is any and recommendations otherwise, so setSearch is called only after the recommendation
 * request finishes. History is kept in the local record manager and is shared by the editor
 * action, the tag clicks and the clear dialog.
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
import com.lab.web.bean.HistorySearchBean;
import com.lab.web.bean.SearchListBean;
import com.lab.web.bean.YouLikeBean;
import com.lab.web.common.AppInfo;
import com.lab.web.db.SearchRecordManager;
import com.lab.web.entity.GsonUtil;
import com.lab.web.network.RetrofitHelper;
import com.lab.web.utils.LUtil;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FlowSearchNewActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_search;
    private ImageView iv_clearinput, iv_clearhistory;
    private TextView tv_cancel;
    private InputMethodManager imm;
    private TagFlowLayout id_flowlayout_hot, id_flowlayout_record;
    private TextView search_title, tv_canclecodet, tv_sure_codet;
    private LinearLayout ll_searchmainlayout;
    private Context context;
    /**
     * Search history loaded from the record manager in onResume. It backs the history tags and is
     * emptied together with the stored records when the user confirms the clear dialog.
     */
    private List<HistorySearchBean> mSearchBeanList = new ArrayList<>();
    private ImageView search_back;
    private Dialog dialog;
    /**
     * Hint passed in by the caller under the et_Hint extra. When the box is empty, the editor
     * action searches for this hint text instead.
     */
    private String et_Hint = "";
    private MyWebView search_webView;
    private ScrollView search_scrollview;
    /**
     * Created during field initialization with this activity as its argument, before onCreate
     * runs.
     */
    private SearchRecordManager mSearchRecordManager = new SearchRecordManager(this);
    /**
     * Filled by setValue from the hot-search response and null until that response arrives. The
     * hot tag click handler indexes into it by position.
     */
    private List<SearchListBean.ModelsBean> hotSearchList;
    /**
     * Assigned only on a successful recommendation response. setSearch builds the recommendation
     * tags from it when there is no history.
     */
    private List<YouLikeBean.ModelsBean> youLikeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_search);
        context = this;
        initFlowView();
    }

    /**
     * Looks up the views, routes the clickable ones to this activity's onClick, schedules the
     * keyboard and applies the caller's hint. Listeners that depend on loaded data are attached in
     * onResume instead.
     */
    private void initFlowView() {
        search_back = (ImageView) findViewById(R.id.search_back);
        search_webView = (MyWebView) findViewById(R.id.search_webview);
        search_scrollview = (ScrollView) findViewById(R.id.search_scrollview);
        search_title = (TextView) findViewById(R.id.search_title);
        et_search = (EditText) findViewById(R.id.et_search);
        iv_clearinput = (ImageView) findViewById(R.id.iv_clearinput);
        iv_clearhistory = (ImageView) findViewById(R.id.iv_clearhistory);
        ll_searchmainlayout = (LinearLayout) findViewById(R.id.ll_searchmainlayout);
        //输入框获取焦点
        et_search.setFocusable(true);
        tv_cancel = (TextView) findViewById(R.id.tv_cancle);
        //热门搜索
        id_flowlayout_hot = (TagFlowLayout) findViewById(R.id.id_flowlayout_hot);
        //历史搜索
        id_flowlayout_record = (TagFlowLayout) findViewById(R.id.id_flowlayout_record);

        et_search.setOnClickListener(this);
        iv_clearhistory.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_clearinput.setOnClickListener(this);
        search_back.setOnClickListener(this);

        // The keyboard request is scheduled 200 ms later rather than made here.
        openInputMethod(et_search);

        search_webView.initJockey();

        et_Hint = getIntent().getStringExtra("et_Hint");
        et_search.setHint(et_Hint);

    }

    /**
     * Runs on every return to the screen, so both network requests repeat and history is reread,
     * which makes records added by an earlier search appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //热门搜索
        getHotSearch();
        //猜你喜欢
        getYouLike();

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text brings back the tag panel, hides the web view, clears its cache
                // through chearCache and hides the clear button. Any text just shows the clear
                // button. The clear button empties the box, so it reaches the empty branch through
                // this watcher.
                String strSearch = et_search.getText().toString();
                if (TextUtils.isEmpty(strSearch)) {
                    search_scrollview.setVisibility(View.VISIBLE);
                    search_webView.setVisibility(View.GONE);
                    search_webView.chearCache();
                    iv_clearinput.setVisibility(View.GONE);
                } else {
                    iv_clearinput.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //热门搜索点击
        id_flowlayout_hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Looks up the keyword by position in hotSearchList, the same list setValue gave
                // to the hot adapter.
                toSearch(hotSearchList.get(position).getSearchKeywords());
                return false;
            }
        });
        //历史搜索记录
        mSearchBeanList = mSearchRecordManager.getAllHistory("");

        //搜索的点击事件
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String search;

                // An empty box searches for the hint text. Whichever keyword is chosen is also
                // stored as a history record, whereas tag clicks search without storing anything.
                if (AppInfo.isEmpty(et_search.getText().toString())) {
                    search = String.valueOf(et_search.getHint());
                } else {
                    search = et_search.getText().toString();
                }

                toSearch(search);

                HistorySearchBean historySearchBean = new HistorySearchBean();
                historySearchBean.setTitle(search);
                mSearchRecordManager.addHistory(historySearchBean);
                // Returns true for every action id, not only the search action, so each one counts
                // as handled.
                return true;
            }
        });

    }

    /**
     * @param searchKey
     * @describe 输入或点击确认的时候的搜索
     */
    private void toSearch(String searchKey) {
        //搜索成功后，键盘消失
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the decor view's window token, then writes the keyword into the
        // box and moves the cursor to its end.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        et_search.setText(searchKey);
        et_search.setSelection(et_search.getText().length());
        // Swaps the tag panel for the web view and shows the back arrow in place of the cancel
        // text.
        search_scrollview.setVisibility(View.GONE);
        search_webView.setVisibility(View.VISIBLE);
        search_back.setVisibility(View.VISIBLE);
        tv_cancel.setVisibility(View.GONE);
        iv_clearinput.setVisibility(View.VISIBLE);
        // Percent-encodes the keyword as UTF-8 so spaces and non-ASCII text survive in the query;
        // for example, a space becomes a plus sign. If the exception were ever thrown, the keyword
        // would stay empty.
        String keywords = "";
        try {
            keywords = URLEncoder.encode(searchKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // Appends the encoded keyword to the search page address as its keyword query parameter.
        search_webView.loadUrlRefresh("http://m.store.example/site/search?keyword=" + keywords);
    }

    /**
     * @describe 显示历史搜索的标题，记录
     */
    private void setSearch() {
        // With no history, the area is titled as recommendations, filled from youLikeList with
        // tap-to-search on each name, and the clear button is hidden. Otherwise it shows history
        // titles with the clear button visible. Each branch replaces both the adapter and the
        // click listener, so calling this again after history is cleared switches the area over.
        if (mSearchBeanList.size() == 0 || mSearchBeanList == null) {
            iv_clearhistory.setVisibility(View.GONE);
            search_title.setText("猜你喜欢");
            //猜你喜欢
            id_flowlayout_record.setAdapter(new TagAdapter<YouLikeBean.ModelsBean>(youLikeList) {
                @Override
                public View getView(FlowLayout parent, int position, YouLikeBean.ModelsBean opText) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv,
                            id_flowlayout_record, false);
                    // Reads by position from youLikeList rather than using the passed item; both
                    // come from the list the adapter was given.
                    tv.setText(youLikeList.get(position).getName());
                    return tv;
                }
            });
            //猜你喜欢的点击
            id_flowlayout_record.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    toSearch(youLikeList.get(position).getName());
                    return false;
                }
            });
        } else {
            iv_clearhistory.setVisibility(View.VISIBLE);
            search_title.setText("最近搜索");
            id_flowlayout_record.setAdapter(new TagAdapter<HistorySearchBean>(mSearchBeanList) {
                @Override
                public View getView(FlowLayout parent, int position, HistorySearchBean opText) {
                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv,
                            id_flowlayout_record, false);
                    // 最多保留 6 条记录
                    if (mSearchBeanList.size() > 6) {
                        for (int i = mSearchBeanList.size() - 1; i >= 6; i--) {
                            mSearchBeanList.remove(i);
                        }
                    }
                    tv.setText(mSearchBeanList.get(position).getTitle());
                    return tv;
                }
            });

            id_flowlayout_record.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Searching from history adds no new record, because only the editor action
                    // calls addHistory.
                    toSearch(mSearchBeanList.get(position).getTitle());
                    return false;
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Cancel and back share one path: empty the box, hide the keyboard and close the screen.
        // The clear button only empties the box, and the text watcher then restores the tag panel.
        switch (v.getId()) {
            case R.id.iv_clearhistory:
                showClearHistoryDialog();
                break;
            case R.id.tv_cancle:
            case R.id.search_back:
                et_search.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;
            case R.id.iv_clearinput:
                et_search.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * @describe 弹出提示清空历史记录的dialog
     */
    private void showClearHistoryDialog() {
        // A new dialog is built on each tap and kept in the dialog field so the button handlers
        // can dismiss it.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.clearhistorysearch_layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Sets the width to 65 percent of the display width, with the cast dropping any fraction;
        // for example, 1080 px gives 702 px.
        p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
        dialogWindow.setAttributes(p);

        dialog.show();
        // The buttons are looked up in the dialog's content view set above, after it is shown.
        tv_canclecodet = (TextView) dialog.findViewById(R.id.tv_canclecodet);
        tv_sure_codet = (TextView) dialog.findViewById(R.id.tv_sure_codet);

        tv_canclecodet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tv_sure_codet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the stored records first, then empties the in-memory list and refreshes
                // the layout. setSearch then sees size 0 and switches to recommendations.
                mSearchRecordManager.deleteHistory();
                dialog.dismiss();
                mSearchBeanList.clear();
                id_flowlayout_record.onChanged();
                setSearch();
            }
        });

    }

    /**
     * Shows the soft keyboard for the given field 200 ms later on a Timer thread. It cancels the
     * timer after that single run so the timer's thread can end.
     */
    public void openInputMethod(final EditText editText) {
        final Timer timere = new Timer();
        timere.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timere.cancel();
            }

        }, 200);
    }

    /**
     * 获取搜索的热门接口
     */
    public void getHotSearch() {
        // Common parameters plus page 1 are sent as a JSON body. The call runs on the IO scheduler
        // and delivers its result on the main thread so setValue can update views. An unsuccessful
        // business flag or any error is only logged, and the hot tags stay as they were.
        Map<String, Object> resultParams = AppInfo.getCommonParams();
        resultParams.put("PageNo", "1");
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toGsonString(resultParams));
        RetrofitHelper.jsonApi().postGetHotSearchList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SearchListBean>() {
                    @Override
                    public void call(SearchListBean searchListBean) {
                        if (searchListBean.isIsBizSuccess()) {
                            setValue(searchListBean);
                        } else {
                            LUtil.d(searchListBean.getErrMsg());
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LUtil.d(throwable.getMessage());
                    }
                });

    }

    /**
     * 猜你喜欢
     */
    public void getYouLike() {
        // Requests page 1 with six items for the user id read from shared preferences. On a
        // business failure or error, youLikeList keeps whatever value it already had, which is
        // null on the first load.
        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        Map<String, Object> resultParams = AppInfo.getCommonParams();
        resultParams.put("PageNo", "1");
        resultParams.put("PageSize", "6");
        resultParams.put("UserId", userId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toGsonString(resultParams));
        RetrofitHelper.jsonApi().postYouLike(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<YouLikeBean>() {
                    @Override
                    public void call(YouLikeBean youLikeBean) {
                        if (youLikeBean.isIsBizSuccess()) {
                            // setSearch runs once the response comes back, also when it fails, so
                            // the record area stays empty until then.
                            youLikeList = youLikeBean.getModels();
                            setSearch();
                        } else {
                            LUtil.d(youLikeBean.getErrMsg());
                            setSearch();
                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LUtil.d(throwable.getMessage());
                        setSearch();
                    }
                });


    }

    /**
     * @param searchListBean
     * @describe 设定热门搜索的数据
     */
    public void setValue(SearchListBean searchListBean) {
        // Stores the list for the click handler and binds one tag per model showing its search
        // keywords. Unlike the other adapters, this one reads the passed item directly.
        hotSearchList = searchListBean.getModels();
        id_flowlayout_hot.setAdapter(new TagAdapter<SearchListBean.ModelsBean>(hotSearchList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchListBean.ModelsBean opText) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tv,
                        id_flowlayout_hot, false);
                tv.setText(opText.getSearchKeywords());
                return tv;
            }
        });
    }
}
