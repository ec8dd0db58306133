/*
 * Binds each list row to four texts taken from the item map: ProductName, Product, and the Price
 * and SalesPrice values turned into strings.
 */
package com.lab.web.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tonglu.lab.pengpenggo.R;

import java.util.List;
import java.util.Map;

public class SearchTimeAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {
    private Context context;
    List<Map<String, Object>> data;

    public SearchTimeAdapter(int layoutResId, List<Map<String, Object>> data, Context context) {

        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {

        // The first two values are cast to CharSequence and must be text. String.valueOf turns a
        // missing price into the text "null".
        helper.setText(R.id.tv_name, (CharSequence) item.get("ProductName"))
                .setText(R.id.tv_banshi, (CharSequence) item.get("Product"))
                .setText(R.id.tv_type, String.valueOf(item.get("Price")))
                .setText(R.id.tv_length, String.valueOf(item.get("SalesPrice")));

    }


}
