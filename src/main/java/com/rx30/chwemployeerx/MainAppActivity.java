/*
 * Runs the refill screen: the user picks a store, types or scans an Rx number, and submits a
 * refill request. onCreate parses stores.xml from the assets with a pull parser into PharmacyData
 * objects, fills the spinner and the parallel pharmacyIDs and pharmacyPhones arrays, and records
 * the first store as active in Preferences; later resumes rebuild the same list. Scanner results
 * come back through onActivityResult and, by barcode type, fill the Rx field and set or clear the
 * active store. Submitting disables the controls and passes a license number to
 * RefillRequestService; a REFILL_STATUS_ACTION broadcast then reaches StatusReceiver, which clears
 * the form, re-enables scanning and opens resultModal. The steps share the active pharmacy key,
 * phone and Rx number through Preferences.
 */
package com.rx30.chwemployeerx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.ebay.redlasersdk.BarcodeResult;
import com.rx30.chwemployeerx.preferences.Preferences;
import com.rx30.chwemployeerx.service.Barcodes;
import com.rx30.chwemployeerx.service.RefillRequestService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MainAppActivity extends Activity {	
	// Defining activity variables
	protected String pharmacyID;
	/**
	 * Index i holds the store id of spinner entry i as an Integer; Integer.valueOf throws
	 * NumberFormatException for a non-numeric id attribute, an exception neither catch block below
	 * takes.
	 */
	protected Integer[] pharmacyIDs;
	/**
	 * Phone numbers in the same order as pharmacyIDs; the spinner listener reads both arrays with
	 * the selected position.
	 */
	protected String[] pharmacyPhones;
	protected String deliveryMethod;
	protected String rxNumber;
	protected JSONObject storeJSON = null;
	/**
	 * Raw text of the last barcode returned by the scanner, stored by onActivityResult before it
	 * dispatches on the barcode type, including types it does not handle.
	 */
	private String scannedBarcode;
	/**
	 * Kept so onDestroy can unregister the same instance that onCreate registered.
	 */
	private StatusReceiver statusReceiver;
	/**
	 * False until the first onResume, and again once a Code 128 scan has set the store. Such a
	 * resume skips the reload, because onCreate has just built the store list or because the
	 * reload would make the first store active in place of the scanned one.
	 */
	private boolean resumeHasRun = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Removes restrictions for strict mode
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Sets persistence data on the phone
		Preferences.setExecutionMethod("app", MainAppActivity.this);

		// Register status receivers
		setStatusReceiver(new StatusReceiver());
		// The receiver stays registered from here until onDestroy, so a status broadcast that
		// arrives while the activity is paused still updates the form.
		registerReceiver(getStatusReceiver(), new IntentFilter(
				"REFILL_STATUS_ACTION"));

		// Defining Main App Buttons
		// Defining Scan Button
		RelativeLayout scanButton = (RelativeLayout) findViewById(R.id.btnScan);
		scanButton.setOnClickListener(new ScanButtonListener());

		// Defining Submit Button
		Button submitButton = (Button) findViewById(R.id.btnSubmitRx);
		// Submit starts disabled and is enabled only through handleSendButton, once the Rx field
		// has text and a store or default pharmacy is set.
		submitButton.setOnClickListener(new SubmitButtonListener());

		// Disables the Submit Button by default
		submitButton.setEnabled(false);

		// Defining Website Link
		ImageView titleImage = (ImageView) findViewById(R.id.title_image);
		titleImage.setOnClickListener(new WebsiteButtonListener());
		
		// Defining Drop Down Spinner Data
		Log.d("TEST","PRE XML Check");
		try {
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			
			// Set up stream for XML
			AssetManager am = this.getApplicationContext().getAssets();
			// Failing to open or read the asset raises IOException, which the catch below turns
			// into a dialog; the spinner then gets no adapter.
			InputStream in_s = am.open("stores.xml");
			Log.d("TEST","Pre https checkpoint1");
			
			Log.d("TEST","Pre https checkpoint2");
			
			// With namespace processing off, getName returns each tag name as written, which
			// parseXML compares to pharmacy.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser detect the encoding from the stream itself.
			parser.setInput(in_s, null);
			// Adds Each Store's Info to the Drop Down Spinner 
			ArrayList<PharmacyData> storesArray = parseXML(parser);
			in_s.close();
			Iterator<PharmacyData> it = storesArray.iterator();
			int i = 0;
			// The arrays are sized to the parsed count so position i in the spinner, pharmacyIDs
			// and pharmacyPhones always refers to the same store.
			String[] store_spinner = new String[storesArray.size()];
			pharmacyIDs = new Integer[storesArray.size()];
			pharmacyPhones = new String[storesArray.size()];

			// Fills out data from stored XML
			while(it.hasNext()){
			    PharmacyData currentPharmacy = it.next();
			    String store_name = currentPharmacy.getName();
	 	        String store_id = currentPharmacy.storeId;
	 	        String store_phoneNumber = currentPharmacy.phoneNumber;
	 	        String store_streetAddress = currentPharmacy.streetAddress;
	 	        String store_cityStateZip = currentPharmacy.cityStateZip;
	 	        
	 	        // Formatting the Spinner text
				store_spinner[i] = store_name + "\n" + store_streetAddress + "\n" + store_cityStateZip + "\n" + store_phoneNumber;
				// Example: for stores with id attributes 12 and 34, pharmacyIDs becomes [12, 34]
				// and choosing the second spinner entry stores "34" as the active key.
				pharmacyIDs[i] = Integer.valueOf(store_id);
				pharmacyPhones[i] = store_phoneNumber;
				// Only the first store is written to Preferences during this loop; pharmacyID
				// itself is not updated by later spinner choices.
				if ( i == 0 ){
					pharmacyID = store_id;
					Preferences.setActivePharmacyKey(pharmacyID, MainAppActivity.this);
					Preferences.setActivePhone(store_phoneNumber, MainAppActivity.this);
				}
				i++;
			}
			// Takes the data we've parsed and made and adds it to the drop down spinner
			Spinner s = (Spinner) findViewById(R.id.spnDeliveryMethod);
			ArrayAdapter adapter = new ArrayAdapter<String>(this,R.layout.spinner_item, store_spinner);
			s.setAdapter(adapter);
			// Each selection overwrites the active key and phone in Preferences, which
			// SubmitButtonListener and the call menu item read.
			s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parentView,
		                View selectedItemView, int position, long id) {
		        	Log.d("Spinner",String.valueOf(pharmacyIDs[position]));
		        	// The key is rebuilt from the Integer, so an id written as 007 is stored here
		        	// as 7, while the loop above stores the first store's id as written.
		        	Preferences.setActivePharmacyKey(String.valueOf(pharmacyIDs[position]), MainAppActivity.this);
		        	Preferences.setActivePhone(String.valueOf(pharmacyPhones[position]), MainAppActivity.this);
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> parentView) {
		        	Log.d("Spinner","Nothing Selected");
		        }

		    });
		} catch (XmlPullParserException e1) {
			// A malformed stores.xml is only logged; no adapter is set and the active pharmacy in
			// Preferences keeps its earlier value, since parsing fails before the loop writes
			// anything.
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
			// If not able to reach
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			// set title, message and positive button
			alertbox.setTitle("Not connected");
	    	alertbox.setMessage("Not able to reach web server. Please reconnect and try again");
	    	// The listener does nothing, so Ok just dismisses the dialog.
	    	alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    		}
	    	});
	    	alertbox.show();
		}

		// Defining Text Views for the next few function calls
		EditText txtRxNum = (EditText) findViewById(R.id.txtRxNum);
		
		// Enables the submit button if all fields filled out
		// Text View for Rx# or Auth#
		txtRxNum.addTextChangedListener(new CustomTextWatcher(txtRxNum));
		// An Rx number saved by the stand-alone scan (scanWrapper) is shown for submitting.
		txtRxNum.setText(Preferences.getRxNumber(this));
		
		// Enter only updates rxNumber and the button state and hides the keyboard; it does not
		// submit. Acting on the non-ACTION_DOWN event handles each press once rather than on both
		// down and up.
		txtRxNum.setOnKeyListener(new View.OnKeyListener() {

			// Never changed, so every key other than Enter returns false and the EditText
			// processes it as usual.
			boolean returnVal = false;

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() != KeyEvent.ACTION_DOWN)) {
					
					EditText txtRxNum = (EditText) findViewById(R.id.txtRxNum);
					
					rxNumber = txtRxNum.getText().toString();
					
					handleSendButton();
					
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(txtRxNum.getWindowToken(), 0);

					// True marks this Enter event as handled, so the EditText does not also
					// process it.
					return true;
				}

				return returnVal;
			}
		});
	} // End of onCreate
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Other resumes rebuild the list from stores.xml and reset the active pharmacy to the
		// first store.
		if (!resumeHasRun) {
		    resumeHasRun = true;
		} else {
		
		//XML Push Spinner Update

		
		Log.d("TEST","PRE XML Check");
		// onActivityResult runs before onResume, so an EAN-13 scan's cleared store becomes the
		// first store here.
		try {
			// Same parse and spinner setup as onCreate; a change to the store format, the spinner
			// text or the selection handling has to be made in both copies.
			XmlPullParserFactory pullParserFactory;
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			
			// Set up stream for XML
			AssetManager am = this.getApplicationContext().getAssets();
			InputStream in_s = am.open("stores.xml");
			Log.d("TEST","Pre https checkpoint1");
			
			Log.d("TEST","Pre https checkpoint2");
			
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in_s, null);
			// Adds Each Store's Info to the Drop Down Spinner 
			ArrayList<PharmacyData> storesArray = parseXML(parser);
			in_s.close();
			Iterator<PharmacyData> it = storesArray.iterator();
			int i = 0;
			String[] store_spinner = new String[storesArray.size()];
			pharmacyIDs = new Integer[storesArray.size()];
			pharmacyPhones = new String[storesArray.size()];

			// Fills out data from stored XML
			while(it.hasNext()){
			    PharmacyData currentPharmacy = it.next();
			    String store_name = currentPharmacy.getName();
	 	        String store_id = currentPharmacy.storeId;
	 	        String store_phoneNumber = currentPharmacy.phoneNumber;
	 	        String store_streetAddress = currentPharmacy.streetAddress;
	 	        String store_cityStateZip = currentPharmacy.cityStateZip;
	 	        
	 	        // Formatting the Spinner text
				store_spinner[i] = store_name + "\n" + store_streetAddress + "\n" + store_cityStateZip + "\n" + store_phoneNumber;
				pharmacyIDs[i] = Integer.valueOf(store_id);
				pharmacyPhones[i] = store_phoneNumber;
				if ( i == 0 ){
					pharmacyID = store_id;
					Preferences.setActivePharmacyKey(pharmacyID, MainAppActivity.this);
					Preferences.setActivePhone(store_phoneNumber, MainAppActivity.this);
				}
				i++;
			}
			// Takes the data we've parsed and made and adds it to the drop down spinner
			Spinner s = (Spinner) findViewById(R.id.spnDeliveryMethod);
			ArrayAdapter adapter = new ArrayAdapter<String>(this,R.layout.spinner_item, store_spinner);
			s.setAdapter(adapter);
			s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parentView,
		                View selectedItemView, int position, long id) {
		        	Log.d("Spinner",String.valueOf(pharmacyIDs[position]));
		        	Preferences.setActivePharmacyKey(String.valueOf(pharmacyIDs[position]), MainAppActivity.this);
		        	Preferences.setActivePhone(String.valueOf(pharmacyPhones[position]), MainAppActivity.this);
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> parentView) {
		        	Log.d("Spinner","Nothing Selected");
		        }

		    });
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
			// If not able to reach
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			// set title, message and positive button
			alertbox.setTitle("Not connected");
	    	alertbox.setMessage("Not able to reach web server. Please reconnect and try again");
	    	alertbox.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    		}
	    	});
	    	alertbox.show();
		}
		}
		}
		
	
	// XML Parse Data Stuff
	private ArrayList<PharmacyData> parseXML(XmlPullParser parser) throws XmlPullParserException,IOException
	{
	    // The list is created only on START_DOCUMENT, the event a parser reports right after
	    // setInput; a pharmacy start tag makes a new PharmacyData and its end tag appends it, so
	    // content between them is ignored.
	    ArrayList<PharmacyData> pharmacies = null;
	    int eventType = parser.getEventType();
	    PharmacyData currentPharmacy = null;
	  
	    while (eventType != XmlPullParser.END_DOCUMENT){
	        switch (eventType){
	            case XmlPullParser.START_DOCUMENT:
	                pharmacies = new ArrayList<PharmacyData>();
	                break;
	          case XmlPullParser.START_TAG:
	                // Start tags with any other name are passed over without reading their
	                // attributes.
	                if (parser.getName().equals("pharmacy")){
	                    currentPharmacy = new PharmacyData();
		                  
		                // Attributes are read by position: name, id, street, city/state/zip, phone
		                for( int i = 0; i < parser.getAttributeCount(); i++)
		                {
		                	switch ( i )
		                	{
		                	case 0:
		                	currentPharmacy.name = parser.getAttributeValue(i);
		                	break;
		                	case 1:
		                	currentPharmacy.storeId = parser.getAttributeValue(i);
		                	break;
		                	case 2:
		                	currentPharmacy.streetAddress = parser.getAttributeValue(i);
		                	break;
		                	case 3:
		                	currentPharmacy.cityStateZip = parser.getAttributeValue(i);
		                	break;
		                	case 4:
		                	currentPharmacy.phoneNumber = parser.getAttributeValue(i);
		                	break;
		                	}
		                }
	                }
	                break;
	            case XmlPullParser.END_TAG:
	            	Log.d("checkpoint","End tag:" + parser.getName());
	                // A self-closing pharmacy element still reports START_TAG then END_TAG, so it
	                // is added like any other entry.
	                if (parser.getName().equals("pharmacy")){
	                    Log.d("Current Product", currentPharmacy.toString());
	                    pharmacies.add(currentPharmacy);
	                }
	                break;
	        }
	        // Text and other events fall through the switch untouched before the parser advances.
	        eventType = parser.next();
	    }
	    // Stores keep document order, which becomes the spinner order and makes the first element
	    // the default active store.
	    Log.d("XML TEST",Integer.toString(pharmacies.size()));
	    return pharmacies;
	}
	
	
	// Show the Modal window
	private void showResultModal(String result_message) {
		
		Log.d("INAPP", "showResultModal fired!!!!!!!!!");
		
		// Clearing the saved Rx number stops a later onCreate from putting an already submitted
		// number back in the field.
		Preferences.setRxNumber(null, MainAppActivity.this);

		Intent resultIntent = new Intent(this, resultModal.class);
		resultIntent.putExtra("resultMsg", result_message);
		// onActivityResult has no branch for request code 2, so closing the modal changes nothing
		// here.
		this.startActivityForResult(resultIntent, 2);
	}
	
	public class ScanButtonListener implements View.OnClickListener {

		public void onClick(View v) {
			Log.d("WHAT?", "Scan Click");
			Intent scannerIntent = new Intent(MainAppActivity.this, ScannerActivity.class);
			// Request code 1 sends the scanner's result to the barcode branch of onActivityResult.
			startActivityForResult(scannerIntent, 1);
		}
	} 
	
	/**
	 * onCreate adds this watcher before restoring the saved Rx number, so that setText already
	 * runs handleSendButton; StatusReceiver clearing the field runs it too.
	 */
	private class CustomTextWatcher implements TextWatcher{
		private EditText mEditText;

	    public CustomTextWatcher(EditText e) {
	        mEditText = e;
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }

	    public void afterTextChanged(Editable s) {
		    // When the field is emptied rxNumber keeps its previous value, while handleSendButton
		    // disables Submit for the empty field.
		    if(mEditText.getText().length()>0){
		    	rxNumber = mEditText.getText().toString();
		    }
			handleSendButton();
		
	    }
	}
	
	// Enables the Submit button once a pharmacy is set and an Rx number is entered
	public void handleSendButton() {

		EditText txtRxNum = (EditText) findViewById(R.id.txtRxNum);

		Button submitButton = (Button) findViewById(R.id.btnSubmitRx);

		// An empty field disables the button. Otherwise this only ever enables it: disabling is done
		// by SubmitButtonListener, and onEan13Scanned's cleared store leaves the state as it is.
		if (( Preferences.getDefaultPharmacy(MainAppActivity.this) != null ||
				Preferences.getActivePharmacyKey(MainAppActivity.this) != null) &&
			(txtRxNum.getText().length() > 0 )) {
			// Example: after an EAN-13 scan clears the active key, a saved default pharmacy alone
			// still enables Submit; with neither set and text present, no branch runs and the
			// button keeps its state.
			submitButton.setEnabled(true);
		} else if (txtRxNum.getText().length() == 0) {
			submitButton.setEnabled(false);
		}
	}
	
	private class SubmitButtonListener implements View.OnClickListener {

		public void onClick(View v) {

			Log.d("SUBMIT", "Submit pushed");

			// Let's disable the send button while running the job
			// Otherwise we could submit more than once!
			Button submitButton = (Button) findViewById(R.id.btnSubmitRx);

			// Submit and Scan stay disabled and the progress bar shown until StatusReceiver
			// handles the status broadcast; Submit then comes back only when new text is typed.
			submitButton.setEnabled(false);
			
			RelativeLayout scanButton = (RelativeLayout) findViewById(R.id.btnScan);

			scanButton.setEnabled(false);
			
			ProgressBar pbar = (ProgressBar) findViewById(R.id.pbar_submitting);

			pbar.setVisibility(View.VISIBLE);

			final EditText txtMsg = (EditText) findViewById(R.id.txtMsg);
			
			// The Rx number reaches the request through Preferences, not as a requestRefill
			// argument; showResultModal clears it afterwards.
			Preferences.setRxNumber(rxNumber, MainAppActivity.this);
			
			String id = null;
			String license_number = null;
			

			// An active store key takes priority and doubles as the license number; only without
			// one is the default pharmacy JSON consulted.
			if( Preferences.getActivePharmacyKey(MainAppActivity.this) != null){
				id = Preferences.getActivePharmacyKey(MainAppActivity.this);
				license_number = id;
			}
			else{
				if ( Preferences.getDefaultPharmacy(MainAppActivity.this) != null){
				
					String defaultPharmacyJSONString = Preferences.getDefaultPharmacy(MainAppActivity.this);
					try {
						// Unparsable JSON or a missing Rx30_License_Number key throws
						// JSONException, which is logged and leaves license_number null.
						JSONObject defaultPharmacy_JSONAgain = new JSONObject(defaultPharmacyJSONString);
						license_number = defaultPharmacy_JSONAgain.getString("Rx30_License_Number");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			// Stays empty if the package lookup fails, and is passed to requestRefill either way.
			String versionName = "";
			try {
				PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				versionName = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			Map<String, Integer> deliveryMap = new HashMap<String, Integer>();
			deliveryMap.put("Pickup", 0);
			deliveryMap.put("Courier", 1);
			deliveryMap.put("UPS", 2);
			deliveryMap.put("FedEx", 3);
			deliveryMap.put("USPS", 4);
			deliveryMap.put("Default", 5);
			Log.e("HUH?",String.valueOf(license_number));
			if (license_number != null){
				// deliveryMap.get("Default") yields 5, the value sent as the delivery method.
				RefillRequestService.requestRefill(license_number, 
						MainAppActivity.this, deliveryMap.get("Default"), txtMsg.getText().toString(),
						versionName);
				
			}
			else{
				// With no license number nothing is requested; only this log line is written.
				Log.e("ERROR","You Should Never Ever See This!");
			}
			
						     
		}
	}
	
	// Handler class for RefillRequests
	private class StatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d("IN APPP", "on recieve");
			
			// When RefillRequestService is done processing:
			// Clear the Rx number and message fields and re-enable scanning

			EditText txtRxNum = (EditText) findViewById(R.id.txtRxNum);
			// Clearing the field fires CustomTextWatcher, which disables Submit; the explicit
			// handleSendButton call repeats that check.
			txtRxNum.setText(null);
			handleSendButton();
			
			EditText txtMsg = (EditText) findViewById(R.id.txtMsg);
			txtMsg.setText(null);

			// getStringExtra returns null when the extra is absent, and that null is passed on as
			// the modal's message.
			String status = intent.getStringExtra("REFILL_STATUS_TAG");
			
			RelativeLayout scanButton = (RelativeLayout) findViewById(R.id.btnScan);
			scanButton.setEnabled(true);
			
			ProgressBar pbar = (ProgressBar) findViewById(R.id.pbar_submitting);
			pbar.setVisibility(View.INVISIBLE);

			// Opening the result modal also clears the saved Rx number.
			showResultModal(status);
		}
	}
	
	private void setStatusReceiver(StatusReceiver statusReceiver) {
		this.statusReceiver = statusReceiver;
	}

	private StatusReceiver getStatusReceiver() {
		return statusReceiver;
	}
	
	private void setScannedBarcode(String scannedBarcode) {
		this.scannedBarcode = scannedBarcode;
	}
	
	private String getScannedBarcode() {
		return scannedBarcode;
	}
	
	/**
	 * An EAN-13 code carries an Rx number but no store, so a valid one fills the field and clears
	 * the active key, JSON and phone.
	 */
	private void onEan13Scanned(String barcode) {
		Log.d("SCANNED", "scanned 13");
		if (Barcodes.isEan13BarcodeValid(barcode)) {
			EditText txtRxNum = (EditText) findViewById(R.id.txtRxNum);
			txtRxNum.setText(Barcodes.getRxFromEan13(barcode));
			
			Preferences.setRxNumber(Barcodes.getRxFromEan13(barcode), MainAppActivity.this);
			
			// With the key cleared, SubmitButtonListener falls back to the default pharmacy JSON
			// for the license number.
			Preferences.setActivePharmacyKey(null, MainAppActivity.this);
			Preferences.setActivePharmacyJson(null, MainAppActivity.this);
			Preferences.setActivePhone(null, MainAppActivity.this);
			
			handleSendButton();
		} else {
			// An invalid code leaves the field and Preferences unchanged and only shows the error
			// dialog.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		    alertDialog.setTitle("Error");
		    alertDialog.setMessage(getString(R.string.err_scan_text));
		    alertDialog.setButton("Close", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {                  
		    }
		});
		alertDialog.show(); 
		}
	}

	/**
	 * A valid Code 128 code gives an Rx number and possibly a store id; with a store id that store
	 * becomes active, otherwise the store fields are cleared as for EAN-13.
	 */
	private void onCode128Scanned(String barcode) {
		Log.d("SCANNED", "scanned 128");
		if (Barcodes.isCode128BarcodeValid(barcode)) {
			Log.d("SCANNED", "VALID");
			String rxNumberFromCode = Barcodes.getRxFromCode128(barcode);
			String storeIdFromCode = Barcodes.getStoreIdFromCode128(barcode);
			EditText txtRxNum = (EditText) findViewById(R.id.txtRxNum);
			txtRxNum.setText(rxNumberFromCode);
			
			Preferences.setRxNumber(rxNumberFromCode, MainAppActivity.this);
			
			if (storeIdFromCode != null) {
				Log.d("SCANNED", "Store ID found");
				Preferences.setActivePharmacyJson(null, MainAppActivity.this);
				Preferences.setActivePharmacyKey(storeIdFromCode, MainAppActivity.this);
				Preferences.setActivePhone(null, MainAppActivity.this);
				resumeHasRun = false;
				
				handleSendButton();
			} else {
				// handleSendButton is not called in this branch, but the setText above already ran
				// it through CustomTextWatcher, before the store was cleared.
				Log.d("SCANNED", "NO Store ID");
				Preferences.setActivePharmacyKey(null, MainAppActivity.this);
				Preferences.setActivePharmacyJson(null, MainAppActivity.this);
				Preferences.setActivePhone(null, MainAppActivity.this);
			}
			
			
		} else {
			Log.d("BARCODE NOT VALID","BARCODE NOT VALID");
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		    alertDialog.setTitle("Error");
		    alertDialog.setMessage(getString(R.string.err_scan_text));
		    alertDialog.setButton("Close", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {                  
		    }
		});
		alertDialog.show(); 
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				handleSendButton();
			}
		} else if (requestCode == 1) {
			// The scanner returns the barcode text as the intent's action and the type name in the
			// barcode_type extra; a cancelled scan or absent intent is ignored.
			if (resultCode == RESULT_OK && data != null) {
				String barcode = data.getAction();
				int barcodeType = BarcodeResult
						.getBarcodeTypeForString(data.getStringExtra("barcode_type"));
				
				setScannedBarcode(barcode);
				
				// 1 = EAN-13, 32 = Code 128
				if (barcodeType == BarcodeResult.TYPE_EAN13) {
					Log.d("BARCODE TYPE", "I am 13");
					onEan13Scanned(barcode);
				} else if (barcodeType == BarcodeResult.TYPE_CODE128) {
					Log.d("BARCODE TYPE", "I am 128");
					onCode128Scanned(barcode);
				} else {
					// Other types are only logged; the text has still been stored by
					// setScannedBarcode.
					Log.d("BARCODE TYPE", "I am weird");
				}
			}
		}
	}
	

	@Override
	protected void onDestroy() {
		Log.d("HOME ACTIVITY","Destroy ran");
		// Dropping the saved Rx number here means a freshly created activity starts with an empty
		// field.
		Preferences.setRxNumber(null, MainAppActivity.this);
		try {
			unregisterReceiver(getStatusReceiver());
		} catch (Throwable t) {
			// not worried about this, we were just here to try to release
			// resources
			Log.w("HomeActivity#onDestroy",
					"Did not unregister StatusReceiver, likely already unregistered",
					t);
		}
		super.onDestroy();
	}

	
	
	
	// Options menu
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.refillrx_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays empty if the lookup fails; it feeds the feedback subject and the About title.
		String versionName = "";
		try {
			PackageInfo pinfo = MainAppActivity.this.getPackageManager()
					.getPackageInfo(MainAppActivity.this.getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		switch (item.getItemId()) {
			case R.id.menu_feedback:
				// ACTION_SEND wrapped in a chooser lets the user pick which mail app sends the
				// feedback.
				Intent emailIntent = new Intent(
						android.content.Intent.ACTION_SEND);
				String[] aEmailList = { "feedback@vendor.example" };
				String[] aEmailCCList = { "" };
				String[] aEmailBCCList = { };

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						aEmailList);
				emailIntent.putExtra(android.content.Intent.EXTRA_CC,
						aEmailCCList);
				emailIntent.putExtra(android.content.Intent.EXTRA_BCC,
						aEmailBCCList);

				emailIntent.putExtra(
						android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.app_name) + " v" + versionName
								+ "(android) Feedback");

				emailIntent.setType("application/email");
				startActivity(Intent.createChooser(emailIntent,
						"Send feedback from:"));
				return true;
			case R.id.menu_about:

				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setTitle("Version " + versionName);
				alertDialog.setMessage(getString(R.string.about_text));
				alertDialog.setButton("Close",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				alertDialog.setIcon(R.drawable.pharmacy_title_info);
				alertDialog.show();
				
				return true;
			case R.id.menu_call:
				// ACTION_DIAL opens the dialer with the active store's phone filled in but does
				// not place the call.
				Intent call = new Intent(Intent.ACTION_DIAL, 
						Uri.parse("tel:" + Preferences.getActivePhone(MainAppActivity.this)));
				startActivity(call);
				return true;
			default:
		        return super.onOptionsItemSelected(item);
		}
	}
	
	public class WebsiteButtonListener implements View.OnClickListener {
		public void onClick(View view) {
			 // ACTION_VIEW hands the link to whichever browser the user picks or has set as
			 // default.
			 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.pharmacy.example"));
			 startActivity(browserIntent);
		}
	}
}
