/*
 * Binds discounted product rows. Besides the name, price, struck-through sale price and image,
 * each row has a translucent button that shows the level name and a discount in tenths derived
 * from the two prices. The discount is computed on every bind from the item map, and nothing is
 * kept between rows.
 */
package com.lab.web.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tonglu.lab.pengpenggo.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class RvDiscountAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private ImageView view;

    private Context context;

    public RvDiscountAdapter(int layoutResId, List<Map<String, Object>> data, Context context) {

        super(layoutResId, data);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        view = helper.getView(R.id.iv_shopImgitem);
        Picasso.with(context).load((String) item.get("SrcAbsolute")).fit().placeholder(R.drawable.default_img).into(view);

        double yuan = (double) item.get("SalesPrice");
        double newPrice = (double) item.get("Price");

        // Ratio of Price to SalesPrice in tenths, so 68 over 80 gives 8.5. A SalesPrice of 0
        // yields infinity or NaN, which the BigDecimal constructor rejects with
        // NumberFormatException.
        double dazhe = newPrice / yuan * 10;

        BigDecimal bigDecimal = new BigDecimal(dazhe);
        // Rounds the exact binary value of the double to one decimal, half-up, so 59 over 99 gives
        // 5.9595… and prints as 6.0.
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);


        helper.setText(R.id.tv_shopName, (CharSequence) item.get("ProductName"))
                .setText(R.id.tv_newPrice, String.valueOf(item.get("Price")))
                .setText(R.id.tv_price_yuan, "¥" + item.get("SalesPrice"))
                .setImageResource(R.id.iv_love, R.drawable.like);

        TextView textView = helper.getView(R.id.tv_price_yuan);
        Button btn_alpha = helper.getView(R.id.btn_alpha);
        // Alpha 100 out of 255 makes the button background partly transparent behind the level
        // text.
        btn_alpha.getBackground().setAlpha(100);
        btn_alpha.setText(item.get("LevelName").toString() + "会员" + bigDecimal + "折");

        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        helper.addOnClickListener(R.id.ll_love);
        helper.addOnClickListener(R.id.iv_love);
        helper.addOnClickListener(R.id.iv_shopImgitem);

    }


}
