/*
 * Shows a dialog-style screen that reports the outcome of a refill request passed in the
 * "resultMsg" extra. Only an exact match with one fixed success sentence gives a green title bar,
 * the accept icon and "SUCCESS". Any other text gets a red bar, the warning icon and "WARNING".
 * The message itself is shown in both cases, and the close button finishes the activity.
 */
package com.rx30.chwemployeerx;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class resultModal extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
			
		
		setContentView(R.layout.resultmodal);
		

		RelativeLayout title = (RelativeLayout) this.findViewById(R.id.titleBar);
		ImageView title_image = (ImageView) this.findViewById(R.id.imgTitleIcon);
		
		TextView resultTitle = (TextView) this.findViewById(R.id.txtResultTitle);
		TextView resultMsg = (TextView) this.findViewById(R.id.txtResultMsg);
		
		// Starts empty so that a launch with no extras still reaches the comparison and falls into
		// the WARNING layout.
		String resultMessage = "";
		Bundle extras = getIntent().getExtras();
	    if (extras != null) 
	    {
	    	
	    	resultMessage = extras.getString("resultMsg");
	    }
	    Log.d("MESSAGE", resultMessage);
	    // The comparison is exact and case-sensitive, so any change to the success wording sent by
	    // the sender makes a success show as WARNING.
	    if(resultMessage.equals("Refill request for Rx has been submitted. Check later for status updates."))
	    {
	    	title.setBackgroundColor(0xff177f38);
	    	title_image.setImageResource(R.drawable.accept);
	    	resultTitle.setText("SUCCESS");
	    	resultMsg.setText(resultMessage);
	    	
	    }else
	    {
	    	title.setBackgroundColor(0xff8e010a);
	    	title_image.setImageResource(R.drawable.warning);
	    	resultTitle.setText("WARNING");
	    	resultMsg.setText(resultMessage);
	    	
	    	
	    }
	    
	    
	    
	    
	    /*
	     * Set listeners on elements in the UI
	     */
	    
	    Button close_button = (Button) this.findViewById(R.id.btnCloseModal);
	    CloseButtonListener close_listener = new CloseButtonListener();
	    close_button.setOnClickListener(close_listener);//Close the modal.
	    
	    
		
	}
	private class CloseButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Finishing removes the modal and shows whatever activity lies beneath it.
			finish();
			
			}
		}
	
}
