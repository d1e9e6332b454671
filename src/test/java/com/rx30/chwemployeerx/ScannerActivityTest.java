/*
 * Checks ScannerActivity's result handling without a camera. deliverScan is called directly with a
 * code and a barcode type. The activity's finishing state, result code and result Intent are then
 * read through its Robolectric shadow.
 */
package com.rx30.chwemployeerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ebay.redlasersdk.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

	private final ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();

	@Test
	public void scanReturnsTheCodeAndItsType() {
		// A QR code is refused: deliverScan returns false.
		assertFalse(scanner.deliverScan("0123456789012", BarcodeResult.TYPE_QRCODE));
		assertTrue(scanner.deliverScan("4000123456789", BarcodeResult.TYPE_EAN13));
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		// The code travels as the result Intent's action, and the type as a string extra that
		// getBarcodeTypeForString maps back to the constant.
		assertEquals("4000123456789", result.getAction());
		assertEquals(BarcodeResult.TYPE_EAN13, BarcodeResult.getBarcodeTypeForString(result.getStringExtra("barcode_type")));
	}

	@Test
	public void cancelClosesWithNoResult() {
		// The second button cancels the scan.
		scanner.onButton2Click();
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
	}
}
