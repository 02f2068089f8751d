/*
 * Fills static strings with the Android id, the default locale, the first non-loopback IPv4
 * address, the Wi-Fi MAC and the telephony device id. init must run before the fields are read,
 * and any value the device withholds stays empty.
 */
package com.we.vpn.app.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 设备信息: the device fields sent with each request; a value the device doesn't give is "".
 */
public class DeviceInfo {
    public static String uid = "";
    public static String locale = "";
    public static String ip = "";
    public static String mac = "";
    public static String imei = "";

    public static void init(Context context) {
        uid = orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        locale = Locale.getDefault().toString();
        // Reset here so that a repeated init searches again, since the isEmpty check below keeps
        // only the first match.
        ip = "";
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // The first IPv4 address that is not loopback, in interface enumeration order,
                    // wins; IPv6 addresses and later matches never overwrite it.
                    if (ip.isEmpty() && !address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ip = address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure while listing interfaces keeps whatever ip was found so far, possibly
            // empty, and init goes on.
            e.printStackTrace();
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mac = wifi == null ? "" : orEmpty(wifi.getConnectionInfo().getMacAddress());
        try {
            imei = orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (SecurityException e) {
            imei = "";
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
