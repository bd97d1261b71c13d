package com.welsaza.android.WelsazaControl;

import android.text.format.DateFormat;

import java.util.Date;

/**
 * Runs the simulated controller loop that seeds Settings with defaults and then ticks the state
 * machine until requestStop is called.
 */
class ControlLoopThread extends Thread {
  
	final BluetoothService owner;
	/**
	 * Polled by run on every 100 ms pass; any non-zero value ends the loop after the current pass.
	 */
	int stopped = 0;

	public ControlLoopThread(BluetoothService btService) {
		owner = btService;
		stopped = 0;
	}
	
	public void requestStop() {
		stopped = 1;
	}
	
	@Override
	public void run() {
		int counter = 0;
		int tempCounter = 0;
		int rampCounter = 0;
		
		// Posted before the defaults below are written, so the handler sees message 14 ahead of
		// any state change.
		owner.handler.obtainMessage(14, -1, -1, -1).sendToTarget();
  
		// Every dirty flag is raised so the first refresh redraws all parts of the display.
		Settings.dirtyDisplay = 1;
		Settings.dirtyTemp = 1;
		Settings.dirtyAlarm = 1;
		Settings.dirtyHumidity = 1;
		Settings.dirtyPower = 1;
		Settings.dirtySpeed = 1;
		Settings.dirtyChannel = 1;
		Settings.dirtySecurity = 1;
		Settings.dirtyHost = 1;
		Settings.dirtyName = 1;
		Settings.dirtyModel = 1;
		Settings.dirtyVersion = 1;
		Settings.dirtyHistory = 1;
		Settings.dirtySensors = 1;
		Settings.dirtySettings = 1;
		Settings.dirtyMode = 1;
		Settings.dirtyTimer = 1;
		Settings.dirtyLed = 1;
		Settings.dirtyFont = 1;
		Settings.dirtyWifi = 1;
		Settings.dirtyBt = 1;
		Settings.dirtyDemo = 1;
	  
		Settings.levelMax = 255;
		Settings.humidityThreshold = 70;
		Settings.shelfModel = 1;
		Settings.maxStage = 4;
		Settings.state = 2;
		Settings.heatLimit = 130;
		Settings.enabledFlag = 1;
		Settings.currentTemp = 20;
		Settings.tuneHigh = 255;
		Settings.tuneLow = -25;
		Settings.tuneMax = 255;
		Settings.pwmStep = 10;
		Settings.humidityTarget = 50;
		Settings.targetTemp = 23;
		Settings.humidityMin = 40;
		Settings.humidityLimit = 40;
		Settings.maxHumidity = 75;
		Settings.stageA = 2;
		Settings.stageB = 3;
		Settings.stageC = 4;
		Settings.levelLow = 0;
		Settings.levelMid = 255;
		Settings.levelHigh = 255;
	  
		SessionHelper.setEnabled(true);
		owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
	  
		// Each pass sleeps 100 ms, and the slow work below runs only when counter reaches 0, i.e.
		// once every 11 passes (about 1.1 s plus work time).
		while (stopped == 0) {
			owner.sleepMillis(100);
			// A pending command is consumed once; opMode 3, 2 and 1 each reset state and the
			// related countdowns.
			if(Settings.commandPending == 1) {
				Settings.commandPending = 0;
		
				if(Settings.opMode == 3) {
					if(Settings.fanFlag == 0)
						Settings.state = 0;
					else {
						Settings.state = 8;
						Settings.timerCountdown = 10;
					}
					Settings.levelMax = 255;
				}
				if(Settings.opMode == 2) {
					Settings.state = 2;
					Settings.levelLow = 0;
					Settings.levelMid = 255;
					Settings.levelHigh = 255;
					Settings.fanFlag = 0;
					Settings.levelMax = 255;
				}
				if(Settings.opMode == 1) {
					Settings.state = 1;
					Settings.delayCountdown = 30;
				}
		
				Settings.dirtyDisplay = 1;
				Settings.dirtyAlarm = 1;
		
				// The 500 ms pause delays the refresh message after the new state is set.
				owner.sleepMillis(500);
				owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
			}
	    
			if(counter == 0) {
				// State 8 counts timerCountdown down once per slow tick and drops to state 0 when
				// it reaches 0.
				if(Settings.state == 8) {
					if(Settings.timerCountdown > 0)
						Settings.timerCountdown--;
					else {
						Settings.state = 0;
						Settings.dirtyDisplay = 1;
						Settings.dirtyAlarm = 1;
						owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
					}
				}
		
				// States 2 to 7 drift currentTemp one degree toward targetTemp every 61 slow
				// ticks, kept within 5..99.
				if(Settings.state >= 2 && Settings.state <= 7) {
					if(tempCounter == 0) {
						tempCounter = 60;
						if(Settings.currentTemp > Settings.targetTemp && Settings.currentTemp > 5)
 							Settings.currentTemp--;
						if(Settings.currentTemp < Settings.targetTemp && Settings.currentTemp < 99)
							Settings.currentTemp++;
					}
					else
						tempCounter--;
			
					// Every 6 slow ticks the levels are stepped by the temperature gap, e.g.
					// target 23 and current 20 move a level by 3.
					if(rampCounter == 0) {
						rampCounter = 5;
				
						// step the levels toward the target temperature, one stage after another
						if(Settings.state != 0 && Settings.state != 1 && Settings.state <= 7) {
							// When warming, levelLow is drained first, then levelHigh, levelMid,
							// levelMax and fanFlag are filled in turn, each clamped to 0..255;
							// state follows the stage reached.
							if(Settings.targetTemp > Settings.currentTemp) {
								if(Settings.levelLow > (Settings.targetTemp - Settings.currentTemp) + 0)
									Settings.levelLow = Settings.levelLow - (Settings.targetTemp - Settings.currentTemp);
								else {
									Settings.levelLow = 0;
									Settings.state = 5;
									if(Settings.levelHigh < 255 - (Settings.targetTemp - Settings.currentTemp))
										Settings.levelHigh = Settings.levelHigh + (Settings.targetTemp - Settings.currentTemp);
									else {
										Settings.levelHigh = 255;
										Settings.state = 4;
										if(Settings.levelMid < 255 - (Settings.targetTemp - Settings.currentTemp))
											Settings.levelMid = Settings.levelMid + (Settings.targetTemp - Settings.currentTemp);
										else {
											Settings.levelMid = 255;
											Settings.state = 2;
											if(Settings.levelMax < 255 - (Settings.targetTemp - Settings.currentTemp))
												Settings.levelMax = Settings.levelMax + (Settings.targetTemp - Settings.currentTemp);
											else {
												Settings.levelMax = 255;
												Settings.state = 3;
												if(Settings.fanFlag < 255 - (Settings.targetTemp - Settings.currentTemp))
													Settings.fanFlag = Settings.fanFlag + (Settings.targetTemp - Settings.currentTemp);
												else
													Settings.fanFlag = 255;
											}
										}
									}
								}
 							}
							// When cooling, the order is reversed: fanFlag, levelMax, levelMid and
							// levelHigh drain to 0 before levelLow rises.
							if(Settings.targetTemp < Settings.currentTemp) {
								if(Settings.fanFlag > (Settings.currentTemp - Settings.targetTemp) + 0)
									Settings.fanFlag = Settings.fanFlag - (Settings.currentTemp - Settings.targetTemp);
								else {
								 	Settings.fanFlag = 0;
								 	Settings.state = 2;
								 	if(Settings.levelMax > (Settings.currentTemp - Settings.targetTemp) + 0)
								 		Settings.levelMax = Settings.levelMax - (Settings.currentTemp - Settings.targetTemp);
								 	else {
								 		Settings.levelMax = 0;
							    		Settings.state = 4;
							    		if(Settings.levelMid > (Settings.currentTemp - Settings.targetTemp) + 0)
							    			Settings.levelMid = Settings.levelMid - (Settings.currentTemp - Settings.targetTemp);
							    		else {
							    			Settings.levelMid = 0;
						    				Settings.state = 5;
						    				if(Settings.levelHigh > (Settings.currentTemp - Settings.targetTemp) + 0)
						    					Settings.levelHigh = Settings.levelHigh - (Settings.currentTemp - Settings.targetTemp);
						    				else {
						    					Settings.levelHigh = 0;
						    					Settings.state = 6;
						    					if(Settings.levelLow < 255 - (Settings.currentTemp - Settings.targetTemp))
						    						Settings.levelLow = Settings.levelLow + (Settings.currentTemp - Settings.targetTemp);
						    					else
						    						Settings.levelHigh = 255;
						    				}
							    		}
								 	}
								}
 							}
 							
 							Settings.dirtyAlarm = 1;
 							Settings.dirtyDisplay = 1;
 							owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
 							rampCounter = 5;
						}
					}
					else
						rampCounter--;
				}
		    
				// State 1 counts delayCountdown down and moves to state 2 when it reaches 1.
				if(Settings.state == 1) {
					if(Settings.delayCountdown > 1)
						Settings.delayCountdown--;
					else {
						Settings.dirtyDisplay = 1;
						Settings.dirtyAlarm = 1;
						Settings.state = 2;
						owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
					}
				}
	      
	      	Settings.dirtyDisplay = 1;
	      
			// Clock fields come from separate Date objects, so a tick crossing a minute or day
			// boundary can mix values from two instants.
			Settings.hour = Integer.parseInt((String) DateFormat.format("kk", new Date()));
	      	Settings.minute = Integer.parseInt((String) DateFormat.format("mm", new Date()));
	      	Settings.dayOfMonth = Integer.parseInt((String) DateFormat.format("dd", new Date()));
	      	Settings.yearShort = Integer.parseInt((String) DateFormat.format("yy", new Date()));
	      	Settings.month = Integer.parseInt((String) DateFormat.format("MM", new Date()));
	      	// Month is passed zero-based; the result is shifted below so the previous numbering's
	      	// 1 becomes 7 and the rest drop by one.
	      	Settings.dayOfWeek = BluetoothService.dayOfWeek(Settings.yearShort + 2000, Settings.month - 1, Settings.dayOfMonth);
	      
	      	if(Settings.dayOfWeek > 1)
	      		Settings.dayOfWeek--;
	      	else
	      		Settings.dayOfWeek = 7;
	      
			owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
	     
			// Busy is set while any of the session collections holds an entry.
			if(SessionHelper.activeSessions.size() > 0 || 
	    	    SessionHelper.pendingSessions.size() > 0 ||
	    	    SessionHelper.closedSessions.size() > 0 ||
	    	    SessionHelper.retrySessions.size() > 0 || 
	    	    SessionHelper.failedSessions.size() > 0 ||
	    	    SessionHelper.cachedSessions.size() > 0 ||
	    	    SessionHelper.queuedSessions.size() > 0)
				SessionHelper.setBusy(true);
	      	else
	      		SessionHelper.setBusy(false);
	    
	      	Settings.dirtyDisplay = 1;
	      	owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
	      	counter = 10;
			}
			else
				counter--;
		}
	}
}
