/*
 * Opens MainMultiActivity with isFirst set to true, then finishes, so going back from the main
 * screen does not return here.
 */
package com.lab.web.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动页：冷启动时打开主页，并告诉它这是首次进入（欢迎页、引导页）
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainMultiActivity.class);
        intent.putExtra("isFirst", true);
        startActivity(intent);
        finish();
    }
}
