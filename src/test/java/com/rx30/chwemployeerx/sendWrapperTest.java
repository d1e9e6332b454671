/*
 * Runs the send screen against the servers started by RefillServers. With a pharmacy key, rx
 * number and delivery method saved, the screen sends on its own, opens the result screen with the
 * refill-requested status, finishes, and clears the saved rx number.
 */
package com.rx30.chwemployeerx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rx30.chwemployeerx.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class sendWrapperTest {

	@Test
	public void sendsTheSavedRxNumberAndShowsTheResult() throws Exception {
		RefillServers.start();
		android.content.Context context = RuntimeEnvironment.getApplication();
		// The screen gets its inputs only from preferences, so all three are saved before it is
		// built.
		Preferences.setActivePharmacyKey("100002", context);
		Preferences.setRxNumber("456789", context);
		Preferences.setDeliveryMethod("Courier", context);
		sendWrapper wrapper = Robolectric.buildActivity(sendWrapper.class).setup().get();
		// The result screen is started only once the request completes, so the test idles until a
		// started activity appears instead of checking right after setup.
		RefillServers.idleUntil(() -> shadowOf(wrapper).peekNextStartedActivity() != null);
		Intent shown = shadowOf(wrapper).getNextStartedActivity();
		assertEquals(resultModal.class.getName(), shown.getComponent().getClassName());
		assertEquals(context.getString(R.string.status_refill_requested), shown.getStringExtra("resultMsg"));
		assertTrue(wrapper.isFinishing());
		assertNull(Preferences.getRxNumber(context));
	}
}
