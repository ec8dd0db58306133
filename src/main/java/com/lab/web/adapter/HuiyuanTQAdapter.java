/*
 * Binds membership privilege rows, each with an icon URL under "Icon" and Name, Describe and
 * Remarks texts, and lets each row fold its detail section open and shut. convert first sets the
 * collapsed state: the detail section ll_2 and the arrow iv_up are hidden, and the arrow iv_redyou
 * is shown. The two arrow listeners then swap those three views between the collapsed and expanded
 * states. They act only on the views of the row's own holder.
 */
package com.lab.web.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.tonglu.lab.pengpenggo.R;

import java.util.List;
import java.util.Map;

public class HuiyuanTQAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private ImageView view;
    private View secondView;
    private View firstView;
    private ImageView iv_redyou;
    private ImageView iv_up;
    private BaseViewHolder baseViewHolder = null;
    private LinearLayout ll_2;

    private Context context;

    public HuiyuanTQAdapter(int layoutResId, List<Map<String, Object>> data, Context context) {

        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        view = helper.getView(R.id.iv_huanyuan_zuo);

        // fit() sizes the bitmap to the ImageView once it is measured, and the default image is
        // shown until the load completes.
        Picasso.with(context).load((String) item.get("Icon")).fit().placeholder(R.drawable.default_img).into(view);

        // Both arrow images and the fold are reset on every bind, so a recycled row starts
        // collapsed whatever the row it last showed.
        helper.setText(R.id.tv_richang, (CharSequence) item.get("Name"))
                .setText(R.id.wancheng, String.valueOf(item.get("Describe")))
                .setText(R.id.tv_duixinag, String.valueOf(item.get("Remarks")))
                .setImageResource(R.id.iv_up, R.drawable.red_up)
                .setImageResource(R.id.iv_redyou, R.drawable.red_you);
        helper.getView(R.id.ll_2).setVisibility(View.GONE);
        helper.getView(R.id.iv_up).setVisibility(View.GONE);
        helper.getView(R.id.iv_redyou).setVisibility(View.VISIBLE);

        // Listeners are replaced on each bind and act through helper. The fold state is never
        // stored in the item map, so it is lost whenever the row is bound again.
        helper.getView(R.id.iv_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                helper.getView(R.id.ll_2).setVisibility(View.GONE);
                helper.getView(R.id.iv_up).setVisibility(View.GONE);
                helper.getView(R.id.iv_redyou).setVisibility(View.VISIBLE);
            }
        });
        helper.getView(R.id.iv_redyou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                helper.getView(R.id.iv_redyou).setVisibility(View.GONE);
                helper.getView(R.id.ll_2).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_up).setVisibility(View.VISIBLE);
            }
        });
    }


}
