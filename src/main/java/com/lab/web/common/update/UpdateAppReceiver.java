/*
 * Listens for the broadcast UpdateManager sends when the server reports a newer version, builds a
 * text summary from the received UpdateAppData and shows a confirm dialog. Confirming starts
 * UpdateAppService with the version link as its "url" extra; cancelling only closes the dialog.
 */
package com.lab.web.common.update;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lab.web.data.UpdateAppData;

public class UpdateAppReceiver extends BroadcastReceiver{

	private String curVersionName ;
	private UpdateAppData mData;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only this exact action string, the one UpdateManager sets, is handled; any other action
		// is ignored.
		if (intent.getAction().equals("ation.update.ppg.app.check"))
		{
			curVersionName = intent.getStringExtra("CurVersion");
			mData = intent.getParcelableExtra("data");
			
			String content = formatAppInfo();
			updateDialog(context,mData.getVersionLink(),content);
		}
	}
	
    private void  updateDialog(final Context context,final String appUrl, String content){
    	AlertDialog dialog = new AlertDialog.Builder(context)
    	.setTitle("升级新版本")
    	.setMessage(content)
    	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 启动服务更新应用
				Intent intent = new Intent(context, UpdateAppService.class);
				intent.putExtra("url", appUrl);
				context.getApplicationContext().startService(intent);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
    	
    	dialog.show();
	}
	
	/**
	 * Builds a version line, a heading, then one line per note entry; with no notes the text ends
	 * after the heading.
	 */
	private String formatAppInfo()
	{
		StringBuffer sf = new StringBuffer();
		sf.append("版本："+mData.getVersionNo()+"\n");
		sf.append("更新内容：\n");
		String versionContent = mData.getVersionContent();
		if(versionContent != null)
		{
			 // Notes use '/' as a line separator, so "Fix login/Faster start" becomes two lines
			 // under the heading.
			 String[]arr = versionContent.split("/");
             for (int i = 0; i < arr.length; i++)
             {
                 sf.append(arr[i]+"\n");
             }
		}
		return sf.toString();
	}
}
