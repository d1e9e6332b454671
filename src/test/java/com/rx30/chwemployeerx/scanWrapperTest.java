/*
 * Checks how the scan screen routes a scanner result. Building the activity starts ScannerActivity
 * at once. Each test answers it with an intent whose action carries the scanned text and whose
 * "barcode_type" extra names the symbology. It then inspects the next activity started, the saved
 * preferences and whether the screen finishes.
 */
package com.rx30.chwemployeerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.rx30.chwemployeerx.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class scanWrapperTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own set-up screen with the
	 * scanner launch still queued.
	 */
	private final scanWrapper wrapper = Robolectric.buildActivity(scanWrapper.class).setup().get();

	/**
	 * Pops the queued scanner launch, answers it, and returns whatever the screen starts in
	 * response, or null when it starts nothing.
	 */
	private Intent scan(int resultCode, String code, String type) {
		Intent scanner = shadowOf(wrapper).getNextStartedActivity();
		assertEquals(ScannerActivity.class.getName(), scanner.getComponent().getClassName());
		shadowOf(wrapper).receiveResult(scanner, resultCode, new Intent(code).putExtra("barcode_type", type));
		return shadowOf(wrapper).getNextStartedActivity();
	}

	@Test
	public void ean13OpensTheMainScreenWithTheRxNumber() {
		// A key stored beforehand lets the test show that an EAN-13 scan clears it.
		Preferences.setActivePharmacyKey("100002", wrapper);
		Intent main = scan(Activity.RESULT_OK, "4000123456789", "EAN-13");
		assertEquals(MainAppActivity.class.getName(), main.getComponent().getClassName());
		assertNull(Preferences.getActivePharmacyKey(wrapper));
		// Launching the main screen with the forwarded intent shows the rx number travels in it:
		// "4000123456789" fills the field with "123456" and leaves submit enabled.
		MainAppActivity screen = Robolectric.buildActivity(MainAppActivity.class, main).setup().get();
		assertEquals("123456", ((EditText) screen.findViewById(R.id.txtRxNum)).getText().toString());
		assertEquals(true, screen.findViewById(R.id.btnSubmitRx).isEnabled());
	}

	@Test
	public void code128WithAStoreSavesBothAndSends() {
		// In the 16-character Code 128 "4100003678901200", zero-based characters 1–6 give store
		// "100003" and 7–13 give rx "6789012". With a store present, the screen goes straight to
		// sending and finishes.
		assertEquals(sendWrapper.class.getName(), scan(Activity.RESULT_OK, "4100003678901200", "Code 128").getComponent().getClassName());
		assertTrue(wrapper.isFinishing());
		assertEquals("100003", Preferences.getActivePharmacyKey(wrapper));
		assertEquals("6789012", Preferences.getRxNumber(wrapper));
	}

	@Test
	public void code128WithoutAStoreOpensTheMainScreen() {
		// The 13-character form carries no store, so rx "12345678" is saved and the main screen
		// opens instead.
		Intent main = scan(Activity.RESULT_OK, "4001234567890", "Code 128");
		assertEquals(MainAppActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("12345678", Preferences.getRxNumber(wrapper));
	}

	@Test
	public void invalidCodeShowsTheErrorAndCancelOrOtherTypesCloseTheScreen() {
		// "0000" fails validation, which shows an alert with the scan error text.
		scan(Activity.RESULT_OK, "0000", "Code 128");
		assertEquals(wrapper.getString(R.string.err_scan_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Clearing the recorded dialog lets the later null check prove that the cancelled scan
		// showed none.
		ShadowAlertDialog.reset();
		scanWrapper cancelled = Robolectric.buildActivity(scanWrapper.class).setup().get();
		// A cancelled result with no data intent starts nothing, shows no dialog, saves no rx
		// number and just finishes.
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(cancelled).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(Preferences.getRxNumber(wrapper));
		assertTrue(cancelled.isFinishing());
		scanWrapper other = Robolectric.buildActivity(scanWrapper.class).setup().get();
		// A valid-looking number under a type other than EAN-13 or Code 128 also just finishes the
		// screen.
		shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_OK, new Intent("4000123456789").putExtra("barcode_type", "QR Code"));
		assertTrue(other.isFinishing());
	}
}
