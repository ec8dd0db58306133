package com.lab.web.entity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.squareup.picasso.Picasso;
import com.tonglu.lab.pengpenggo.R;

/**
 * One page of the mall's banner: an ImageView showing the picture at the page's URL.
 */
public class NetworkImageHolderView implements Holder<String> {
    /**
     * Set in createView, which runs before UpdateUI for the same holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // Stretches the picture to fill the page, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // default_img shows until the picture loads, also when a page is reused.
        Picasso.with(context).load(data).placeholder(R.drawable.default_img).into(imageView);
    }
}
