/*
 * Shows a member-zone product grid split into five level tabs, loading its pages from the integral
 * mall list endpoint. onCreate records the screen size, builds the tabs, the click and scroll
 * listeners and a two-column grid, then requests page 1 of level 1. show_ZhuanQuMessage posts zone
 * 1 with a level and a page, appends the returned items to list_hot and creates the adapter on the
 * first success. tabLevel, page and totalPageCount hold the shared paging state. Selecting a tab
 * clears the list and restarts at page 1, scrolling to the last item fetches the next page, and
 * tapping a product image opens its detail page in BaseActivity.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lab.web.activity.BaseActivity;
import com.lab.web.adapter.RvAdapter;
import com.lab.web.common.AppInfo;
import com.lab.web.common.net.NetManager;
import com.lab.web.entity.GsonUtil;
import com.lab.web.entity.SpacesItemDecoration;
import com.tonglu.lab.pengpenggo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员专区
 */

public class MembersAreaActivity extends BaseActivity implements View.OnClickListener{

    private XTabLayout tabLayout;
    private RecyclerView recycleview;
    private ImageView imageViewLove, backleft_img;
    protected static final int MSG_WHAT = 0;
    /**
     * Backing list for the adapter. The adapter is built on this same list object, so the list is
     * cleared or appended in place and the adapter is then notified.
     */
    private List<Map<String, Object>> list_hot = new ArrayList<>();
    /**
     * Created lazily on the first successful load. list_hot only gains items in that same
     * callback, so a non-empty list means the adapter already exists.
     */
    private BaseQuickAdapter rvAdapter = null;
    private Timer timer; // 计时器
    private ImageButton IB_top;
    private Context context;
    private Map<String, Object> mapItem;
    /**
     * Screen size in pixels from the default display, read once in onCreate.
     */
    private int width, height;
    private int countTime = 3;
    private boolean ifLike = false;
    /**
     * 1-based index of the last requested page. totalPageCount comes from the latest successful
     * reply and caps further page requests.
     */
    private int page = 1;
    /**
     * The selected level, from 1 to 5: tab position 0 (青铜) maps to 1 and position 4 (钻石) maps to
     * 5.
     */
    private int tabLevel = 1;
    private int totalPageCount;
    private String HUIZQAPI = "/api/IntegralMall/GetIntegralMallProductList";
    private List<Map<String, Object>> list_bannerMsg = null;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_area);
        context = this;
        //读取手机屏幕宽高
        WindowManager wm = (WindowManager) context.getSystemService(this.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        initMemArea();
        show_ZhuanQuMessage(1, 1, 1);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initMemArea() {
        backleft_img = (ImageView)findViewById(R.id.backleft_img);
        backleft_img.setOnClickListener(this);
        //tablayout
        tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("青铜"));
        tabLayout.addTab(tabLayout.newTab().setText("白银"));
        tabLayout.addTab(tabLayout.newTab().setText("黄金"));
        tabLayout.addTab(tabLayout.newTab().setText("白金"));
        tabLayout.addTab(tabLayout.newTab().setText("钻石"));
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Example: tapping the third tab gives position 2, so tabLevel becomes 3 and page
                // is reset to 1 before page 1 of level 3 is requested.
                tabLevel = tab.getPosition()+1;
                page = 1;
                // The size guard matters because rvAdapter is still null until a load succeeds,
                // and a list with items implies an adapter.
                if (list_hot.size()>0)
                {
                    //清空商品信息页面
                    list_hot.clear();
                    rvAdapter.notifyDataSetChanged();
                }
                show_ZhuanQuMessage(1, tabLevel, 1);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        //back to top layout
        IB_top = (ImageButton) findViewById(R.id.IB_top);
        IB_top.setOnClickListener(this);
        //recycleview
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        recycleview.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                final int itemViewId = view.getId();
                // position indexes list_hot directly, which relies on the adapter showing this
                // same list.
                mapItem = list_hot.get(position);
                imageViewLove = (ImageView) view.findViewById(R.id.iv_love);
                switch (itemViewId) {
                    case R.id.iv_shopImgitem:
                        String detailUrl;
                        // The pattern has no fractional part, so numeric ids held as Double print
                        // as plain integers: 1024.0 becomes "1024", not "1024.0".
                        DecimalFormat df = new DecimalFormat("#####0");
                        Double relationIdValue = (Double) mapItem.get("IntegralmallrelationId");
                        Double productIdValue = (Double) mapItem.get("ProductID");
                        // A missing relation id is sent as 0, and the product id is formatted
                        // either way. Both branches build the same relative detail path and pass
                        // it to BaseActivity through the "url" extra.
                        if (relationIdValue != null){
                            String integralmallrelationId = df.format(relationIdValue);
                            String productID = df.format(productIdValue);
                            detailUrl = "site/detail?IntegralmallrelationId="+integralmallrelationId +"&productid=" + productID;
                            Intent  intentShop = new Intent(context, BaseActivity.class);
                            intentShop.putExtra("url",detailUrl);
                            startActivity(intentShop);
                        }else{
                            String integralmallrelationId = String.valueOf(0);
                            String productID = df.format(productIdValue);
                            detailUrl = "site/detail?IntegralmallrelationId="+integralmallrelationId +"&productid=" + productID;
                            Intent  intentShop = new Intent(context, BaseActivity.class);
                            intentShop.putExtra("url",detailUrl);
                            startActivity(intentShop);
                        }
                        break;
                }
            }
        });
        //滑动监听
        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 以第一项是否可见为准
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                // The back-to-top button is hidden while dragging. Once scrolling stops it is
                // shown, unless the first item is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){ //已经停止
                    if (firstVisibleItemPosition == 0){
                        IB_top.setVisibility(View.GONE);
                    }else{
                        IB_top.setVisibility(View.VISIBLE);
                        // The next page is asked for when scrolling stops with the last item shown,
                        // up to totalPageCount.
                        if (page < totalPageCount && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1)
                        {
                            // Example: with totalPageCount 3 and page 1, stopping on the last item
                            // raises page to 2 and requests it. Once page reaches 3, no further
                            // request is made.
                            page++;
                            show_ZhuanQuMessage(1, tabLevel, page);
                        }
                    }
                }else if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    IB_top.setVisibility(View.GONE);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        //grid布局，两列
        GridLayoutManager manager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recycleview.setLayoutManager(manager);
        recycleview.addItemDecoration(new SpacesItemDecoration(2,25,true));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //加载数据测试
    private List<Map<String, Object>> getList_hot() {
        list_hot = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("SrcAbsolute", "http://www.8kmm.com/UploadFiles/2012/8/201208140920132659.jpg");
            map.put("ProductName", "商品名称");
            map.put("MarketPrice", 258);
            map.put("Price", 256);
            map.put("SalesPrice", 20);
            list_hot.add(map);
        }
        return list_hot;
    }
    //显示会员专区
    private void show_ZhuanQuMessage(int ZoneID,int Level,int PageIndex){
        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("ZoneID",ZoneID);
        params.put("Level",Level);
        params.put("PageIndex",PageIndex);
        NetManager.Instance().JSONRequestHYData(context, HUIZQAPI, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                // Level is fixed per call while tabLevel may have changed by the time the reply
                // arrives; comparing them ties each reply to the tab that asked for it.
                if (response != null && Level == tabLevel){
                    try {
                        JSONObject IntegralMallResult = new JSONObject(response);
                        // Success is read from IsSuccess here. The List array is fetched before
                        // that check, so a reply without it ends in the catch and nothing changes.
                        boolean isBizSuccess = IntegralMallResult.getBoolean("IsSuccess");
                        JSONArray array = IntegralMallResult.getJSONArray("List");
                        if (isBizSuccess){
                            // Every successful page overwrites totalPageCount, which the scroll
                            // listener compares with page.
                            totalPageCount = IntegralMallResult.getInt("TotalPageCount");
                            for (int i = 0; i < array.length(); i++){
                                JSONObject obj = array.getJSONObject(i);
                                Map<String, Object> map = null;
                                map = GsonUtil.changeGsonToMaps(obj.toString());
                                // New results are appended, so pages accumulate in one list. A tab
                                // change clears it first, and replies for other tabs are dropped.
                                list_hot.add(map);
                            }
                            //设置recycle适配器
                            if (rvAdapter == null){
                                // The adapter holds a reference to list_hot, which is why later
                                // pages only need notifyDataSetChanged.
                                rvAdapter = new RvAdapter(R.layout.hot_recommend_item, list_hot,context);
                                recycleview.setAdapter(rvAdapter);
                            }else {
                                rvAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backleft_img:
                finish();
                break;
            case R.id.IB_top:
                recycleview.smoothScrollToPosition(0);
                break;
        }
    }
}
