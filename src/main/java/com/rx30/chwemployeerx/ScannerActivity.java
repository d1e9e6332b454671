package com.rx30.chwemployeerx;

import android.os.Bundle;
import android.view.WindowManager;

import com.ebay.redlasersdk.BarcodeResult;
import com.ebay.redlasersdk.scanner.BarcodeScanActivity;
import com.ebay.redlasersdk.scanner.RedLaserSettings;

/**
 * Scanner screen that hands the first Code 128 or EAN-13 result back to the activity that started
 * it.
 */
public class ScannerActivity extends BarcodeScanActivity {
 	
    @Override
    public void onCreate(Bundle icicle) {
        // instantiate the settings object to initialize the SDK
        RedLaserSettings settings = new RedLaserSettings();
 
        // change UI elements
        settings.setAlignBarcode( "Align barcode inside box" );
        settings.setHoldStill( "Hold still for scan" );
        // The settings only reach the SDK through this call, so every setter on them has to run
        // before it.
        super.onCreate(icicle, settings);
 
        // configure the types of barcodes available for scanning.
        initializeSupportedBarcodeTypes();
 
        // configure the labels on the buttons.
        // Pass in null string for an invisible button.
        setButtons(null, "Cancel", null);
 
        //set fullscreen to true
        getWindow().setFlags(
               WindowManager.LayoutParams.FLAG_FULLSCREEN,
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
 
    /**
     * configure the types of barcodes you want the app to accept
     */
    private void initializeSupportedBarcodeTypes() {
        // Only Code 128 and EAN-13 are enabled because those are the only two types scanWrapper
        // acts on.
        hints.setCode128( true ); 
        hints.setEan13( true ); 
        hints.setUpce( false );
        hints.setEan8( false );
        hints.setQRCode( false );
        hints.setCode39( false );
        hints.setCode93( false );
        hints.setDataMatrix( false );
        hints.setITF( false );
        hints.setRSS14( false );
        hints.setSticky( false );
    }
     
    @Override
    protected void onBarcodeScanned(BarcodeResult barcode) {
        // used to return the BarcodeResult to the calling activity.
        returnResult(barcode);
    }  
     
    /**
     * The resource ID of the beep sound to play on successful scan.
     */
    @Override
    protected int getBeepResource() {
        return R.raw.beep;
    }
 
    /**
     * The logo displayed as part of the transparent overlay
     */
    @Override
    protected int getLogoResource() {
        return R.drawable.overlay_logo;
    }
   
    @Override
    protected void onButton1Click() {
        // not used
    }
 
    /**
     * Button 2 is the only visible one. Closing without returnResult gives the caller a non-OK
     * result, which scanWrapper treats as a failed scan.
     */
    @Override
    protected void onButton2Click() {
        // used to close out of the SDK.
        finish();
    }
 
    @Override
    protected void onButton3Click() {
        // not used
    }
 
}
