/*
 * Checks that DeviceInfo.getDeviceXml builds a single device element from the Android ID, the
 * build release, model and manufacturer, and the network operator name. The operator name is
 * XML-escaped and the phoneNumber element is empty. The test gives AndroidMobileDevice the
 * application context and sets the ID and operator name before it reads the XML.
 */
package org.obtebex.android.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obtebex.android.rt.system.AndroidMobileDevice;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Taken from the same application context that AndroidMobileDevice is given, so the operator
	 * name set on its shadow applies to that context.
	 */
	private final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

	@Test
	public void deviceXmlHoldsTheDeviceFactsAndAnEmptyPhoneNumber() {
		AndroidMobileDevice.setContext(context);
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// The ampersand must come out as &amp; inside the carrier element, which shows the value
		// is escaped.
		shadowOf(telephony).setNetworkOperatorName("T & Co");
		// Release, model and manufacturer are read from Build at run time, so the expectation
		// follows whatever the emulated platform reports.
		assertEquals("<device externalId=\"a1b2\" enabled=\"true\" xmlns=\"http://vendor.example/model\">"
				+ "<platformType>ANDROID</platformType><platformVersion>" + Build.VERSION.RELEASE + "</platformVersion>"
				+ "<model>" + Build.MODEL + "</model><manufacturer>" + Build.MANUFACTURER + "</manufacturer>"
				+ "<carrier>T &amp; Co</carrier><phoneNumber/></device>", DeviceInfo.getDeviceXml());
	}
}
