/*
 * Opens the barcode scanner as soon as it is created and routes the scanned code by its type.
 * EAN-13 and Code 128 codes are validated through Barcodes. A valid code has its Rx number stored
 * in Preferences, and a Code 128 code may also carry a store id. With no store id the app goes to
 * MainAppActivity, and with one it goes to sendWrapper to submit a refill. Invalid codes raise an
 * error dialog whose Close button ends this screen, while cancelled scans and other types end it
 * silently. The activity has no layout of its own.
 */
package com.rx30.chwemployeerx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ebay.redlasersdk.BarcodeResult;
import com.rx30.chwemployeerx.preferences.Preferences;
import com.rx30.chwemployeerx.service.Barcodes;

public class scanWrapper extends Activity {
	
	public static String ACTION_WIDGET_SCAN_COMPLETED   = "ActionWidgetScanCOMPLETED";
	public static String ACTION_WIDGET_RESET = "ActionWidgetReset";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SCAN WRAPPER","onCreate");
		Intent intent = new Intent(this, ScannerActivity.class);
		// Request code 0 is what onActivityResult checks; ScannerActivity sends the scan back
		// through returnResult.
		startActivityForResult(intent, 0);
			
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("SCAN WRAPPER", "ACTIVITY RESULT FIRED:"+requestCode);
		if (requestCode == 0) { //request and receive code
			// The scanner's Cancel button only calls finish, so it arrives here as a result other
			// than RESULT_OK and silently closes this screen.
			if(resultCode==RESULT_OK && data != null){
				Log.d("SCANNED","Result OK");
				// The scanned text travels in the result intent's action, and its type travels in
				// the "barcode_type" extra.
				String barcode = data.getAction();
				int barcodeType = BarcodeResult.getBarcodeTypeForString(data.getStringExtra("barcode_type"));
				// 1 = EAN-13, 32 = Code 128
				if (barcodeType == BarcodeResult.TYPE_EAN13) {
					// ScannerActivity enables only the EAN-13 and Code 128 hints, so these two
					// branches cover the expected scans.
					onEan13Scanned(barcode);
				} else if (barcodeType == BarcodeResult.TYPE_CODE128) {
					// Any other barcode type closes this screen with no message or navigation.
					onCode128Scanned(barcode);
				} else {
					finish();
				}
			}else{
				Log.d("SCANNED","Result FAILED");
				finish();
			}
		}
	}
	private void onEan13Scanned(String barcode){
		Log.d("SCANNED","scanned 13");
		if (Barcodes.isEan13BarcodeValid(barcode)) {
			Log.d("SCAN Wrapper","13 INVALID BARCODE, PHARMACY MISSING");
			// The pharmacy JSON, key and phone from any earlier selection are cleared, so
			// MainAppActivity starts with only the new Rx number and no active pharmacy.
			String rxNumberFromCode = Barcodes.getRxFromEan13(barcode);
			Preferences.setActivePharmacyJson(null, this);
			Preferences.setActivePharmacyKey(null, this);
			Preferences.setRxNumber(rxNumberFromCode, this);
			Preferences.setActivePhone(null, this);
			Intent intent = new Intent(this, MainAppActivity.class);
			startActivity(intent);
			// Finishing after the start keeps this layout-less wrapper out of the back stack.
			finish();
	
		}
		else{
			Log.d("SCAN WRAPPER", "13 ERROR");
			AlertDialog alertDialog;
			// Finishing waits until the user presses Close, so the error stays visible rather than
			// the screen vanishing at once.
			alertDialog = new AlertDialog.Builder(scanWrapper.this).create();
			alertDialog.setTitle("Error");
			alertDialog.setMessage(getString(R.string.err_scan_text));
			  // AlertDialog buttons dismiss the dialog on click; Close also closes this screen.
			  alertDialog.setButton("Close", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	  finish();

			    } }); 
			  alertDialog.show(); 
		}
	}
	private void onCode128Scanned(String barcode){
		Log.d("SCANNED","scanned 128");
		if (Barcodes.isCode128BarcodeValid(barcode)) {
			Log.d("SCANNED","VALID");	
			String rxNumberFromCode = Barcodes.getRxFromCode128(barcode);
			String storeIdFromCode = Barcodes.getStoreIdFromCode128(barcode);
			// A Code 128 code with no store id is treated like an EAN-13 code: only the Rx number
			// is kept and the user lands in MainAppActivity.
			if(storeIdFromCode == null){
				Log.d("SCAN Wrapper","128 INVALID BARCODE, PHARMACY MISSING");
				Preferences.setActivePharmacyJson(null, this);
				Preferences.setActivePharmacyKey(null, this);
				Preferences.setRxNumber(rxNumberFromCode, this);
				Preferences.setActivePhone(null, this);
				Intent intent = new Intent(this, MainAppActivity.class);
				startActivity(intent);
				finish();
			}else{
				Log.d("SCANNED","Store ID found");
				Preferences.setActivePharmacyJson(null, this);
				// The store id becomes the active pharmacy key, which sendWrapper reads as the
				// license number for the refill request.
				Preferences.setActivePharmacyKey(storeIdFromCode, this);
				Preferences.setRxNumber(rxNumberFromCode, this);
				Preferences.setActivePhone(null, this);
				Log.d("SCANNING","SENDING BRROADCAST");
				startActivity(new Intent(this, sendWrapper.class));
				finish();
			}
			
		}
		else{
			Log.d("SCAN WRAPPER", "128 ERROR");
			AlertDialog alertDialog;
			alertDialog = new AlertDialog.Builder(scanWrapper.this).create();
			alertDialog.setTitle("Error");
			alertDialog.setMessage(getString(R.string.err_scan_text));
			  alertDialog.setButton("Close", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	  finish();
			    } }); 
			  alertDialog.show(); 
		}
		
	}
}
