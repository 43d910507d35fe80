/*
 * Tests the profile screen for the fashion account. The screen loads the name, shop, QQ and
 * avatar; Modify opens a dialog where QQ and the shop name are edited and saved. After a save, the
 * profile is fetched through HttpSteps to confirm the server stored the change. The failing case
 * checks that the shown QQ stays as it was.
 */
package com.example.wsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MyActivityTest extends AppTest {

	@Test
	public void profileLoadsEditsInTheDialogAndSaves() throws Exception {
		login("fashion", "123456");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// The profile arrives after setup; the user name appearing marks it as loaded.
		waitFor(() -> "fashion".equals(text(my.getWindow().getDecorView(), R.id.User_Name)));
		assertEquals("时尚衣橱", text(my.getWindow().getDecorView(), R.id.Shops_Name));
		assertEquals("10002", text(my.getWindow().getDecorView(), R.id.Contact_QQ));
		ImageView avatar = (ImageView) my.findViewById(R.id.CircularImage);
		// The avatar is polled on its own until it holds a bitmap, so it is not assumed to arrive
		// with the texts.
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);

		my.findViewById(R.id.Modify).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText qq = (EditText) dialog.findViewById(R.id.Dialog_Contact_QQ);
		assertEquals("10002", qq.getText().toString());
		// The dialog must open prefilled from the loaded profile, including the merchant name that
		// is not edited.
		assertEquals("S002", ((EditText) dialog.findViewById(R.id.Dialog_Merchants_Name)).getText().toString());
		qq.setText("20202");
		((EditText) dialog.findViewById(R.id.Dialog_Shops_Name)).setText("衣橱二店");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("修改成功");
		assertEquals("20202", text(my.getWindow().getDecorView(), R.id.Contact_QQ));
		// Reads MyActivity.url over the app's own session, so the check sees what the server holds
		// rather than what the screen shows.
		String saved = HttpSteps.get(MyActivity.url);
		// The reply is the failure message, so a mismatch prints it; the exact spacing in
		// "qq_num": matters to contains.
		assertTrue(saved, saved.contains("\"qq_num\": \"20202\"") && saved.contains("衣橱二店"));
	}

	@Test
	public void saveThatFailsSaysSoAndKeepsTheSavedProfileShown() throws Exception {
		// The edit request is set up to fail with status 0 before the screen opens.
		failing(0, "teledituserinfo");
		login("fashion", "123456");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		waitFor(() -> "fashion".equals(text(my.getWindow().getDecorView(), R.id.User_Name)));
		// Taken before editing, so the comparison is against the loaded value, not the typed
		// 30303.
		String saved = text(my.getWindow().getDecorView(), R.id.Contact_QQ);
		my.findViewById(R.id.Modify).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.Dialog_Contact_QQ)).setText("30303");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("网络连接异常，请连接网络");
		assertEquals(saved, text(my.getWindow().getDecorView(), R.id.Contact_QQ));
	}
}
