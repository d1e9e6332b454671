/*
 * Sends refill requests to the servers from RefillServers and checks which status string each
 * outcome is broadcast as. A receiver registered before each test copies the "REFILL_STATUS_TAG"
 * extra of every "REFILL_STATUS_ACTION" broadcast into status. request waits until that field is
 * set, so results arrive by broadcast rather than by return value.
 */
package com.rx30.chwemployeerx.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


import com.rx30.chwemployeerx.R;
import com.rx30.chwemployeerx.RefillServers;
import com.rx30.chwemployeerx.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefillRequestServiceTest {

	private final Application context = RuntimeEnvironment.getApplication();
	/**
	 * Written by the receiver and read by the waiting test; null means no broadcast has arrived
	 * yet.
	 */
	private String status;

	@Before
	public void listen() throws Exception {
		RefillServers.start();
		Preferences.setExecutionMethod("app", context);
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				status = intent.getStringExtra("REFILL_STATUS_TAG");
			}
		}, new IntentFilter("REFILL_STATUS_ACTION"));
	}

	private String request(String license, String rxNumber) throws InterruptedException {
		RefillRequestService.requestRefill(license, rxNumber, context, 5, "", "1.0");
		// The status arrives later by broadcast, so the test idles the looper until the receiver
		// has set it.
		RefillServers.idleUntil(() -> status != null);
		return status;
	}

	@Test
	public void unknownLicenceMapsToInvalidLicense() throws Exception {
		assertEquals(context.getString(R.string.status_invalid_license), request("999999", "123456"));
	}

	@Test
	public void unknownRxNumberMapsToInvalidRxNumber() throws Exception {
		assertEquals(context.getString(R.string.status_invalid_rx_number), request("100002", "111111"));
	}

	@Test
	public void repeatedRequestMapsToPending() throws Exception {
		// The first request for this pair is made only so the second one counts as a repeat.
		// status is cleared in between so the wait sees the second broadcast and not the first
		// one's value.
		request("100003", "789012");
		status = null;
		assertEquals(context.getString(R.string.status_refill_pending), request("100003", "789012"));
	}

	@Test
	public void unreachableServerMapsToUnknown() throws Exception {
		// Points the service at port 1 on the loopback address, where the connection is expected
		// to fail, so the outcome maps to the unknown status.
		System.setProperty("jsonservice.url", "http://127.0.0.1:1/function/?args=");
		assertEquals(context.getString(R.string.status_unknown), request("100001", "123456"));
	}
}
