/*
 * Pins the barcode rules by example: which strings pass each validator, and which characters
 * become the store id and rx number.
 */
package com.rx30.chwemployeerx.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodesTest {

	/**
	 * Both inputs are 13 characters, yet the two rx numbers differ in length, so getRxFromEan13
	 * does not return a fixed-width slice.
	 */
	@Test
	public void ean13NeedsALeadingFourAndThirteenCharacters() {
		assertTrue(Barcodes.isEan13BarcodeValid("4000123456789"));
		assertFalse(Barcodes.isEan13BarcodeValid("5000123456789"));
		assertFalse(Barcodes.isEan13BarcodeValid("400012345678"));
		assertEquals("123456", Barcodes.getRxFromEan13("4000123456789"));
		assertEquals("1234567", Barcodes.getRxFromEan13("4001234567890"));
	}

	/**
	 * The accepted lengths here are 16, 13, 12 and 18; strings of 14 and 7 characters are
	 * rejected.
	 */
	@Test
	public void code128AcceptsEachFormAndRejectsOthers() {
		assertTrue(Barcodes.isCode128BarcodeValid("4100001234567800"));
		assertTrue(Barcodes.isCode128BarcodeValid("4001234567890"));
		assertTrue(Barcodes.isCode128BarcodeValid("400123456789"));
		assertTrue(Barcodes.isCode128BarcodeValid("012345600000000000"));
		assertFalse(Barcodes.isCode128BarcodeValid("41000012345678"));
		assertFalse(Barcodes.isCode128BarcodeValid("0123456"));
	}

	/**
	 * Tracing zero-based characters: in "4100001234567800", 1–6 give store "100001" and 7–13 give
	 * rx "2345678". The 13-character form has no store and takes 3–10 as "12345678". The
	 * 18-character form takes 1–6 and the 12-character form takes 3–8, both giving "123456".
	 */
	@Test
	public void code128FieldsDependOnLength() {
		assertEquals("100001", Barcodes.getStoreIdFromCode128("4100001234567800"));
		assertEquals("2345678", Barcodes.getRxFromCode128("4100001234567800"));
		assertNull(Barcodes.getStoreIdFromCode128("4001234567890"));
		assertEquals("12345678", Barcodes.getRxFromCode128("4001234567890"));
		assertEquals("123456", Barcodes.getRxFromCode128("012345600000000000"));
		assertEquals("123456", Barcodes.getRxFromCode128("400123456789"));
	}
}
