/*
 * Asks the user whether to install a new version. On confirmation it builds a URL from the given
 * string and starts an ApkUpdateAsyncTask with the version name, which also sets the version used
 * for the download's file names. Declining closes the dialog and does nothing else.
 */
package org.bellerex.laborUnion.Application.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.MalformedURLException;
import java.net.URL;

import org.bellerex.laborUnion.Tools.ALogUtil;

public class AppUpdateUtil {
	public final static String TAG = AppUpdateUtil.class.getSimpleName();
	
	public static void doNewVersionUpdate(final Context context, final String appVersionName, final String downloadUrl) {

		StringBuffer sb = new StringBuffer();
		sb.append("检测到当前应用有新版本");

		Dialog dialog = new AlertDialog.Builder(context)
				.setTitle("更新提示").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
				                URL urlObj = null;
				                try {
									urlObj = new URL(downloadUrl);
								} catch (MalformedURLException e) {
									ALogUtil.e(TAG,
											"生成URL(" + downloadUrl + ")出错：", e);
								}

								// Created inside the click handler, which runs on the main thread,
								// so the task's Handler posts its toasts there.
								new ApkUpdateAsyncTask(context, appVersionName).execute(urlObj);
							}
				}).setNegativeButton("暂不更新", // 设置取消按钮
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

							}
						}).create();// 创建
		// 显示对话框
		dialog.show();
	}
}
