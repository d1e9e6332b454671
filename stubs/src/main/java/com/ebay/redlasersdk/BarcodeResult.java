// Stand-in for the scanner SDK's BarcodeResult (com.ebay.redlasersdk), written from the app's
// callers: one scanned code, its text and its type. A result is made by the scanner when a code is
// delivered (BarcodeScanActivity.deliverScan) and handed to onBarcodeScanned.
package com.ebay.redlasersdk;

/**
 * One scanned barcode: its text and its type. Types are bit flags; the app relies on EAN-13 = 1
 * and Code 128 = 32, and on the type names that travel in the result Intent's "barcode_type" extra.
 */
public class BarcodeResult {

  public static final int TYPE_EAN13 = 1;
  public static final int TYPE_UPCE = 2;
  public static final int TYPE_EAN8 = 4;
  public static final int TYPE_STICKY = 8;
  public static final int TYPE_QRCODE = 16;
  public static final int TYPE_CODE128 = 32;
  public static final int TYPE_CODE39 = 64;
  public static final int TYPE_DATAMATRIX = 128;
  public static final int TYPE_ITF = 256;
  public static final int TYPE_CODE93 = 512;
  public static final int TYPE_RSS14 = 1024;

  private static final int[] TYPES = {
    TYPE_EAN13, TYPE_UPCE, TYPE_EAN8, TYPE_STICKY, TYPE_QRCODE, TYPE_CODE128,
    TYPE_CODE39, TYPE_DATAMATRIX, TYPE_ITF, TYPE_CODE93, TYPE_RSS14,
  };

  private static final String[] TYPE_NAMES = {
    "EAN-13", "UPC-E", "EAN-8", "STICKY", "QR Code", "Code 128",
    "Code 39", "DataMatrix", "ITF", "Code 93", "RSS-14",
  };

  /** The type of the code, one of the TYPE_ flags. */
  public final int barcodeType;

  /** The text the code holds. */
  public final String barcodeString;

  public BarcodeResult(int barcodeType, String barcodeString) {
    this.barcodeType = barcodeType;
    this.barcodeString = barcodeString;
  }

  /** The type for a type name such as "EAN-13" (1) or "Code 128" (32); 0 for null or an unknown name. */
  public static int getBarcodeTypeForString(String typeName) {
    for (int i = 0; i < TYPE_NAMES.length; i++) {
      if (TYPE_NAMES[i].equals(typeName)) {
        return TYPES[i];
      }
    }
    return 0;
  }

  /** The name of a type, such as "EAN-13" for 1; null for an unknown type. */
  public static String getTypeNameForBarcodeType(int barcodeType) {
    for (int i = 0; i < TYPES.length; i++) {
      if (TYPES[i] == barcodeType) {
        return TYPE_NAMES[i];
      }
    }
    return null;
  }

  @Override
  public String toString() {
    return getTypeNameForBarcodeType(barcodeType) + ": " + barcodeString;
  }
}
