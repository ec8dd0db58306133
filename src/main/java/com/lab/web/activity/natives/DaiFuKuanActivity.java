/*
 * Opens a web address passed in the "url_huo" extra in a MyWebView, adds the saved user id as a
 * uid query parameter, and sets the title-bar text from the address. onCreate also starts a
 * background thread that calls deleteFolderFile on Constants.baseRoot. That thread re-extracts
 * html.zip from assets when the saved flag says it is not unpacked or the html folder is missing.
 * initDDView runs before the uid is added, so its title switch sees the address exactly as it was
 * passed. Both the title-bar arrow and the back key check the static Constants.sharetoYouhui flag
 * to decide between reopening MainMultiActivity and finishing.
 */
package com.lab.web.activity.natives;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lab.web.MyApplication;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.common.Constants;
import com.lab.web.common.file.FileManager;
import com.lab.web.view.MyWebView;
import com.tonglu.lab.pengpenggo.R;

import java.io.File;

/**
 * 加载全套url
 */

public class DaiFuKuanActivity extends BaseActivity implements MyWebView.MyWebViewListener{
    private FrameLayout fragment_content_daifukuan;
    private ImageView myleft_img;
    private MyWebView daifukuan_webview;
    /**
     * Kept so the background thread can pass it to copyAssertFile.
     */
    private Context context;
    private String url_huo = "";
    private TextView mytv_title;
    private String url_lianxikefu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dai_fu_kuan);
        context = this;

        url_huo = getIntent().getStringExtra("url_huo");
        // Read once on the main thread, then appended to the page address as uid.
        final String userId = MyApplication.getInstance().getSpUtil().getUserId();

        new Thread(new Runnable() {
            @Override
            public void run() {
                FileManager.Instance().deleteFolderFile(Constants.baseRoot, false);//清除缓存文件
                boolean isUnzipHtml = MyApplication.getInstance().getSpUtil().getIsUnzipHtml();
                // The flag is set false before extraction starts and set true only after a
                // successful unzip, so a launch cut short mid-unzip re-extracts next time.
                MyApplication.getInstance().getSpUtil().setIsUnzipHtml(false);
                String htmlPath = Constants.baseRoot;
                File file = new File(htmlPath + "/html");

                if (!isUnzipHtml || (!file.exists())) {//尚未解压或html目录不存在时，从assets重新解压
                    FileManager.Instance().copyAssertFile(context, "html.zip");
                    boolean flag = FileManager.Instance().unzipFile(htmlPath + "/html.zip", htmlPath);
                    File delzip = new File(htmlPath + "/html.zip");
                    // The copied zip is deleted whether or not unzipping worked.
                    delzip.delete();
                    if (flag) {
                        MyApplication.getInstance().getSpUtil().setIsUnzipHtml(true);
                    } else {
                        MyApplication.getInstance().getSpUtil().setIsUnzipHtml(false);
                    }
                }
            }
        }).start();
        initDDView();
        // A web view is loaded only for a non-empty extra. The uid is appended after the title was
        // already chosen from the raw address.
        if (url_huo != null && daifukuan_webview != null && !url_huo.isEmpty()) {
            // For the two integral pages, "?uid=…&from=app" is added even if the address already
            // has a query. Otherwise "&" or "?" is picked: ".../personal/address" with uid 42
            // becomes ".../personal/address?uid=42". contains is case-sensitive, so
            // ".../Integral/Integral/myIntegral2019" takes the plain uid branches.
            if(url_huo.contains("integral/integral/myintegral")) {
                url_huo = url_huo + "?uid=" + userId + "&from=app";
            }else if(url_huo.contains("integral/integral/memberindex")) {
                url_huo = url_huo  + "?uid=" + userId+ "&from=app";
            }else if(url_huo.contains("?")){
                url_huo = url_huo+"&uid="+userId;
            }else{
                url_huo = url_huo+"?uid="+userId;
            }
            daifukuan_webview.initJockey();
            daifukuan_webview.LoadUrl(url_huo);
            daifukuan_webview.initData(this,url_huo);
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only the two integral pages are reloaded each time the screen returns to the foreground,
        // using the address that already has the uid added.
        if(url_huo.contains("integral/integral/myintegral")||url_huo.contains("integral/integral/memberindex")) {
            daifukuan_webview.loadUrlRefresh(url_huo);
        }
    }

    protected void initDDView() {
        fragment_content_daifukuan = (FrameLayout) findViewById(R.id.fragment_content_daifukuan);
        daifukuan_webview = (MyWebView) findViewById(R.id.daifukuan_webview);
        View viewtitle = findViewById(R.id.mytitle_include);
        myleft_img = (ImageView) viewtitle.findViewById(R.id.myleft_img);
        mytv_title = (TextView) viewtitle.findViewById(R.id.mytv_title);

        myleft_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A static flag shared with other screens. It is cleared before MainMultiActivity
                // starts so it acts only once; in that branch this activity is not finished.
                if(Constants.sharetoYouhui){
                    Constants.sharetoYouhui=false;
                    startActivity(new Intent(DaiFuKuanActivity.this,MainMultiActivity.class));
                }else{
                    finish();
                }
            }
        });

         // A switch on a null String throws, so a missing "url_huo" extra ends here. The same pages
         // come on the mall hosts (m.mall.example, points.mall.example) and take the same titles.
         switch (url_huo.replace(".mall.example/", ".shop.example/")) {
            case "http://m.shop.example/order/delorder":
                mytv_title.setText("回收站订单");
                break;
            case "http://m.shop.example/order/applyreturn":
                mytv_title.setText("申请退货");
                break;
            case "http://m.shop.example/personal/mycoupon?coupontype=Unused":
                mytv_title.setText("我的优惠券");
                break;
            // Cases without a host match only an extra that is exactly that text, such as
            // "financial/index".
            case "financial/index":
                mytv_title.setText("我的财产");
                break;
            case "http://m.shop.example/personal/address":
                mytv_title.setText("收货地址");
                break;
            case "promote/promotion":
                mytv_title.setText("我的推广");
                break;
            case "http://m.shop.example/personal/subordinate":
                mytv_title.setText("下属管理");
                break;
            case "http://points.shop.example/index.php/Integral/Integral/myIntegral2019":
                mytv_title.setText("我的积分");
                break;
            case "http://points.shop.example/index.php/integral/integral/memberindex"://会员升级
                mytv_title.setText("会员升级");
                break;
            case "http://m.shop.example/member/exchangerecord"://兑换记录
                mytv_title.setText("兑换记录");
                break;
            case "2":
                mytv_title.setText("帮助中心");
                break;
            // This case matches only the literal text with its placeholders; the contains check
            // below sets the same title for any address on that host.
            case "https://www.sobot.com/chat/h5/index.html?sysNum=YOUR_SOBOT_SYS_NUM&partnerId=%@&uname=%@":
                mytv_title.setText("客服");
                break;
             case "http://m.shop.example/order/orderlist?ordertype=All":
                 mytv_title.setText("所有订单");
                 break;
            case "personal/personalinfo"://个人信息
                mytv_title.setText("个人信息");
                break;
            case "http://m.shop.example/personal/remind"://我的消息
                mytv_title.setText("我的消息");
                break;
            case "personal/collection?collection=product"://商品收藏
                mytv_title.setText("商品收藏");
                break;
            case "personal/collection?collection=brand"://专场收藏
                mytv_title.setText("专场收藏");
                break;
                case "member/invite":
                    mytv_title.setText("邀请好友");
                    break;
                case "member/sign"://签到
                    mytv_title.setText("签到有好礼");
                    break;
                case "http://m.shop.example/member/growthrule":
                    mytv_title.setText("成长值获取规则说明");
                    break;
                case "http://m.shop.example/member/growth":
                    mytv_title.setText("成长值获取明细");
                    break;
                case "http://m.shop.example/member/ShareReward":
                    mytv_title.setText("分享有好礼");
                    break;
             // Any other address falls here, including a known page with an extra query parameter
             // added.
             default:
                 mytv_title.setText("订单管理");
                break;
        }
        if(url_huo.contains("www.sobot.com")){
            mytv_title.setText("客服");
        }
    }
    @Override
    public void onBackPressed() {
        // The base handling runs first, then the same flag check as the title-bar arrow.
        super.onBackPressed();
        if(Constants.sharetoYouhui){
            Constants.sharetoYouhui=false;
            startActivity(new Intent(DaiFuKuanActivity.this,MainMultiActivity.class));
        }else{
            finish();
        }
    }

    /**
     * The MyWebView listener callbacks are empty here, so title, rice-bag and cart-count requests
     * from the page have no effect on this screen.
     */
    @Override
    public void updateTitle(RelativeLayout titleLayout) {

    }

    @Override
    public void clearTitle() {

    }

    @Override
    public void toggleTitle() {

    }

    @Override
    public void showRiceBag() {

    }

    @Override
    public void shopcartNum(int num) {

    }
}
