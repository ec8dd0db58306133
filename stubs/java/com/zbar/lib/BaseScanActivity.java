// Stand-in for the ZBar camera scanner's BaseScanActivity: there is no camera here, so no code is
// read unless a run hands one to scanned(String).
package com.zbar.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseScanActivity extends Activity {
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

    protected abstract void scanResultCallback(String result);
}
