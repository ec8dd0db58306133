/*
 * Shows a two-column grid of member-zone discount products for the level chosen in a three-tab bar
 * and opens a detail page when a product image is tapped. Each page request goes through
 * show_ZhuanQuMessage, whose callback appends the returned items to the shared list_hot and
 * creates the adapter on the first successful response or refreshes it afterwards. The tab
 * listener and the scroll listener both drive paging through the page and tabLevel fields. A tab
 * change clears the list and restarts at page 1, and the scroll listener requests the next page
 * once the last item is visible.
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
import com.lab.web.adapter.RvDiscountAdapter;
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

public class VipDiscountsActivity extends BaseActivity implements View.OnClickListener {

    protected static final int MSG_WHAT = 0;
    private Context context;
    private ImageButton IB_top;//返回顶部按钮
    private RecyclerView recycleview;//折扣商品列表
    private ImageView backleft_img;//返回
    private XTabLayout tabLayout;//会员等级单Tab容器
    private List<Map<String, Object>> list_hot =new ArrayList<>();//商品信息数据容器
    private Map<String, Object> mapItem;//item中的数据
    private ImageView imageViewLove;
    private RvDiscountAdapter mAdapter = null;
    private Timer timer;
    private int countTime =3;
    private boolean ifLike = false;
    /**
     * Endpoint path passed to NetManager for every page request of the member zone list.
     */
    private String HUIZQAPI = "/api/IntegralMall/GetIntegralMallProductList";
    private int width;
    private int height;
    /**
     * page is the last page requested and TotalPageCount is overwritten by each successful
     * response; TotalPageCount starts at 0, so no further page is requested before the first
     * response arrives.
     */
    private int page=1,TotalPageCount;//默认第一页以及总页码
    private int tabLevel=3;//等级默认为3的  也就是黄金VIP
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_vip_discounts);
        context=this;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        initMemArea ();
       // Initial load uses zone 2, level 3 and page 1, which matches the default tabLevel so the
       // stale-response check passes; it runs after initMemArea because the callback attaches the
       // adapter to recycleview.
       show_ZhuanQuMessage(2, 3, 1);
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initMemArea() {
        backleft_img = (ImageView) findViewById(R.id.backleft_img);
        backleft_img.setOnClickListener(this);
        tabLayout = (XTabLayout) this.findViewById (R.id.tabLayout);
        tabLayout.addTab (tabLayout.newTab ().setText ("黄金"));
        tabLayout.addTab (tabLayout.newTab ().setText ("白金"));
        tabLayout.addTab (tabLayout.newTab ().setText ("钻石"));
        tabLayout.setOnTabSelectedListener (new XTabLayout.OnTabSelectedListener () {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Tab positions 0, 1 and 2 map to levels 3, 4 and 5, e.g. the third tab gives 2 +
                // 3 = 5.
                tabLevel=tab.getPosition()+3;
                page=1;//默认每次选中后，第一页开始
                // The list is only non-empty after a successful response, which also created
                // mAdapter, so the adapter is not null when it is notified here.
                if (list_hot.size () > 0) {
                    list_hot.clear ();
                    mAdapter.notifyDataSetChanged ();
                }
                show_ZhuanQuMessage(2, tabLevel, 1);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        IB_top = (ImageButton) findViewById(R.id.IB_top);
        IB_top.setOnClickListener (this);
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        recycleview.addOnScrollListener (new RecyclerView.OnScrollListener () {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged (recyclerView, newState);
                // The cast succeeds because the GridLayoutManager set below is a subclass of
                // LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager ();
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition ();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstVisibleItemPosition == 0) {//说明此时处于顶部，返回顶部按钮不可见
                        IB_top.setVisibility (View.GONE);
                    } else {//在任意位置滚动，都要为IB_top为可见状态
                        IB_top.setVisibility (View.VISIBLE);
                        // Example: with TotalPageCount 3 and page 1, stopping with the last item
                        // visible requests page 2; at page 3 nothing more is requested.
                        if(page<TotalPageCount && manager.findLastVisibleItemPosition () == manager.getItemCount () - 1){//到底才加载下一页
                            // page is raised before the request is sent, so the callback does not
                            // need to know which page it answered.
                            page++;
                            show_ZhuanQuMessage(2, tabLevel, page);//加载下一页
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    IB_top.setVisibility (View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled (recyclerView, dx, dy);
            }
        });

        recycleview.addOnItemTouchListener (new OnItemChildClickListener () {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick (adapter, view, position);
                int id = view.getId ();
                // position indexes list_hot, the same list the adapter displays, so it matches the
                // tapped card.
                mapItem = list_hot.get (position);
                imageViewLove = (ImageView) view.findViewById (R.id.iv_love);

                switch (id) {
                    case R.id.iv_shopImgitem: {
                        // The pattern has no grouping and no decimals, so 12345.0 is formatted as
                        // "12345".
                        DecimalFormat df = new DecimalFormat("#####0");
                        // The casts expect both ids to be stored as Double in the item map.
                        Double relationIdValue =(Double) mapItem.get("IntegralmallrelationId");
                        Double productIdValue =(Double) mapItem.get("ProductID");
                        // When the relation id is missing, the detail url is built with
                        // IntegralmallrelationId=0 and the product id is still formatted.
                        if(relationIdValue!=null){
                            String IntegralmallrelationId = df.format(relationIdValue);
                            String ProductID =df.format(productIdValue);
                            String  detailUrl = "site/detail?IntegralmallrelationId="+IntegralmallrelationId+"&productid="+ProductID;
                            Intent intentShop = new Intent (context, BaseActivity.class);
                            intentShop.putExtra ("url", detailUrl);
                            startActivity (intentShop);}else {//如果是null 则传0过去
                            String IntegralmallrelationId = String.valueOf(0);
                            String ProductID =df.format(productIdValue);
                            String  detailUrl = "site/detail?IntegralmallrelationId="+IntegralmallrelationId+"&productid="+ProductID;
                            Intent intentShop = new Intent (context, BaseActivity.class);
                            intentShop.putExtra ("url", detailUrl);
                            startActivity (intentShop);
                        }

                        break;
                    }
                }
            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // Two columns; vertical scrolling is forced on.
        GridLayoutManager manager=new GridLayoutManager(this,2){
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
        super.onResume ();

    }

    public void onClick(View v) {
        switch (v.getId ()) {
            case R.id.backleft_img://点击返回按钮
                finish();//销毁掉此子页面 activity
                break;
            case R.id.IB_top:
                recycleview.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * Replaces list_hot with a new list of five identical product maps with a fixed image, name,
     * market price 278 and sales price 50.
     */
    public List<Map<String, Object>> getList_hot() {
        list_hot=new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            Map<String, Object> map = new HashMap<String, Object> ();
            map.put ("SrcAbsolute", "http://f.hiphotos.baidu.com/image/h%3D200/sign=1478eb74d5a20cf45990f9df460b4b0c/d058ccbf6c81800a5422e5fdb43533fa838b4779.jpg");
            map.put ("ProductName", "商品名称");
            map.put ("MarketPrice", 278);
            map.put ("SalesPrice", 50);
            list_hot.add (map);
        }
        return list_hot;
    }

    //传送  三个参数过去：  ZoneID、Level、PageIndex
    //会员专区商品列表
    private void show_ZhuanQuMessage(int ZoneID, int Level, int PageIndex) {

        // The common parameters from AppInfo are extended with the zone, level and page index of
        // this request.
        Map<String, Object> params = AppInfo.getCommonParams ();
        params.put ("ZoneID",ZoneID );
        params.put ("Level",Level);
        params.put ("PageIndex",PageIndex);
        NetManager.Instance ().JSONRequestHYData (context, HUIZQAPI, params, new NetManager.ResultCallback () {
            @Override
            public void resultData(String response) {
                // A response is dropped when it is null or when its Level no longer equals
                // tabLevel, e.g. a level-3 page that arrives after the user switched to the
                // level-4 tab.
                if (response == null || Level != tabLevel) {

                } else {
                    try {
                        JSONObject responseObj = new JSONObject (response);
                        boolean IsBizSuccess = responseObj.getBoolean ("IsSuccess");
                        // The List array is read before IsSuccess is checked, so a response
                        // without it throws and lands in the catch, adding nothing.
                        JSONArray array=responseObj.getJSONArray("List");//内部循环list
                        if (IsBizSuccess) {
                            // The total is taken from every successful page, so the paging limit
                            // follows the latest response.
                            TotalPageCount =responseObj.getInt ("TotalPageCount");
                            for (int i = 0; i < array.length (); i++) {
                                JSONObject obj= array.getJSONObject (i);
                                Map<String, Object> map= GsonUtil.changeGsonToMaps (obj.toString ());
                                list_hot.add (map);
                            }
                            // The adapter is created with list_hot itself, so later pages are
                            // appended to that list and only notifyDataSetChanged is needed.
                            if (mAdapter == null) {//第一次创建的时候
                                mAdapter = new RvDiscountAdapter (R.layout.discounts_item, list_hot,context);
                                recycleview.setAdapter (mAdapter);
                            }else {
                                mAdapter.notifyDataSetChanged ();
                            }
                        } else {
                        }
                    } catch (Exception e) {
                        e.printStackTrace ();
                    }
                }
            }

        });


    }


}
