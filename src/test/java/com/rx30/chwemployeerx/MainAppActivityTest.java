/*
 * Drives MainAppActivity under Robolectric, where each test gets a new activity built and set up
 * by the field initializers. The tests check the store spinner, the saved Preferences, the Submit
 * button, scan handling, the menu and refill submission. Submission goes through submit, which
 * starts the local refill server through RefillServers and runs the main looper until the result
 * screen starts. A scan is faked by answering the activity's scanner Intent with one whose action
 * is the code and whose barcode_type extra is the type.
 */
package com.rx30.chwemployeerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.rx30.chwemployeerx.preferences.Preferences;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
public class MainAppActivityTest {

	/**
	 * JUnit makes a new test instance for each test, so every test starts from a freshly created,
	 * started, resumed and visible activity.
	 */
	private final ActivityController<MainAppActivity> controller = Robolectric.buildActivity(MainAppActivity.class).setup();
	private final MainAppActivity activity = controller.get();

	private EditText rxField() {
		return (EditText) activity.findViewById(R.id.txtRxNum);
	}

	@Test
	public void listsTheStoresAndMakesTheFirstActive() {
		Spinner stores = (Spinner) activity.findViewById(R.id.spnDeliveryMethod);
		// The store list is expected to give three entries; the first entry's text joins the
		// store's lines with newlines.
		assertEquals(3, stores.getAdapter().getCount());
		assertEquals("Main Street Pharmacy\n12 Main Street\nSpringfield, IL 62701\n555-0101", stores.getAdapter().getItem(0));
		// With no earlier choice, the first store becomes active, and its key, its phone and the
		// execution method are saved.
		assertEquals("100001", Preferences.getActivePharmacyKey(activity));
		assertEquals("555-0101", Preferences.getActivePhone(activity));
		assertEquals("app", Preferences.getExecutionMethod(activity));
		// Submit stays disabled while the Rx field is empty, even though a store is active.
		assertFalse(activity.findViewById(R.id.btnSubmitRx).isEnabled());

		// After the saved key is changed without going through the spinner, a pause and resume
		// writes the spinner's selection, the first store, back into Preferences.
		Preferences.setActivePharmacyKey("100003", activity);
		controller.pause().resume();
		assertEquals("100001", Preferences.getActivePharmacyKey(activity));
	}

	@Test
	public void pickingAStoreSavesItsKeyAndPhone() {
		((Spinner) activity.findViewById(R.id.spnDeliveryMethod)).setSelection(2);
		// The spinner's selection listener runs only once the main looper is idled, so Preferences
		// change only after this line.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("100003", Preferences.getActivePharmacyKey(activity));
		assertEquals("555-0103", Preferences.getActivePhone(activity));
	}

	@Test
	public void anRxNumberEnablesSubmitOnlyOnceAPharmacyIsSet() {
		// The Submit state is checked against the active key on each text change: typing while no
		// key is saved keeps Submit off, and typing after a key is saved turns it on.
		Preferences.setActivePharmacyKey(null, activity);
		rxField().setText("123456");
		assertFalse(activity.findViewById(R.id.btnSubmitRx).isEnabled());
		Preferences.setActivePharmacyKey("100001", activity);
		rxField().setText("1234567");
		assertTrue(activity.findViewById(R.id.btnSubmitRx).isEnabled());
	}

	/**
	 * Shared path for the submission tests; the server starts before the click, so JsonService's
	 * URL property is set by the time the request is made.
	 */
	private Intent submit(String rxNumber) throws Exception {
		RefillServers.start();
		rxField().setText(rxNumber);
		activity.findViewById(R.id.btnSubmitRx).performClick();
		// The progress bar shows while the request runs off the main thread.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pbar_submitting).getVisibility());
		// Waits for the result screen to start; if it never does, the next line fails on a null
		// Intent.
		RefillServers.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(resultModal.class.getName(), shown.getComponent().getClassName());
		// Once the result arrives, the Rx field is cleared and scanning is enabled again.
		assertEquals("", rxField().getText().toString());
		assertTrue(activity.findViewById(R.id.btnScan).isEnabled());
		return shown;
	}

	@Test
	public void submittingAKnownRxNumberShowsSuccess() throws Exception {
		Intent shown = submit("234567");
		// The result screen receives the status text in the resultMsg extra.
		assertEquals(activity.getString(R.string.status_refill_requested), shown.getStringExtra("resultMsg"));
		// Builds the result screen from the same Intent to check the title it derives from it.
		resultModal modal = Robolectric.buildActivity(resultModal.class, shown).setup().get();
		assertEquals("SUCCESS", ((android.widget.TextView) modal.findViewById(R.id.txtResultTitle)).getText().toString());
	}

	@Test
	public void submittingAnUnknownRxNumberShowsItsStatus() throws Exception {
		// An Rx number the server does not know gives the invalid-number status instead.
		Intent shown = submit("999999");
		assertEquals(activity.getString(R.string.status_invalid_rx_number), shown.getStringExtra("resultMsg"));
	}

	private void scan(String code, String type) {
		activity.findViewById(R.id.btnScan).performClick();
		Intent scanner = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
		// RESULT_OK, with the code as the Intent's action and the type in barcode_type, the shape
		// ScannerActivity returns.
		shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent(code).putExtra("barcode_type", type));
	}

	/** The scan as the app gets it: the main screen stops while the scanner shows, then comes back. */
	private void scanAroundTheScanner(String code, String type) {
		activity.findViewById(R.id.btnScan).performClick();
		Intent scanner = shadowOf(activity).getNextStartedActivity();
		// Mirrors the lifecycle around the real scanner: the result arrives after the restart and
		// before the resume, and the idle lets posted work finish.
		controller.pause().stop().restart();
		shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent(code).putExtra("barcode_type", type));
		controller.resume();
		shadowOf(activity.getMainLooper()).idle();
	}

	@Test
	public void scannedEan13FillsTheRxNumberAndClearsTheStore() {
		// The test expects an EAN-13 scan to fill only the Rx field and to leave no active store.
		scan("4000123456789", "EAN-13");
		assertEquals("123456", rxField().getText().toString());
		assertNull(Preferences.getActivePharmacyKey(activity));
	}

	@Test
	public void scannedCode128FillsTheRxNumberAndTheStore() throws Exception {
		// The test expects this Code 128 scan to give both an Rx number and a store key, which
		// then let the submission succeed.
		scanAroundTheScanner("4100002567890100", "Code 128");
		assertEquals("5678901", rxField().getText().toString());
		assertEquals("100002", Preferences.getActivePharmacyKey(activity));
		assertTrue(activity.findViewById(R.id.btnSubmitRx).isEnabled());
		assertEquals(activity.getString(R.string.status_refill_requested), submit("5678901").getStringExtra("resultMsg"));
	}

	@Test
	public void invalidScanShowsTheErrorAndOtherTypesDoNothing() {
		// A code the activity rejects shows the scan error dialog.
		scan("9000123456789", "EAN-13");
		assertEquals(activity.getString(R.string.err_scan_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Clears the recorded dialog, so the next check sees only dialogs shown after this point.
		ShadowAlertDialog.reset();
		// A QR code is ignored: no dialog appears and the Rx field stays empty.
		scan("4000123456789", "QR Code");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", rxField().getText().toString());
	}

	@Test
	public void menuItemsStartTheirIntents() {
		// Feedback opens a chooser that wraps an email Intent to the configured feedback address.
		shadowOf(activity).clickMenuItem(R.id.menu_feedback);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("feedback@vendor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		shadowOf(activity).clickMenuItem(R.id.menu_about);
		// About shows a dialog titled with the version.
		assertEquals("Version 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Call dials the active store's phone, which is the first store's, set during setup.
		shadowOf(activity).clickMenuItem(R.id.menu_call);
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:555-0101", dial.getData().toString());
	}

	@Test
	public void websiteLinkOpensThePharmacySite() {
		// performClick returns true only when the title image has a click listener; that listener
		// opens the pharmacy site in a browser Intent.
		assertTrue(activity.findViewById(R.id.title_image).performClick());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://m.pharmacy.example", browser.getData().toString());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void storeFileWithoutPharmaciesGivesNoStores() throws Exception {
		// parseXML is private, so the test reaches it by reflection and hands it a parser over a
		// store file that has no pharmacy entries.
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new StringReader("<stores><store name=\"x\"/></stores>"));
		Method parseXML = MainAppActivity.class.getDeclaredMethod("parseXML", XmlPullParser.class);
		parseXML.setAccessible(true);
		assertTrue(((List<Object>) parseXML.invoke(activity, parser)).isEmpty());
	}
}
