/*
 * Lists menu-style entries from MsgItemBean objects. Each row shows the bean's icon resource and
 * text, plus a trailing arrow only when isMoreMsg returns true. getView inflates item_mine once
 * per recycled row and keeps its three views in a ViewHolder stored as the view's tag, so later
 * calls for a reused row skip the lookups.
 */
package com.lab.web.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lab.web.bean.MsgItemBean;
import com.tonglu.lab.pengpenggo.R;

import java.util.List;

public class MsgItemAdapter extends BaseAdapter {

    /**
     * The list is kept by reference, and getCount reads its current size on every call.
     */
    private List<MsgItemBean> msgItemBeen;
    private Context mContext;

    public MsgItemAdapter(Context context, List<MsgItemBean> msgItemBeen) {
        this.mContext = context;
        this.msgItemBeen = msgItemBeen;

    }

    @Override
    public int getCount() {
        return msgItemBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return msgItemBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();

            // Inflated with a null parent, so the layout parameters on the root element of
            // item_mine are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine, null);
            viewHolder.iv_mine_icon = (ImageView) convertView.findViewById(R.id.iv_mine_icon);
            viewHolder.tv_mine_title = (TextView) convertView.findViewById(R.id.tv_mine_title);
            viewHolder.iv_mine_more = (ImageView) convertView.findViewById(R.id.tv_mine_more);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set in both branches so a recycled row does not keep the arrow of an
        // earlier bean; GONE also frees the arrow's space.
        if (msgItemBeen.get(position).isMoreMsg()) {
            viewHolder.iv_mine_more.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_mine_more.setVisibility(View.GONE);
        }
        viewHolder.tv_mine_title.setText(msgItemBeen.get(position).getItemText());
        viewHolder.iv_mine_icon.setImageResource(msgItemBeen.get(position).getIconId());
        return convertView;
    }

    class ViewHolder {
        ImageView iv_mine_icon, iv_mine_more;
        TextView tv_mine_title;

    }
}
