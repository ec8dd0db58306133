/*
 * Shows the user's viewed products. onCreate sets up a RecyclerView whose adapter wraps list_foot,
 * then getFootPrint asks the server for them. Its callback refills that same list and notifies the
 * adapter. Tapping a row's product image opens BaseActivity on that product's detail page. The
 * adapter, the callback and the click listener all share list_foot, so it is changed only in
 * place, never replaced.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.adapter.FootPrintAdapter;
import com.lab.web.common.AppInfo;
import com.lab.web.common.net.NetManager;
import com.lab.web.entity.GsonUtil;
import com.tonglu.lab.pengpenggo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的足迹: the products the user has looked at, from the server, in FootPrintAdapter rows.
 */
public class MyFootPrintActivity extends BaseActivity {

    private RecyclerView recycleview;
    private List<Map<String, Object>> list_foot = new ArrayList<>();
    private FootPrintAdapter footPrintAdapter;
    private Context context;
    private String footPrintAPI = "FFootPrint/FMyFootPrintGetList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already built BaseActivity's layout with no url to load. This call
        // replaces that layout, so the back button is looked up in this layout's own title.
        setContentView(R.layout.activity_my_foot_print);
        context = this;
        findViewById(R.id.footprint_title).findViewById(R.id.myleft_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        footPrintAdapter = new FootPrintAdapter(R.layout.footprint_item, list_foot, context);
        recycleview.setAdapter(footPrintAdapter);
        recycleview.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_shopImgitem) {
                    // ProductID arrives as a Double, e.g. 9467.0 is shown as "9467".
                    String productID = new DecimalFormat("#####0").format((Double) list_foot.get(position).get("ProductID"));
                    Intent intent = new Intent(context, BaseActivity.class);
                    // The url is relative; BaseActivity.onCreate reads this extra and loads it in
                    // its main web view.
                    intent.putExtra("url", "site/detail?productid=" + productID);
                    startActivity(intent);
                }
            }
        });
        getFootPrint();
    }

    /**
     * 足迹列表
     */
    private void getFootPrint() {
        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", MyApplication.getInstance().getSpUtil().getUserId());
        // Only the first 20 footprints are requested; nothing here loads a later page.
        params.put("PageNo", 1);
        params.put("PageSize", 20);
        NetManager.Instance().JSONRequestData(context, footPrintAPI, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                if (response != null) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // A body that is not JSON, or lacks IsBizSuccess or Models, throws and is
                        // only printed. In that case, and when IsBizSuccess is false, the list
                        // stays as it was.
                        if (responseObj.getBoolean("IsBizSuccess")) {
                            JSONArray array = responseObj.getJSONArray("Models");
                            // The list is cleared right before refilling, so a repeated call
                            // replaces the rows instead of appending to them.
                            list_foot.clear();
                            for (int i = 0; i < array.length(); i++) {
                                // Each JSON object becomes a map through GsonUtil, and the click
                                // handler expects ProductID in it as a Double.
                                list_foot.add(GsonUtil.changeGsonToMaps(array.getJSONObject(i).toString()));
                            }
                            footPrintAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
