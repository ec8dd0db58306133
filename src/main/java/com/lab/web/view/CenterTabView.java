/*
 * Builds a horizontal row of equally wide buttons from a list of maps, reading each map's "text"
 * and "checked" keys, and keeps one button highlighted. Callers construct it with the data, may
 * call setChoose, and must then call showView. showView creates the buttons, tags each with its
 * index and applies the initial highlight, and setCheckState relies on those tags to find buttons.
 * A click on a button other than the current one notifies the listener first and then moves the
 * highlight, so during the callback mChoosePos still holds the old position.
 */
package com.lab.web.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lab.web.common.AppInfo;
import com.tonglu.lab.pengpenggo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 居中显示的tab样式
 */

public class CenterTabView extends LinearLayout {

    /**
     * Each element is cast to Map<Object,Object>, and its "text" value is cast to String both for
     * the label and for width measuring.
     */
    List<Object> mListData = new ArrayList<Object>();
    /**
     * Index of the highlighted button; it also serves as the tag that setCheckState looks up, so
     * it must be an index that showView created.
     */
    private int mChoosePos = 0;
    private Context mContext;

    private OnCheckedChangeListener mOnCheckedChangeListener;

    public interface OnCheckedChangeListener {
        /** <p>Called when the checked tab changed.</p>
         * @param pos the position of the newly checked tab
         *
         * */
        void onCheckedChanged(View view, int pos);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public CenterTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Only this constructor supplies data; the attribute-set constructor leaves mListData empty,
     * so showView then adds no buttons.
     */
    public CenterTabView(Context context, List<Object> data) {
        super(context);
        mContext = context;
        mListData = data;
    }

    /**
     * Sets the initial highlight before showView; any item whose "checked" value parses true
     * overrides it.
     */
    public void setChoose(int pos) {
        this.mChoosePos = pos;
    }

    public void showView() {
        this.setOrientation(HORIZONTAL);
        this.setBackgroundResource(R.drawable.title_tab_bg);

        /*适当加点*/
        float width = AppInfo.dipTopx(mContext, getTextsWidth()*3);

        // Every button gets the same width, three times the widest label's measured pixels,
        // treated as dp and converted to pixels; for example, a widest label measuring 40 becomes
        // dipTopx(120).
        for (int i = 0; i < mListData.size(); i++) {
            Map<Object,Object> childMap = (Map<Object, Object>) mListData.get(i);
            // If several items are checked, the last one wins, because later iterations overwrite
            // mChoosePos.
            boolean checked = AppInfo.ParseBoolean(childMap.get("checked"));
            if(checked){
                mChoosePos = i;
            }

            String textStr = (String) childMap.get("text");
            Button radioButton = new Button(mContext);
            radioButton.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            radioButton.setTextColor(mContext.getResources().getColor(R.color.title_tab_color));
            // This index tag is how setCheckState and the click handler find and identify the
            // button.
            radioButton.setTag(i);
            LayoutParams params = new LayoutParams((int) width, LayoutParams.WRAP_CONTENT);
            int margin = AppInfo.dipTopx(mContext,2);
            params.setMargins(margin,margin,margin,margin);
            radioButton.setTextSize(15);
            radioButton.setText("" + textStr);

            this.addView(radioButton, params);

            radioButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag was stored as a boxed int, so the cast unboxes it back to the item
                    // index.
                    int pos = (int) v.getTag();
                    // Clicking the already highlighted button does nothing.
                    if (mChoosePos != pos) {
                        if (mOnCheckedChangeListener != null) {
                            mOnCheckedChangeListener.onCheckedChanged(v, pos);
                        }
                        setCheckState(pos);
                    }
                }
            });
        }
        // Runs only after every button exists, since setCheckState looks buttons up by tag.
        setCheckState(mChoosePos);
    }

    /**
     * 设置选中状态
     */
    public void setCheckState(int pos) {
        // Resets the previously chosen button to plain colours before highlighting the new one;
        // when pos equals mChoosePos, that same button ends up highlighted.
        Button radioButton = (Button) this.findViewWithTag(mChoosePos);
        radioButton.setTextColor(mContext.getResources().getColor(R.color.title_tab_color));
        radioButton.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

        radioButton =(Button) findViewWithTag(pos);
        radioButton.setTextColor(mContext.getResources().getColor(R.color.white));
        radioButton.setBackgroundColor(mContext.getResources().getColor(R.color.title_tab_color));
        mChoosePos = pos;
    }

    /**
     * 获得item title最大长度
     */
    private float getTextsWidth(){
        // Measured with a default Paint rather than the buttons' text size of 15; showView scales
        // the result by three.
        float width = 0 ;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        for(int i = 0 ; i < mListData.size() ; i++){
            String textStr = (String) ((Map<Object,Object>) mListData.get(i)).get("text");
            float size = paint.measureText(textStr);
            if(size > width){
                width = size;
            }
        }
        return width;
    }
}
