/*
 * TextView that applies an icon font when created. It prefers icomoon.ttf under Constants.baseRoot
 * if that file exists, and falls back to the assets copy when the file is missing or
 * createFromFile throws. setFontType can later replace the typeface with another font from the
 * assets iconfonts folder.
 */
package com.lab.web.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lab.web.common.Constants;

import java.io.File;

@SuppressLint("AppCompatCustomView")
public class IconFontView extends TextView {

    private Context mContext;

    public IconFontView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        Typeface iconfont;
        File file = new File(Constants.baseRoot + "/html/assets/v1/css/fonts/icomoon.ttf");
        if (file.exists()) {
            /*优先使用本地下载的字体文件，加载失败时退回assets中的字体*/
            try {
                iconfont = Typeface.createFromFile(file);
            } catch (Exception e) {
                e.printStackTrace();
                iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfonts/" + "icomoon" + ".ttf");
            }
        } else {
            iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfonts/" + "icomoon" + ".ttf");
        }
        this.setTypeface(iconfont);
    }

    /**
     * 设置字体
     */
    public void setFontType(String fontType) {
        // The name excludes the extension, so "icomoon" loads iconfonts/icomoon.ttf; each call
        // creates a new Typeface.
        Typeface iconfont = Typeface.createFromAsset(mContext.getAssets(), "iconfonts/" + fontType + ".ttf");
        this.setTypeface(iconfont);
    }
}
