/*
 * Checks scanned barcode strings by prefix and length, and cuts fixed character ranges out of them
 * to get an Rx number or store id; each extractor relies on the length that the matching validator
 * checked.
 */
package com.rx30.chwemployeerx.service;

import android.util.Log;

import org.obtebex.mobile.util.text.Text;

public class Barcodes {

  public static boolean isEan13BarcodeValid( String barcode ) {
    boolean rc = false;
    if ( Text.startsWith( barcode, "4" ) && (barcode.length() == 13) ) {
      rc = true;
    }
    return rc;
  }

  public static boolean isCode128BarcodeValid( String barcode ) {
    boolean rc = false;
    
    if(Text.startsWith(barcode, "4")){
      if(barcode.length() == 16 || barcode.length() == 13 || barcode.length() == 12){
        rc = true;
      }
    }else if(barcode.startsWith("0")){
      if(barcode.length() == 18){
        rc = true;
      }
    }
    return rc;
  }



  public static String getRxFromEan13( String barcode ) {
    // Characters 3 to 9 give seven digits; for 4000123456789 this is 0123456, which is trimmed to
    // 123456. Only one leading zero is removed.
    String rxBarcode = barcode.substring( 3, 10 );
    if ( rxBarcode.startsWith( "0" ) ) {
      rxBarcode = rxBarcode.substring( 1 );
    }
    return rxBarcode;
  }
  
  public static String getStoreIdFromCode128(String barcode){
    String storeId = null;
    
    // Only 16-character codes carry a store id, in characters 1 to 6; any other length gives null.
    if(barcode.length() == 16){
      Log.d("BAR_Store_ID", barcode.substring( 1, 7 ));
      storeId =  barcode.substring( 1, 7 );
    }
    return storeId;
  }
  
  
  public static String getRxFromCode128(String barcode){
    String rxNumber = null;
    if(barcode.length() == 18){
      Log.d("BARCODE", "GOT 18");
      rxNumber = barcode.substring(1, 7);
    }else if(barcode.length() == 16){
      Log.d("BARCODE", "GOT 16");
      Log.d("BAR_RX_CODE", barcode.substring( 7, 14 ));
      rxNumber = barcode.substring( 7, 14 );
    }else if(barcode.length() == 13){
      Log.d("BARCODE", "GOT 13");
      rxNumber = barcode.substring( 3, 11 );
    }else{
      // Any other length, such as a 12-character code, takes characters 3 to 8; no leading zeros
      // are trimmed in any branch here.
      Log.d("BARCODE", "GOT ELSE");
      rxNumber = barcode.substring( 3, 9 );
    }
    return rxNumber;
  } 
}
