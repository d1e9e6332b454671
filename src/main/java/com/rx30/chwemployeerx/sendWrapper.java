/*
 * Submits a refill request for the Rx number and pharmacy key saved in Preferences, then shows the
 * outcome. It turns the stored delivery-method name into an integer code and sets the execution
 * method to "app". It then registers a receiver for REFILL_STATUS_ACTION before calling
 * RefillRequestService.requestRefill, so that a quick reply is not missed. When the status
 * broadcast arrives, the receiver unregisters itself, clears the stored Rx number and opens
 * resultModal with the status text.
 */
package com.rx30.chwemployeerx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.rx30.chwemployeerx.preferences.Preferences;
import com.rx30.chwemployeerx.service.RefillRequestService;

import java.util.HashMap;
import java.util.Map;

public class sendWrapper extends Activity{
	public static String ACTION_WIDGET_RESET = "ActionWidgetReset";
	private StatusReceiver statusReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("SENDING","BOOM STARTED");
		// If the package lookup fails the version stays "" and is still sent with the request.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		Log.d("Submitting - v",versionName);
		Map<String,Integer> delivery_methods;
		delivery_methods = new HashMap<String,Integer>();
		// Keys must match the stored delivery-method name exactly: "UPS" gives 2, while a name not
		// in the map gives a null Integer that is passed on as is.
		delivery_methods.put("Pickup", 0);
		delivery_methods.put("Courier", 1);
		delivery_methods.put("UPS", 2);
		delivery_methods.put("FedEx", 3);
		delivery_methods.put("USPS", 4);
		delivery_methods.put("Default", 5);
		
		// Results come back by broadcast, which RefillRequestService sends for the "app" method.
		Preferences.setExecutionMethod("app", this);
		setStatusReceiver(new StatusReceiver());
		registerReceiver(getStatusReceiver(), new IntentFilter("REFILL_STATUS_ACTION"));

		String license_number = null;
		license_number = Preferences.getActivePharmacyKey(this);
		Integer delivery_method = delivery_methods.get(Preferences.getDeliveryMethod(this));
		String rx_number = Preferences.getRxNumber(this);
		
		// scanWrapper starts this screen only after storing a non-null store id, so on that path
		// the else branch is not reached.
		if (license_number != null){
			RefillRequestService.requestRefill(license_number, this, delivery_method, rx_number,versionName);
		}else{
			/*Should Never Happen*/
			Log.e("ERRRR", "You Should Never Ever See This! - sendwrapper");
		}
	}

	private class StatusReceiver extends BroadcastReceiver {
		StatusReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Unregistering first makes the receiver handle a single status broadcast only.
			unregisterReceiver(this);
			// Clears the submitted Rx number so it does not remain in Preferences once the outcome
			// is known.
			Preferences.setRxNumber(null, sendWrapper.this);
			// If the extra is missing, status is null and is still handed to resultModal.
			String status = intent.getStringExtra("REFILL_STATUS_TAG");
			Log.d("Reciever Status", "" + status);
			Log.d("Go GO Go","inside  broadcast reciever");
			showResultModal(status);//This triggers the modal.
		}
	}
	/*
	 * getter and setter for the StatusReceiver Object
	 */
	private void setStatusReceiver(StatusReceiver statusReceiver) {
		this.statusReceiver = statusReceiver;
	}
	private StatusReceiver getStatusReceiver() {
		return statusReceiver;
	}


	private void showResultModal(String result_message){
		Intent intent = new Intent(this, resultModal.class);
		intent.putExtra("resultMsg",result_message);
		startActivityForResult(intent,2);
		// Finishing right after starting the modal means that the modal's Close button goes back
		// past this screen.
		finish();
	}
}
