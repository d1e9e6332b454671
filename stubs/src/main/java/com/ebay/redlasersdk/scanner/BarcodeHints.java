// Stand-in for the scanner SDK's barcode type hints (com.ebay.redlasersdk.scanner), written from
// the app's callers: which barcode types the scanner accepts. Each BarcodeScanActivity owns one in
// its protected field `hints`; the subclass switches types on or off after onCreate. Nothing is
// enabled until a setter says so.
package com.ebay.redlasersdk.scanner;

import com.ebay.redlasersdk.BarcodeResult;

/** The set of barcode types a scanner accepts. */
public class BarcodeHints {

  private int enabledTypes;

  public void setEan13(boolean on) {
    set(BarcodeResult.TYPE_EAN13, on);
  }

  public void setUpce(boolean on) {
    set(BarcodeResult.TYPE_UPCE, on);
  }

  public void setEan8(boolean on) {
    set(BarcodeResult.TYPE_EAN8, on);
  }

  public void setSticky(boolean on) {
    set(BarcodeResult.TYPE_STICKY, on);
  }

  public void setQRCode(boolean on) {
    set(BarcodeResult.TYPE_QRCODE, on);
  }

  public void setCode128(boolean on) {
    set(BarcodeResult.TYPE_CODE128, on);
  }

  public void setCode39(boolean on) {
    set(BarcodeResult.TYPE_CODE39, on);
  }

  public void setDataMatrix(boolean on) {
    set(BarcodeResult.TYPE_DATAMATRIX, on);
  }

  public void setITF(boolean on) {
    set(BarcodeResult.TYPE_ITF, on);
  }

  public void setCode93(boolean on) {
    set(BarcodeResult.TYPE_CODE93, on);
  }

  public void setRSS14(boolean on) {
    set(BarcodeResult.TYPE_RSS14, on);
  }

  /** Whether codes of this type (a BarcodeResult.TYPE_ flag) are accepted. */
  public boolean isEnabled(int barcodeType) {
    return Integer.bitCount(barcodeType) == 1 && (enabledTypes & barcodeType) != 0;
  }

  private void set(int type, boolean on) {
    enabledTypes = on ? (enabledTypes | type) : (enabledTypes & ~type);
  }
}
