/*
 * Shows the text passed in the "result" intent extra on a result screen. onCreate reads the extra
 * into mResult, and initView later puts it into the scan_result text view.
 */
package com.lab.web.activity.natives;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.lab.web.activity.LBaseActivity;
import com.tonglu.lab.pengpenggo.R;

//开始扫一扫返回结果
public class CaptureResultActivity extends LBaseActivity{
	
	private String mResult;
	private TextView mTextView;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mResult = intent.getStringExtra("result");
        setContentView(R.layout.activity_scan_result);
    }
	
    @Override
    protected void initView() {
        super.initView();
        mTitleView.setText("扫码结果");
        mTextView = (TextView) findViewById(R.id.scan_result);
        // LinkMovementMethod makes any links in the result text respond to taps; without it, link
        // spans show but do nothing when tapped.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(mResult);
        
    }
}
