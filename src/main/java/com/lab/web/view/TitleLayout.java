/*
 * Builds a title bar from a map whose "left", "center" and "right" keys each hold a list of item
 * maps, creating every child view once in the constructor. onCreateView picks the arrangement:
 * when the first center item's type is "imageButtonType" the three groups sit in one horizontal
 * LinearLayout; otherwise each group is added to this RelativeLayout through addItemView.
 * createLayout turns each item map into an ImageView, an inflated cart view or an IconFontView,
 * and gives button types a click listener. Clicks, including tab changes in a multi-item center,
 * go to clickEvent, which starts or finishes activities itself or hands the click to the
 * ClickEvent listener.
 */
package com.lab.web.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lab.web.activity.BaseActivity;
import com.lab.web.activity.MainMultiActivity;
import com.lab.web.common.AppInfo;
import com.lab.web.common.ImageManager;
import com.lab.web.data.SeralizableMap;
import com.tonglu.lab.pengpenggo.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//自定义TitleLayout  由左、中、右三部分控件组合
public class TitleLayout extends RelativeLayout
{
	private Context mContext;
	/**
	 * Holds the "left", "center" and "right" lists; it is read only while the views are built in
	 * the constructor.
	 */
	private Map<Object, Object> data;
	/**
	 * Read only when a click happens, so it can be set after construction; while it is null,
	 * events other than "clickEvent" are dropped.
	 */
	private ClickEvent mListener;
	/**
	 * Set only when a text item's text is the back glyph; otherwise it stays null.
	 */
	private View mBackView;

	public TitleLayout(Context context, Map<Object, Object> data)
	{
		super(context);

		Gson gson = new Gson();

		JSONObject json = null;
		try
		{
			json = new JSONObject(gson.toJson(data));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		// Both fields must be assigned before onCreateView, which reads them to build every child
		// view.
		mContext = context;
		this.data = data;
		onCreateView();
	}

	public void setTitleClickEvent(ClickEvent eventlistener)
	{
		mListener = eventlistener;
	}

	private void onCreateView()
	{
		String type = null;

		// Unchecked cast: a "center" value that is not a List throws ClassCastException here.
		List<Object> centerListMap = (List<Object>) data.get("center");
		if (centerListMap != null && centerListMap.size() > 0)
		{
			// Only the first center item's type is read. Cast failures surface here if the JSON
			// shape differs.
			Map<Object, Object> childMap = (Map<Object, Object>) centerListMap.get(0);
			if (childMap != null)
			{
				type = (String) childMap.get("type");
			}
		}

		// A missing or empty center list leaves type null, which takes the else branch.
		if ("imageButtonType".equals(type))
		{

			LinearLayout mainLinear = new LinearLayout(mContext);
			// One LinearLayout fills the bar and receives its children in the order left, center,
			// right.
			LayoutParams layParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			addView(mainLinear, layParam);
			// 布局排放顺序【左】->【中】->【右】

			LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// 左
			List<Object> leftListMap = (List<Object>) data.get("left");
			if (leftListMap != null && leftListMap.size() > 0)
			{
				mainLinear.addView(createLayout(leftListMap), leftParam);
			}

			// 中
			LinearLayout.LayoutParams centerParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
			// With zero width and weight 1, the center group takes whatever width the wrap-content
			// sides leave. It therefore sits between them rather than on top of them.
			centerParam.gravity = Gravity.CENTER;
			if (centerListMap != null && centerListMap.size() > 0)
			{
				mainLinear.addView(createLayout(centerListMap), centerParam);
			}
			// 右
			LinearLayout.LayoutParams rightParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			List<Object> rightListMap = (List<Object>) data.get("right");
			if (rightListMap != null && rightListMap.size() > 0)
			{
				mainLinear.addView(createLayout(rightListMap), rightParam);
			}
		} else
		{
			// Here each group becomes a separate child of this RelativeLayout, placed by a rule.
			// The center is centered on the whole bar whatever the side widths are.
			List<Object> leftListMap = (List<Object>) data.get("left");
			addItemView(1, leftListMap);
			addItemView(2, centerListMap);
			List<Object> rightListMap = (List<Object>) data.get("right");
			addItemView(3, rightListMap);
		}
	}

	// 左边 1 ,中间 2 ，右边 3
	private void addItemView(int type, List<Object> listMap)
	{

		// A null or empty list adds nothing.
		if (listMap != null && listMap.size() > 0)
		{
			LayoutParams layParam = null;
			if (type == 1)
			{
				layParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				layParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (type == 2)
			{
				layParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				layParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else if (type == 3)
			{
				layParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				layParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}

			LinearLayout ll = null;
			// A center list with two or more items becomes a tab switcher, while a single center
			// item is built like a side item. For example, two center text items produce a
			// CenterTabView.
			if (type == 2 && listMap.size() > 1)
			{
				ll = createCenterTabLayout(listMap);
			} else
			{
				ll = createLayout(listMap);
			}
			addView(ll, layParam);
		}

	}

	/**
	 * Wraps a CenterTabView in a LinearLayout padded by 5dp. The checked position is used as an
	 * index into the same list, so tab positions must follow list order.
	 */
	private LinearLayout createCenterTabLayout(final List<Object> list)
	{
		LinearLayout linear = new LinearLayout(mContext);
		LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		int padding = AppInfo.dipTopx(mContext, 5);
		linear.setPadding(padding, padding, padding, padding);

		CenterTabView centerTabView = new CenterTabView(mContext, list);
		centerTabView.showView();

		linear.addView(centerTabView, linearParam);

		centerTabView.setOnCheckedChangeListener(new CenterTabView.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(View view, int positon)
			{
				Map<Object, Object> childMap = (Map<Object, Object>) list.get(positon);
				clickEvent(view, childMap);
			}

		});

		return linear;
	}

	/**
	 * Returns one horizontal LinearLayout with one child for each item map, in list order.
	 */
	private LinearLayout createLayout(final List<Object> listMap)
	{
		LinearLayout linear = new LinearLayout(mContext);
		for (int j = 0; j < listMap.size(); j++)
		{
			final Map<Object, Object> childMap = (Map<Object, Object>) listMap.get(j);

			String type = (String) childMap.get("type");
			// Positive dp sizes are converted to pixels; width values of zero or less fall back to
			// WRAP_CONTENT, and height values to MATCH_PARENT.
			int width = AppInfo.ParseInteger(childMap.get("width"));
			if (width > 0)
			{
				width = AppInfo.dipTopx(mContext, width);
			} else
			{
				width = LayoutParams.WRAP_CONTENT;
			}

			int height = AppInfo.ParseInteger(childMap.get("height"));
			if (height > 0)
			{
				height = AppInfo.dipTopx(mContext, height);
			} else
			{
				height = LayoutParams.MATCH_PARENT;
			}

			LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(width, height);
			linearParam.gravity = Gravity.CENTER;

			// Each branch below replaces this placeholder, so itemView is the view that receives
			// the click listener.
			View itemView = new View(mContext);
			if ("imageButtonType".equals(type))
			{
				String valueStr = (String) childMap.get("value");
				// The value "Cart" inflates the shopcart_view layout instead of an image, and the
				// click listener goes on that layout's root.
				if ("Cart".equals(valueStr))
				{
					itemView = LayoutInflater.from(mContext).inflate(R.layout.shopcart_view, null);
					linear.addView(itemView, linearParam);
				} else
				{
					ImageView iv = new ImageView(mContext);

					itemView = iv;
					int imageId = ImageManager.getImage((String) childMap.get("image"));

					// An id of 0 skips setImageResource. Because 0 is not search_bg, that
					// ImageView still gets the default 10dp/12dp padding.
					if (imageId != 0)
					{
						iv.setImageResource(imageId);
					}
					if (imageId != R.drawable.search_bg)
					{
						int paddingleft = AppInfo.dipTopx(mContext, 10);
						int paddingtop = AppInfo.dipTopx(mContext, 12);
						iv.setPadding(paddingleft, paddingtop, paddingleft, paddingtop);
					} else
					{
						int paddingtop = AppInfo.dipTopx(mContext, 6);
						iv.setPadding(paddingtop, paddingtop, paddingtop, paddingtop);
					}
					linear.addView(iv, linearParam);
				}

			} else if ("imageType".equals(type))
			{
				ImageView iv = new ImageView(mContext);
				itemView = iv;
				int imageId = ImageManager.getImage((String) childMap.get("image"));
				if (imageId != 0)
				{
					iv.setImageResource(imageId);
				}
				linear.addView(iv, linearParam);

			} else
			{

				String textStr = (String) childMap.get("text");
				String textStr2 = (String) childMap.get("text2");
				String font = (String) childMap.get("font");
				int fontSize = AppInfo.ParseInteger(childMap.get("size"));
				String color = (String) childMap.get("color");
				String bgColor = (String) childMap.get("bgcolor");
				IconFontView tv = new IconFontView(mContext);
				if (bgColor != null)
				{
					tv.setBackgroundColor(Color.parseColor(bgColor));
				}
				if (font != null)
				{
					tv.setFontType(font);
				}
				// Concatenating with "" stores a missing text or text2 as the string "null", which
				// the click handler checks for.
				tv.setTag(R.id.tag_first, textStr+"");
				tv.setTag(R.id.tag_second, textStr2+"");
				int padding = AppInfo.dipTopx(mContext, 10);
				itemView = tv;
				tv.setText(textStr);
				// For the back glyph, the id 1 and mBackView are set so that getBackView can
				// return this view.
				if ("\ue923".equals(textStr))
				{// 左边返回键
					tv.setId(1);
					mBackView = itemView;
				}
				if ("textButtonType".equals(type) || "textType".equals(type))
				{
					// Text and text-button items use the title_padding_nor padding and the button
					// color. The value "ArrowDown" instead makes a one-line ellipsized title,
					// capped at screen width minus 80dp, with a down arrow drawable below it.
					padding = mContext.getResources().getDimensionPixelOffset(R.dimen.title_padding_nor);
					tv.setTextSize(16);
					tv.setTextColor(mContext.getResources().getColor(R.color.title_btn_color));

					String value = (String) childMap.get("value");
					if ("ArrowDown".equals(value))
					{
						// 单行
						tv.setSingleLine();
						tv.setEllipsize(TextUtils.TruncateAt.END);
						tv.setMaxWidth(AppInfo.screenWidth - AppInfo.dipTopx(mContext, 80));
						tv.setTextColor(mContext.getResources().getColor(R.color.title_color));
						Drawable drawable = mContext.getResources().getDrawable(R.mipmap.icon_arrow_down_solid);
						drawable.setBounds(new Rect(0, 0, AppInfo.dipTopx(mContext, 12.8f), AppInfo.dipTopx(mContext, 6.4f)));
						tv.setCompoundDrawables(null, null, null, drawable);
						tv.setCompoundDrawablePadding(0);
						// This sets the unkeyed tag, which is separate from the tag_first and
						// tag_second keys, so the text toggle still works.
						tv.setTag(new Integer(100));
						linearParam.bottomMargin = AppInfo.dipTopx(mContext, 2);
					}

				} else
				{
					tv.setTextSize(16);
					tv.setTextColor(mContext.getResources().getColor(R.color.title_color));
					tv.setSingleLine();
					tv.setEllipsize(TextUtils.TruncateAt.END);
					tv.setMaxWidth(AppInfo.screenWidth - AppInfo.dipTopx(mContext, 80));

				}
				// At this point width is either a pixel count or WRAP_CONTENT (-2). For example,
				// width 0 becomes -2 and gets side padding, while width 40 becomes a positive
				// pixel count and gets none.
				if (width <= 0)
				{
					tv.setPadding(padding, 0, padding, 0);
				}
				tv.setGravity(Gravity.CENTER);

				// A positive "size" overrides the 16sp set above.
				if (fontSize > 0)
				{
					tv.setTextSize(fontSize);
				}
				// A color string that fails to parse is ignored, and the color set earlier stays.
				if (!AppInfo.isEmpty(color))
				{
					try
					{
						tv.setTextColor(Color.parseColor(color));
					} catch (Exception e)
					{

					}
				}

				linear.addView(tv, linearParam);

			}
			// Only the two button types get a listener; "textType" and "imageType" items are not
			// clickable.
			if ("textButtonType".equals(type) || "imageButtonType".equals(type))
			{
				itemView.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						
						if(v instanceof IconFontView){
							IconFontView textView=(IconFontView) v;
							String tagFirst=(String) textView.getTag(R.id.tag_first);
							String tagSecond=(String) textView.getTag(R.id.tag_second);
							
							// The text is toggled. With text "A" and text2 "B", the first click
							// shows "B" and the next shows "A"; with no text2 it always shows "A".
							// The text changes before clickEvent runs.
							if(TextUtils.isEmpty(tagSecond) || "null".equals(tagSecond) || !textView.getText().toString().equals(tagFirst)){
								textView.setText(tagFirst);
							}else{
								textView.setText(tagSecond);
							}
						}
						
						clickEvent(v, childMap);
					}
				});
			}

		}
		return linear;
	}

	private void clickEvent(final View view, final Map<Object, Object> childMap)
	{

		// An empty event does nothing. For "clickEvent", isShowWeb is checked first, then
		// isShowNative, then the values "Back", "Home" and "BackAndRefresh"; "BackAndRefresh" sets
		// result 2 before finishing. mContext must be an Activity for these casts.
		String event = (String) childMap.get("event");
		
		if (!AppInfo.isEmpty(event))
		{
			String value = (String) childMap.get("value");
			Map<Object, Object> params = (Map<Object, Object>) childMap.get("params");
			SeralizableMap tmpMap = null;
			if (params != null)
			{
				// "params" is wrapped only when present; otherwise the native activity receives a
				// null "data" extra.
				tmpMap = new SeralizableMap();
				tmpMap.setMap(params);
			}
			if ("clickEvent".equals(event))
			{
				boolean IsShowWeb = AppInfo.ParseBoolean(childMap.get("isShowWeb"));
				if (IsShowWeb)
				{
					String url = (String) childMap.get("url");
					Intent intent = new Intent();
					intent.putExtra("url", url);
					// The web page opens in BaseActivity with request code 2, which is the same
					// code used for native screens.
					intent.setClass(mContext, BaseActivity.class);
					((Activity) mContext).startActivityForResult(intent, 2);
				} else
				{
					boolean IsShowNative = AppInfo.ParseBoolean(childMap.get("isShowNative"));
					if (IsShowNative)
					{
						Class activityClass;
						try
						{
							// The class is resolved by name from "value"; for example, "Order"
							// loads com.lab.web.activity.natives.OrderActivity. A missing class
							// shows a toast instead.
							activityClass = Class.forName("com.lab.web.activity.natives." + value + "Activity");
							Intent intent = new Intent(mContext, activityClass);
							intent.putExtra("data", tmpMap);
							((Activity) mContext).startActivityForResult(intent, 2);
						} catch (ClassNotFoundException e)
						{
							e.printStackTrace();
							Toast.makeText(mContext, "未换到该类", Toast.LENGTH_LONG).show();
						}
					} else
					{
						// 用来处理本地方法
						// 用来控制 返回键
						if ("Back".equals(value))
						{
							// PreUrl is cleared before the activity finishes.
							AppInfo.PreUrl = "";
							((Activity) mContext).finish();
							// 用来控制 回退主页的
						} else if ("Home".equals(value))
						{
							Intent intent = new Intent();
							intent.setClass(mContext, MainMultiActivity.class);
							// CLEAR_TOP returns to an existing MainMultiActivity and removes the
							// activities above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent);
							// 用来控制 返回刷新
						} else if ("BackAndRefresh".equals(value))
						{
							((Activity) mContext).setResult(2);
							((Activity) mContext).finish();
						}


					}
				}
			} else{
				// Any event other than "clickEvent" reaches the host only through this listener.
				if(mListener!=null){
					mListener.titleClickListener(view, childMap);
				}
			}
			
		}
	}

	/**
	 * Returns null when no item carried the back glyph.
	 */
	public View getBackView()
	{
		return mBackView;

	}

	/**
	 * Receives the clicked view together with that item's map, for events this class does not
	 * handle itself.
	 */
	public interface ClickEvent
	{
		void titleClickListener(View view, Map<Object, Object> childMap);
	}

}
