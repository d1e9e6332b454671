// Stand-in for the scanner SDK's RedLaserSettings (com.ebay.redlasersdk.scanner), written from the
// app's callers: the texts the scanner screen shows. Made with `new RedLaserSettings()`, filled by
// its setters, then handed to BarcodeScanActivity.onCreate(Bundle, RedLaserSettings).
package com.ebay.redlasersdk.scanner;

/** The texts shown on the scanner screen. */
public class RedLaserSettings {

  private String alignBarcode;
  private String holdStill;

  /** The hint that asks the user to put the barcode inside the box. */
  public void setAlignBarcode(String text) {
    alignBarcode = text;
  }

  /** The hint that asks the user to hold the phone still. */
  public void setHoldStill(String text) {
    holdStill = text;
  }

  String getAlignBarcode() {
    return alignBarcode;
  }

  String getHoldStill() {
    return holdStill;
  }
}
