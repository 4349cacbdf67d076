package com.quanolin.android.cuimi.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;

/**
 * 版本更新：询问后下载新版本安装包到LOCAL_SAVE_PATH，再交给系统安装
 */
public class UpdateManager {
	private Context context;
	private String apkUrl;
	private ProgressDialog pd;

	public UpdateManager(Context context, String apkUrl) {
		this.context = context;
		this.apkUrl = apkUrl;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile((File) msg.obj),
						"application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				break;
			case 2:
				T.showShort(context, "下载失败");
				break;
			}
		}
	};

	/**
	 * 提示更新
	 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(context).setTitle("版本更新")
				.setMessage("发现新版本，是否更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	/**
	 * 下载安装包（新线程）
	 */
	private void downloadApk() {
		pd = ProgressDialog.show(context, null, "正在下载新版本");
		new Thread(new Runnable() {
			@Override
			public void run() {
				int i = apkUrl.lastIndexOf("/") + 1;
				String name = apkUrl.substring(i);
				File file = new File(GlobalParams.LOCAL_SAVE_PATH + name);
				file.delete();
				NetWorkHelper.downLoadPicture(apkUrl.substring(0, i), name,
						GlobalParams.LOCAL_SAVE_PATH);
				if (name.length() > 0 && file.isFile()) {
					handler.obtainMessage(1, file).sendToTarget();
				} else {
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
