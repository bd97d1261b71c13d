/*
 * Polls the link: sends the command built from (1, 1, 71, 0), then every 2 s clears
 * Settings.responseReceived, waits, and resends if it is still false; while connectionState is 1,
 * a fourth silent round in a row stops the loop and calls onConnectionLost.
 */
package com.welsaza.android.WelsazaControl;

class ConnectionWatchdogThread extends Thread {
  
	final BluetoothService owner;
	volatile int stopped = 0;
	int failCount = 0;

	public ConnectionWatchdogThread(BluetoothService btService) {
		owner = btService;
		stopped = 0;
		failCount = 0;
		Settings.responseReceived = false;
	}
	
	public void requestStop() {
		stopped = 1;
		Settings.responseReceived = true;
	}
	
	@Override
	public void run() {
		owner.send(owner.commandBuilder.buildCommand(1, 1, 71, 0));
	  
		while (stopped == 0) {
			Settings.responseReceived = false;
	    	owner.sleepMillis(2000);
	    	
	    	if(!Settings.responseReceived && stopped == 0) {
	    		if(owner.connectionState == 1) {
	    			failCount++;
	    			if(failCount > 3) {
	    				failCount = 0;
	    				stopped = 1;
	    				owner.onConnectionLost();
	    			}
	    		}
	    		owner.send(owner.commandBuilder.buildCommand(1, 1, 71, 0));
	    	}
	    	else
	    		failCount = 0;
		}
	}
}
