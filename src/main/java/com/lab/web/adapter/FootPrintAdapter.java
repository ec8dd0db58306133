/*
 * Binds one product map per list row through BaseQuickAdapter. Picasso loads the image URL under
 * "Src", and the name, the discount, the sale price and a struck-through market price are set as
 * text. Clicks on the image and on the two love views are registered as child clicks, so the
 * owner's child-click listener receives them.
 */
package com.lab.web.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tonglu.lab.pengpenggo.R;

import java.util.List;
import java.util.Map;

public class FootPrintAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private ImageView view;

    private Context context;

    public FootPrintAdapter(int layoutResId, List<Map<String, Object>> data, Context context) {

        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        view = helper.getView(R.id.iv_shopImgitem);
        Picasso.with(context).load((String) item.get("Src")).fit().placeholder(R.drawable.default_img).into(view);

        // Discounts must be a boxed Double, and it prints as Java's double text, so 8.5 shows as
        // "8.5折" and 8 as "8.0折".
        double Discounts = (Double) item.get("Discounts");

        helper.setText(R.id.tv_shopName, (CharSequence) item.get("ProductName"))
                .setText(R.id.tv_zhekou, Discounts + "折")
                .setText(R.id.tv_newPrice, String.valueOf(item.get("SalesPrice")))
                .setText(R.id.tv_price_yuan, "¥" + item.get("MarketPrice"));


        TextView textView = helper.getView(R.id.tv_price_yuan);
        // Strike-through is added to the flags already on the paint.
        textView.getPaint().setFlags(textView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        helper.addOnClickListener(R.id.ll_love);
        helper.addOnClickListener(R.id.iv_love);
        helper.addOnClickListener(R.id.iv_shopImgitem);

    }


}
