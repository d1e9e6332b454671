/*
 * Answers connectivity questions by asking the system ConnectivityManager on every call, through
 * the Context stored by setContext, which must run first. Mobile and Wi-Fi state each come from
 * that network type's NetworkInfo, while the debug string describes whichever network is active;
 * the BIS-B and WAP queries have fixed answers.
 */
package org.obtebex.android.rt.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.obtebex.mobile.net.WapDetails;
import org.obtebex.mobile.rt.system.MobileNetwork;

/**
 * MobileNetwork on Android, from the ConnectivityManager. Android has no BIS-B network and no WAP
 * settings. The application sets the Context with setContext when it starts.
 */
public class AndroidMobileNetwork extends MobileNetwork {

	private static Context context;

	public static void setContext(Context context) {
		AndroidMobileNetwork.context = context;
	}

	private static ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * @return true if the network of the given ConnectivityManager type is connected; a device
	 * without that network counts as not connected.
	 */
	private static boolean isConnected(int networkType) {
		NetworkInfo network = getConnectivityManager().getNetworkInfo(networkType);
		return network == null ? false : network.isConnected();
	}

	public boolean isCarrierCoverageSufficient() {
		// Coverage counts as sufficient only while mobile data is connected, not merely while a
		// signal is present.
		return isConnected(ConnectivityManager.TYPE_MOBILE);
	}

	public boolean isBisBCoverageSufficient() {
		return false;
	}

	public boolean isWiFiActive() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	public WapDetails getWapDetails() {
		return null;
	}

	/**
	 * @return the active network's description, with its state, or "no active network"
	 */
	public String getNetworkSignalDebugString() {
		NetworkInfo network = getConnectivityManager().getActiveNetworkInfo();
		// toString includes the network's type and state, for debugging output only.
		return network == null ? "no active network" : network.toString();
	}

}
