/*
 * Drives the result screen through Robolectric with a status text in its launch intent and checks
 * what it shows. A message equal to the refill-requested string gives the SUCCESS title, its bar
 * color and the accept icon, and the close button finishes the screen. Any other message, here the
 * pending status, gives the WARNING title, a different bar color and the warning icon.
 */
package com.rx30.chwemployeerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class resultModalTest {

	/**
	 * Puts the message under the "resultMsg" extra and runs the activity through setup(), so its
	 * views are laid out and filled before any lookup.
	 */
	private resultModal show(String message) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), resultModal.class).putExtra("resultMsg", message);
		return Robolectric.buildActivity(resultModal.class, intent).setup().get();
	}

	@Test
	public void submittedRefillShowsSuccessAndCloseFinishes() {
		String submitted = RuntimeEnvironment.getApplication().getString(R.string.status_refill_requested);
		resultModal modal = show(submitted);
		assertEquals("SUCCESS", ((TextView) modal.findViewById(R.id.txtResultTitle)).getText().toString());
		assertEquals(submitted, ((TextView) modal.findViewById(R.id.txtResultMsg)).getText().toString());
		// The bar background must be a ColorDrawable holding exactly this ARGB value; any other
		// drawable type fails the cast.
		assertEquals(0xff177f38, ((ColorDrawable) modal.findViewById(R.id.titleBar).getBackground()).getColor());
		// The drawable's shadow exposes the resource id it was inflated from, so the icon is
		// checked by resource rather than by pixels.
		assertEquals(R.drawable.accept, shadowOf(((ImageView) modal.findViewById(R.id.imgTitleIcon)).getDrawable()).getCreatedFromResId());
		modal.findViewById(R.id.btnCloseModal).performClick();
		assertTrue(modal.isFinishing());
	}

	@Test
	public void anyOtherStatusShowsWarning() {
		resultModal modal = show(RuntimeEnvironment.getApplication().getString(R.string.status_refill_pending));
		assertEquals("WARNING", ((TextView) modal.findViewById(R.id.txtResultTitle)).getText().toString());
		assertEquals(0xff8e010a, ((ColorDrawable) modal.findViewById(R.id.titleBar).getBackground()).getColor());
		assertEquals(R.drawable.warning, shadowOf(((ImageView) modal.findViewById(R.id.imgTitleIcon)).getDrawable()).getCreatedFromResId());
	}
}
