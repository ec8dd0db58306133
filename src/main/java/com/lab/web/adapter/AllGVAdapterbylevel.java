/*
 * Fills grid cells for a row of levels from a list of maps, each giving an image resource under
 * "img" and a caption under "txt". getView reuses a cell's ViewHolder through the view tag, then
 * styles the cell by its position. The cell whose index equals pos gets the up marker, the
 * background image and a pink caption. Every other cell has those hidden and uses the plain
 * message color. Callers choose the highlighted cell through the constructor's location argument,
 * or by setting the public pos field and refreshing the grid.
 */
package com.lab.web.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tonglu.lab.pengpenggo.R;

import java.util.List;
import java.util.Map;

public class AllGVAdapterbylevel extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Set to the cell returned by the latest getView call, which is not tied to any particular
	 * position.
	 */
	public View itemView = null;
	/**
	 * Index of the highlighted cell; a value outside 0..count-1 leaves every cell unhighlighted.
	 */
	public int pos = 0;

	public AllGVAdapterbylevel(List<Map<String, Object>> list, Context context, int location) {
		this.list = list;
		this.context = context;
		pos = location;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout parameters on the item's XML root are not
			// applied.
			convertView = inflater.inflate(R.layout.tequan_gridview_item, null);

			viewHolder.iv_huanyuan_zuo = (ImageView) convertView.findViewById(R.id.iv_huanyuan_zuo);
			viewHolder.zhishiyou = (ImageView) convertView.findViewById(R.id.zhishiyou);
			viewHolder.zhishiup = (ImageView) convertView.findViewById(R.id.zhishiup);
			viewHolder.iv_huanyuan_bg = (ImageView) convertView.findViewById(R.id.iv_huanyuan_bg);
			viewHolder.needjifent = (TextView) convertView.findViewById(R.id.needjifent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 第一项隐藏左侧指示，当前等级项高亮
		if (position == 0) {
			// INVISIBLE keeps the indicator's space on the first cell, while GONE on later cells
			// removes it from the layout.
			viewHolder.zhishiyou.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.zhishiyou.setVisibility(View.GONE);
		}
		// Both branches set all three styled views, so a recycled cell never keeps a highlight
		// left over from an earlier position.
		if (position == pos) {
			viewHolder.zhishiup.setVisibility(View.VISIBLE);
			viewHolder.needjifent.setTextColor(Color.parseColor("#da408a"));
			viewHolder.iv_huanyuan_bg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.zhishiup.setVisibility(View.INVISIBLE);
			viewHolder.needjifent.setTextColor(context.getResources().getColor(R.color.custom_msg_text));
			viewHolder.iv_huanyuan_bg.setVisibility(View.INVISIBLE);
		}
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		// The "img" value must be an Integer resource id; a missing key makes the unboxing throw
		// NullPointerException.
		viewHolder.iv_huanyuan_zuo.setImageResource((Integer) map.get("img"));
		viewHolder.needjifent.setText((String) map.get("txt"));

		this.itemView = convertView;
		return convertView;
	}

	class ViewHolder {
		public ImageView zhishiup;
		public ImageView zhishiyou;
		public ImageView iv_huanyuan_zuo;
		public ImageView iv_huanyuan_bg;
		public TextView needjifent;
	}

}
