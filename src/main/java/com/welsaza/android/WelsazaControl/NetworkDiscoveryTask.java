package com.welsaza.android.WelsazaControl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Probes every address in rangeStart..rangeEnd on a thread pool and publishes each host found.
 */
public class NetworkDiscoveryTask extends ScanTask {
	
	private final String name = "DefaultDiscovery";
	ArpCache sampler;
	boolean active;
	private final int poolSize = 5;
	private int phase;
	private ExecutorService executor;
	/**
	 * Common TCP ports tried by HostProbe so an unresponsive host may still enter the ARP cache.
	 */
	static final int[] probePorts = { 139, 445, 22, 80 };
		
	public NetworkDiscoveryTask(WelsazaControl control) {
		super(control);
		phase = 2;
        sampler = new ArpCache();
	}

	
	/**
	 * Probes submitted after shutdown are dropped silently.
	 */
	private void submitProbe(long value) {
		if (!executor.isShutdown()) {
			executor.execute(new HostProbe(this, IpAddressUtil.longToIp(value)));
		}
	}
	
	/**
	 * Counts every probe in progress, whether or not a host was found; null marks an address with
	 * no result.
	 */
	void publishResult(DeviceState state) {
		synchronized (this) { progress++; }
		if (state == null)
			publishProgress(new DeviceState[]{null});
		else {
			if(ownerRef!=null){
			   WelsazaControl control = ownerRef.get();
			   if(control != null){
					// An all-zero MAC means the first lookup failed, so the ARP table is read
					// again here.
					if("00:00:00:00:00:00".equals(state.remoteMac))
						state.remoteMac = ArpLookup.lookupMac(state.remoteHost);
					state.remoteID = "Х.З";
					
					if(control.networkInfo.gateway.equals(state.remoteHost))
						state.deviceMode = 0;
					
					try {
						InetAddress address = InetAddress.getByName(state.remoteHost);
						state.localName = address.getCanonicalHostName();
					} catch (UnknownHostException e) {
					}	
 				}
			}
		    publishProgress(new DeviceState[]{state});  
		}
	}

	/**
	 * Uses the sampler's timeout once onPreExecute has set active; otherwise 500 ms while the
	 * owner exists, else 1 ms.
	 */
	final int getTimeout() {
		return active ? sampler.timeout : 
			(ownerRef!=null && ownerRef.get()!= null) ?
					500 : 1;
	}


	@Override
	protected Void computeInBackground(Void... params) {
		if(ownerRef == null || ownerRef.get() == null)
			return null;
		
		// The pool has 10 threads; poolSize is not used here.
		executor = Executors.newFixedThreadPool(10);
		// When baseValue lies in range, probes alternate above and below it so nearby addresses
		// are tried first.
		if (baseValue <= rangeEnd && baseValue >= rangeStart) {
			// scan in outward order from baseValue
			submitProbe(rangeStart); // bottom border
			long lower = baseValue;
			long upper = baseValue + 1;
			// rangeTotal minus one further probes after rangeStart; once one side is exhausted
			// only the other side is taken.
			long n = rangeTotal - 1;
			for (int i = 0; i < n; i++) {
				if (lower <= rangeStart)
					phase = 2; // select upper
				else if (upper > rangeEnd)
					phase = 1; // select lower
				if (phase == 1) {
					submitProbe(lower);
					lower--;
					phase = 2;
				} else if (phase == 2) {
					submitProbe(upper);
					upper++;
					phase = 1;
				}
			}
		} else {
			// simple loop from rangeStart to rangeEnd
			for (long value = rangeStart; value <= rangeEnd ; value++)
				submitProbe(value);
		}
		// executor.shutdown() initiates an orderly shutdown in which
		// previously submitted tasks are executed, but no new tasks will be
		// accepted.
		executor.shutdown();
		// wait until all tasks are complete or until the timeout
		// has expired
		try {
			// Waits up to an hour for all probes, then cancels and allows 10 s more.
			if (!executor.awaitTermination(3600L, TimeUnit.SECONDS)) {
				// Cancel currently executing tasks
				executor.shutdownNow();
				// Wait a while for tasks to respond to being cancelled
				executor.awaitTermination(10, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			// Cancel again if current thread also interrupted
			executor.shutdownNow();
			// Preserve interrupt status
			Thread.currentThread().interrupt();
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		if (executor != null) {
			// Stops running probes so the task ends promptly on cancel.
			synchronized (executor) {
				executor.shutdownNow();
			}
		}
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {							
		super.onPreExecute();							
		if(ownerRef != null){								
			if(ownerRef.get() != null)
				active = true;
		}
	}

	
}
