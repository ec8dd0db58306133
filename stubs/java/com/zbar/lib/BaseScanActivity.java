// Stand-in for the ZBar camera scanner's BaseScanActivity: there is no camera here, so no code is
// read unless a run hands one to scanned(String). Started as it is, it returns the code to its
// caller with the "index" it was given.
package com.zbar.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BaseScanActivity extends Activity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /** A code read by the camera. */
    public void scanned(String result) {
        scanResultCallback(result);
    }

    protected void scanResultCallback(String result) {
        setResult(RESULT_OK, new Intent().putExtra("index", getIntent().getIntExtra("index", 0))
                .putExtra("result", result));
        finish();
    }
}
