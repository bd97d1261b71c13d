/*
 * Reads the phone's current network from the platform's connectivity, Wi-Fi and telephony
 * services. The three refresh methods each fill their own public fields, and hashCode combines all
 * six fields, so hashes from two readings can be compared to spot a change. toLong and longToIp
 * convert between dotted IPv4 text and a 32-bit number.
 */
package com.welsaza.android.WelsazaControl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.RouteInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.util.Objects;

/**
 * The phone's network as Android's services report it: address, prefix length and gateway, and the
 * Wi-Fi network's name and speed or the mobile carrier.
 */
public class IpAddressUtil
{
    private final Context context;
    public String ipAddress = null;
    public int prefixLength = 0;
    public String gateway = null;
    public String ssid = null;
    public String carrier = null;
    public int linkSpeed = 0;

    public IpAddressUtil(Context context)
    {
        this.context = context;
    }

    public void refreshWifi()
    {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        // With no connection info, ssid is null and linkSpeed is 0. The platform returns the SSID
        // wrapped in double quotes when the name is UTF-8.
        ssid = info != null ? info.getSSID() : null;
        linkSpeed = info != null ? info.getLinkSpeed() : 0;
    }

    public void refreshMobile()
    {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony != null ? telephony.getNetworkOperatorName() : null;
        // An empty operator name is stored as null, the same as when there is no telephony
        // service.
        carrier = (name != null && name.length() > 0) ? name : null;
    }

    public void refreshAddress()
    {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = connectivity.getLinkProperties(connectivity.getActiveNetwork());
        // The fields are cleared before the lookup, so values from an earlier network never
        // outlive it, even when link is null.
        ipAddress = null;
        prefixLength = 0;
        gateway = null;
        if (link == null) return;
        // The first IPv4 address wins, and IPv6 addresses are skipped.
        for (LinkAddress address : link.getLinkAddresses())
        {
            if (address.getAddress() instanceof Inet4Address)
            {
                ipAddress = address.getAddress().getHostAddress();
                prefixLength = address.getPrefixLength();
                break;
            }
        }
        // There is no break, so the last IPv4 default route's gateway is kept.
        for (RouteInfo route : link.getRoutes())
        {
            if (route.isDefaultRoute() && route.getGateway() instanceof Inet4Address) gateway = route.getGateway().getHostAddress();
        }
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(ipAddress, prefixLength, gateway, ssid, carrier, linkSpeed);
    }

    public static long toLong(String ip)
    {
        long value = 0;
        if (ip == null) return 0;
        for (String part : ip.split("\\.")) value = (value << 8) | (Long.parseLong(part) & 0xFF);
        return value;
    }

    public static String longToIp(long value)
    {
        return ((value >> 24) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + (value & 0xFF);
    }
}
