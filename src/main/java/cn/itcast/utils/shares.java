/*
 * Sends several images to one fixed activity in another app's package through an explicit
 * ACTION_SEND_MULTIPLE intent. The images come either from files or from the caller's own image
 * resources. Both overloads build the same intent, put the text under the "Kdescription" extra and
 * a Uri list under EXTRA_STREAM, and then start it. If no activity matches, they show a centered
 * long toast instead. The int given to the constructor is only stored and read back by the getter;
 * the sharing methods never use it.
 */
package cn.itcast.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class shares {
	private int qqorwx;

	public shares(int qqorwx) {
		super();
		this.qqorwx = qqorwx;
	}

	public int getsharetoqq() {
		return qqorwx;
	}
	
	/**
	 * 分享到朋友圈 分享多个图片
	 * 
	 * @param context
	 * @param Description
	 *            分享文字描述
	 * @param path
	 *            文件 列表
	 * 
	 */
	public void shareMultiplePictureToTimeLine(Context context, String Description,
				File[] path) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		// An explicit component targets only that activity, so if the package is not installed,
		// startActivity throws ActivityNotFoundException rather than offering a chooser.
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra("Kdescription", Description);
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		// Uris keep the array's order; an empty array still sends the intent with an empty list,
		// and a null array throws NullPointerException before any intent is sent.
		for (File f : path) {
			imageUris.add(Uri.fromFile(f));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		try {
			Toast.makeText(context, "sss", 5).show();
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			// The failure toast uses the application context, so it does not depend on the calling
			// screen.
			Toast toast = Toast.makeText(context.getApplicationContext(),
					"\ufffd\ufffd\ufffd\u0230\ufffd\u05f0\u03a2\ufffd\u017f\u037b\ufffd\ufffd\ufffd\ufffd~", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public void shareMultiplePictureToTimeLine(Context context, String Description,
				Integer[] path) {
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putExtra("Kdescription", Description);
		// Each resource id is handed on as the Uri of that image resource.
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (Integer f : path) {
			imageUris.add(Uri.parse("android.resource://" + context.getPackageName() + "/" + f));
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		try {
			Toast.makeText(context, "sss", 5).show();
			context.startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast toast = Toast.makeText(context.getApplicationContext(),
					"\ufffd\ufffd\ufffd\u0230\ufffd\u05f0\u03a2\ufffd\u017f\u037b\ufffd\ufffd\ufffd\ufffd~", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
}
