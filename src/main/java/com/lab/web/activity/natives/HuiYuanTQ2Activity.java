/*
 * Loads the member-privilege list once when the screen is created and shows it in a vertical list.
 * The request always asks for user level 5, and each successful reply builds a fresh list of maps
 * from its "List" array. The back arrow in the title bar closes the screen.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lab.web.activity.BaseActivity;
import com.lab.web.adapter.HuiyuanTQAdapter;
import com.lab.web.common.AppInfo;
import com.lab.web.common.net.NetManager;
import com.lab.web.entity.GsonUtil;
import com.tonglu.lab.pengpenggo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员特权
 */
public class HuiYuanTQ2Activity extends BaseActivity {

	private Context context;
	private RecyclerView recycleview;
	private ImageView ivup;
	private ImageView myleft_img;
	private LinearLayout ll_2;
	private ImageView iv_redyou;
	private String huiyuaTQCenterAPI = "api/UserApi/GetUserPrivilegeByUserID";
	private List<Map<String,Object>> list_tequan = null;
	private HuiyuanTQAdapter mAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hui_yuan_tq2);
		context = this;
		initTQ();
		get_LevelTQCenterMessage();
	}

	/**
	 * 初始化
	 */
	private void initTQ() {
		// The back arrow sits inside the included title layout, so it is found through that
		// container.
		myleft_img = (ImageView) findViewById(R.id.huiyTQ_title).findViewById(R.id.myleft_img);
		myleft_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		recycleview = (RecyclerView) findViewById(R.id.recycleview);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
		recycleview.setLayoutManager(linearLayoutManager);

	}

	/**
	 * 会员特权信息
	 */
	private void get_LevelTQCenterMessage() {
		//添加参数
		Map<String,Object> params = AppInfo.getCommonParams();
		// The level is fixed at 5 rather than read from the user's data.
		params.put("UserLevel",5);
		NetManager.Instance().JSONRequestHYData(this, huiyuaTQCenterAPI, params, new NetManager.ResultCallback() {
			@Override
			public void resultData(String response) {

				if(response != null){
					try {
						JSONObject responseLevel = new JSONObject(response);
						boolean isBizSuccess = responseLevel.getBoolean("IsSuccess");
						if (isBizSuccess){
							// "List" is only read after IsSuccess is true, so a failed reply
							// leaves the screen empty without throwing.
							JSONArray array = responseLevel.getJSONArray("List");
							list_tequan = new ArrayList<>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								Map<String,Object> map = GsonUtil.changeGsonToMaps(obj.toString());
								list_tequan.add(map);
							}
							// The adapter is built on the first successful reply with that reply's
							// list; this screen requests only once, from onCreate.
							if (mAdapter == null){
								mAdapter = new HuiyuanTQAdapter(R.layout.tequanlayout,list_tequan,context);
								recycleview.setAdapter(mAdapter);
							}else {
								mAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						// Parse errors are printed and otherwise ignored, leaving the list empty.
						e.printStackTrace();
					}
				}
			}
		});
	}

}
