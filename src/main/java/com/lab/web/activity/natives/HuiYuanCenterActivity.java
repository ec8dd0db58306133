/*
 * Shows a member's level screen: it reads a serialized UserJumpMsg from the launching intent, then
 * asks the server for the user's level and experience, the task list, and the privileges of a
 * chosen level. Each request goes through NetManager.JSONRequestHYData, and its callback parses
 * the JSON reply and fills views. The DrawShowBottomView in group_dsv reports the selected level
 * back through pos(), which recolours the five level icons and eight dividers and requests that
 * level's privileges. showTQ then displays them in a paged RecyclerView. Task rows are held in
 * list_taskcenter1, which onResume, the row click handler and completZiliaoMessage all read by
 * index 0.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.lab.web.activity.BaseActivity;
import com.lab.web.adapter.RWListViewAdapter;
import com.lab.web.adapter.AllGVAdapterbylevel;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.net.NetManager;
import com.lab.web.entity.GsonUtil;
import com.lab.web.entity.UserJumpMsg;
import com.lab.web.entity.Util_Parmes;
import com.lab.web.view.DensityUtil;
import com.lab.web.view.DrawShowBottomView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tonglu.lab.pengpenggo.R;

import inditor.recycleview.horizontal.PageIndicatorView;
import inditor.recycleview.horizontal.PageRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered on group_dsv in initHY for both DrawShowBottomView callbacks, and as the click
 * listener for the level icons and the navigation views; pos() is the callback that drives level
 * selection.
 */
public class HuiYuanCenterActivity extends BaseActivity implements View.OnClickListener,DrawShowBottomView.OnScrollTouchListener,DrawShowBottomView.ArwShowFlag {
    /**
     * The five level icons pos() swaps between levelbuttonN and huiyuan0N images, so the chosen
     * level stands out.
     */
    private ImageView myleft_img,iv_level1,iv_level2,iv_level3,iv_level4,iv_level5;
    /**
     * Eight divider images; pos() sets those up to the chosen level to red5line and clearDivie
     * resets all of them to write5line.
     */
    private ImageView iv_divide,iv_divide1,iv_divide2l,iv_divide3l,iv_divide4l,iv_divide5,
            iv_divide2r,iv_divide3r,iv_divide4r;
    private TextView tv_roll,button_next,tv_jindutotal,huiyan_name,buttonyou,tv_jindunow,tv_chadays;
    private RoundCornerProgressBar rcpb_jindu;
    private ListView lv_taskcenter = null;
    private RelativeLayout rl_wodetequan;
    /**
     * Rows built by gettequanData from local drawables and texts.
     */
    private List<Map<String, Object>> list_tequan = null;
    /**
     * Privilege rows for the selected level; get_LevelTQCenterMessage replaces the list and showTQ
     * binds it using the server's Icon and Name keys.
     */
    private List<Map<String, Object>> list_tequan1 = null;
    /**
     * Rows built by gettaskcenterData from local drawables and texts.
     */
    private List<Map<String, Object>> list_taskcenter = null;
    /**
     * Server task rows; created once in onCreate and only appended to by gettaskListData, so row 0
     * is the first task from the first successful load.
     */
    private List<Map<String, Object>> list_taskcenter1 = null;
    /**
     * Drawables for gettequanData; index i pairs with txt_tequan[i], and a 0 entry is skipped.
     */
    private int[] img_tequan = {R.drawable.gouwusongjifen,
            R.drawable.jifenduihuan};
    /**
     * Drawables for gettaskcenterData; index i pairs with txt_top[i] and txt_down[i], so at most
     * three rows can be built.
     */
    private int[] img_taskcenter = {R.drawable.richangqiandao,
            R.drawable.wanshangerenziliao, R.drawable.pingjiappg};

    /**
     * Replaced in initHY by string-array resources, so the length of 8 here does not limit them.
     */
    private String[] txt_top = new String[8];
    private String[] txt_down = new String[8];
    private String[] txt_tequan = new String[8];
    private LinearLayout centerHYstatus, ll_huoqu, ll_chakan;
    private TwinklingRefreshLayout trl_refresh;
    /**
     * Relative API paths handed unchanged to NetManager.JSONRequestHYData together with the common
     * parameters.
     */
    private String huiyuaLevelCenterAPI = "api/UserApi/GetUserInfo";
    private String huiyuaTQCenterAPI = "api/UserApi/GetUserPrivilegeByUserID";
    private String huiyuaLevelListAPI = "api/UserApi/GetLevelList";
    private String huiyuaTaskListAPI = "api/UserApi/GetTaskList";
    private String wanshanziliaoTaskAPI = "api/UserApi/AddUserReceiveTask";
    private String yaoqingFriend = "http://192.168.20.120:88/member/Invite";
    /**
     * Shared by the user-info and level-list callbacks, which both overwrite it with their parsed
     * reply.
     */
    private JSONObject responseLevel;
    /**
     * Stays -1 until the intent extra, and then the server reply, supply a level; onClick copies
     * it back into userJumpMsgCenter.
     */
    public int userLevel = -1;
    private Context mContext;
    private DrawShowBottomView drawShowBottomView;
    private  RWListViewAdapter  rwListViewAdapter;
    private CircleImageView civ_huiyuanphoto;
    private UserJumpMsg userJumpMsgCenter;
    private Long userID;
    private JSONArray arrayTask;
    private Button btn_huiyuanlevel;
    private String IsComplete;
    private AllGVAdapterbylevel tequanadapter;
    private DrawShowBottomView.ArwShowFlag arwShowFlag;
    private DrawShowBottomView group_dsv;
    private  PageRecyclerView mRecyclerView = null;
    private  PageIndicatorView pageIndicatorView = null;
    private PageRecyclerView.PageAdapter myAdapter = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the context is available to anything that runs from here
        // on; the task adapter is built with it.
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hui_yuan_center);
        // Must run right after setContentView, because every later step, including the network
        // callbacks, writes into the views it looks up.
        initHY();
        // Created before the task request and before onResume, which calls size() on it even when
        // no tasks have arrived.
        list_taskcenter1 = new ArrayList<>();
        Intent intent = getIntent();
        // Without this extra no request is made and userJumpMsgCenter stays null, while onClick
        // and the user-info callback both call methods on it.
        if (intent.getSerializableExtra("userJumpMsg") != null) {
            userJumpMsgCenter = (UserJumpMsg) intent
                    .getSerializableExtra("userJumpMsg");
            //设置图片
            if (userJumpMsgCenter.getPhotoImg() != null && !userJumpMsgCenter.getPhotoImg().isEmpty()) {
                Glide.with(this).load(userJumpMsgCenter.getPhotoImg()).into(civ_huiyuanphoto);

            } else {
                Glide.with(this).load(R.drawable.wodetouxiang).into(civ_huiyuanphoto);
            }
            userID = userJumpMsgCenter.getUserID();
            userLevel = userJumpMsgCenter.getUserLevel();
            // The user-info and task requests run independently, so their callbacks may arrive in
            // either order.
            get_LevelCenterMessage(userJumpMsgCenter.getUserID());
            get_TaskListMessage(userID);
            // The bar position is one more than the level: level 0 maps to position 1, the first
            // case in pos().
            group_dsv.setPostion(userLevel + 1);

        }


    }

    @Override
    protected void onResume() {
        // On the first resume the task reply has usually not arrived, so the list is empty and the
        // status label is left to the adapter; on later resumes the label is refreshed from row 0.
        if (list_taskcenter1.size() > 0) {
            IsComplete = (String) list_taskcenter1.get(0).get("IsComplete");
            // getChildAt returns the first visible row, which is task 0 only while the list is
            // scrolled to the top; null when no rows are laid out yet.
            View view = lv_taskcenter.getChildAt(0);
            if (view != null) {
                // buttonyou is kept in a field; completZiliaoMessage binds it the same way.
                buttonyou = (TextView) view.findViewById(R.id.btn_you);
                // IsComplete codes map to three status labels: 1 for not done, 2 for done, 0 for
                // ready to claim; any other code leaves the text unchanged.
                if (IsComplete.equals("1")) {
                    buttonyou.setText("未完成");
                } else if (IsComplete.equals("2")) {
                    buttonyou.setText("已完成");
                } else if (IsComplete.equals("0")) {
                    buttonyou.setText("立即领取");
                }
            }

        }

        // A new listener is installed on every resume, replacing the previous one.
        lv_taskcenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions have fixed meanings regardless of task contents: 0 claims task 0
                // on the server, 1 opens the invite screen and 2 opens the share-reward web page.
                if (position == 0) {
                    completZiliaoMessage(userID);
                } else if (position == 1) {
                    Intent intent_up = new Intent(HuiYuanCenterActivity.this, InviteFriendActivity.class);
                    // This screen receives a relative path, while the web page at position 2
                    // receives a full address.
                    intent_up.putExtra("inviteURL", "member/invite");
                    startActivity(intent_up);
                } else if (position == 2) {
                    Intent intent_up = new Intent(HuiYuanCenterActivity.this, DaiFuKuanActivity.class);
                    intent_up.putExtra("url_huo", "http://m.shop.example/member/ShareReward");
                    startActivity(intent_up);

                }
            }
        });
        super.onResume();
    }

    private void initHY() {
        // The back image and rule text sit inside the included title bar, so they are looked up on
        // that view rather than on the activity.
        View view = findViewById(R.id.huiyuantitle);
        myleft_img = (ImageView) view.findViewById(R.id.myleft_img);
        tv_roll = (TextView) view.findViewById(R.id.tv_roll);
        lv_taskcenter = (ListView) findViewById(R.id.lv_taskcenter);
        button_next = (TextView) findViewById(R.id.button_next);
        civ_huiyuanphoto = (CircleImageView) findViewById(R.id.civ_huiyuanphoto);
        tv_chadays = (TextView) findViewById(R.id.tv_chadays);
        tv_jindunow = (TextView) findViewById(R.id.tv_jindunow);
        tv_jindutotal = (TextView) findViewById(R.id.tv_jindutotal);
        btn_huiyuanlevel = (Button) findViewById(R.id.btn_huiyuanlevel);
        rl_wodetequan = (RelativeLayout) findViewById(R.id.rl_wodetequan);
        centerHYstatus = (LinearLayout) findViewById(R.id.centerHYstatus);
        ll_huoqu = (LinearLayout) findViewById(R.id.ll_huoqu);
        ll_chakan = (LinearLayout) findViewById(R.id.ll_chakan);
        trl_refresh = (TwinklingRefreshLayout) findViewById(R.id.trl_refresh);
        rl_wodetequan.setOnClickListener(this);
        ll_chakan.setOnClickListener(this);
        ll_huoqu.setOnClickListener(this);
        tv_roll.setOnClickListener(this);
        pageIndicatorView = (PageIndicatorView)findViewById(R.id.indicator);
        // The three string arrays must have at least as many entries as the drawable arrays they
        // are paired with in gettequanData and gettaskcenterData.
        txt_top = getResources().getStringArray(R.array.taskcentertop_txt);
        txt_down = getResources().getStringArray(R.array.taskcenterdown_txt);
        txt_tequan = getResources().getStringArray(R.array.wodetequan_txt);

        // The back image simply closes this activity.
        myleft_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.getDefaultDisplay().getWidth();
        // group_dsv must be found before onCreate calls setPostion on it.
        group_dsv = (DrawShowBottomView)findViewById(R.id.group_dsv);
        iv_level1 = (ImageView) findViewById(R.id.iv_level1);
        iv_level2 = (ImageView) findViewById(R.id.iv_level2);
        iv_level3 = (ImageView) findViewById(R.id.iv_level3);
        iv_level4 = (ImageView) findViewById(R.id.iv_level4);
        iv_level5 = (ImageView) findViewById(R.id.iv_level5);
        iv_divide1 = (ImageView) findViewById(R.id.iv_divide1);
        iv_divide2l = (ImageView) findViewById(R.id.iv_divide2l);
        iv_divide3l = (ImageView) findViewById(R.id.iv_divide3l);
        iv_divide4l = (ImageView) findViewById(R.id.iv_divide4l);
        iv_divide5 = (ImageView) findViewById(R.id.iv_divide5);
        iv_divide2r = (ImageView) findViewById(R.id.iv_divide2r);
        iv_divide3r = (ImageView) findViewById(R.id.iv_divide3r);
        iv_divide4r = (ImageView) findViewById(R.id.iv_divide4r);
        iv_level1.setOnClickListener(this);
        iv_level2.setOnClickListener(this);
        iv_level3.setOnClickListener(this);
        iv_level4.setOnClickListener(this);
        iv_level5.setOnClickListener(this);
        group_dsv.setOnScrollTouchListener(this);

        // Registers this activity for pos(), which does the level highlighting and privilege
        // loading.
        group_dsv.setOnArwShowFlag(this);

    }


    /**
     * Builds one map per non-zero drawable, pairing it with the text at the same index; with two
     * drawables txt_tequan needs at least two entries.
     */
    public List<Map<String, Object>> gettequanData() {
        list_tequan = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < img_tequan.length; i++) {
            if (img_tequan[i] != 0) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img", img_tequan[i]);
                map.put("txt", txt_tequan[i]);
                list_tequan.add(map);
            }
        }
        return list_tequan;
    }

    /**
     * Copies Icon, Name, Remarks and Describe of each JSON object into a new list; an entry
     * missing any of these keys throws, is printed and skipped, and the loop goes on with the
     * rest.
     */
    public List<Map<String, Object>> getTQData(JSONArray arrayTQTask) {
        list_tequan1 = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < arrayTQTask.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = arrayTQTask.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img", jsonObject.getString("Icon"));
                map.put("txt", jsonObject.getString("Name"));
                map.put("Remarks", jsonObject.getString("Remarks"));
                map.put("Describe", jsonObject.getString("Describe"));
                list_tequan1.add(map);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list_tequan1;
    }

    /**
     * num must not exceed 3, the length of img_taskcenter; for example num 2 builds two rows from
     * the first two drawables and the first two top and bottom texts.
     */
    public List<Map<String, Object>> gettaskcenterData(int num) {

        list_taskcenter = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < num; i++) {
            if (img_taskcenter[i] != 0) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img_zuo", img_taskcenter[i]);
                map.put("txt_top", txt_top[i]);
                map.put("txt_down", txt_down[i]);
                list_taskcenter.add(map);
            }
        }

        return list_taskcenter;
    }

    /**
     * Appends rather than replaces, so repeated calls add the same tasks again; img_zuo holds the
     * icon address string here, whereas gettaskcenterData stores an int drawable under the same
     * key.
     */
    public List<Map<String, Object>> gettaskListData(JSONArray arrayTask) {

        for (int i = 0; i < arrayTask.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = arrayTask.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img_zuo", jsonObject.getString("TaskIcon"));
                map.put("txt_top", jsonObject.getString("TaskName"));
                map.put("txt_down", jsonObject.getString("TaskDescribe"));
                map.put("TaskType", jsonObject.getString("TaskType"));
                map.put("IsComplete", jsonObject.getString("IsComplete"));
                // The task's ID is stored under TaskID, which completZiliaoMessage sends back to
                // the server.
                map.put("TaskID", jsonObject.getString("ID"));
                list_taskcenter1.add(map);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return list_taskcenter1;
    }


    //获取会员等级中心信息
    private void get_LevelCenterMessage(Long userId) {

        // Common parameters from AppInfo plus the user ID are sent to the user-info endpoint.
        final Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", userId);
        NetManager.Instance().JSONRequestHYData(this, huiyuaLevelCenterAPI, params,
                new NetManager.ResultCallback() {

                    @Override
                    public void resultData(String response) {
                        // A null reply is ignored; a parse error is caught, so fields set before
                        // the failing key remain set and the rest are skipped.
                        if (response != null) {
                            try {
                                responseLevel = new JSONObject(response);
                                boolean isBizSuccess = responseLevel
                                        .getBoolean("IsSuccess");
                                // When IsSuccess is false nothing on screen changes.
                                if (isBizSuccess) {
                                    JSONObject responseLevelItem = responseLevel.getJSONObject("Item");
                                    userJumpMsgCenter.setAccountLevel(responseLevelItem.getString("LevelName"));
                                    userJumpMsgCenter.setAccountNextLevel(responseLevelItem.getString("NextLevelName"));
                                    userJumpMsgCenter.setJiFenNext(responseLevelItem.getInt("NextExp"));
                                    userJumpMsgCenter.setJiFenNow(responseLevelItem.getInt("Exp"));
                                    userJumpMsgCenter.setUserLevel(responseLevelItem.getInt("UserLevel"));
                                    // The server's level overrides the one passed in the intent:
                                    // the bar moves to it and pos() loads its privileges.
                                    userLevel = responseLevelItem.getInt("UserLevel");
                                    group_dsv.setPostion(userLevel + 1);
                                    userJumpMsgCenter.setUserLevelID(responseLevelItem.getInt("UserLevelID"));
                                    // The remaining experience is NextExp minus Exp: with Exp 120
                                    // and NextExp 500, 380 is stored and shown in tv_chadays.
                                    userJumpMsgCenter.setJiFenNextDay(responseLevelItem.getInt("NextExp") - responseLevelItem.getInt("Exp"));
                                    tv_chadays.setText(String.valueOf(responseLevelItem.getInt("NextExp") - responseLevelItem.getInt("Exp")));
                                    tv_jindunow.setText(String.valueOf(userJumpMsgCenter.getJiFenNow()));
                                    tv_jindutotal.setText(String.valueOf(userJumpMsgCenter.getJiFenNext()));
                                    // Both level names are shown with the same fixed suffix
                                    // appended.
                                    button_next.setText(userJumpMsgCenter.getAccountNextLevel() + "会员");
                                    btn_huiyuanlevel.setText(userJumpMsgCenter.getAccountLevel() + "会员");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    //获取特权详情信息
    private void get_LevelTQCenterMessage(int UserLevel) {

        // Only the common parameters and the level number are sent; the level comes from pos(),
        // which passes its position minus one.
        final Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserLevel", UserLevel);
        NetManager.Instance().JSONRequestHYData(this, huiyuaTQCenterAPI, params,
                new NetManager.ResultCallback() {

                    @Override
                    public void resultData(String response) {
                        if (response != null) {
                            try {
                                // This local shadows the field of the same name, so the field
                                // keeps the user-info reply.
                                JSONObject responseLevel = new JSONObject(response);
                                boolean isBizSuccess = responseLevel
                                        .getBoolean("IsSuccess");
                                if (isBizSuccess) {
                                    JSONArray responseLevelItem = responseLevel.getJSONArray("List");
                                    // The Gson result replaces the list, so its maps carry the
                                    // server's own key names, Icon and Name, which showTQ binds.
                                    list_tequan1 = new ArrayList<Map<String, Object>>();
                                    list_tequan1 = GsonUtil.changeGsonToListMaps(responseLevelItem.toString());
                                    showTQ();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Rebuilds the paged adapter on each call so it wraps the list_tequan1 just parsed; the view
     * and indicator are looked up again each time.
     */
    private void showTQ() {


        if(mRecyclerView!=null){
            mRecyclerView=null;
        }
        mRecyclerView = (PageRecyclerView)findViewById(R.id.cusom_swipe_view);
        mRecyclerView.setIndicator((PageIndicatorView)findViewById(R.id.indicator));
        // Each page holds a 1 by 3 block of privilege items, separated by a 30 margin.
        mRecyclerView.setPageSize(1, 3);//设置显示几行
        mRecyclerView.setPageMargin(30);//设置之间的margin距离
        // The adapter is also kept in myAdapter.
        mRecyclerView.setAdapter(myAdapter = mRecyclerView.new PageAdapter(list_tequan1, new PageRecyclerView.CallBack() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(HuiYuanCenterActivity.this).inflate(R.layout.tequan_item,parent,false);
                return new MyHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                // Positions at or past the end of the list are left unbound, leaving those cells
                // unfilled.
                if(position < list_tequan1.size()) {
                    Map<String, Object> map = list_tequan1.get(position);
                    Glide.with(HuiYuanCenterActivity.this).load(map.get("Icon").toString()).into(((MyHolder) holder).iv_huanyuan_zuo);
                    ((MyHolder) holder).gv_text.setText((String) map.get("Name"));
                }
            }

            @Override
            public void onItemClickListener(View view, int position) {

            }

            @Override
            public void onItemLongClickListener(View view, int position) {

            }
        }));
    }

    /**
     * Holds the icon and name views of one tequan_item cell so onBindViewHolder can fill them
     * without looking them up again.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        public ImageView iv_huanyuan_zuo;
        public TextView gv_text;

        public MyHolder(View itemView) {
            super(itemView);
            iv_huanyuan_zuo = (ImageView) itemView.findViewById(R.id.iv_huanyuan_zuo);
            gv_text = (TextView) itemView.findViewById(R.id.gv_text);
        }




    }

    /**
     * Sizes a GridView so all privilege items sit in one row: the column count equals the item
     * count and the grid spans one to four screen widths, depending on the count.
     */
    private void changeGridView(GridView mContentGv) {
        int with = getWindowManager().getDefaultDisplay().getWidth();
        int withdip = DensityUtil.px2dip(this, with);
        //计算列数
        int size = list_tequan1.size();
        // shang is how many 80 dp items fit across the screen: a 360 dp wide screen gives 4.
        int shang = withdip / 80;
        int gridviewWidth = 0, itemWidth = 0;
        itemWidth = 80;
        // Three or four items double the width: on a 360 dp screen the grid is 720 dp. More than
        // eight items match no branch and leave the width at 0.
        if (size <= 2) {
            itemWidth = 80;
            gridviewWidth = withdip;
        } else if (size > 2 && size <= 4) {
            itemWidth = 80;
            gridviewWidth = withdip * 2;
        } else if (size > 4 && size <= 6) {
            itemWidth = 80;
            gridviewWidth = withdip * 3;
        } else if (size > 6 && size <= 8) {
            itemWidth = 80;
            gridviewWidth = withdip * 4;
        }
        // The items are centred only when fewer of them exist than fit across the screen, for
        // example 3 items with room for 4.
        if (shang > size) {
            mContentGv.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        // The 80 dp item width is converted to pixels because setColumnWidth takes pixels.
        itemWidth = DensityUtil.dip2px(this, itemWidth);
        mContentGv.setLayoutParams(params);
        mContentGv.setColumnWidth(itemWidth);
        mContentGv.setNumColumns(size);
    }

    //获取会员等级列表信息
    private void get_LevelListCenterMessage() {

        // Sends only the common parameters; the callback stores the parsed reply in responseLevel
        // and reads IsSuccess, and no view is updated.
        final Map<String, Object> params = AppInfo.getCommonParams();
        NetManager.Instance().JSONRequestHYData(this, huiyuaLevelListAPI, params,
                new NetManager.ResultCallback() {

                    @Override
                    public void resultData(String response) {
                        if (response != null) {
                            try {
                                responseLevel = new JSONObject(response);
                                responseLevel.getBoolean("IsSuccess");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Loads the task list for the user and binds it to lv_taskcenter once rows exist.
     */
    private void get_TaskListMessage(Long userID) {

        final Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", userID);
        NetManager.Instance().JSONRequestHYData(this, huiyuaTaskListAPI, params,
                new NetManager.ResultCallback() {

                    @Override
                    public void resultData(String response) {
                        if (response != null) {
                            try {
                                JSONObject responseTask;
                                responseTask = new JSONObject(response);
                                boolean isBizSuccess = responseTask
                                        .getBoolean("IsSuccess");
                                if (isBizSuccess) {
                                    arrayTask = responseTask.getJSONArray("List");
                                    // Fills list_taskcenter1 as a side effect; the return value is
                                    // not needed because the adapter takes the field itself.
                                    gettaskListData(arrayTask);
                                    // The adapter is set only when at least one task was parsed,
                                    // so an empty list leaves the ListView without rows and
                                    // without click positions.
                                    if (list_taskcenter1 != null && list_taskcenter1.size() > 0) {
                                        rwListViewAdapter = new RWListViewAdapter(mContext, list_taskcenter1
                                        );
                                        lv_taskcenter.setAdapter(rwListViewAdapter);
                                        // Dividers are removed before the list height is adjusted
                                        // to its rows.
                                        lv_taskcenter.setDivider(null);
                                        Util_Parmes.setListViewHeightBasedOnChild(lv_taskcenter);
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
     * Always claims task 0 of list_taskcenter1, whichever row led here; callers must only reach it
     * after the task list has at least one row.
     */
    private void completZiliaoMessage(Long userID) {
        final Map<String, Object> mapziliao = list_taskcenter1.get(0);
        final String TaskID = (String) mapziliao.get("TaskID");
        final String taskType = (String) mapziliao.get("TaskType");
        final Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", userID);
        params.put("TaskID", TaskID);
        // TaskID and TaskType are sent as the strings parsed from the task list.
        params.put("TaskType", taskType);
        NetManager.Instance().JSONRequestHYData(this, wanshanziliaoTaskAPI, params,
                new NetManager.ResultCallback() {

                    @Override
                    public void resultData(String response) {
                        if (response != null) {
                            try {
                                JSONObject responseTask;
                                responseTask = new JSONObject(response);
                                boolean isBizSuccess = responseTask
                                        .getBoolean("IsSuccess");
                                if (isBizSuccess) {
                                    // An Item of 1 sends the user to the personal-info page; any
                                    // other value marks the first visible row as done.
                                    if (responseTask.getString("Item").equals("1")) {
                                        Intent intent_personal = new Intent(HuiYuanCenterActivity.this, PersonalMsgActivity.class);
                                        intent_personal.putExtra("url_huo_personal", "personal/personalinfo");
                                        startActivity(intent_personal);

                                    } else {
                                        // Uses the first visible row, as onResume does, and
                                        // assumes one is laid out.
                                        buttonyou = (TextView) lv_taskcenter.getChildAt(0).findViewById(R.id.btn_you);
                                        buttonyou.setText("已完成");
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
        // Every click first writes the current userLevel back into userJumpMsgCenter. The level
        // icons are registered here too, but they reach the default branch, so this write is their
        // only effect.
        userJumpMsgCenter.setUserLevel(userLevel);
        switch (v.getId()) {
            case R.id.rl_wodetequan:
                Intent intent;

                // The privilege screen is opened without extras.
                intent = new Intent(this, HuiYuanTQ2Activity.class);
                startActivity(intent);
                break;
            case R.id.ll_chakan://查看成长点
                Intent intent_see = new Intent(this, DaiFuKuanActivity.class);
                intent_see.putExtra("url_huo", "http://m.shop.example/member/growth");
                startActivity(intent_see);

                break;
            case R.id.tv_roll://成长值规则
                Intent intent_up = new Intent(this, DaiFuKuanActivity.class);
                intent_up.putExtra("url_huo", "http://m.shop.example/member/growthrule");
                startActivity(intent_up);

                break;
            case R.id.ll_huoqu:
                Intent intent_sign = new Intent(this, DaiFuKuanActivity.class);
                // This entry passes a relative path, while the growth entries above pass full
                // addresses.
                intent_sign.putExtra("url_huo", "member/sign");
                startActivity(intent_sign);
                break;

            default:
                break;
        }
    }

    /**
     * Required by OnScrollTouchListener; a scroll touch causes no action here.
     */
    @Override
    public void scrollTouch() {
    }

    /**
     * pos is a bar position from 1 to 5 and the level is pos minus one: pos 3 highlights icon 3,
     * turns four dividers red and requests privileges for level 2. Positions outside 1 to 5 change
     * nothing.
     */
    @Override
    public void pos(int pos) {
        switch (pos) {
            case 1:
                iv_level1.setImageResource(R.drawable.levelbutton1);
                iv_level2.setImageResource(R.drawable.huiyuan02);
                iv_level3.setImageResource(R.drawable.huiyuan03);
                iv_level4.setImageResource(R.drawable.huiyuan04);
                iv_level5.setImageResource(R.drawable.huiyuan05);
                // Clearing first turns off dividers left red by a higher level chosen earlier.
                clearDivie();
                // Each level change resets the shared Constants.currentPage to 1 before the new
                // privileges load.
                Constants.currentPage = 1;
                get_LevelTQCenterMessage(pos - 1);
                break;
            case 2:
                iv_level2.setImageResource(R.drawable.levelbutton2);
                iv_level1.setImageResource(R.drawable.huiyuan01);
                iv_level3.setImageResource(R.drawable.huiyuan03);
                iv_level4.setImageResource(R.drawable.huiyuan04);
                iv_level5.setImageResource(R.drawable.huiyuan05);
                clearDivie();
                iv_divide1.setImageResource(R.drawable.red5line);
                iv_divide2l.setImageResource(R.drawable.red5line);
                Constants.currentPage = 1;
                get_LevelTQCenterMessage(pos - 1);
                break;
            case 3:
                iv_level3.setImageResource(R.drawable.levelbutton3);
                iv_level2.setImageResource(R.drawable.huiyuan02);
                iv_level1.setImageResource(R.drawable.huiyuan01);
                iv_level4.setImageResource(R.drawable.huiyuan04);
                iv_level5.setImageResource(R.drawable.huiyuan05);
                clearDivie();
                iv_divide1.setImageResource(R.drawable.red5line);
                iv_divide2l.setImageResource(R.drawable.red5line);
                iv_divide2r.setImageResource(R.drawable.red5line);
                iv_divide3l.setImageResource(R.drawable.red5line);
                Constants.currentPage = 1;
                get_LevelTQCenterMessage(pos - 1);
                break;
            case 4:
                iv_level4.setImageResource(R.drawable.levelbutton4);
                iv_level2.setImageResource(R.drawable.huiyuan02);
                iv_level3.setImageResource(R.drawable.huiyuan03);
                iv_level1.setImageResource(R.drawable.huiyuan01);
                iv_level5.setImageResource(R.drawable.huiyuan05);
                clearDivie();
                iv_divide1.setImageResource(R.drawable.red5line);
                iv_divide2l.setImageResource(R.drawable.red5line);
                iv_divide3l.setImageResource(R.drawable.red5line);
                iv_divide2r.setImageResource(R.drawable.red5line);
                iv_divide3r.setImageResource(R.drawable.red5line);
                iv_divide4l.setImageResource(R.drawable.red5line);
                Constants.currentPage = 1;
                get_LevelTQCenterMessage(pos - 1);
                break;

            case 5:
                iv_level5.setImageResource(R.drawable.levelbutton5);
                iv_level2.setImageResource(R.drawable.huiyuan02);
                iv_level3.setImageResource(R.drawable.huiyuan03);
                iv_level4.setImageResource(R.drawable.huiyuan04);
                iv_level1.setImageResource(R.drawable.huiyuan01);
                // Level 5 turns all eight dividers red, so no clearDivie call is needed first.
                iv_divide1.setImageResource(R.drawable.red5line);
                iv_divide2l.setImageResource(R.drawable.red5line);
                iv_divide3l.setImageResource(R.drawable.red5line);
                iv_divide4l.setImageResource(R.drawable.red5line);
                iv_divide5.setImageResource(R.drawable.red5line);
                iv_divide2r.setImageResource(R.drawable.red5line);
                iv_divide3r.setImageResource(R.drawable.red5line);
                iv_divide4r.setImageResource(R.drawable.red5line);
                Constants.currentPage = 1;
                get_LevelTQCenterMessage(pos - 1);
                break;
        }


    }

    //清楚分割线
    private void clearDivie() {
        // Sets all eight dividers to write5line; pos() then turns those up to the selected level
        // red.
        iv_divide1.setImageResource(R.drawable.write5line);
        iv_divide2l.setImageResource(R.drawable.write5line);
        iv_divide3l.setImageResource(R.drawable.write5line);
        iv_divide4l.setImageResource(R.drawable.write5line);
        iv_divide5.setImageResource(R.drawable.write5line);
        iv_divide2r.setImageResource(R.drawable.write5line);
        iv_divide3r.setImageResource(R.drawable.write5line);
        iv_divide4r.setImageResource(R.drawable.write5line);
    }
}
