/*
 * Builds the account tab: a header with avatar, nickname, sign-in state and level badge, a
 * five-item order grid, a shortcut grid, and a short list whose rows depend on the user's
 * DisRoleId. onCreateView inflates the layout, and initMyView binds the views, builds adapters
 * from local arrays and resources, and wires the item clicks. onResume decides login state from
 * the stored user id. It then either resets every view to the logged-out look or sends three
 * requests whose callbacks fill the header, badges, sign-in block, level image and list rows. The
 * fields userMessage, userJumpMsg and list_list carry results between those callbacks and the
 * click handlers, and the shared AppInfo.isLogin flag set in onResume decides for most clicks
 * whether the target page or the login page opens.
 */
package com.lab.web.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.natives.DaiFuKuanActivity;
import com.lab.web.activity.natives.HuiYuanCenterActivity;
import com.lab.web.activity.natives.MyCustomLoginActivity;
import com.lab.web.activity.natives.MyFootPrintActivity;
import com.lab.web.activity.natives.MsgListActivity;
import com.lab.web.activity.natives.PersonalMsgActivity;
import com.lab.web.activity.natives.SetActivity;
import com.lab.web.activity.natives.SignActivity;
import com.lab.web.activity.natives.VipUpActivity;
import com.lab.web.adapter.MyGridViewAdapter;
import com.lab.web.adapter.MyListViewAdapter;
import com.lab.web.adapter.MyYHGridViewAdapter;
import com.lab.web.common.AppInfo;
import com.lab.web.common.Constants;
import com.lab.web.common.net.NetManager;
import com.lab.web.entity.HuiYuanLevel;
import com.lab.web.entity.UserJumpMsg;
import com.lab.web.entity.UserMessage;
import com.lab.web.entity.Util_Parmes;
import com.lab.web.view.MyGridView;
import com.lab.web.view.MyListView;
import com.tonglu.lab.pengpenggo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the header and shortcut views registered in
 * initMyView and its own touch listener through onTouch, while grid and list rows get separate
 * anonymous item listeners.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private LinearLayout ll_qiandao;
    private LinearLayout ll_yiqiandao;
    private LinearLayout ll_top_status;
    private TextView tv_qiandaoday;

    private MyGridView mygv_dai;
    private MyGridView mygv_youhui;
    private MyListView my_listview;

    private LinearLayout huiyuan_ll;
    private RelativeLayout rl_head_porhirt;
    private RelativeLayout rl_allorder;
    private LinearLayout ll_always_login;

    private TextView textView, tv_huiyuan_level;
    private ImageView iv_level;
    private ImageView iv_levelpng;
    /**
     * Holds the latest fragment made through newInstance; being static, it lives beyond any single
     * instance.
     */
    private static MyFragment myFragment;
    private TextView tv_sign_in_out;
    private TextView tv_zh_name;
    private TextView tv_count_type;
    private TextView small_numMes_txt;
    private CircleImageView touxiang;
    private RelativeLayout iv_setImg;
    private RelativeLayout rl_shezhi;
    private RelativeLayout rv_numMes;
    private RelativeLayout iv_mesImg;
    private PullToRefreshScrollView ptrsv_wode;

    private String mParam1;
    private String mParam2;
    private PullToRefreshScrollView ptrsv;
    private UserMessage userMessage;
    private UserJumpMsg userJumpMsg;
    /**
     * Relative request paths handed to NetManager; this one goes through JSONRequestData, whose
     * response carries its fields at the top level.
     */
    private String userMessageAPI = "FUser/FUserMyInfoGetForBusiness";
    /**
     * Latest parsed user-info response; getUserMessageEntity reads its keys, so show_UserMessage
     * must assign it before calling that method.
     */
    private JSONObject responseObj;

    /**
     * These paths go through JSONRequestHYData, and their responses nest data under an Item object
     * and flag success with IsSuccess.
     */
    private String huiyuaLevelAPI = "api/UserApi/GetUserInfo";
    /**
     * Latest parsed level response, read by getUserLevelEntity; get_LevelMessage assigns it before
     * that call.
     */
    private JSONObject responseLevel;
    private String qiandaodaylAPI = "api/MemberSginApi/GetSignDay";
    private String discountCouponlAPI = "FActCoupon/FUserActCouponGetList";
    private HuiYuanLevel huiYuanLevel;
    private MyGridViewAdapter myGridViewAdapter = null;//订单
    private MyYHGridViewAdapter myyhGridViewAdapter = null;//优惠，设置
    private MyListViewAdapter myListViewAdapter = null;
    /**
     * getData and getyouhuiData replace list and list_youhui with new lists on each call.
     * list_list is created once and only grows through getlistData and getlistData1, so callers
     * remove the old rows from the adapter before refilling.
     */
    private List<Map<String, Object>> list = null;
    private List<Map<String, Object>> list_youhui = null;
    private List<Map<String, Object>> list_list = new ArrayList<Map<String, Object>>();

    /**
     * Parallel arrays for the order grid: getData pairs img[i] with txt[i], so both need five
     * entries in the same order. The grid click positions and the badge indexes in
     * showUserMessageToMine depend on that order.
     */
    int[] img = {R.drawable.daifukuan, R.drawable.daifahuo, R.drawable.daishouhuo, R.drawable.yiwancheng, R.drawable.tuihuanshouhou};
    int[] txt = {R.string.daifukuan, R.string.daifahuo, R.string.daishouhuo, R.string.yiwancheng, R.string.tuihuoshouhou};
    /**
     * Icons for the shortcut grid, indexed by the position of each text in the youhuijuan string
     * array. getyouhuiData reads imgyouhui[i] for each non-empty text, so this array needs at
     * least as many entries as that resource array.
     */
    int[] imgyouhui = {R.drawable.youhuiquan, R.drawable.jifenshengji, R.drawable.wodejifen, R.drawable.wodecaichan, R.drawable.shangpinshoucang, R.drawable.zhuanchangshoucang, R.drawable.shouhuodizhi, R.drawable.wodezuji};

    /**
     * Icons for the short list; getlistData reads only the first num entries, pairing entry i with
     * myListFont text i.
     */
    int[] imglist = {R.drawable.huishoudingdan, R.drawable.lianxikefu, R.drawable.bangzhuzhongxin, 0};
    /**
     * Icons for the list shown to users with DisRoleId > 0, paired by index with the myListFont2
     * texts in getlistData1.
     */
    int[] imglist2 = {R.drawable.wodetuiguang, R.drawable.xiashuguanli, R.drawable.huishoudingdan, R.drawable.lianxikefu, R.drawable.bangzhuzhongxin};
    /**
     * Each of these arrays is replaced by a string-array resource in initMyView before any list is
     * built from it.
     */
    String[] txtyouhuijuan = new String[8];
    String[] mylisttext = new String[4];
    String[] mylisttext2 = new String[4];

    /**
     * Root view from onCreateView; initMyView finds every child through it, so it must be assigned
     * before initMyView runs.
     */
    private View view = null;
    private Long UserId;
    private String userIdall;
    /**
     * Chat address built in the list click handler and passed on as the url_huo extra.
     */
    private String kefuUrl;

    /**
     * Puts both strings into the argument bundle, which the framework keeps across re-creation of
     * the fragment, and onCreate reads them back from there.
     */
    public static MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        myFragment = fragment;
        return fragment;
    }

    public MyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the bare constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userIdall = MyApplication.getInstance().getSpUtil().getUserId();
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_my, container, false);
        //绑定view
        initMyView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
    public void onResume() {
            super.onResume();
            // Login state comes only from the stored user id. Null or empty means logged out,
            // anything else means logged in, and the result goes into the shared AppInfo.isLogin
            // flag that the click handlers read.
            String user_Id = MyApplication.getInstance().getSpUtil().getUserId();
            Log.i("123456", "onResume: "+user_Id);

            if (user_Id == null||user_Id.isEmpty()) {
                AppInfo.isLogin = false;
            } else {
                AppInfo.isLogin = true;
            }
        if(!AppInfo.isLogin){//是否已经登陆过了，没有登陆过了就是false，如果登陆了就是true
            // The logged-out path rebinds all views, builds new adapters and clears userMessage
            // and huiYuanLevel, so no name, count, badge or level from an earlier account stays on
            // screen.
            initMyView();
            ll_always_login.setVisibility(View.GONE);
            huiyuan_ll.setVisibility(View.GONE);
            userMessage = null;
            huiYuanLevel = null;
            ll_yiqiandao.setVisibility(View.GONE);
            ll_qiandao.setVisibility(View.VISIBLE);
            tv_sign_in_out.setVisibility(View.VISIBLE);
            iv_levelpng.setVisibility(View.GONE);
            rv_numMes.setVisibility(View.INVISIBLE);
            small_numMes_txt.setText("");
            tv_sign_in_out.setText("登录/注册");

            Glide.with(getActivity()).load(R.drawable.wodetouxiang).into(touxiang);

            tv_zh_name.setText("");
            tv_count_type.setText("");
            // removeAll drops from the adapter's list each row equal to one in list_list.
            // getlistData(2) then appends the two rows built from myListFont and imglist, and
            // setList with notifyDataSetChanged pushes them to the list.
            myListViewAdapter.getList().removeAll(list_list);
            getlistData(2);
            myListViewAdapter.setList(list_list);
            myListViewAdapter.notifyDataSetChanged();
            my_listview.setAdapter(myListViewAdapter);
            // Called after each change of rows, as in show_UserMessage, so the list's height
            // follows its row count.
            Util_Parmes.setListViewHeightBasedOnChild(my_listview);
        }else if (AppInfo.isLogin){
            Log.i("denglu","已登录：AppInfo.isLogin");
            String userId = MyApplication.getInstance().getSpUtil().getUserId();
            // The three requests go out together, and their callbacks can return in any order.
            // Each writes its own views, but the user-info and sign-day callbacks both touch
            // userMessage. Long.valueOf throws NumberFormatException for a non-numeric id.
            if(!"".equals(userId)){//userid为空说明没有登陆用户身份
                show_UserMessage(Long.valueOf(userId));
                get_LevelMessage(Long.valueOf(userId));
                get_signDayMessage(Long.valueOf(userId));
                // The login prompt is hidden and the logged-in block shown at once; the name,
                // counts and sign state fill in later as each callback arrives.
                tv_sign_in_out.setVisibility(View.INVISIBLE);
                tv_sign_in_out.setText("");
                ll_always_login.setVisibility(View.VISIBLE);
                // The level image stays hidden until setUserLevelPng sets a picture for it.
                huiyuan_ll.setVisibility(View.VISIBLE);
                iv_levelpng.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Only levels 1 to 5 are mapped and shown; any other value hides the image. This runs from the
     * sign-day callback, which may finish before the user-info callback, so userMessage is made
     * here when it is still null.
     */
    private void setUserLevelPng(int levelNum) {
        if (userMessage == null) userMessage = new UserMessage();
        iv_levelpng.setVisibility(levelNum >= 1 && levelNum <= 5 ? View.VISIBLE : View.GONE);
        // Each level also stores a second drawable in userMessage next to the image shown in the
        // header.
        switch (levelNum){
            case 1:
                iv_levelpng.setImageResource(R.drawable.qingtong);
                userMessage.setDrawable(R.drawable.qingtong1);
                break;
            case 2:
                iv_levelpng.setImageResource(R.drawable.baiyin);
                userMessage.setDrawable(R.drawable.baiyin1);
                break;
            case 3:
                iv_levelpng.setImageResource(R.drawable.huangjin);
                userMessage.setDrawable(R.drawable.huangjin1);
                break;
            case 4:
                iv_levelpng.setImageResource(R.drawable.baijin);
                userMessage.setDrawable(R.drawable.baijin1);
                break;
            case 5:
                iv_levelpng.setImageResource(R.drawable.zuanshi);
                userMessage.setDrawable(R.drawable.zuanshi1);
                break;
        }
    }

    private void initMyView(){
        //绑定view  里面写的是全部的逻辑，逻辑处理写在这个里面
        userJumpMsg = new UserJumpMsg();
        // Views are looked up again on every call because onResume's logged-out path calls this
        // method too. Each call also makes new adapters and a new, empty UserJumpMsg.
        huiyuan_ll = (LinearLayout)view.findViewById(R.id.huiyuan_ll);
        ll_yiqiandao = (LinearLayout)view.findViewById(R.id.ll_yiqiandao);
        ll_qiandao = (LinearLayout)view.findViewById(R.id.ll_qiandao);
        ll_top_status = (LinearLayout )view.findViewById(R.id.ll_top_status);
        tv_qiandaoday = (TextView)view.findViewById(R.id.tv_qiandaoday);

        textView = (TextView)view.findViewById(R.id.textView);
        tv_huiyuan_level = (TextView)view.findViewById(R.id.huiyuan_level);
        iv_levelpng = (ImageView)view.findViewById(R.id.iv_levelpng);
        rv_numMes = (RelativeLayout)view.findViewById(R.id.rv_numMes);
        rv_numMes.setOnClickListener(this);
        touxiang = (CircleImageView) view.findViewById(R.id.touxiang) ;//未登录时显示：[用户未登陆时显示]
        tv_sign_in_out = (TextView)view.findViewById(R.id.tv_sign_in_out);//登录退出的时候显示[正常显示：已登陆]
        tv_zh_name = (TextView)view.findViewById(R.id.tv_zh_name);//[正常显示已登陆时，显示]说明是未处于登陆状态
        tv_count_type = (TextView)view.findViewById(R.id.tv_count_type);
        small_numMes_txt = (TextView)view.findViewById(R.id.small_numMes_txt);
        iv_setImg = (RelativeLayout) view.findViewById(R.id.iv_setImg);
        iv_mesImg = (RelativeLayout)view.findViewById(R.id.iv_mesImg);
        rl_shezhi = (RelativeLayout)view.findViewById(R.id.rl_shezhi);
        iv_mesImg.setOnClickListener(this);
        iv_setImg.setOnClickListener(this);
        ll_qiandao.setOnClickListener(this);
        huiyuan_ll.setOnClickListener(this);
        ll_yiqiandao.setOnClickListener(this);
        rl_shezhi.setOnClickListener(this);
        textView.setOnClickListener(this);

        rl_head_porhirt = (RelativeLayout)view.findViewById(R.id.rl_head_porhirt);
        rl_head_porhirt.setOnClickListener(this);

        mygv_dai = (MyGridView)view.findViewById(R.id.mygv_dai);
        mygv_youhui = (MyGridView)view.findViewById(R.id.mygv_youhui);
        my_listview = (MyListView)view.findViewById(R.id.my_listview);

        rl_allorder = (RelativeLayout)view.findViewById(R.id.rl_allorder);
        ll_always_login = (LinearLayout)view.findViewById(R.id.ll_always_login);

        rl_allorder.setOnClickListener(this);
        ll_always_login.setOnClickListener(this);
        //分别初始化各部分数据集合
        txtyouhuijuan = getResources().getStringArray(R.array.youhuijuan);
        mylisttext = getResources().getStringArray(R.array.myListFont);
        mylisttext2 = getResources().getStringArray(R.array.myListFont2);
        //订单 listView gridView
        myGridViewAdapter = new MyGridViewAdapter(getData(), getActivity());
        mygv_dai.setAdapter(myGridViewAdapter);
        // getlistData(2) appends to the shared list_list, and the adapter receives that same list
        // object.
        myListViewAdapter = new MyListViewAdapter(getContext(),getlistData(2));
        my_listview.setAdapter(myListViewAdapter);
        myyhGridViewAdapter = new MyYHGridViewAdapter(getyouhuiData(), getActivity());
        mygv_youhui.setAdapter(myyhGridViewAdapter);
        // Heights are set after the adapters are attached because they measure adapter views. The
        // order grid is five columns with one row and no extra gap. The shortcut grid is four
        // columns, so eight cells give two rows plus 2 pixels.
        Util_Parmes.setListViewHeightBasedOnChild(my_listview);
        setGridViewHeightBasedOnChildren(mygv_dai, 5, 0);
        setGridViewHeightBasedOnChildren(mygv_youhui, 4, 2);

        // Logged in, the position picks the order page. Logged out, every position opens the login
        // page with the login/index extra.
        mygv_dai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(AppInfo.isLogin == true){//用户已登陆状态下
                    Intent intent = new Intent(getActivity(),DaiFuKuanActivity.class);
                    switch (position){
                        case 0:
                            // Positions 0 to 4 follow the txt order, and each passes its page to
                            // DaiFuKuanActivity as url_huo; any other position starts nothing.
                            intent.putExtra("url_huo","http://m.mall.example/order/orderlist?ordertype=WaitPay");
                            startActivity(intent);
                            break;
                        case 1:
                            intent.putExtra("url_huo","http://m.mall.example/order/orderlist?ordertype=YetPay");
                            startActivity(intent);
                            break;
                        case 2:
                            intent.putExtra("url_huo","http://m.mall.example/order/orderlist?ordertype=YetSendGoods");
                            startActivity(intent);
                            break;
                        case 3:
                            intent.putExtra("url_huo","http://m.mall.example/order/orderlist?ordertype=DealDone");
                            startActivity(intent);
                            break;
                        case 4:
                            intent.putExtra("url_huo","http://m.mall.example/order/applyreturn");
                            startActivity(intent);
                            break;
                    }
                }else {
                    Intent intent = new Intent(getActivity(), MyCustomLoginActivity.class);
                    intent.putExtra("url_login","login/index");
                    startActivity(intent);
                }
            }
        });

        mygv_youhui.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(AppInfo.isLogin == true){
                    Intent intent  = new Intent(getActivity(),DaiFuKuanActivity.class);
                    // Positions follow the youhuijuan text order. All cases except 1 and 7 open
                    // DaiFuKuanActivity with a url_huo page.
                    switch (position){
                        case 0:
                            intent.putExtra("url_huo","http://m.mall.example/personal/mycoupon?coupontype=Unused");
                            startActivity(intent);
                            break;
                        case 1:
                            //判断该用户有没有绑定手机号，没有绑定手机号则跳转到绑定手机页面
                            //有绑定手机号，则直接进入升级VIP页面
                            judgePhone();
                            break;
                        case 2:
                            intent.putExtra("url_huo","http://points.mall.example/index.php/Integral/Integral/myIntegral2019");
                            startActivity(intent);
                            break;
                        case 3:
                            // Cases 3 to 5 pass relative paths, unlike the full addresses in the
                            // other cases.
                            intent.putExtra("url_huo","financial/index");
                            startActivity(intent);
                            break;
                        case 4:
                            intent.putExtra("url_huo","personal/collection?collection=product");
                            startActivity(intent);
                            break;
                        case 5:
                            intent.putExtra("url_huo","personal/collection?collection=brand");
                            startActivity(intent);
                            break;
                        case 6:
                            intent.putExtra("url_huo","http://m.mall.example/personal/address");
                            startActivity(intent);
                            break;
                        case 7:
                            // The footprint cell opens the native MyFootPrintActivity instead of a
                            // web page.
                            Intent intent_zuji = new Intent(getActivity(), MyFootPrintActivity.class);
                            startActivity(intent_zuji);
                            break;
                    }
                }else {
                    Intent intent = new Intent(getActivity(), MyCustomLoginActivity.class);
                    intent.putExtra("url_login","login/index");
                    startActivity(intent);
                }
            }
        });

        my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //根据后台返回的结果来判断这个推广等于零显示第一个段数据，否者显示第二个数据
                if(AppInfo.isLogin == true){
                    //已登陆
                    if(userMessage != null && userMessage.getDisRoleId() > 0){//因为这里涉及到的id和monney的类型是long类型
                        // Four rows, in getlistData1 order. Constants.iftuiguagn is set before
                        // each start, to 2 for row 0 and 1 for the rest, so it holds the value for
                        // the page being opened.
                        switch (position){
                            case 0:
                                Intent intent = new Intent(getActivity(),DaiFuKuanActivity.class);
                                Constants.iftuiguagn = 2 ;
                                intent.putExtra("url_huo","promote/promotion");
                                startActivity(intent);
                                break;
                            case 1:
                                Constants.iftuiguagn = 1 ;
                                Intent intent1 = new Intent(getActivity(),DaiFuKuanActivity.class);
                                intent1.putExtra("url_huo","http://m.mall.example/personal/subordinate");
                                startActivity(intent1);
                                break;
                            case 2:
                                Constants.iftuiguagn = 1 ;
                                Intent intent2 = new Intent(getActivity(),DaiFuKuanActivity.class);
                                intent2.putExtra("url_huo","http://m.mall.example/order/delorder");
                                startActivity(intent2);
                                break;
                            case 3:
                                Constants.iftuiguagn = 1 ;
                                //个人信息给客服的
                                Intent intent3 = new Intent(getActivity(),DaiFuKuanActivity.class);
                                String kefu = "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYSNUM&partnerId=%@&uname=%@";
                                String userId = MyApplication.getInstance().getSpUtil().getUserId();
                                // The template is cut just before its last "partnerId=", and the
                                // user id and the displayed nickname are appended. For example,
                                // with id 42 and name Ann the tail becomes
                                // "partnerId=42&uname=Ann". The result is kept in the field
                                // kefuUrl and passed on.
                                if(kefu.contains("partnerId=")){
                                    int i = kefu.lastIndexOf("partnerId=");
                                    String disposeKefu = kefu.substring(0,i);
                                    String nickName = tv_zh_name.getText().toString();
                                    kefuUrl = disposeKefu+"partnerId="+userId.toString()+"&"+"uname="+nickName;
                                }
                                // kefuliaotian is set to 2 just before the chat page starts, in
                                // both list layouts.
                                Constants.kefuliaotian=2;
                                intent3.putExtra("url_huo",kefuUrl);
                                startActivity(intent3);
                                break;
                        }
                    }else {
                        // Two-row layout from getlistData(2): row 0 opens deleted orders and row 1
                        // opens chat. This branch also runs while userMessage is still null
                        // because the user-info callback has not come back yet.
                        switch (position){
                            case 0:
                                Intent intent1 = new Intent(getActivity(),DaiFuKuanActivity.class);
                                intent1.putExtra("url_huo","http://m.mall.example/order/delorder");
                                startActivity(intent1);
                                break;

                            case 1:
                                Intent intent2 = new Intent(getActivity(),DaiFuKuanActivity.class);
                                String kefu = "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYSNUM&partnerId=%@&uname=%@";
                                String userId = MyApplication.getInstance().getSpUtil().getUserId();

                                // Builds the chat address the same way as the DisRoleId > 0
                                // branch: it cuts at the last partnerId= and appends the stored
                                // user id and the nickname currently shown.
                                if(kefu.contains("partnerId=")){
                                    int i = kefu.lastIndexOf("partnerId=");
                                    String disposeKefu = kefu.substring(0,i);
                                    String nickName = tv_zh_name.getText().toString();

                                    kefuUrl = disposeKefu+"partnerId="+userId.toString()+"&uname="+nickName;

                                }
                                Constants.kefuliaotian = 2 ;
                                intent2.putExtra("url_huo",kefuUrl);
                                startActivity(intent2);
                                break;
                        }
                    }
                }else {
                    Intent intent = new Intent(getActivity(), MyCustomLoginActivity.class);
                    intent.putExtra("url_login","login/index");
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatch by view id; ids not listed here do nothing.
        switch (v.getId()){
            case R.id.iv_mesImg:
                if(AppInfo.isLogin == true){
                    Intent intent_Msg = new Intent(getActivity(),MsgListActivity.class);
                    intent_Msg.putExtra("title", "消息");
                    startActivity(intent_Msg);
                }else {
                    Intent intent_login = new Intent(getActivity(), MyCustomLoginActivity.class);
                    intent_login.putExtra("url_login","login/index");
                    startActivity(intent_login);
                }
                break;
            case R.id.ll_qiandao:
               if(AppInfo.isLogin == true){
                   Intent intent = new Intent(getActivity(), SignActivity.class);
                   intent.putExtra("url_huo1","member/sign");
                   startActivity(intent);
               }
               else {
                   Intent intent_login = new Intent(getActivity(), MyCustomLoginActivity.class);
                   intent_login.putExtra("url_login","login/index");
                   startActivity(intent_login);
               }
                break;
            case R.id.ll_yiqiandao:
                // No login check here: this block is made visible only by the sign-day callback,
                // which runs only for a logged-in user, and onResume hides it when logged out.
                Intent intentday = new Intent(getActivity(), SignActivity.class);
                intentday.putExtra("url_huo1","member/sign");
                startActivity(intentday);
                break;
            case R.id.rl_allorder://全部订单
                if(AppInfo.isLogin == true) {
                    Intent intent = new Intent(getActivity(), DaiFuKuanActivity.class);
                    intent.putExtra("url_huo", "http://m.mall.example/order/orderlist?ordertype=All");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getActivity(), MyCustomLoginActivity.class);
                    intent.putExtra("url_login","login/index");
                    startActivity(intent);
                }
                break;
            case R.id.rv_numMes://未读消息
                if(AppInfo.isLogin == true){
                    Intent intent_Msg = new Intent(getActivity(), MsgListActivity.class);
                    intent_Msg.putExtra("title", "消息");
                    startActivity(intent_Msg);
                }else {
                    Intent intent_login = new Intent(getActivity(), MyCustomLoginActivity.class);
                    intent_login.putExtra("url_login","login/index");
                    startActivity(intent_login);
                }
                break;
            case R.id.huiyuan_ll://会员中心
                // No login check here. The UserJumpMsg extra carries id, nickname and photo only
                // after getUserMessageEntity has run; before that it is the empty object made in
                // initMyView.
                startActivity(new Intent(getActivity(), HuiYuanCenterActivity.class).putExtra("userJumpMsg", userJumpMsg));
                break;
            case R.id.rl_shezhi://设置页面
                if(AppInfo.isLogin == true) {
                    Intent intent_set = new Intent(getActivity(), SetActivity.class);
                    startActivity(intent_set);
                }else {
                    Intent intent_login = new Intent(getActivity(), MyCustomLoginActivity.class);
                    intent_login.putExtra("url_login","login/index");
                    startActivity(intent_login);
                }
                break;
            case R.id.rl_head_porhirt://个人主页
                if(AppInfo.isLogin == true) {
                    //跳转到个人信息界面
                    Intent intent_personal = new Intent(getActivity(), PersonalMsgActivity.class);
                    intent_personal.putExtra("url_huo_personal","personal/personalinfo");
                    startActivity(intent_personal);
                }else {
                    Intent intent_login = new Intent(getActivity(), MyCustomLoginActivity.class);
                    intent_login.putExtra("url_login","login/index");
                    // wodedenglu is set to 1 only when the login page is opened from the avatar
                    // header, not from the other login fallbacks.
                    Constants.wodedenglu = 1 ;
                    startActivity(intent_login);
                }
                break;
        }
    }


    //订单数据
    public List<Map<String, Object>> getData() {
        // Each call makes a new list with one map per icon, holding the keys img, txt and num.
        list = new ArrayList<Map<String, Object>>();
        for(int i = 0; i < img.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img", img[i]);
            map.put("txt", txt[i]);
            map.put("num",0);
            list.add(map);
        }
        return list;
    }
    //优惠卷数据
    public List<Map<String, Object>> getyouhuiData() {
        list_youhui = new ArrayList<Map<String, Object>>();
        for(int i = 0; i < txtyouhuijuan.length; i++) {
            // A text that is null or compares equal to "" is skipped together with its icon, since
            // both use the same index i.
            if(txtyouhuijuan[i] != null && txtyouhuijuan[i] !=""){
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img", imgyouhui[i]);
                map.put("txt", txtyouhuijuan[i]);
                list_youhui.add(map);
            }
        }
        return list_youhui;
    }


    public List<Map<String, Object>> getlistData(int num) {
        // num must not exceed the length of mylisttext or imglist (4); a larger value throws
        // ArrayIndexOutOfBoundsException. onResume and show_UserMessage pass 2.
        for(int i = 0; i < num; i++) {
            if(mylisttext[i] != null && mylisttext[i] !=""){
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("img_zuo", imglist[i]);
                map.put("txt", mylisttext[i]);
                list_list.add(map);
            }
        }
        return list_list;
    }

        /**
         * Builds the list for users with DisRoleId > 0. It pairs each mylisttext2 text with the
         * icon at the same index in imglist2. Like getlistData, it appends to list_list and leaves
         * clearing to the caller.
         */
        public List<Map<String, Object>> getlistData1() {
            // The loop runs over the full myListFont2 resource array, and imglist2 has five icons,
            // so that array can have at most five entries before the icon lookup runs out.
            for(int i = 0; i < mylisttext2.length; i++) {
                if(mylisttext2[i] != null && mylisttext2[i] !=""){
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("img_zuo", imglist2[i]);
                    map.put("txt", mylisttext2[i]);
                    list_list.add(map);
                }
            }
            return list_list;
        }

    /**
     * 重新计算gridview的高度
     * @param gridView
     */
    public static void setGridViewHeightBasedOnChildren(MyGridView gridView,int numColums,int divideHeight) {
        // Without an adapter the height stays unchanged.
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            // Only the first cell of each row is measured, since i steps by numColums. For 8 cells
            // and 4 columns, i takes 0 and 4, so the height is h(0) + h(4) + divideHeight.
            for (int i = 0; i < listAdapter.getCount(); i += numColums) {
                View listItem = listAdapter.getView(i, null, gridView);
                // measure(0,0) passes UNSPECIFIED for both sides, so each cell reports its own
                // natural height.
                listItem.measure(0,0);
                totalHeight += listItem.getMeasuredHeight()/*总高度*/;
            }
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.height = totalHeight + divideHeight/*表示行间距*/;
            gridView.setLayoutParams(params);
        }
    }

    private void show_UserMessage(Long UserId) {
        Map<String, Object> params = AppInfo.getCommonParams();
        // UserId is added to the shared common params as a Long.
        params.put("UserId", UserId);
        NetManager.Instance().JSONRequestData(getActivity(), userMessageAPI, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                try {
                    if (response != null) {
                        // getBoolean throws when IsBizSuccess is missing, and the catch below then
                        // logs it and skips every update.
                        responseObj = new JSONObject(response);
                        boolean isBizSuccess = responseObj.getBoolean("IsBizSuccess");
                        if(isBizSuccess == true){
                            getUserMessageEntity();
                            //商户还是非商户的判断
                            if(userMessage != null && userMessage.getDisRoleId()>0){
                                myListViewAdapter.getList().removeAll(list_list);
                                getlistData1();
                                myListViewAdapter.setList(list_list);
                                myListViewAdapter.notifyDataSetChanged();
                                my_listview.setAdapter(myListViewAdapter);
                            }else if(userMessage != null && userMessage.getDisRoleId()==0) {
                                myListViewAdapter.getList().removeAll(list_list);
                                getlistData(2);
                                myListViewAdapter.setList(list_list);
                                my_listview.setAdapter(myListViewAdapter);
                            }
                            // 2 or 4 rows: the list is sized to them again.
                            Util_Parmes.setListViewHeightBasedOnChild(my_listview);
                            // Runs last so the header and badges read the entity just parsed.
                            showUserMessageToMine();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //这里是请求用户的会员等级
    private void get_LevelMessage(Long userId) {
        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", userId);
        NetManager.Instance().JSONRequestHYData(getActivity(), huiyuaLevelAPI, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                if (response != null) {
                    try {
                        responseLevel = new JSONObject(response);
                        boolean isBizSuccess = responseLevel.getBoolean("IsSuccess");
                        // On success the parsed level ends up in the huiYuanLevel field.
                        if (isBizSuccess == true) {
                            getUserLevelEntity();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //查询用户是否签到
    private void get_signDayMessage(Long userId) {
        Map<String, Object> params = AppInfo.getCommonParams();
        params.put("UserId", userId);
        NetManager.Instance().JSONRequestHYData(getActivity(), qiandaodaylAPI, params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                if (response != null) {
                    try {
                        JSONObject responseSign = new JSONObject(response);
                        boolean isBizSuccess = responseSign.getBoolean("IsSuccess");
                        if (isBizSuccess == true) {
                            JSONObject item = responseSign.getJSONObject("Item");
                             // Day > 0 shows the signed-in block with that count; 0 or less shows
                             // the sign-in prompt.
                             int  signDay = item.getInt("Day");

                             tv_qiandaoday.setText(String.valueOf(signDay));
                            int UserLevel = item.getInt("UserLevel");
                            // The header level image comes from this response's UserLevel, not
                            // from the level endpoint.
                            setUserLevelPng(UserLevel);
                            // getString throws if LevelName is absent, which jumps to the catch
                            // and skips the block switch below.
                            item.getString("LevelName");

                            if(signDay>0){
                                ll_qiandao.setVisibility(View.GONE);
                                ll_yiqiandao.setVisibility(View.VISIBLE);
                            }else {
                                ll_qiandao.setVisibility(View.VISIBLE);
                                ll_yiqiandao.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private HuiYuanLevel getUserLevelEntity(){
        // The field is assigned before parsing, so after a failure it keeps a partly filled object
        // while the method returns null.
        huiYuanLevel = new HuiYuanLevel();
        try {
            // NextLevelName is read the same way, so a response without it also ends in the catch.
            JSONObject item = responseLevel.getJSONObject("Item");
            huiYuanLevel.setUserLevel(item.getInt("UserLevel"));
            huiYuanLevel.setLevelName(item.getString("LevelName"));
            item.getString("NextLevelName");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return huiYuanLevel;
    }

    private UserMessage getUserMessageEntity(){
        // userMessage is replaced before parsing. A missing key throws at its getter, which leaves
        // the object and userJumpMsg filled only up to that key and returns null.
        userMessage = new UserMessage();
        try {
            userMessage.setUserId(responseObj.getLong("UserId"));
            userMessage.setDisRoleId(responseObj.getLong("DisRoleId"));
            userMessage.setPhoto(responseObj.getString("Photo"));
            userMessage.setNickName(responseObj.getString("NickName"));
            userMessage.setUserLevelNo(responseObj.getInt("UserLevelNo"));
            userMessage.setUserLevel(responseObj.getString("UserLevel"));
            userMessage.setQrSrc(responseObj.getString("QrSrc"));
            userMessage.setInvitationCode(responseObj.getString("InvitationCode"));
            userMessage.setFromEntranceName(responseObj.getString("FromEntranceName"));
            userJumpMsg.setUserID(responseObj.getLong("UserId"));
            userJumpMsg.setAccountName(responseObj.getString("NickName"));
            userJumpMsg.setPhotoImg(responseObj.getString("Photo"));
            userMessage.setWaitPayCnt(responseObj.getInt("WaitPayCnt"));
            userMessage.setYetPayCnt(responseObj.getInt("YetPayCnt"));
            userMessage.setCouponCnt(responseObj.getInt("CouponCnt"));
            userMessage.setReceiptOfGoodsCnt(responseObj.getInt("ReceiptOfGoodsCnt"));
            userMessage.setArticlePopularity(responseObj.getInt("ArticlePopularity"));
            userMessage.setThisMonOrderCnt(responseObj.getInt("ThisMonOrderCnt"));
            userMessage.setChildCount(responseObj.getInt("ChildCount"));
            userMessage.setUnreadNoticeCount(responseObj.getInt("UnreadNoticeCount"));
            userMessage.setIsExistMultiProfile(responseObj.getInt("IsExistMultiProfile"));
            userMessage.setBindPhone(responseObj.getBoolean("IsBindPhone"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return userMessage;
    }
    private void showUserMessageToMine(){
        if(userMessage != null){
            // A null or empty photo falls back to the default avatar drawable.
            if((userMessage.getPhoto() != null) && !"".equals(userMessage.getPhoto())) {
                Glide.with(getActivity()).load(userMessage.getPhoto()).into(touxiang);
            }else {
                Glide.with(getActivity()).load(R.drawable.wodetouxiang).into(touxiang);
            }
            tv_zh_name.setText(userMessage.getNickName());
            tv_count_type.setText(userMessage.getUserLevel());
            int daifukuanNum = userMessage.getWaitPayCnt();
            int daifahuoNum = userMessage.getYetPayCnt();
            int daishouhuoNum = userMessage.getReceiptOfGoodsCnt();
            int weiduMsgNum = userMessage.getUnreadNoticeCount();
            int couponCnt = userMessage.getCouponCnt();

            // A non-zero unread count shows the message badge with the number; zero makes it
            // INVISIBLE, keeping its space in the layout.
            if(weiduMsgNum != 0){
                rv_numMes.setVisibility(View.VISIBLE);
                small_numMes_txt.setText(String.valueOf(weiduMsgNum));
            }else {
                rv_numMes.setVisibility(View.INVISIBLE);
            }
            // getChildAt indexes the grid's current child views. Order cells 0, 1 and 2 take
            // WaitPayCnt, YetPayCnt and ReceiptOfGoodsCnt, and cell 0 of the shortcut grid takes
            // CouponCnt. A non-zero count shows the badge with its number, and zero hides it.
            if(daifukuanNum != 0){
                View view = mygv_dai.getChildAt(0);
                RelativeLayout mygv_small_circle = (RelativeLayout) view.findViewById(R.id.mygv_small_circle);
                mygv_small_circle.setVisibility(View.VISIBLE);
                TextView mygv_small_circle_txt = (TextView) view.findViewById(R.id.mygv_small_circle_txt);
                mygv_small_circle_txt.setText(String.valueOf(daifukuanNum));
            }else {
                View view = mygv_dai.getChildAt(0);
                RelativeLayout mygv_small_circle = (RelativeLayout) view.findViewById(R.id.mygv_small_circle);
                mygv_small_circle.setVisibility(View.GONE);
            }
            if(daifahuoNum != 0){
                View view = mygv_dai.getChildAt(1);
                RelativeLayout mygv_small_circle = (RelativeLayout) view.findViewById(R.id.mygv_small_circle);
                mygv_small_circle.setVisibility(View.VISIBLE);
                TextView mygv_small_circle_txt = (TextView) view.findViewById(R.id.mygv_small_circle_txt);
                mygv_small_circle_txt.setText(String.valueOf(daifahuoNum));
            }else {
                RelativeLayout mygv_small_circle = (RelativeLayout) mygv_dai.getChildAt(1).findViewById(R.id.mygv_small_circle);
                mygv_small_circle.setVisibility(View.GONE);
            }
            if(daishouhuoNum != 0){
                View view = mygv_dai.getChildAt(2);
                RelativeLayout mygv_small_circle = (RelativeLayout) view.findViewById(R.id.mygv_small_circle);
                mygv_small_circle.setVisibility(View.VISIBLE);
                TextView mygv_small_circle_txt = (TextView) view.findViewById(R.id.mygv_small_circle_txt);
                mygv_small_circle_txt.setText(String.valueOf(daishouhuoNum));
            }else {
                RelativeLayout mygv_small_circle = (RelativeLayout) mygv_dai.getChildAt(2).findViewById(R.id.mygv_small_circle);
                mygv_small_circle.setVisibility(View.GONE);
            }
            if(couponCnt != 0){
                View view = mygv_youhui.getChildAt(0);
                RelativeLayout mygv_small_circle = (RelativeLayout) view.findViewById(R.id.mygv_small_circle);
                mygv_small_circle.setVisibility(View.VISIBLE);
                TextView mygv_small_circle_txt = (TextView)view.findViewById(R.id.mygv_small_circle_txt);
                mygv_small_circle_txt.setText(String.valueOf(couponCnt));
            }else {
                RelativeLayout mygv_small_circle = (RelativeLayout) mygv_youhui.getChildAt(0).findViewById(R.id.mygv_small_circle);
                mygv_small_circle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger moves, the three lists lose focusability; any other action gives it back.
        if(event.getAction()== MotionEvent.ACTION_MOVE) {
            // 当手指移动的时候，设置ListView不能获取焦点
            my_listview.setFocusable(false);
            mygv_dai.setFocusable(false);
            mygv_youhui.setFocusable(false);
        }else{
            my_listview.setFocusable(true);
            mygv_dai.setFocusable(true);
            mygv_youhui.setFocusable(true);
        }
        // Returning true marks every touch as consumed by this listener.
        return true;
    }

    //判断用户是否绑定手机号
    private void judgePhone() {
        String userId = MyApplication.getInstance().getSpUtil().getUserId();
        Map<String, Object> params = AppInfo.getCommonParams();
        // UserId goes out here as the stored string, while the other requests send it as a Long.
        params.put("UserId", userId);
        NetManager.Instance().JSONRequestData(getContext(), "FUser/FVerifyBindPhone", params, new NetManager.ResultCallback() {
            @Override
            public void resultData(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // IsBindPhone is read from the top level of the response. True opens
                        // VipUpActivity. False opens BaseActivity with a url and title for the
                        // phone-binding web page.
                        boolean isBindPhone = jsonObject.getBoolean("IsBindPhone");
                        if (isBindPhone){
                            Intent vip_upgrade = new Intent(getActivity(), VipUpActivity.class);
                            startActivity(vip_upgrade);
                        }else {
                            Intent intent = new Intent();
                            intent.putExtra("url","personal/bindphone");//web加载的url的地址
                            intent.putExtra("title", "绑定手机号");
                            intent.setClass(getContext(), BaseActivity.class);
                            getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
