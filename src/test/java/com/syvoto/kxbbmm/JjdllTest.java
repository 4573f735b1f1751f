/*
 * Runs the jjdll activity under Robolectric with the SIM number and operator preset, then drives
 * its entry points and checks what they do through toasts, dialogs, started intents and log lines.
 * Messages meant for the game appear as log lines under the tags cocos2dcpp and AndroidNDKHelper,
 * so log() reads what reached the game, while order() and Paid shape the purchase input and the
 * billing answer. Every test calls start() first, and idle() must follow any action that posts
 * work to the main looper before its effect is checked.
 */
package com.syvoto.kxbbmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JjdllTest {

	private jjdll activity;
	/**
	 * Kept after start() so that gameReadsTheDevice can change the SIM operator on the running
	 * activity.
	 */
	private ShadowTelephonyManager phone;

	private void start() {
		ActivityController<jjdll> controller = Robolectric.buildActivity(jjdll.class);
		phone = shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE));
		phone.setLine1Number("13800000000");
		phone.setSimOperator("46001");
		activity = controller.setup().get();
		idle();
	}

	/**
	 * Runs every task queued on the paused main looper, such as a toast posted through a handler,
	 * so that assertions see its effect.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Messages come back in the order they were logged, and they accumulate over a test, which is
	 * why later checks index into the list.
	 */
	private static List<String> log(String tag) {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	private static JSONObject order(String itemCode, String price, String payAlias) throws JSONException {
		JSONObject prms = new JSONObject().put("itemCode", itemCode).put("price", price);
		return payAlias == null ? prms : prms.put("payAlias", payAlias);
	}

	/** Answers every order with code 1001 and the given result map. */
	private static class Paid extends SMSPurchase {
		final HashMap<String, String> result;

		Paid(HashMap<String, String> result) {
			this.result = result;
		}

		@Override
		public void smsOrder(Context context, String payAlias, OnSMSPurchaseListener listener) {
			// Answers before smsOrder returns, on the caller's thread.
			listener.onBillingFinish(1001, result);
		}
	}

	@Test
	public void startsKeepsScreenOnShowsGameViewAndInitResult() {
		start();
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		// The expected text is the prefix followed by SMSPurchase.getReason(100), because smsInit
		// in stubs reports code 100.
		assertEquals("初始化结果：billing stand-in ready", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void regidBroadcastReachesNativeCodeUnlessEmpty() {
		start();
		// An empty regid must reach nothing: no cocos2dcpp line may be logged for it.
		activity.sendBroadcast(new Intent("com.syvoto.send.regid").putExtra("regid", ""));
		idle();
		assertTrue(log("cocos2dcpp").isEmpty());
		activity.sendBroadcast(new Intent("com.syvoto.send.regid").putExtra("regid", "rid-1"));
		idle();
		assertEquals(List.of("nativeSendReGid rid-1"), log("cocos2dcpp"));
	}

	@Test
	public void purchaseReportsTheOrdersResultToTheGame() throws JSONException {
		start();
		// The default SMSPurchase answers every order with 1002 and no map, so this first order
		// fails; the expected line carries only itemCode and price, so payAlias is left out of
		// what the game receives.
		activity.purchase(order("gem10", "2", "001"));
		idle();
		assertEquals(List.of("purchaseFailed {\"itemCode\":\"gem10\",\"price\":\"2\"}"), log("AndroidNDKHelper"));

		HashMap<String, String> result = new HashMap<>();
		result.put("Paycode", "001");
		result.put("TradeID", "T1");
		jjdll.purchase = new Paid(result);
		activity.purchase(order("gem20", "4", "002"));
		idle();
		assertEquals("purchaseSuccess {\"itemCode\":\"gem20\",\"price\":\"4\"}", log("AndroidNDKHelper").get(1));

		jjdll.purchase = new Paid(null);
		activity.purchase(order("gem30", "6", "003"));
		idle();
		assertEquals("purchaseFailed {\"itemCode\":\"gem30\",\"price\":\"6\"}", log("AndroidNDKHelper").get(2));

		// Without payAlias, purchase throws before anything is logged, so the count stays at the
		// three earlier lines.
		assertThrows(JSONException.class, () -> activity.purchase(order("gem40", "8", null)));
		idle();
		assertEquals(3, log("AndroidNDKHelper").size());
	}

	@Test
	public void quitDialogClosesTheAppOnlyOnExit() {
		start();
		activity.quitGame(new JSONObject());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出", shadowOf(dialog).getTitle().toString());
		assertEquals("不再切一会儿么？", shadowOf(dialog).getMessage().toString());
		// The negative button must only dismiss the dialog, without logging to cocos2dcpp.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(log("cocos2dcpp").isEmpty());

		activity.quitGame(new JSONObject());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(List.of("nativecloseApp"), log("cocos2dcpp"));
	}

	@Test
	public void moreGameOpensTheGamesPage() {
		start();
		// moreGame is static, yet the intent is started from the activity set up by start(), as
		// getNextStartedActivity on that activity shows.
		jjdll.moreGame();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://www.play.cn", intent.getDataString());
	}

	@Test
	public void gameReadsTheDevice() {
		start();
		assertEquals("LT", jjdll.getCorp());
		assertEquals("1.0", jjdll.getGameVersionCode());
		assertEquals("13800000000", jjdll.getPhone());
		// BASIC_ISO_DATE gives eight digits (year, month, day) with no separators.
		assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), jjdll.getSystemDate());

		// Each row pairs an operator code with the corp it should map to, and the last row expects
		// null for a code that is not listed.
		String[][] operators = {{"46000", "YD"}, {"46002", "YD"}, {"46007", "YD"}, {"46003", "DX"}, {"46099", null}};
		for (String[] operator : operators) {
			phone.setSimOperator(operator[0]);
			// Called after each change so that getCorp reflects the new operator.
			activity.initPhoneUseMobileType();
			// The operator code serves as the assertion message, so a failure names the row.
			assertEquals(operator[0], operator[1], jjdll.getCorp());
		}
	}
}
