package com.welsaza.android.WelsazaControl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Probes one address: ARP lookup, then ping, then TCP connects, publishing exactly one result per
 * path.
 */
class HostProbe implements Runnable {
	private String address;
	final NetworkDiscoveryTask owner;

	HostProbe(NetworkDiscoveryTask scan, String address) {
		this.owner = scan;
		this.address = address;
	}
	
	public void run() {
		// A cancelled probe only publishes null to count progress.
		if(owner.isCancelled()){
			owner.publishResult(null);
			return;
		}
		DeviceState deviceInfo = new DeviceState();
		deviceInfo.devicePower = owner.getTimeout();
		deviceInfo.remoteHost = address;
		try {
			InetAddress inetAddress = InetAddress.getByName(address);
			if (owner.active) {
				// Every fifth completed probe refreshes the ARP cache sample once a reference host
				// is known.
				if (owner.sampler.lastHost != null
						&& (owner.progress % 5) == 0)
					owner.sampler.sample();
			}
			deviceInfo.remoteMac = ArpLookup.lookupMac(deviceInfo.remoteHost);
			// No MAC yet, so reachability decides; a host answering ping is published even without
			// a MAC.
			if ("00:00:00:00:00:00".equals(deviceInfo.remoteMac)) {
				if (inetAddress.isReachable(owner.getTimeout())) {
					owner.publishResult(deviceInfo);
					// set the ARP cache sampler's lastHost if an
					// entry does not already exist
					if (owner.active && owner.sampler.lastHost == null) {
						owner.sampler.lastHost = address;
						owner.sampler.sample();
					}
				} else {
					// try to connect to some common TCP ports so that
					// the host shows up in the ARP cache
					deviceInfo.remoteMac = ArpLookup.lookupMac(deviceInfo.remoteHost);
					if ("00:00:00:00:00:00".equals(deviceInfo.remoteMac)) {
						// Each port gets a new socket, closed after its connect attempt.
						int n = NetworkDiscoveryTask.probePorts.length;
						for (int i = 0; i < n; i++) {
							Socket socket = new Socket();
							try {
									socket.bind(null);
									socket.connect(new InetSocketAddress(
											address,
											NetworkDiscoveryTask.probePorts[i]),
											owner.getTimeout());
									// catch any form of IOException
							} catch (IOException e) {
								// ignore
							} catch (IllegalArgumentException e) {
								// ignore
							} finally {
								try {
									socket.close();
								} catch (Exception ex) {
								}
							}
						}
						// Connect attempts may have added an ARP entry; the host is kept only if a
						// MAC now appears.
						deviceInfo.remoteMac = ArpLookup.lookupMac(deviceInfo.remoteHost);
						if (!"00:00:00:00:00:00"
										.equals(deviceInfo.remoteMac)) {
							owner.publishResult(deviceInfo);
							return;
						} else {
							// still no MAC address
							owner.publishResult(null);
							return;
						}
					} else {
						// means isReachable() failed. MAC address
						// present, therefore ping blocked
						owner.publishResult(deviceInfo);
						return;
					}
				}
			} else {
				owner.publishResult(deviceInfo);
			}
		} catch (IOException e) {
			// ignore host
			owner.publishResult(null);
		}

	}

}
