/*
 * Lists the current user's notices of type 300 in a swipe-menu list, with a click opening a
 * notice's details and a swipe deleting it. onCreate binds the views, and initViews reads the
 * title extra and the stored user id and sets up the list. onResume calls initData, so the list
 * reloads each time the screen comes back to the front. initData and delateNOReadMsgNotice share
 * list_msgs: loading fills a new list, deleting removes one entry after the server confirms, and
 * both bind a new SwipeAdapter.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.adapter.SwipeAdapter;
import com.lab.web.common.AppInfo;
import com.lab.web.common.net.NetManager;
import com.lab.web.entity.GsonUtil;
import com.lab.web.entity.SpacesItemDecoration;
import com.lab.web.listener.OnItemActionListener;
import com.lab.web.view.LeftSwipeMenuRecyclerView;
import com.orhanobut.logger.Logger;
import com.tonglu.lab.pengpenggo.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息列表
 */

public class MsgListActivity extends BaseActivity implements View.OnClickListener {

    TextView mytvTitle, noMessage;
    ImageView backleftImg;
    LeftSwipeMenuRecyclerView swipeMenuRecyclerView;
    /**
     * Replaced on each load response; item click and delete both read NoticeId from it by
     * position.
     */
    private List<Map<String, Object>> list_msgs;
    private Context mContext;
    private SwipeAdapter mAdapter;
    private String title;
    /**
     * Read once in initViews from the stored preferences and sent with both the list request and
     * the delete request.
     */
    private String userId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        mytvTitle = (TextView) findViewById(R.id.mytv_title);
        backleftImg = (ImageView) findViewById(R.id.backleft_img);
        noMessage = (TextView) findViewById(R.id.no_message);
        swipeMenuRecyclerView = (LeftSwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
        mContext = this;
        initViews();
        backleftImg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initViews() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        userId = MyApplication.getInstance().getSpUtil().getUserId();
        mytvTitle.setText(title);
        swipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeMenuRecyclerView.addItemDecoration(new SpacesItemDecoration(1, 3, true));
        swipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
        swipeMenuRecyclerView.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void OnItemClick(int position) {
                // NoticeId is held as a Double. Formatting it with no decimals and parsing the
                // result gives a long, so 5021.0 becomes "5021" and then 5021, and the URL carries
                // no ".0".
                DecimalFormat df = new DecimalFormat("#####0");
                Double id = (Double) list_msgs.get(position).get("NoticeId");
                String str = df.format(id);
                long noticeId = Long.valueOf(str);
                //点击后打开消息详情页面
                Intent intent = new Intent(mContext, BaseActivity.class);
                // The detail page opens in BaseActivity through the "url" extra, with the notice
                // id as a query parameter.
                intent.putExtra("url", "http://m.mall.example/personal/remindinfo?NoticeId=" + noticeId);
                startActivity(intent);
            }

            @Override
            public void OnItemTop(int position) {
            }

            @Override
            public void OnItemDelete(int position) {
                delateNOReadMsgNotice(position);
            }
        });
    }

    private void initData() {
        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", userId);
        // The notice type is fixed for this screen; the title shown comes only from the intent.
        params.put("NoticeType", "300");
        NetManager.Instance().JSONRequestData(mContext, "FNoticeInfo/FMyNoticeInfoGetList", params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                if (response != null) {
                    // A fresh list is made on each load, and a reload hands it to a new adapter,
                    // as a delete does.
                    list_msgs = new ArrayList<>();
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        if (responseObj.getBoolean("IsBizSuccess")) {
                            // Logger.json prints the whole response here and each item inside the
                            // loop.
                            Logger.json(responseObj.toString());
                            JSONArray array = responseObj.getJSONArray("NoticeInfoList");
                            // The array is empty when nothing is returned; a later load with
                            // messages shows the list again.
                            if (array.length() == 0 || array == null) {
                                noMessage.setVisibility(View.VISIBLE);
                                swipeMenuRecyclerView.setVisibility(View.GONE);
                            } else {
                                noMessage.setVisibility(View.GONE);
                                swipeMenuRecyclerView.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                Logger.json(obj.toString());
                                Map<String, Object> map = null;
                                map = GsonUtil.changeGsonToMaps(obj.toString());
                                list_msgs.add(map);
                            }
                            //设置适配器
                            if (mAdapter == null) {
                                mAdapter = new SwipeAdapter(mContext, list_msgs);
                                swipeMenuRecyclerView.setAdapter(mAdapter);
                            } else {
                                mAdapter = new SwipeAdapter(mContext, list_msgs);
                                swipeMenuRecyclerView.setAdapter(mAdapter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //删除信息
    private void delateNOReadMsgNotice(final int position){
        DecimalFormat df = new DecimalFormat("#####0");
        Double id = (Double) list_msgs.get(position).get("NoticeId");
        String str = df.format(id);
        long noticeId = Long.valueOf(str);
        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", userId);
        params.put("NoticeId", noticeId);
        NetManager.Instance().JSONRequestData(mContext, "FNoticeInfo/FNoticeDelete", params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                try {
                    // A null response or a failed result leaves the list as it was; parse errors
                    // are only printed.
                    if (response != null){
                        JSONObject responseObj = new JSONObject(response);
                        if (responseObj.getBoolean("IsBizSuccess")){
                            list_msgs.remove(position);
                            mAdapter = new SwipeAdapter(mContext, list_msgs);
                            swipeMenuRecyclerView.setAdapter(mAdapter);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
