/*
 * Measures a GridView as a single row whose size comes from its item count rather than from its
 * parent.
 */
package com.lab.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 *
 * GridView在横向上完全展开，宽高按子控件个数固定计算
 *
 */
public class SingleHorizontalGridView extends GridView {

	public SingleHorizontalGridView(Context context) {
		super(context);
	}

	public SingleHorizontalGridView(Context context, AttributeSet ats) {
		super(context, ats);
	}

	public SingleHorizontalGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//获得总共多少个子控件
		int count = getCount();
		// These are pixel values, not dp: for 5 items the final size is 5*140+10 = 710 by 85 px,
		// whatever the height spec.
		int width = 140;
		int height = 85;
		int paddingLeft = 10;
        // A very large AT_MOST width (536,870,911 px) lets the grid measure its children without
        // the parent squeezing them; the measured size is then overridden below.
        int measureSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1,
				MeasureSpec.AT_MOST);//AT_MOST模式对应Wrap_content
        super.onMeasure(measureSpec, heightMeasureSpec);
        // 按子控件个数设置固定宽高
        setMeasuredDimension(count * width + paddingLeft, height);
	}
}
