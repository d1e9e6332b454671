// Stand-in for the scanner SDK's BarcodeScanActivity (com.ebay.redlasersdk.scanner), written from
// the app's callers. There is no camera here: the screen is a plain view built in code (the logo,
// the settings' texts and up to three labelled buttons), and a scan is delivered the way the
// camera would deliver it, by calling deliverScan(code, type) on the running activity, which plays
// the beep and calls onBarcodeScanned.
// It starts like any activity: a subclass (e.g. the app's ScannerActivity) is launched with
// startActivityForResult, and its onCreate(Bundle) calls onCreate(Bundle, RedLaserSettings), then
// sets `hints` and setButtons(...).
// Views carry tags for finding them: "redlaser_logo", "redlaser_align_barcode",
// "redlaser_hold_still", "redlaser_button1", "redlaser_button2", "redlaser_button3".
package com.ebay.redlasersdk.scanner;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebay.redlasersdk.BarcodeResult;

/**
 * A scanner screen. Subclasses name the beep and the logo, choose the accepted barcode types in
 * {@link #hints}, label the buttons, and get each accepted scan in {@link #onBarcodeScanned}.
 */
public abstract class BarcodeScanActivity extends Activity {

  /** The barcode types this scanner accepts; a scan of any other type is ignored. */
  protected BarcodeHints hints = new BarcodeHints();

  private final Button[] buttons = new Button[3];
  private SoundPool soundPool;
  private int beepSoundId;

  /** Called when an accepted barcode has been scanned. */
  protected abstract void onBarcodeScanned(BarcodeResult barcode);

  /** The raw resource of the sound played on each scan. */
  protected abstract int getBeepResource();

  /** The drawable resource shown as the logo on the scanner screen. */
  protected abstract int getLogoResource();

  protected abstract void onButton1Click();

  protected abstract void onButton2Click();

  protected abstract void onButton3Click();

  /** Builds the scanner screen from the settings; the settings are read only here. */
  protected void onCreate(Bundle savedInstanceState, RedLaserSettings settings) {
    super.onCreate(savedInstanceState);

    LinearLayout screen = new LinearLayout(this);
    screen.setOrientation(LinearLayout.VERTICAL);
    screen.setGravity(Gravity.CENTER_HORIZONTAL);

    ImageView logo = new ImageView(this);
    logo.setTag("redlaser_logo");
    logo.setImageResource(getLogoResource());
    screen.addView(logo, wrap());

    screen.addView(text("redlaser_align_barcode", settings.getAlignBarcode()), wrap());
    screen.addView(text("redlaser_hold_still", settings.getHoldStill()), wrap());

    LinearLayout buttonRow = new LinearLayout(this);
    buttonRow.setOrientation(LinearLayout.HORIZONTAL);
    for (int i = 0; i < buttons.length; i++) {
      final int number = i + 1;
      Button button = new Button(this);
      button.setTag("redlaser_button" + number);
      button.setVisibility(View.INVISIBLE);
      button.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (number == 1) {
            onButton1Click();
          } else if (number == 2) {
            onButton2Click();
          } else {
            onButton3Click();
          }
        }
      });
      buttons[i] = button;
      buttonRow.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
    screen.addView(buttonRow, new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    setContentView(screen);

    soundPool = new SoundPool.Builder()
        .setMaxStreams(1)
        .setAudioAttributes(new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build())
        .build();
    beepSoundId = soundPool.load(this, getBeepResource(), 1);
  }

  /** Labels the three buttons; a null label leaves that button invisible. */
  protected void setButtons(String label1, String label2, String label3) {
    String[] labels = {label1, label2, label3};
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].setText(labels[i]);
      buttons[i].setVisibility(labels[i] == null ? View.INVISIBLE : View.VISIBLE);
    }
  }

  /**
   * Hands a result to the activity that started this one: RESULT_OK with an Intent whose action is
   * the code text and whose "barcode_type" extra is the type name, then finishes.
   */
  protected void returnResult(BarcodeResult barcode) {
    Intent data = new Intent(barcode.barcodeString);
    data.putExtra("barcode_type", BarcodeResult.getTypeNameForBarcodeType(barcode.barcodeType));
    setResult(RESULT_OK, data);
    finish();
  }

  /**
   * Delivers a scan as the camera would: a code of an accepted type (see {@link #hints}) plays the
   * beep and reaches onBarcodeScanned. Returns false, doing nothing, for a type not accepted or once
   * the screen is finishing. Call it on the main thread.
   */
  public boolean deliverScan(String code, int barcodeType) {
    if (isFinishing() || !hints.isEnabled(barcodeType)) {
      return false;
    }
    soundPool.play(beepSoundId, 1f, 1f, 1, 0, 1f);
    onBarcodeScanned(new BarcodeResult(barcodeType, code));
    return true;
  }

  @Override
  protected void onDestroy() {
    if (soundPool != null) {
      soundPool.release();
      soundPool = null;
    }
    super.onDestroy();
  }

  private TextView text(String tag, String text) {
    TextView view = new TextView(this);
    view.setTag(tag);
    view.setText(text);
    view.setGravity(Gravity.CENTER);
    return view;
  }

  private static LinearLayout.LayoutParams wrap() {
    return new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }
}
