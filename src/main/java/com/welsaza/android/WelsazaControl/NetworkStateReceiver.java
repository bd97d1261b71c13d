/*
 * Rebuilds the activity's network status strings whenever a broadcast arrives. It clears
 * statusText, channelText and securityText, then inspects the active network; for a connected
 * Wi-Fi or mobile link it refreshes the shared networkInfo object and formats IP, prefix, gateway,
 * SSID or carrier and a link mode. wifiEnabledState becomes 1 only when the Wi-Fi, mobile or
 * Ethernet branch sets its flag, and 0 otherwise. With no active network, or one not yet
 * CONNECTED, any scan is cancelled. updateStatus runs at the end of every call so the screen shows
 * the new strings.
 */
package com.welsaza.android.WelsazaControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

class NetworkStateReceiver extends BroadcastReceiver {

    final WelsazaControl activity;

    NetworkStateReceiver(WelsazaControl activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        int isWifi = 0;
        int isMobile = 0;
        int isEth = 0;
        // Clearing first means a branch that finds nothing, such as Wi-Fi with a null SSID, shows
        // empty text rather than the previous network's details.
        this.activity.statusText = "";
        this.activity.channelText = "";
        this.activity.securityText = "";
        NetworkInfo active = this.activity.connectivityManager.getActiveNetworkInfo();
        if (active != null) {
            if (active.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                int type = active.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    this.activity.networkInfo.refreshWifi();
                    // A null SSID after refreshWifi keeps isWifi at 0, so wifiEnabledState ends up
                    // 0 even though the link reported CONNECTED.
                    if (this.activity.networkInfo.ssid != null) {
                        isWifi = 1;
                        // Address fields are refreshed only after the link check passes, and are
                        // read right afterwards to build the IP string.
                        this.activity.networkInfo.refreshAddress();
                        this.activity.statusText = this.activity.getString(R.string.net_ip, this.activity.networkInfo.ipAddress, this.activity.networkInfo.prefixLength, this.activity.networkInfo.gateway);
                        this.activity.channelText = this.activity.getString(R.string.net_ssid, this.activity.networkInfo.ssid);
                        this.activity.securityText = this.activity.getString(R.string.net_mode, this.activity.getString(R.string.net_mode_wifi, this.activity.networkInfo.linkSpeed, "Mbps"));
                    }
                } else if (type == ConnectivityManager.TYPE_MOBILE) {
                    this.activity.networkInfo.refreshMobile();
                    if (this.activity.networkInfo.carrier != null) {
                        isMobile = 1;
                        this.activity.networkInfo.refreshAddress();
                        this.activity.statusText = this.activity.getString(R.string.net_ip, this.activity.networkInfo.ipAddress, this.activity.networkInfo.prefixLength, this.activity.networkInfo.gateway);
                        this.activity.channelText = this.activity.getString(R.string.net_carrier, this.activity.networkInfo.carrier);
                        this.activity.securityText = this.activity.getString(R.string.net_mode, this.activity.getString(R.string.net_mode_mobile));
                    }
                } else if (type == ConnectivityManager.TYPE_ETHERNET) {
                    isEth = 1;
                    Log.i("ETBT", "Ethernet connectivity detected!");
                    // Ethernet and unknown types leave statusText and channelText empty.
                    this.activity.securityText = this.activity.getString(R.string.net_mode, this.activity.getString(R.string.net_mode_eth));
                } else {
                    Log.i("ETBT", "Connectivity unknown!");
                    this.activity.securityText = this.activity.getString(R.string.net_mode, this.activity.getString(R.string.net_mode_unknown));
                }
                // Unknown link types set no flag, so they still report a mode string but leave
                // wifiEnabledState at 0.
                if (isWifi != 0 || isMobile != 0 || isEth != 0) {
                    this.activity.wifiEnabledState = 1;
                } else {
                    this.activity.wifiEnabledState = 0;
                }
            } else {
                // A network that exists but is not in the CONNECTED state is handled like no
                // network at all: state 0 and the scan is cancelled.
                this.activity.wifiEnabledState = 0;
                this.activity.cancelScan();
            }
        } else {
            this.activity.wifiEnabledState = 0;
            this.activity.cancelScan();
        }
        this.activity.updateStatus();
    }
}
