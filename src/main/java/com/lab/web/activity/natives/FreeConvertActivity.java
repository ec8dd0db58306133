/*
 * Shows a paged two-column grid of exchange-zone products for zone 3, with two tabs for member
 * levels 4 and 5. The tab position plus 4 gives tabLevel. A tab change empties list_hot, resets
 * page to 1 and requests again, and stopping on the last row requests the next page. Replies are
 * appended to list_hot, which the adapter holds from its first creation. Tapping a product image
 * opens BaseActivity with a detail URL built from the item's ids.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.lab.web.adapter.RvFreeAdapter;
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
 * 兑换专区
 */
public class FreeConvertActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backleft_img;//头部左按钮
	private int width;
	private int height;
	private XTabLayout tabLayout;
	private ImageButton IB_top;//返回顶部
	protected static final int MSG_WHAT = 0x00;
	private RecyclerView recycleview;
	private List<Map<String,Object>> list_hot = new ArrayList<>();
	private BaseQuickAdapter mAdapter = null;
	private Context context;
	private Timer timer;
	private int countTime = 3;
	private boolean ifLike = false;
	/**
	 * Leading slash kept as written; the helper that joins it to a base address is
	 * JSONRequestHYData.
	 */
	private String HUIZQAPI = "/api/IntegralMall/GetIntegralMallProductList";
	private Map<String,Object> mapItem;
	private ImageView imageViewLove;
	private int page = 1;
	/**
	 * Starts at 4 to match the first tab and the initial request in onCreate; the response filter
	 * compares against it.
	 */
	private int tabLevel = 4;//显示的级别
	/**
	 * Stays 0 until a successful reply arrives, so scroll paging cannot fire before then because
	 * page < 0 is false.
	 */
	private int totalPageCount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_convert);
		context = this;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();

		initMemArea();
		// The level 4 passed here equals the initial tabLevel, so this first reply passes the
		// level check in the callback.
		show_ZhuanQuMessage(3,4,1);
	}

	/**
	 * 初始化
	 */
	private void initMemArea() {
		backleft_img = (ImageView) findViewById(R.id.backleft_img);
		backleft_img.setOnClickListener(this);
		//标签布局
		tabLayout = (XTabLayout) findViewById(R.id.tabLayout);
		tabLayout.addTab(tabLayout.newTab().setText("白金"));
		tabLayout.addTab(tabLayout.newTab().setText("钻石"));
		tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(XTabLayout.Tab tab) {
				// Tab position 0 gives level 4 and position 1 gives level 5.
				tabLevel = tab.getPosition()+4;
				page = 1;
				// The adapter exists whenever the list has items, since items are only added in
				// the callback that creates it.
				if (list_hot.size() > 0) {
					list_hot.clear();
					mAdapter.notifyDataSetChanged();
				}
				show_ZhuanQuMessage(3,tabLevel,1);
			}

			@Override
			public void onTabUnselected(XTabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(XTabLayout.Tab tab) {
			}
		});

		IB_top = (ImageButton) findViewById(R.id.IB_top);
		IB_top.setOnClickListener(this);

		//recycleview
		recycleview = (RecyclerView) findViewById(R.id.recycleview);
		recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The cast holds because the grid manager set below is a subclass of
				// LinearLayoutManager.
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
				if (newState == RecyclerView.SCROLL_STATE_IDLE){//已经停止滚动
					if (firstVisibleItemPosition == 0) {
						// Back at the top, for example after the return-to-top button's smooth
						// scroll, the button hides itself.
						IB_top.setVisibility(View.GONE);
					}else {
						IB_top.setVisibility(View.VISIBLE);
						// When scrolling stops with the last item shown, the next page is requested,
						// up to totalPageCount.
						if(page < totalPageCount && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1){
							page++;
							show_ZhuanQuMessage(3,tabLevel,page);
						}

					}
				}else if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
					// Hidden while the user drags and shown again only when scrolling settles away
					// from the first row.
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
			public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
			}

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				super.onItemChildClick(adapter, view, position);
				int itemViewId = view.getId();
				// Position indexes list_hot directly, so the list and the adapter's data must stay
				// in the same order.
				mapItem = list_hot.get(position);
				imageViewLove = (ImageView) view.findViewById(R.id.iv_love);
				switch (itemViewId) {
				//商品图片
				case R.id.iv_shopImgitem:
					// Prints the Double ids with no fraction digits, so 1234.0 becomes "1234" in
					// the URL.
					DecimalFormat df = new DecimalFormat("#####0");
					// The cast expects numbers parsed as Double; a missing key yields null.
					Double relationIdValue = (Double) mapItem.get("IntegralmallrelationId");
					Double productIdValue = (Double) mapItem.get("ProductID");
					if(relationIdValue != null){
						String integralmallrelationId = df.format(relationIdValue);
						String productID = df.format(productIdValue);
						String imgURL = "site/detail?IntegralmallrelationId="+integralmallrelationId+"&productid="+productID;
						// The detail page is opened in BaseActivity with the relative address
						// passed as the "url" extra.
						Intent intentShop = new Intent(context, BaseActivity.class);
						intentShop.putExtra("url", imgURL);
						startActivity(intentShop);
					}else{
						// A missing relation id is sent as 0; the product id is still formatted
						// and must be present.
						String integralmallrelationId = String.valueOf(0);
						String productID = df.format(productIdValue);
						String imgURL = "site/detail?IntegralmallrelationId="+integralmallrelationId+"&productid="+productID;
						Intent intentShop = new Intent(context, BaseActivity.class);
						intentShop.putExtra("url", imgURL);
						startActivity(intentShop);
					}

					break;
				}
			}
		});
		// Two columns per row; vertical scrolling is always allowed.
		GridLayoutManager manager = new GridLayoutManager(this, 2) {
			@Override
			public boolean canScrollVertically() {
				return true;
			}
		};
		recycleview.setLayoutManager(manager);
		recycleview.addItemDecoration(new SpacesItemDecoration(2, 25, true));

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回顶部
		case R.id.IB_top:
			recycleview.smoothScrollToPosition(0);
			break;
		case R.id.backleft_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Replaces list_hot with 16 identical sample products and returns the new list.
	 */
	public Object getList_hot() {
		list_hot = new ArrayList<>();
		for (int i = 0; i < 16; i++) {
			Map<String,Object> map = new HashMap<>();
			map.put("shopImg","http://f.hiphotos.baidu.com/image/pic/item/09fa513d269759ee50f1971ab6fb43166c22dfba.jpg");
			map.put("shopName", "商品名称");
			map.put("price", 58);
			map.put("jifen", 200);
			list_hot.add(map);
		}
		return list_hot;
	}

	/**
	 * 专区商品信息
	 */
	private void show_ZhuanQuMessage(int ZoneID,int level,int PageIndex){
		Map<String,Object> params = AppInfo.getCommonParams();
		params.put("ZoneID",ZoneID);
		params.put("Level",level);
		params.put("PageIndex",PageIndex);

		NetManager.Instance().JSONRequestHYData(context, HUIZQAPI, params, new NetManager.ResultCallback() {
			@Override
			public void resultData(String response) {
				// The level argument is captured per request and compared with tabLevel at reply
				// time; null replies do nothing.
				if (response != null && level == tabLevel){
					try {
						JSONObject responseObj = new JSONObject(response);
						boolean isBizSuccess = responseObj.getBoolean("IsSuccess");
						// "List" is read before the success flag, so a reply without it throws
						// into the catch and nothing changes.
						JSONArray array = responseObj.getJSONArray("List");
						if (isBizSuccess){
							// Refreshed on every successful page so the paging limit follows the
							// server.
							totalPageCount = responseObj.getInt("TotalPageCount");
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Map<String,Object> map = GsonUtil.changeGsonToMaps(obj.toString());
								// Results are appended, which is what keeps earlier pages shown.
								// Reset only happens on a tab change; other tabs' replies are dropped.
								list_hot.add(map);
							}

							// The first successful reply creates the adapter around list_hot;
							// later replies only notify, since the list is filled in place.
							if (mAdapter == null){
								mAdapter = new RvFreeAdapter(R.layout.free_item,list_hot,context);
								recycleview.setAdapter(mAdapter);
							}else {
								mAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
