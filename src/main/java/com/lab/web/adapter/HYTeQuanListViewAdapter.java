/*
 * List adapter that binds each map to a row by position. Rows are inflated once and then reused
 * through convertView. Picasso loads each icon into the row, and the row's own click listener
 * handles folding.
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
 * Privilege list adapter (the ListView form of HuiyuanTQAdapter) over maps with "img_zuo" (icon
 * URL), "txt_top" (name), "txt_down" (description) and "Remarks", shown in tequanlayout; the row's
 * iv_up arrow folds and unfolds its ll_2 section (description and remarks).
 */
public class HYTeQuanListViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> list;
	private LayoutInflater inflater;
	private Context context;

	public HYTeQuanListViewAdapter(Context context, List<Map<String, Object>> list) {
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
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The fold listener is attached only when a row is first inflated, and it closes over that
		// row's own ll_2. The shown or hidden state therefore stays with the row view, not with
		// the list position it is bound to.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tequanlayout, parent, false);
			final View ll_2 = convertView.findViewById(R.id.ll_2);
			convertView.findViewById(R.id.iv_up).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ll_2.setVisibility(ll_2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			});
		}
		Map<String, Object> map = list.get(position);
		// Every value is cast to String, so each must be a String or null. Picasso's fit() sizes
		// the image to the ImageView, and loading into a reused ImageView replaces any earlier
		// request for it.
		Picasso.with(context).load((String) map.get("img_zuo")).fit().placeholder(R.drawable.default_img)
				.into((ImageView) convertView.findViewById(R.id.iv_huanyuan_zuo));
		((TextView) convertView.findViewById(R.id.tv_richang)).setText((String) map.get("txt_top"));
		((TextView) convertView.findViewById(R.id.wancheng)).setText((String) map.get("txt_down"));
		((TextView) convertView.findViewById(R.id.tv_duixinag)).setText((String) map.get("Remarks"));
		return convertView;
	}

}
