/*
 * Binds message rows that show a title, the content and an unread marker driven by the "ReadTime"
 * key. The delete view and the message body are registered as child clicks, so the owner's
 * listener can tell a delete tap from an open tap by view id.
 */
package com.lab.web.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tonglu.lab.pengpenggo.R;

import java.util.List;
import java.util.Map;

public class SwipeRecycleAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context;
    List<Map<String, Object>> data;
    RecyclerView recyclerView;
    ImageView iv_notreadmsg;

    public SwipeRecycleAdapter(int layoutResId, List<Map<String, Object>> data, Context context, RecyclerView recyclerView) {

        super(layoutResId, data);
        this.context = context;
        this.data = data;
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {


        // The field holds only the marker of the row bound last.
        iv_notreadmsg = helper.getView(R.id.iv_notreadmsg);
        // Title and Content go through toString, so a missing key throws NullPointerException.
        helper.setText(R.id.msg_title, item.get("Title").toString())
                .setText(R.id.msg_content, item.get("Content").toString());
        // A read message hides the unread mark and an unread one shows it, also on a recycled row.
        if (item.get("ReadTime") != null) iv_notreadmsg.setVisibility(View.INVISIBLE);
        else iv_notreadmsg.setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.delete);
        helper.addOnClickListener(R.id.llmsg_show);

    }


}
