/*
 * Binds task maps to task_list_item rows. Each row loads its icon from a URL with Picasso and
 * picks the right-hand label from its completion state. A new row caches its four views in a
 * ViewHolder kept as the view's tag, so recycled rows skip findViewById and only rebind data.
 */
package com.lab.web.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tonglu.lab.pengpenggo.R;

import java.util.List;
import java.util.Map;

/**
 * Task list adapter over maps with "img_zuo" (icon URL), "txt_top", "txt_down" and "IsComplete"
 * ("0" = can claim, "1" = not done, "2" = done), shown in task_list_item.
 */
public class RWListViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context context;

	public RWListViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means the list has no recycled row to give. Any other view passed in
		// was built here and already carries a holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.task_list_item, parent, false);
			viewHolder.iv_task_img = (ImageView) convertView.findViewById(R.id.iv_task_img);
			viewHolder.tv_task_top = (TextView) convertView.findViewById(R.id.tv_task_top);
			viewHolder.tv_task_down = (TextView) convertView.findViewById(R.id.tv_task_down);
			viewHolder.btn_you = (TextView) convertView.findViewById(R.id.btn_you);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		// fit() scales the download to the ImageView's measured size, and the placeholder shows
		// while the image loads. Picasso cancels an earlier pending load into the same view, so a
		// late image from a previous row does not overwrite this one.
		Picasso.with(context).load((String) map.get("img_zuo")).fit().placeholder(R.drawable.default_img).into(viewHolder.iv_task_img);
		viewHolder.tv_task_top.setText((String) map.get("txt_top"));
		viewHolder.tv_task_down.setText((String) map.get("txt_down"));
		String isComplete = (String) map.get("IsComplete");
		// The constant goes first, so a missing "IsComplete" is no problem. Any value other than
		// "0" or "2", null included, shows the not-done label.
		if ("0".equals(isComplete)) {
			viewHolder.btn_you.setText("立即领取");
		} else if ("2".equals(isComplete)) {
			viewHolder.btn_you.setText("已完成");
		} else {
			viewHolder.btn_you.setText("未完成");
		}
		return convertView;
	}

	/**
	 * Per-row view cache. It is a non-static inner class, so each holder also refers to its
	 * adapter.
	 */
	class ViewHolder {
		public ImageView iv_task_img;
		public TextView tv_task_top;
		public TextView tv_task_down;
		public TextView btn_you;
	}

}
