/*
 * Points-mall home screen: a paged two-column product grid with a header that holds an
 * auto-turning image banner and shortcut buttons to other mall screens. onCreate requests the
 * banner list and page 1 of the products. Both callbacks parse JSON and update views that
 * initShopMallView assigned. Product pages are appended to list_hot, which the adapter displays
 * directly. Later pages are requested from the scroll listener while page is below totalPageCount.
 * Banner entries are kept in list_bannerMsg, so a banner click can look up its jump URL by
 * position.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lab.web.activity.BaseActivity;
import com.lab.web.adapter.RvAdapter;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.net.NetManager;
import com.lab.web.entity.GsonUtil;
import com.lab.web.entity.NetworkImageHolderView;
import com.lab.web.view.DensityUtil;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingMallActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, OnItemClickListener {

    private ImageView ivbackTitle;
    private RecyclerView recycleview;

    /**
     * Relative API path for the banner list, passed to NetManager together with the common params.
     */
    private String bannerAPI = "/api/IntegralMall/GetCarouselfigureList";
    /**
     * Relative API path for the paged product list that show_ZhuanQuMessage requests.
     */
    private String HUIZQAPI = "/api/IntegralMall/GetIntegralMallProductList";
    private TextView tv_record,tv_loadingmore;

    private Map<String, Object> mapItem;
    private ConvenientBanner convenientBanner;//顶部广告控件
    /**
     * Shared with RvAdapter as its data list, so each new page is appended here and then announced
     * with notifyDataSetChanged.
     */
    private List<Map<String, Object>> list_hot = new ArrayList<>();
    /**
     * Stays null until the first successful product response. That response creates it and
     * attaches the header view.
     */
    private BaseQuickAdapter rvAdapter = null;
    private  ImageButton IB_top;
    protected static final int MSG_WHAT = 0;
    private Context context;

    private int height;
    private int width;
    private int countTime = 3;
    private boolean ifLike = false;
    private ImageView imageViewLove;
    private  View vTitle_record;
    private View headerView,view_foot;
    private RelativeLayout ll_love;
    private List<String> networkImages;
    private MyWebView login_webview;
    /**
     * Null until the banner request succeeds; onItemClick reads the jump URL from it by banner
     * position.
     */
    private List<Map<String, Object>> list_bannerMsg = null;
    private LinearLayout ll_duihuan;
    private LinearLayout ll_zhekou;
    private LinearLayout ll_freeduihuan;
    private LinearLayout ll_signgift;
    private LinearLayout ll_lotto;
    private LinearLayout ll_share;
    private LinearLayout ll_register;
    /**
     * Pages start at 1. Page 1 is requested in onCreate, and further pages are requested when
     * scrolling stops at the end of the list.
     */
    private int page = 1;
    /**
     * Taken from the latest successful product response. While it is still 0, page <
     * totalPageCount is false and no further page is requested.
     */
    private int totalPageCount;
    private Timer timer;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_mall);
        context = this;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // Height is passed through DensityUtil.px2dip, while width keeps the raw display value.
        height = DensityUtil.px2dip(this, height);

        // Both requests deliver their results through callbacks that use headerView,
        // convenientBanner and recycleview, so they rely on initShopMallView having assigned them
        // before a response is handled.
        show_bannerMessage();
        initShopMallView();
        //展示会员专区信息
        show_ZhuanQuMessage(0, 0,1);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initShopMallView() {

        // Inflated without a parent because the header is handed to the adapter via addHeaderView
        // once the first product page arrives.
        headerView = LayoutInflater.from(this).inflate(R.layout.shopmall_topview, null);
        view_foot = LayoutInflater.from(this).inflate(R.layout.footview, null);
        tv_loadingmore = (TextView) view_foot.findViewById(R.id.tv_loadingmore);
        ll_duihuan = (LinearLayout) headerView.findViewById(R.id.ll_duihuan);
        ll_zhekou = (LinearLayout) headerView.findViewById(R.id.ll_zhekou);
        ll_freeduihuan = (LinearLayout) headerView.findViewById(R.id.ll_freeduihuan);
        ll_signgift = (LinearLayout) headerView.findViewById(R.id.ll_signgift);
        ll_lotto = (LinearLayout) headerView.findViewById(R.id.ll_lotto);
        ll_share = (LinearLayout) headerView.findViewById(R.id.ll_share);
        ll_register = (LinearLayout) headerView.findViewById(R.id.ll_register);
        ll_duihuan.setOnClickListener(this);
        ll_signgift.setOnClickListener(this);
        ll_zhekou.setOnClickListener(this);
        ll_freeduihuan.setOnClickListener(this);
        ll_lotto.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        ivbackTitle = (ImageView) findViewById(R.id.backleft_img);
        tv_record = (TextView) findViewById(R.id.tv_record);
        // The banner sits inside the list header, so it scrolls with the products rather than
        // staying fixed.
        convenientBanner = (ConvenientBanner) headerView.findViewById(R.id.convenientBanner);//顶部图片轮播
        IB_top = (ImageButton) findViewById(R.id.IB_top);
        IB_top.setOnClickListener(this);

        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because the GridLayoutManager set below extends
                // LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取第一个可见的ItemPosition
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滑动
                    // Position 0 is the header, so the back-to-top button is hidden while the
                    // header is the first visible item.
                    if (firstVisibleItemPosition == 0) {//可见的第一个View是第一个Item了
                        IB_top.setVisibility(View.GONE);
                    } else {
                        IB_top.setVisibility(View.VISIBLE);
                        //加载下一页
                        if (page<totalPageCount && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
                            page++;
                            show_ZhuanQuMessage(0, 0, page);
                        }
                    }
                } else if(newState == RecyclerView.SCROLL_STATE_DRAGGING){//拖动
                    // The button is hidden while the user drags and decides again when scrolling
                    // stops.
                    IB_top.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        recycleview.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                int itemViewId = view.getId();
                // The clicked product's data map is looked up in list_hot by the position that the
                // adapter reports.
                mapItem = list_hot.get(position);
                imageViewLove = (ImageView) view.findViewById(R.id.iv_love);
                switch (itemViewId) {
                    case R.id.iv_shopImgitem:
                        // The IDs must be Double values (or null) for these casts to work. The
                        // pattern formats them with no fraction digits, so 1234.0 becomes "1234".
                        DecimalFormat df = new DecimalFormat("#####0");
                        Double relationIdValue = (Double) mapItem.get("IntegralmallrelationId");
                        Double productIdValue = (Double) mapItem.get("ProductID");
                        String integralmallrelationId, productID, detailUrl;
                        Intent intentShop;
                        // A missing relation ID is sent as "0". Example: ProductID 57.0 with no
                        // relation ID gives site/detail?IntegralmallrelationId=0&productid=57.
                        if (relationIdValue != null) {
                            integralmallrelationId = df.format(relationIdValue);
                            productID = df.format(productIdValue);
                            detailUrl = "site/detail?IntegralmallrelationId=" + integralmallrelationId + "&productid=" + productID;
                            intentShop = new Intent(context, BaseActivity.class);
                            intentShop.putExtra("url", detailUrl);
                            startActivity(intentShop);
                        } else {
                            integralmallrelationId = String.valueOf(0);
                            productID = df.format(productIdValue);
                            detailUrl = "site/detail?IntegralmallrelationId=" + integralmallrelationId + "&productid=" + productID;
                            intentShop = new Intent(context, BaseActivity.class);
                            intentShop.putExtra("url", detailUrl);
                            startActivity(intentShop);
                        }
                        break;
                }
            }

            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Two columns per row. The header is counted as an item by this manager like any other
        // row.
        GridLayoutManager manager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };

        recycleview.setLayoutManager(manager);

        ivbackTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If myifJifen is set, it is reset and ifJifen is left untouched; otherwise
                // ifJifen is set to true. Either way the screen finishes.
                if (Constants.myifJifen) {
                    Constants.myifJifen = false;
                    finish();
                } else {
                    Constants.ifJifen = true;
                    finish();
                }

            }
        });
        // Opens the exchange-record page in DaiFuKuanActivity, with the absolute URL passed in the
        // "url_huo" extra.
        tv_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DaiFuKuanActivity.class);
                intent.putExtra("url_huo", "http://m.shop.example/member/exchangerecord");
                startActivity(intent);
            }
        });
    }


    private List<Map<String, Object>> getList_hot() {
        list_hot = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("shopImg", "http://img2.3lian.com/2014/f2/37/d/39.jpg");
            map.put("shopName", "商品名称");
            map.put("price", 228);
            map.put("jifen", 200);
            map.put("buprice", 22);
            list_hot.add(map);
        }
        return list_hot;
    }

    //会员专区信息
    private void show_ZhuanQuMessage(int ZoneID, int Level, int PageIndex) {
        // Request parameters are the app's common params plus zone, level, page index and a fixed
        // hot-recommend flag of 1.
        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("ZoneID", ZoneID);
        params.put("Level", Level);
        params.put("PageIndex", PageIndex);
        params.put("IsHotRecommend", 1);
        NetManager.Instance().JSONRequestHYData(context, HUIZQAPI, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                // A null response is ignored, as is any parse error, which is only printed. In
                // either case the list keeps whatever pages it already had.
                if (response != null) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        boolean isBizSuccess = responseObj.getBoolean("IsSuccess");
                        // "List" is read before IsSuccess is checked, so a response without that
                        // array throws here and is swallowed by the catch below.
                        JSONArray array = responseObj.getJSONArray("List");
                        JSONObject object;
                        Map<String, Object> map;
                        if (isBizSuccess) {
                            // Refreshed on every successful page, so the last response decides how
                            // many pages exist.
                            totalPageCount = responseObj.getInt("TotalPageCount");
                            for (int i = 0; i < array.length(); i++) {
                                object = array.getJSONObject(i);
                                map = GsonUtil.changeGsonToMaps(object.toString());
                                // Items are appended rather than replacing the list, which is how
                                // later pages extend the grid.
                                list_hot.add(map);
                            }
                            // The first success builds the adapter over list_hot and adds the
                            // header, which also makes the banner visible. Later pages only need a
                            // notify, because the adapter already holds list_hot.
                            if (rvAdapter == null) {
                                rvAdapter = new RvAdapter(R.layout.shopmarket_item, list_hot, context);
                                rvAdapter.addHeaderView(headerView);
                                recycleview.setAdapter(rvAdapter);
                                rvAdapter.notifyDataSetChanged();
                            } else {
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

    //顶部轮播图的数据初始化
    private void initNetCB(List<Map<String, Object>> list_bannerMsg) {
        // Builds the banner's image URL list in the same order as list_bannerMsg, so a click
        // position maps straight back to an entry there.
        networkImages = new ArrayList<>();
        for (int i = 0; i < list_bannerMsg.size(); i++) {
            String picurl = (String) list_bannerMsg.get(i).get("Picture");
            networkImages.add(i, picurl);
        }

        // Each page is rendered by a new NetworkImageHolderView. Page changes and clicks go to
        // this activity's listener methods.
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, networkImages)
                //设置指示器图片
                .setPageIndicator(new int[]{R.drawable.indicator_blue, R.drawable.indicator_gray})
                          //设置指示器的方向
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnPageChangeListener(this)//监听翻页事件
                .setOnItemClickListener(this);
    }

    private void show_bannerMessage() {
        // The banner request sends only the common params.
        Map<String, Object> params = AppInfo.getCommonParams();
        NetManager.Instance().JSONRequestHYData(context, bannerAPI, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                if (response != null) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        boolean isBizSuccess = responseObj.getBoolean("IsSuccess");
                        JSONArray array = responseObj.getJSONArray("List");
                        JSONObject object;
                        Map<String, Object> map_bannerMsg;
                        if (isBizSuccess) {
                            // A new list replaces any previous one, so only the latest successful
                            // response is used for click lookups.
                            list_bannerMsg = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                map_bannerMsg = new HashMap<>();
                                object = array.getJSONObject(i);
                                // getString throws if an entry lacks Picture or Url; the catch
                                // then abandons the whole batch, and initNetCB is not reached.
                                String picUrl = object.getString("Picture");
                                String jumpUrl = object.getString("Url");
                                map_bannerMsg.put("Url", jumpUrl);
                                map_bannerMsg.put("Picture", picUrl);
                                list_bannerMsg.add(map_bannerMsg);
                            }
                            // The banner pages are set only after every entry parsed, so
                            // list_bannerMsg and the banner always have the same length.
                            initNetCB(list_bannerMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always sets ifJifen, unlike the title-bar back button, which first checks
        // myifJifen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Constants.ifJifen = true;
            finish();
        }

        // The superclass still gets the key event after finish has been requested.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        // Routes clicks from the header shortcut buttons and the back-to-top button. Each case
        // starts a separate screen, and some pass a page path or URL as an extra.
        switch (v.getId()) {
            //兑换
            case R.id.ll_duihuan:
                startActivity(new Intent(ShoppingMallActivity.this, MembersAreaActivity.class));

                break;
            //会员折扣
            case R.id.ll_zhekou:
                startActivity(new Intent(ShoppingMallActivity.this, VipDiscountsActivity.class));
                break;
            //免费兑换
            case R.id.ll_freeduihuan:
                startActivity(new Intent(ShoppingMallActivity.this, FreeConvertActivity.class));
                break;
            //签到有礼
            case R.id.ll_signgift:
                Intent intentday = new Intent(ShoppingMallActivity.this, SignActivity.class);
                // A relative page path is passed here, while the share and record entries pass
                // absolute URLs in "url_huo".
                intentday.putExtra("url_huo1", "member/sign");//签到请求配置
                startActivity(intentday);
                break;
            //分享有赏
            case R.id.ll_share:
                Intent intent_up = new Intent(ShoppingMallActivity.this, DaiFuKuanActivity.class);
                intent_up.putExtra("url_huo", "http://m.shop.example/member/ShareReward");
                startActivity(intent_up);
                break;
            //立即注册
            case R.id.ll_register:
                Intent intent_personal = new Intent(ShoppingMallActivity.this, PersonalMsgActivity.class);
                intent_personal.putExtra("url_huo_personal", "personal/personalinfo");
                startActivity(intent_personal);
                break;
            case R.id.IB_top:
                // Scrolls to position 0, the header. The scroll listener then hides this button
                // once scrolling stops there.
                recycleview.smoothScrollToPosition(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onItemClick(int position) {
        // position indexes list_bannerMsg, which lines up with the banner pages built in
        // initNetCB. The entry's Url is opened in SpecialActivity.
        String url = (String) list_bannerMsg.get(position).get("Url");
        Intent intent = new Intent(context, SpecialActivity.class);
        intent.putExtra("url_special", url);
        startActivity(intent);
    }
}
