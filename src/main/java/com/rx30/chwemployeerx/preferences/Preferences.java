/*
 * Persists the app's small settings as strings in one private SharedPreferences file. Each value
 * has a key constant, a setter that writes and commits it at once, and a getter that returns null
 * until something has been stored. All accessors go through getPreferences, so every key lives in
 * the same file. getEditor also lets other code write batches, which that code must commit itself.
 * RefillRequestService reads the stored execution method and Rx number from here.
 */
package com.rx30.chwemployeerx.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

  static final String PREFERENCES = "PREFERENCES";                  // Name of the shared preferences file.
  static final String DEFAULT_PHARMACY = "DEFAULT_PHARMACY";        // Preference key for default pharmacy license id.
  /**
   * The saved key is this value, not the constant's name, so renaming the constant keeps existing
   * data readable.
   */
  static final String EXCUTION_METHOD = "EXECUTION_METHOD";         // Preference key for entrance method
  
  static final String FIRST_RUN = "FIRST_RUN";                      // Preference key for first run of application.


    static final String PHARMACY_JSON = "PHARMACY_JSON";              // Preference key for currently active pharmacy JSON data string.
  
  static final String PHARMACY_KEY = "PHARMACY_KEY";                // Preference key for currently active pharmacy key
  static final String PHARMACY_PHONE = "PHARMACY_PHONE";            // Preference key for currently active pharmacy phone number.
  static final String DELIVERY_METHOD = "DELIVERY_METHOD";          // Preference key for currently active pharmacy deliver method.
  static final String RX_NUMBER_KEY = "RX_NUMBER_KEY";              // Preference key for active barcode Rx number.
  
  //
  // First Run
  //
  public static void setFirstRun( String first_run, Context context ) {
    // commit() writes synchronously on the calling thread, so the value is on disk when the setter
    // returns; every setter below follows the same pattern.
    SharedPreferences.Editor editor = getEditor( context );
    editor.putString( FIRST_RUN, first_run );
    editor.commit();
  }

  public static String getFirstRun( Context context ) {
    // Null is the default, so a caller can tell a flag that was never set from any stored string.
    return getPreferences( context ).getString( FIRST_RUN, null );
  }

  //
  // Active Pharmacy data
  //
  
  public static void setActivePharmacyJson( String data, Context context ) {
    SharedPreferences.Editor editor = getEditor( context );
    editor.putString( PHARMACY_JSON, data );
    editor.commit();
  }

  public static String getActivePharmacyJson( Context context ) {
    return getPreferences( context ).getString( PHARMACY_JSON, null );
  }


  public static void setDefaultPharmacy( String default_pharmacy, Context context ) {
    SharedPreferences.Editor editor = getEditor( context );
    editor.putString( DEFAULT_PHARMACY, default_pharmacy );
    editor.commit();
  }

  public static String getDefaultPharmacy( Context context ) {
    return getPreferences( context ).getString( DEFAULT_PHARMACY, null );
  }


  public static void setExecutionMethod( String execution_method, Context context ) {
    SharedPreferences.Editor editor = getEditor( context );
    editor.putString( EXCUTION_METHOD, execution_method );
    editor.commit();
  }

  public static String getExecutionMethod( Context context ) {
    // RefillRequestService compares this value to "app" to decide whether to broadcast a refill
    // status.
    return getPreferences( context ).getString( EXCUTION_METHOD, null );
  }


  public static void setActivePharmacyKey( String pharmacy_key, Context context ) {
    SharedPreferences.Editor editor = getEditor( context );
    editor.putString( PHARMACY_KEY, pharmacy_key );
    editor.commit();
  }

  public static String getActivePharmacyKey( Context context ) {
    return getPreferences( context ).getString( PHARMACY_KEY, null );
  }


  public static void setActivePhone( String phone_number, Context context ) {
    SharedPreferences.Editor editor = getEditor( context );
    editor.putString( PHARMACY_PHONE, phone_number );
    editor.commit();
  }

  public static String getActivePhone( Context context ) {
    return getPreferences( context ).getString( PHARMACY_PHONE, null );
  }

  public static void setDeliveryMethod( String delivery_method, Context context ) {
    SharedPreferences.Editor editor = getEditor( context );
    editor.putString( DELIVERY_METHOD, delivery_method );
    editor.commit();
  }

  public static String getDeliveryMethod( Context context ) {
    return getPreferences( context ).getString( DELIVERY_METHOD, null );
  }

  /**
   * The stored value must be a decimal number, because the requestRefill overload that reads it
   * parses it with Long.parseLong.
   */
  public static void setRxNumber( String rxNumber, Context context ) {
    SharedPreferences.Editor editor = getEditor( context );
    editor.putString( RX_NUMBER_KEY, rxNumber );
    editor.commit();
  }

  public static String getRxNumber( Context context ) {
    return getPreferences( context ).getString( RX_NUMBER_KEY, null );
  }
  
  private static SharedPreferences getPreferences( Context context ) {
    // MODE_PRIVATE keeps the file to this app, and passing the same name each time means every
    // getter and setter shares one file.
    return context.getSharedPreferences( PREFERENCES, Context.MODE_PRIVATE );
  }


  /**
   * Returns a fresh editor; changes made through it are not saved until the caller calls commit()
   * or apply().
   */
  public static SharedPreferences.Editor getEditor( Context context ) {
    SharedPreferences prefs = getPreferences( context );
    return prefs.edit();
  }
}
