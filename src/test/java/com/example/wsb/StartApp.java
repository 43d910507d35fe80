/*
 * Runs the app's launcher activity in Robolectric under AppRunner with native graphics, then
 * prints the tab labels and the texts of the shown tab and saves the window as a PNG. The launcher
 * comes from the package manager's launch intent, as the home screen would use. It is then cast to
 * TabHostActivity, so the run works only while that class is the launcher.
 */
package com.example.wsb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.wsb.host.AppRunner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not part of the test suite; run by name): launches the manifest's launcher
 * activity as Android does, prints the tabs and the shown screen's texts, and saves the window
 * as target/start.png.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// The condition is already true, so this wait ends at its first check.
		AppTest.waitFor(() -> true);
		// This throws ClassCastException if the launcher is not a TabHostActivity.
		TabWidget tabs = ((TabHostActivity) activity).getTabWidget();
		StringBuilder names = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			names.append(' ').append(AppTest.text(tabs.getChildTabViewAt(i), R.id.tab_text));
		}
		System.out.println(names);
		System.out.println("Shown:");
		printTexts(((TabHostActivity) activity).getTabHost().getCurrentView());
		View root = activity.getWindow().getDecorView();
		// The bitmap matches the window's laid-out size; Bitmap.createBitmap throws
		// IllegalArgumentException if either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist
		// there.
		File file = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality of 100 is ignored by the compressor.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first, printing each TextView before its children. An empty text prints
	 * its hint in brackets, which shows as [null] when there is no hint.
	 */
	private static void printTexts(View view) {
		// Only the view's own visibility is checked, so a visible TextView inside a hidden parent
		// still prints.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
