/*
 * Reads network state from ConnectivityManager and WifiManager, which are fetched in the
 * constructor. Wi-Fi connection info is captured once there, so later Wi-Fi getters report that
 * snapshot. Getters return 0 or "" when their source is unavailable.
 */
package kr.ac.weltero.library;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetInfo {

	private ConnectivityManager connManager = null;
	private WifiManager wifiManager = null;
	private WifiInfo wifiInfo = null;

	public NetInfo(Context context) {
		this.connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		try {
			wifiInfo = wifiManager.getConnectionInfo();
		} catch (Exception e) {
			Log.d("wifiinfo", e.toString());
		}
	}

	/**
	 * Returns 0 when there is no manager or no active network. 0 is also
	 * ConnectivityManager.TYPE_MOBILE, so this value alone cannot separate the two.
	 */
	public int getCurrentNetworkType() {
		if (connManager == null)
			return 0;
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		// No active network
		if (netInfo == null)
			return 0;

		return netInfo.getType();
	}

	public String getWifiIpAddress() {
		if ((wifiManager == null) || (wifiInfo == null))
			return "";

		int ip = (wifiInfo.getIpAddress());

		String ipString = String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff));

		return ipString;
	}

	public String getWiFiSSID() {
		String ssidString = "";

		if ((wifiManager == null) || (wifiInfo == null))
			return ssidString;

		ssidString = wifiInfo.getSSID();
		// The "<unknown ssid>" placeholder is turned into "" like a null SSID.
		if (wifiInfo.getSSID() == null || ssidString.equals("<unknown ssid>")) {
			ssidString = "";
		}

		return ssidString;
	}

	public String getIPAddress() {
		String ipString = "";

		try {
			// The break leaves only the inner loop, so the result is the first non-loopback
			// address of the last interface that has one, possibly IPv6.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ipString = inetAddress.getHostAddress();
						break;
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}

		return ipString;
	}

}
