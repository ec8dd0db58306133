/*
 * Binds rows for free products. Picasso loads the image at "SrcAbsolute", the points under
 * "Integer" are printed as a whole number, and the "¥" sale price is struck through. Unlike the
 * other product adapters, it sets no price text and no discount. The like icon is reset on each
 * bind, and the image and love views are registered as child clicks.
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

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class RvFreeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private ImageView view;

    private Context context;

    public RvFreeAdapter(int layoutResId, List<Map<String, Object>> data, Context context) {

        super(layoutResId, data);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        view = helper.getView(R.id.iv_shopImgitem);
        Picasso.with(context).load((String) item.get("SrcAbsolute")).fit().placeholder(R.drawable.default_img).into(view);

        // "Integer" must hold a Double. The pattern "#####0" drops the fraction with half-even
        // rounding, so 30.0 shows as "30".
        double jifen = (Double) item.get("Integer");

        DecimalFormat df = new DecimalFormat("#####0");
        helper.setText(R.id.tv_shopName, (CharSequence) item.get("ProductName"))
                .setText(R.id.tv_needJifen, df.format(jifen))
                .setText(R.id.tv_price_yuan, "¥" + item.get("SalesPrice"))
                .setImageResource(R.id.iv_love, R.drawable.like);
        TextView textView = helper.getView(R.id.tv_price_yuan);
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        helper.addOnClickListener(R.id.ll_love);
        helper.addOnClickListener(R.id.iv_love);
        helper.addOnClickListener(R.id.iv_shopImgitem);

    }


}
