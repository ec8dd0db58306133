/*
 * Shows a membership privilege screen: a five-column grid of member levels, a list of privileges
 * for one level, and a header with the user's avatar, level icon and level title. onCreate binds
 * views and string resources, builds the level grid from local drawables and strings, then reads a
 * level message from the launching intent to choose which level to fetch. get_LevelTQCenterMessage
 * posts a level to the privilege API, and its callback parses the returned list into
 * list_tequanxian and rebinds the ListView. Tapping a grid cell clears the highlight on every
 * cell, highlights the tapped one, retitles the header and fetches that level.
 */
package com.lab.web.activity.natives;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;
import com.lab.web.activity.BaseActivity;
import com.lab.web.adapter.AllGVAdapterbylevel;
import com.lab.web.adapter.HYTeQuanListViewAdapter;
import com.lab.web.common.AppInfo;
import com.lab.web.common.net.NetManager;
import com.lab.web.entity.UserJumpMsg;
import com.lab.web.entity.Util_Parmes;
import com.lab.web.view.DensityUtil;
import com.lab.web.view.MyGridView;
import com.tonglu.lab.pengpenggo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuiYuanTQActivity extends BaseActivity{
    private MyGridView gv_alltequan; //装载所有特权的GridView
    private ListView teq_listview;
    private Context context;
    private ImageView myleft_img;
    private UserJumpMsg userJumpMsgCenter1,userJumpMsgCenter; //跳转时携带的用户Level等信息
    private ImageView iv_tqlevel; //福利会员等级图标
    private TextView tv_tequanlevel; //特权等级文本
    private CircleImageView tequantouxiang; //头像
    private int[] img_tequan2 = {
            R.drawable.huiquantequangou,R.drawable.huiyuanteqanji,
            R.drawable.huiyuanteqanji,R.drawable.huiyuanteqanji,
            R.drawable.huiyuanteqanji};
    /**
     * Level badges ordered from level 1 to level 5; index i pairs with txt_huiyuandengjifen[i] in
     * getAllTQxianData and with grid position i.
     */
    private int[] img_huiyuandengjiall = {
            R.drawable.huiyuan01,R.drawable.huiyuan02,
            R.drawable.huiyuan03,R.drawable.huiyuan04,
            R.drawable.huiyuan05};
    private HYTeQuanListViewAdapter hyTeQuanListViewAdapter = null;
    private AllGVAdapterbylevel allLevelGridViewAdapter = null; //用于装载所有等级的GridView的适配器
    private AllGVAdapterbylevel allGVAdapterbylevel = null; //用户展示用户GridView中的等级选中状态

    /**
     * These arrays are placeholders; initTQ replaces all three with string-array resources, so the
     * sizes given here do not limit the resource lengths.
     */
    private String[] txt_tequanxianup = new String[8];
    private String[] txt_tequanxiandown = new String[8];
    private String[] txt_huiyuandengjifen = new String[5];

    private View viewGvFu = null; //GridViewPager包含的布局

    /**
     * Privilege rows for the level fetched last; getTQInResponeData rebuilds it on each successful
     * response, and it is handed to the ListView adapter.
     */
    private List<Map<String,Object>> list_tequanxian = null;
    private List<Map<String,Object>> list_tequanxian1 = null;
    private List<Map<String,Object>> list_alltequanxian = null; //用于展示所有等级
    private List<Map<String,Object>> list_alltequanxian1 = null;
    private List<Map<String,Object>> list_taskcenter = null;

    private String huiyuaTQCenterAPI = "api/UserApi/GetUserPrivilegeByUserID";
    /**
     * User level read from the launching intent, 1 to 5 for a known level; it stays 0 when neither
     * level extra is present.
     */
    private int levelTQ = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hui_yuan_tq);
        context = this;
        // initTQ must run first because it finds gv_alltequan and loads txt_huiyuandengjifen, and
        // both getAllTQxianData and the adapter below read them.
        initTQ();
        viewGvFu = findViewById(R.id.gridviewfu); //GridView的PageView

        getAllTQxianData();

        //加载所有特权数据到GridView
        allLevelGridViewAdapter = new AllGVAdapterbylevel(list_alltequanxian,this,-1);
        // The grid starts with an adapter built with -1 as its level argument; the levelmsg1
        // branch below swaps in one built from the user's level.
        gv_alltequan.setAdapter(allLevelGridViewAdapter);
        // Sizing is applied after each setAdapter on this grid, here and again after the adapter
        // swap below.
        changeGridView(gv_alltequan);
        //点击切换等级
        gv_alltequan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The views are looked up inside the tapped cell itself, so the highlight lands on
                // the item shown on screen.
                ImageView iv_huanyuan_bg = (ImageView)view.findViewById(R.id.iv_huanyuan_bg);
                ImageView zhishiUp = (ImageView)view.findViewById(R.id.zhishiup);
                TextView needJifen = (TextView)view.findViewById(R.id.needjifent);


                // Grid positions are 0-based and levels are 1-based, so position p requests level
                // p+1. For example, tapping position 2 shows 黄金特权 and fetches level 3. Positions
                // past 4 do nothing.
                switch (position){
                    case 0:
                        // Clearing every cell first leaves only the tapped cell highlighted.
                        cleanItemState();
                        needJifen.setTextColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
                        zhishiUp.setVisibility(View.VISIBLE);
                        iv_huanyuan_bg.setVisibility(View.VISIBLE);
                        tv_tequanlevel.setText("青铜特权");
                        get_LevelTQCenterMessage(1);
                        break;
                    case 1:
                        cleanItemState();
                        needJifen.setTextColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
                        zhishiUp.setVisibility(View.VISIBLE);
                        iv_huanyuan_bg.setVisibility(View.VISIBLE);
                        tv_tequanlevel.setText("白银特权");
                        get_LevelTQCenterMessage(2);
                        break;
                    case 2:
                        cleanItemState();
                        needJifen.setTextColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
                        zhishiUp.setVisibility(View.VISIBLE);
                        iv_huanyuan_bg.setVisibility(View.VISIBLE);
                        tv_tequanlevel.setText("黄金特权");
                        get_LevelTQCenterMessage(3);
                        break;
                    case 3:
                        cleanItemState();
                        needJifen.setTextColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
                        zhishiUp.setVisibility(View.VISIBLE);
                        iv_huanyuan_bg.setVisibility(View.VISIBLE);
                        tv_tequanlevel.setText("白金特权");
                        get_LevelTQCenterMessage(4);
                        break;
                    case 4:
                        cleanItemState();
                        needJifen.setTextColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
                        zhishiUp.setVisibility(View.VISIBLE);
                        iv_huanyuan_bg.setVisibility(View.VISIBLE);
                        tv_tequanlevel.setText("钻石特权");
                        get_LevelTQCenterMessage(5);
                        break;
                }

            }
        });
        Intent intent = getIntent();
        // With levelmsg the header shows the user's own level icon, but the privilege list is
        // fetched for level 1 rather than for levelTQ.
        if(intent.getSerializableExtra("levelmsg") != null){
            userJumpMsgCenter = (UserJumpMsg)intent.getSerializableExtra("levelmsg");
            levelTQ = userJumpMsgCenter.getUserLevel();
            Glide.with(this).load(userJumpMsgCenter.getPhotoImg()).into(tequantouxiang);
            showLevelImg(levelTQ);
            get_LevelTQCenterMessage(1);
        }
        // Both extras are checked independently. If both are present, this branch overwrites
        // levelTQ, the avatar and the icon, and sends a second request.
        if(intent.getSerializableExtra("levelmsg1") != null){
            userJumpMsgCenter1 = (UserJumpMsg)intent.getSerializableExtra("levelmsg1");
            levelTQ = userJumpMsgCenter1.getUserLevel();
            Glide.with(this).load(userJumpMsgCenter1.getPhotoImg()).into(tequantouxiang);
            showLevelImg(levelTQ);
            get_LevelTQCenterMessage(levelTQ);
            //按用户等级装载所有等级的GridView
            allGVAdapterbylevel = new AllGVAdapterbylevel(list_alltequanxian,this,levelTQ-1);
            gv_alltequan.setAdapter(allGVAdapterbylevel);
            changeGridView(gv_alltequan);

            // Levels outside 1 to 5 leave the title text unchanged.
            if(levelTQ == 1 ){
                tv_tequanlevel.setText("青铜特权");
            }
            if(levelTQ == 2 ){
                tv_tequanlevel.setText("白银特权");
            }
            if(levelTQ == 3 ){
                tv_tequanlevel.setText("黄金特权");
            }
            if(levelTQ == 4 ){
                tv_tequanlevel.setText("白金特权");
            }
            if(levelTQ == 5 ){
                tv_tequanlevel.setText("钻石特权");
            }
        }

    }
    //设置用户等级图片
    private void setUserLevelPng(int levelNum){
        // Uses the same level-to-drawable mapping as showLevelImg; any other level leaves the icon
        // unchanged.
        switch (levelNum){
            case 1:
                iv_tqlevel.setImageResource(R.drawable.qingtong1);
                break;
            case 2:
                iv_tqlevel.setImageResource(R.drawable.baiyin1);
                break;
            case 3:
                iv_tqlevel.setImageResource(R.drawable.huangjin1);
                break;
            case 4:
                iv_tqlevel.setImageResource(R.drawable.baijin1);
                break;
            case 5:
                iv_tqlevel.setImageResource(R.drawable.zuanshi1);
                break;
        }
    }
    private void initTQ(){
        // The back arrow is inside the huiyTQ_title view, so it is searched for there rather than
        // in the whole window.
        myleft_img  = (ImageView) findViewById(R.id.huiyTQ_title).findViewById(R.id.myleft_img);
        myleft_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        teq_listview = (ListView)findViewById(R.id.teq_listview);
        gv_alltequan = (MyGridView)findViewById(R.id.gv_alltequan);
        iv_tqlevel = (ImageView)findViewById(R.id.iv_tqlevel); //特权题目右边特权等级的图标
        tv_tequanlevel = (TextView)findViewById(R.id.tv_tequanlevel);
        tequantouxiang = (CircleImageView)findViewById(R.id.tequantouxiang); //用户头像

        // huiyuandengjifen needs at least five entries, because getAllTQxianData indexes it in
        // step with the five badges.
        txt_tequanxianup = getResources().getStringArray(R.array.tequanxian_txtup);
        txt_tequanxiandown = getResources().getStringArray(R.array.tequanxian_txtdown);
        txt_huiyuandengjifen = getResources().getStringArray(R.array.huiyuandengjifen);
    }
    //根据等级设置GridView中对应项的选中状态
    private void assignLevelTq(int level){
        // Here level is a 0-based grid position. This method and clearAllGVItemState both work on
        // views returned by the adapter's getView with no convertView and no parent, not on the
        // grid's laid-out children.
        clearAllGVItemState(gv_alltequan);
        View itemView = gv_alltequan.getAdapter().getView(level,null,null);
        ImageView iv_huanyuan_bg = (ImageView)itemView.findViewById(R.id.iv_huanyuan_bg);
        ImageView zhishiUp = (ImageView)itemView.findViewById(R.id.zhishiup);
        TextView needJifen = (TextView)itemView.findViewById(R.id.needjifent);
        needJifen.setTextColor(getResources().getColor(R.color.huiyuan_red_txtcolor));
        zhishiUp.setVisibility(View.VISIBLE);
        iv_huanyuan_bg.setVisibility(View.VISIBLE);
    }
    //根据 会员Level 显示图片
    private void showLevelImg(int level){
        // Levels outside 1 to 5, including the default 0, leave the icon unchanged.
        switch (level){
            case 1: //青铜会员
                iv_tqlevel.setImageResource(R.drawable.qingtong1);
                break;
            case 2: //白银会员
                iv_tqlevel.setImageResource(R.drawable.baiyin1);
                break;
            case 3: //黄金会员
                iv_tqlevel.setImageResource(R.drawable.huangjin1);
                break;
            case 4: //白金会员
                iv_tqlevel.setImageResource(R.drawable.baijin1);
                break;
            case 5: //钻石会员
                iv_tqlevel.setImageResource(R.drawable.zuanshi1);
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    private void changeGridView(GridView mContentGv) {
        //通过代码改变GridView的布局参数
        DisplayMetrics dm = getDM(this);
        //获取屏幕的宽
        int windowWidth = dm.widthPixels;
        //设置列数
        int columnNum = 5;
        //每一列的固定列宽
        int itemWidth = DensityUtil.dip2px(this,53);
        //按列数算出GridView的宽度
        int gridViewWidth = itemWidth * columnNum + 20;

        //修改GridView的宽和高
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // The width is five columns plus 20 px, which equals the four 5 px gaps set below. For
        // example, with itemWidth at 106 px the grid is 5*106+20 = 550 px wide. LinearLayout
        // params assume the grid's parent is a LinearLayout.
        mContentGv.setLayoutParams(params);
        //设置GridView的列宽、间隔和列数
        mContentGv.setColumnWidth(itemWidth);
        mContentGv.setHorizontalSpacing(5);
        // NO_STRETCH keeps every column at exactly itemWidth, so the content matches the computed
        // grid width.
        mContentGv.setStretchMode(GridView.NO_STRETCH);
        mContentGv.setNumColumns(columnNum);
    }

    public DisplayMetrics getDM(Activity activity){
        //获得屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm from the window's default display, so widthPixels is that display's width in
        // pixels.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }


    //清除所有GridView item的状态
    public void cleanItemState(){
        // getChildAt counts only the children currently laid out, starting from the first visible
        // cell, so this loop depends on all five cells being present as children.
        for(int i=0;i<list_alltequanxian.size();i++){
            View v = gv_alltequan.getChildAt(i);
            ImageView  iv_up = (ImageView)v.findViewById(R.id.zhishiup);
            ImageView iv_photobg = (ImageView)v.findViewById(R.id.iv_huanyuan_bg);
            iv_up.setVisibility(View.INVISIBLE);
            iv_photobg.setVisibility(View.INVISIBLE);
            TextView tv_fensu = (TextView)v.findViewById(R.id.needjifent);
            tv_fensu.setTextColor(getResources().getColor(R.color.custom_msg_text));
        }
    }
    //通过适配器清除所有GridView item的状态
    public void clearAllGVItemState(MyGridView gv_alltequan){
        // Loops over the same entries as cleanItemState but takes each view from the adapter
        // instead of from the grid.
        for(int i=0;i<list_alltequanxian.size();i++){
            View v= gv_alltequan.getAdapter().getView(i,null,null);
            ImageView  iv_up = (ImageView)v.findViewById(R.id.zhishiup);
            ImageView iv_photobg = (ImageView)v.findViewById(R.id.iv_huanyuan_bg);
            iv_up.setVisibility(View.INVISIBLE);
            iv_photobg.setVisibility(View.INVISIBLE);
            TextView tv_fensu = (TextView)v.findViewById(R.id.needjifent);
            tv_fensu.setTextColor(getResources().getColor(R.color.custom_msg_text));
        }
    }
    //处理响应过来的数据(list_tequanxian是特权名称，特权描述，图标)
    public List<Map<String,Object>> getTQInResponeData(JSONArray responseLevelItem){
        // A new list is made on every call, so the field and the returned list hold only this
        // response's rows.
        list_tequanxian = new ArrayList<>();
        // Each item needs Icon, Name, Describe and Remarks. getString throws on a missing key, and
        // because the catch is inside the loop only that item is skipped.
        for(int i=0;i<responseLevelItem.length();i++){
            try{
                JSONObject object = responseLevelItem.getJSONObject(i);
                Map<String,Object> map = new HashMap<>();
                map.put("img_zuo",object.getString("Icon")); //左边的图标
                map.put("txt_top",object.getString("Name")); //特权名称
                map.put("txt_down",object.getString("Describe")); //特权描述
                map.put("Remarks",object.getString("Remarks"));
                list_tequanxian.add(map);

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        return list_tequanxian;
    }

    //获取所有特权的数据(从1到5)
    public List<Map<String,Object>> getAllTQxianData(){
        list_alltequanxian = new ArrayList<>();
        for(int i=0;i<img_huiyuandengjiall.length;i++){

            // An id of 0 is skipped together with the text at the same index; none of the five ids
            // here is skipped.
            if(img_huiyuandengjiall[i] != 0){
                Map<String,Object> map = new HashMap<>();
                map.put("img",img_huiyuandengjiall[i]);
                map.put("txt",txt_huiyuandengjifen[i]);
                list_alltequanxian.add(map);
            }
        }
        return list_alltequanxian;
    }
    //获取所有特权的数据(从1到5)
    public List<Map<String,Object>> getAllTQDataByLevel(){
        // Builds the same entries as getAllTQxianData, but into list_alltequanxian1, so
        // list_alltequanxian and the grid adapter are not touched.
        list_alltequanxian1 = new ArrayList<>();
        for(int i=0;i<img_huiyuandengjiall.length;i++){
            if(img_huiyuandengjiall[i] != 0){
                Map<String,Object> map = new HashMap<>();
                map.put("img",img_huiyuandengjiall[i]);
                map.put("txt",txt_huiyuandengjifen[i]);
                list_alltequanxian1.add(map);
            }
        }
        return list_alltequanxian1;
    }
    //根据level获取特权中心界面上的信息
    private void get_LevelTQCenterMessage(int UserLevel){
        // The shared request parameters are extended with UserLevel; callers in this class pass a
        // value from 1 to 5.
        Map<String,Object> params = AppInfo.getCommonParams();
        params.put("UserLevel",UserLevel);

        NetManager.Instance().JSONRequestHYData(this, huiyuaTQCenterAPI, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                // A null response, IsSuccess false or any parse exception leaves the ListView
                // showing the previous level's rows.
                if (response != null){
                    try{
                        JSONObject responseLevel = new JSONObject(response);
                        // getBoolean throws if IsSuccess is missing, and the catch below then
                        // drops the whole response.
                        boolean isBizSuccess = responseLevel.getBoolean("IsSuccess");
                        if (isBizSuccess){

                            JSONArray responseLevelItem = responseLevel.getJSONArray("List");
                            getTQInResponeData(responseLevelItem);
                            // An empty result clears the list, so no earlier level's items stay.
                            if(list_tequanxian.size() > 0){
                                hyTeQuanListViewAdapter = new HYTeQuanListViewAdapter(context,list_tequanxian);
                                teq_listview.setAdapter(hyTeQuanListViewAdapter);
                                // This is called after setAdapter so the helper works on the new
                                // rows.
                                Util_Parmes.setListViewHeightBasedOnChild(teq_listview);
                            } else {
                                teq_listview.setAdapter(null);
                            }

                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });

    }


}
