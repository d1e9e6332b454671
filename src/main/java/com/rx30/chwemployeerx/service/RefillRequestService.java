/*
 * Submits a prescription refill request to the pharmacy server and reports the outcome as
 * localized status text. Both requestRefill overloads pass a timeout of -1 to startRefillRequest,
 * which runs getRefill on a new thread because it does blocking network I/O through JsonService.
 * getRefill builds the JSON request and reads back the license, Rx number and status. It then
 * picks a message from the delivery method, or through getStatus, which maps the server's status
 * texts to string resources. The result is not returned; it reaches the app only as a broadcast,
 * and only when Preferences holds the execution method "app".
 */
package com.rx30.chwemployeerx.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rx30.chwemployeerx.R;
import com.rx30.chwemployeerx.preferences.Preferences;

import org.json.JSONException;
import org.json.JSONObject;
import org.obtebex.mobile.util.text.Text;

public class RefillRequestService {

  private static final String TAG = "RefillRequestService";
  
  /**
   * Sent as the function field, this names the server function that handles the request.
   */
  private static final String RRX_FUNCTION = "ScanRxSubmitRefill";

  /**
   * The status is read from this key first, and from status when this key is missing or empty.
   */
  private static final String KEY_RRX_RXPROF_STATUS = "rrx_rxprof_status";
  private static final String KEY_STATUS = "status";

  /**
   * getStatus compares the server's status against these texts, so they must match the server's
   * wording.
   */
  private static final String RXPROF_STATUS_INVALID_LICENSE = "Invalid License";
  private static final String RXPROF_STATUS_INVALID_PATIENT_ID = "Non-Matched Patient ID";
  private static final String RXPROF_STATUS_INVALID_RX_NUMBER = "Non-Matched Rx Number";
  private static final String RXPROF_STATUS_INVALID_STORE_ID = "Non-Matched Store ID";
  private static final String RXPROF_STATUS_STORE_OFFLINE = "Pharmacy Is Not Connected";
  private static final String RXPROF_STATUS_REFILL_READY = "Refill Completed and Ready";
  private static final String RXPROF_STATUS_REFILL_ERROR = "Refill Error - Call Pharmacy";
  private static final String RXPROF_STATUS_REFILL_REQUESTED = "Refill Has Been Requested";
  private static final String RXPROF_STATUS_REFILL_PENDING = "Refill In Progress - Not Yet Ready";
  private static final String RXPROF_STATUS_RX30_UNRESPONSIVE = "Rx30 Is Not Responding (not running)";
  private static final String RXPROF_STATUS_TIMEOUT = "Timeout";
  private static final String RXPROF_STATUS_STORE_INELIGIBLE = "Not on LifeLine or not RefillRx Ready";
  private static final String RXPROF_STATUS_REQUEST_UNKNOWN = "Unknown";
  private static final String RXPROF_STATUS_REQUEST_FAILED = "The request timed out.";
  private static final String RXPROF_STATUS_RX_LIST_EMPTY = "Rx List is Empty";
  private static final String RXPROF_STATUS_DELIVERED = "Delivered";
  private static final String RXPROF_STATUS_PICKED_UP = "Picked Up";
  

  public static void requestRefill( final String license, final String rxNumber, final Context context, final Integer deliveryMethod, final String message, final String versionName  ) {
    startRefillRequest(license, rxNumber, -1, versionName, context, deliveryMethod, message);
  }
  
  /**
   * Takes the Rx number from Preferences, so setRxNumber must have stored a numeric value first.
   */
  public static void requestRefill(String license, Context context, Integer deliveryMethod,  String message, String versionName){
    startRefillRequest(license, Preferences.getRxNumber(context), -1, versionName, context, deliveryMethod, message);
  }

  private static void startRefillRequest(
      final String license, final String rxNumber, final int timeoutInSeconds, final String version, final Context context, final Integer deliveryMethod, final String message ) {
    // Android does not allow network I/O on the main thread, so the work runs on a new thread and
    // this method returns at once.
    new Thread( new Runnable() {
      public void run() {
        getRefill( license, rxNumber, timeoutInSeconds, version, context, deliveryMethod, message );
      }
    } ).start();
  }

  private static void getRefill( String license, String rxNumber, int timeoutInSeconds, String version, Context context, Integer deliveryMethod, String message ) {
    
    Log.d("Submitting", "license" + license);
    Log.d("Submitting", "rxNumber" + rxNumber);
    // license and rxNumber must be decimal strings within long range, or NumberFormatException
    // stops the thread before any request is sent. Leading zeros are dropped, so 0123456 is sent
    // as 123456.
    long sendingLicense = Long.parseLong(license);
    long sendingRxNbr = Long.parseLong(rxNumber);
    Log.d("Submitting", "made it past declariations");
    String tag = "RefillRequestService#getRefill";


    // Both requestRefill overloads pass -1, so the server is told 30 seconds.
    if ( timeoutInSeconds <= 0 ) {
      timeoutInSeconds = 30;
    }

    JSONObject request = new JSONObject();

    try {
      // This is the pharmacy license that we're sending the request to.
      request.put( "license", sendingLicense );

      // This is the rx number scanned from the prescription.
      request.put( "rxnbr", sendingRxNbr );

      // This is how long we poll for a result.
      request.put( "timeout", timeoutInSeconds );

      request.put( "function", RRX_FUNCTION );
      request.put( "version", version );
      request.put( "format", "json" );
      // org.json's put removes the key when the value is null, so a null deliveryMethod or message
      // is left out of the request.
      request.put("delivery_method", deliveryMethod);
      request.put("msg", message);
 
      Log.d("JSON REQUEST", request.toString());
    } catch ( JSONException e ) {
      Log.e( "RefillRequestService#lookupStoresByPhoneNumber", "Could not build JSON request", e );
    }

    Log.d("Submitting", "made it this far");
    
    // Blocks this worker thread until the server replies or the request fails.
    JSONObject jsonResult = JsonService.sendRequest( request );
    // A failed request yields no result; treat it as an empty response.
    if (jsonResult == null) {
      jsonResult = new JSONObject();
    }

    Log.d("JSON RESULT", jsonResult.toString());
    
    String status = null;

    // The opt getters return 0 or an empty string for absent fields, so an empty reply fails the
    // match below and reaches getStatus with an empty string.
    long returnedLicense = jsonResult.optLong("license"); 
    long returnedRxNbr = jsonResult.optLong("rxnbr");
    String returnedStatus = jsonResult.optString(KEY_RRX_RXPROF_STATUS);
    
    //Check to make sure what is returning is actually what we sent
    if(sendingLicense == returnedLicense && sendingRxNbr == returnedRxNbr && returnedStatus.equals(RXPROF_STATUS_DELIVERED)){
      int dMethod = jsonResult.optInt("delivery_method");
      // A delivery_method of 0 means the patient picked the refill up; a missing field counts the
      // same, because optInt also reads it as 0. Any other value means the refill was delivered.
      if(dMethod == 0){
        status = context.getString(R.string.status_refill_picked_up);
      }else{
        status = context.getString(R.string.status_delivered);
      }
    }else{
      if(returnedStatus == null || returnedStatus.length() == 0){
        returnedStatus = jsonResult.optString(KEY_STATUS);
      }
      // A Delivered status whose license or Rx number does not match ends up here and, having no
      // mapping in getStatus, comes back unchanged as Delivered.
      status = getStatus(context, returnedStatus);
    }

    Log.i(tag, "Status: " + status );

    
    Log.d("REQUEST STATUS", "execturionMethod:" +Preferences.getExecutionMethod(context));
    
    // Only the execution method "app" sends the broadcast; in every other case the status is only
    // logged.
    if(Preferences.getExecutionMethod(context).equals("app")){
      Log.d("APPAPPAPP", "Inside the app context");
      // Only broadcast the status when running inside the app.
      Intent intent = new Intent( "REFILL_STATUS_ACTION" );
      // Receivers registered for REFILL_STATUS_ACTION read the status text from this extra.
      intent.putExtra( "REFILL_STATUS_TAG", status );
      context.sendBroadcast( intent );
    }
 
  }

  /**
   * Maps a server status text to a localized string by comparing it with each known constant in
   * turn. A value that Text.isNullOrWhiteSpace accepts gives status_unknown, and any other
   * unmatched text is returned unchanged. For example, Timeout yields R.string.status_timeout.
   */
  private static String getStatus( Context context, String shortStatus ) {
    String status = null;

    if ( Text.equals( shortStatus, RXPROF_STATUS_INVALID_LICENSE ) ) {
      status = context.getString( R.string.status_invalid_license );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_INVALID_PATIENT_ID ) ) {
      status = context.getString( R.string.status_invalid_patient_id );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_INVALID_RX_NUMBER ) ) {
      status = context.getString( R.string.status_invalid_rx_number );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_INVALID_STORE_ID ) ) {
      status = context.getString( R.string.status_invalid_store_id );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_STORE_OFFLINE ) ) {
      status = context.getString( R.string.status_store_offline );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_REFILL_READY ) ) {
      status = context.getString( R.string.status_refill_ready );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_REFILL_ERROR ) ) {
      status = context.getString( R.string.status_refill_error );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_REFILL_REQUESTED ) ) {
      status = context.getString( R.string.status_refill_requested );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_REFILL_PENDING ) ) {
      status = context.getString( R.string.status_refill_pending );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_RX30_UNRESPONSIVE ) ) {
      status = context.getString( R.string.status_rx30_unresponsive );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_TIMEOUT ) ) {
      status = context.getString( R.string.status_timeout );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_STORE_INELIGIBLE ) ) {
      status = context.getString( R.string.status_store_ineligible );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_REQUEST_UNKNOWN ) ) {
      status = context.getString( R.string.status_request_unknown );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_REQUEST_FAILED ) ) {
      status = context.getString( R.string.status_request_failed );
    } else if ( Text.equals( shortStatus, RXPROF_STATUS_RX_LIST_EMPTY ) ) {
      status = context.getString( R.string.status_rx_list_empty );
    }  else if ( Text.equals( shortStatus, RXPROF_STATUS_PICKED_UP ) ) {
      status = context.getString( R.string.status_refill_picked_up );
    } else if ( Text.isNullOrWhiteSpace( shortStatus ) ) {
      status = context.getString( R.string.status_unknown );
    } else {
      status = shortStatus;
    }

    return status;
  }
}
