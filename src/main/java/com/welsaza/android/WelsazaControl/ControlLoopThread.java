/*
 * Drives the shared Settings values locally and sends nothing to the device. It marks every
 * Settings field as changed, loads fixed starting values, then loops on 100 ms passes. Each pass
 * applies a pending power command. Every eleventh pass runs a slow step that counts down purge and
 * warm-up, drifts channelTemperature toward temperatureSetpoint, ramps the output levels, copies
 * the clock into Settings and sets the schedule busy flag. Changes are signalled by raising
 * pendingFlag and stateChanged and sending message 2 to owner.handler, until requestStop sets
 * stopped.
 */
package com.welsaza.android.WelsazaControl;

import android.text.format.DateFormat;

import java.util.Date;

class ControlLoopThread extends Thread {
  
	final BluetoothService owner;
	/**
	 * run() reads this on every pass; volatile so a requestStop call from another thread is seen.
	 */
	volatile int stopped = 0;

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
		
		// Message 14 goes out before any Settings field is touched; message 2 follows once the
		// starting values are in place.
		owner.handler.obtainMessage(14, -1, -1, -1).sendToTarget();
  
		// Every dirty and updated flag is raised so whatever reads them treats all values as new
		// on the first pass.
		Settings.pendingFlag = 1;
		Settings.temperatureSetpointUpdated = 1;
		Settings.stateChanged = 1;
		Settings.humidityUpdated = 1;
		Settings.dirtyPower = 1;
		Settings.fanSpeedUpdated = 1;
		Settings.channelTemperatureUpdated = 1;
		Settings.dirtySecurity = 1;
		Settings.dirtyHost = 1;
		Settings.dirtyName = 1;
		Settings.dirtyModel = 1;
		Settings.dirtyVersion = 1;
		Settings.dirtyHistory = 1;
		Settings.roomTemperatureUpdated = 1;
		Settings.dirtySettings = 1;
		Settings.dirtyMode = 1;
		Settings.dirtyTimer = 1;
		Settings.dirtyLed = 1;
		Settings.dirtyFont = 1;
		Settings.dirtyWifi = 1;
		Settings.dirtyBt = 1;
		Settings.dirtyDemo = 1;
	  
		// Fixed starting values: output1Level 0 with output2Level and output3Level at 255 match
		// what powerCommand 2 restores later, and channelTemperature 20 against
		// temperatureSetpoint 23 makes the first ramp step a warming one.
		Settings.valvePosition = 255;
		Settings.waterSetpointRaw = 70;
		Settings.shelfModel = 1;
		Settings.heaterType = 4;
		Settings.state = 2;
		Settings.maxSetpointRaw = 130;
		Settings.fanSpeedControl = 1;
		Settings.channelTemperature = 20;
		Settings.roomTemperature = 255;
		Settings.outdoorTemperature = -25;
		Settings.recuperatorTemperature = 255;
		Settings.minFanSpeed = 10;
		Settings.humiditySetpoint = 50;
		Settings.temperatureSetpoint = 23;
		Settings.humidity = 40;
		Settings.fanSpeed = 40;
		Settings.waterTemperatureRaw = 75;
		Settings.output1Mode = 2;
		Settings.output2Mode = 3;
		Settings.output3Mode = 4;
		Settings.output1Level = 0;
		Settings.output2Level = 255;
		Settings.output3Level = 255;
	  
		WeekSchedule.timerSettingsEnabled = true;
		owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
	  
		while (stopped == 0) {
			// Each pass waits 100 ms, so with counter reset to 10 the slow step runs once per 11
			// passes, a little over 1.1 s apart.
			owner.sleepMillis(100);
			// A pending command is consumed once; powerCommand 3, 2 and 1 each reset state and the
			// related countdowns.
			if(Settings.powerCommandFlag == 1) {
				// The flag is cleared before handling, so a command posted during the 500 ms pause
				// below is picked up on the next pass.
				Settings.powerCommandFlag = 0;
		
				if(Settings.powerCommand == 3) {
					// With electricHeaterLevel at 0 state goes straight to 0; otherwise state 8
					// holds with purgeTime 10, which the slow step counts down to 0 and then
					// switches to state 0 on the 11th slow step.
					if(Settings.electricHeaterLevel == 0)
						Settings.state = 0;
					else {
						Settings.state = 8;
						Settings.purgeTime = 10;
					}
					Settings.valvePosition = 255;
				}
				// Puts back the starting output levels, zeroes electricHeaterLevel and returns to
				// state 2.
				if(Settings.powerCommand == 2) {
					Settings.state = 2;
					Settings.output1Level = 0;
					Settings.output2Level = 255;
					Settings.output3Level = 255;
					Settings.electricHeaterLevel = 0;
					Settings.valvePosition = 255;
				}
				if(Settings.powerCommand == 1) {
					Settings.state = 1;
					// warmupTime 30 lasts 30 slow steps: the countdown takes it from 30 to 1 over
					// 29 steps and switches to state 2 on the next.
					Settings.warmupTime = 30;
				}
		
				Settings.pendingFlag = 1;
				Settings.stateChanged = 1;
		
				owner.sleepMillis(500);
				owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
			}
	    
			if(counter == 0) {
				// State 8 counts purgeTime down once per slow tick and drops to state 0 when
				// it reaches 0.
				if(Settings.state == 8) {
					if(Settings.purgeTime > 0)
						Settings.purgeTime--;
					else {
						Settings.state = 0;
						Settings.pendingFlag = 1;
						Settings.stateChanged = 1;
						owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
					}
				}
		
				// States 2 to 7 drift channelTemperature one degree toward temperatureSetpoint every 61 slow
				// ticks, kept within 5..99.
				if(Settings.state >= 2 && Settings.state <= 7) {
					if(tempCounter == 0) {
						tempCounter = 60;
						if(Settings.channelTemperature > Settings.temperatureSetpoint && Settings.channelTemperature > 5)
 							Settings.channelTemperature--;
						if(Settings.channelTemperature < Settings.temperatureSetpoint && Settings.channelTemperature < 99)
							Settings.channelTemperature++;
					}
					else
						tempCounter--;
			
					if(rampCounter == 0) {
						// Ramping runs on every sixth slow step while state is 2 to 7, since
						// rampCounter is reset to 5 and counted down once per slow step.
						rampCounter = 5;
				
						// step the levels toward the target temperature, one stage after another
						if(Settings.state != 0 && Settings.state != 1 && Settings.state <= 7) {
							// When warming, output1Level is drained first, then output3Level, output2Level,
							// valvePosition and electricHeaterLevel are filled in turn, each clamped to 0..255;
							// state follows the stage reached.
							if(Settings.temperatureSetpoint > Settings.channelTemperature) {
								// From the starting values (setpoint 23, channel 20, difference
								// 3): output1Level 0 is not above 3 so it stays 0; output3Level,
								// output2Level and valvePosition are already 255 and not below
								// 252, so the cascade ends with electricHeaterLevel 0 + 3 = 3 and
								// state 3.
								if(Settings.output1Level > (Settings.temperatureSetpoint - Settings.channelTemperature))
									Settings.output1Level = Settings.output1Level - (Settings.temperatureSetpoint - Settings.channelTemperature);
								else {
									Settings.output1Level = 0;
									// Every state either branch assigns (2 to 6) stays inside
									// 2..7, so ramping keeps running on later slow steps until a
									// power command changes state.
									Settings.state = 5;
									if(Settings.output3Level < 255 - (Settings.temperatureSetpoint - Settings.channelTemperature))
										Settings.output3Level = Settings.output3Level + (Settings.temperatureSetpoint - Settings.channelTemperature);
									else {
										Settings.output3Level = 255;
										Settings.state = 4;
										if(Settings.output2Level < 255 - (Settings.temperatureSetpoint - Settings.channelTemperature))
											Settings.output2Level = Settings.output2Level + (Settings.temperatureSetpoint - Settings.channelTemperature);
										else {
											Settings.output2Level = 255;
											Settings.state = 2;
											if(Settings.valvePosition < 255 - (Settings.temperatureSetpoint - Settings.channelTemperature))
												Settings.valvePosition = Settings.valvePosition + (Settings.temperatureSetpoint - Settings.channelTemperature);
											else {
												Settings.valvePosition = 255;
												Settings.state = 3;
												if(Settings.electricHeaterLevel < 255 - (Settings.temperatureSetpoint - Settings.channelTemperature))
													Settings.electricHeaterLevel = Settings.electricHeaterLevel + (Settings.temperatureSetpoint - Settings.channelTemperature);
												else
													Settings.electricHeaterLevel = 255;
											}
										}
									}
								}
 							}
							// When cooling, the order is reversed: electricHeaterLevel, valvePosition, output2Level and
							// output3Level drain to 0 before output1Level rises.
							if(Settings.temperatureSetpoint < Settings.channelTemperature) {
								// Example with setpoint 20, channel 23 and electricHeaterLevel 3:
								// 3 is not above 3, so the heater drops to 0, state becomes 2, and
								// valvePosition 255 falls by 3 to 252.
								if(Settings.electricHeaterLevel > (Settings.channelTemperature - Settings.temperatureSetpoint))
									Settings.electricHeaterLevel = Settings.electricHeaterLevel - (Settings.channelTemperature - Settings.temperatureSetpoint);
								else {
								 	Settings.electricHeaterLevel = 0;
								 	Settings.state = 2;
								 	if(Settings.valvePosition > (Settings.channelTemperature - Settings.temperatureSetpoint))
								 		Settings.valvePosition = Settings.valvePosition - (Settings.channelTemperature - Settings.temperatureSetpoint);
								 	else {
								 		Settings.valvePosition = 0;
							    		Settings.state = 4;
							    		if(Settings.output2Level > (Settings.channelTemperature - Settings.temperatureSetpoint))
							    			Settings.output2Level = Settings.output2Level - (Settings.channelTemperature - Settings.temperatureSetpoint);
							    		else {
							    			Settings.output2Level = 0;
						    				Settings.state = 5;
						    				if(Settings.output3Level > (Settings.channelTemperature - Settings.temperatureSetpoint))
						    					Settings.output3Level = Settings.output3Level - (Settings.channelTemperature - Settings.temperatureSetpoint);
						    				else {
						    					Settings.output3Level = 0;
						    					Settings.state = 6;
						    					if(Settings.output1Level < 255 - (Settings.channelTemperature - Settings.temperatureSetpoint))
						    						Settings.output1Level = Settings.output1Level + (Settings.channelTemperature - Settings.temperatureSetpoint);
						    					else
						    						Settings.output1Level = 255;
						    				}
							    		}
								 	}
								}
 							}
 							
 							// The flags and message 2 go out on every ramp step, even when the
 							// setpoint equals channelTemperature and no level moved.
 							Settings.stateChanged = 1;
 							Settings.pendingFlag = 1;
 							owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
 							rampCounter = 5;
						}
					}
					else
						rampCounter--;
				}
		    
				// State 1 counts warmupTime down and moves to state 2 when it reaches 1.
				if(Settings.state == 1) {
					if(Settings.warmupTime > 1)
						Settings.warmupTime--;
					else {
						Settings.pendingFlag = 1;
						Settings.stateChanged = 1;
						Settings.state = 2;
						owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
					}
				}
	      
	      	// pendingFlag is raised on every slow step regardless of state.
	      	Settings.pendingFlag = 1;
	      
			// Each field is formatted from its own new Date() and parsed as an integer; savedYear
			// keeps only two digits, so 2000 is added back before dayOfWeek.
			Settings.savedHour = Integer.parseInt((String) DateFormat.format("kk", new Date()));
	      	Settings.savedMinute = Integer.parseInt((String) DateFormat.format("mm", new Date()));
	      	Settings.savedDay = Integer.parseInt((String) DateFormat.format("dd", new Date()));
	      	Settings.savedYear = Integer.parseInt((String) DateFormat.format("yy", new Date()));
	      	Settings.savedMonth = Integer.parseInt((String) DateFormat.format("MM", new Date()));
	      	// dayOfWeek receives the month minus 1.
	      	Settings.savedWeekday = SetTimeDialog.dayOfWeek(Settings.savedYear + 2000, Settings.savedMonth - 1, Settings.savedDay);
	      
	      	// Shifts the result down by one and wraps 1 to 7: for example 2 becomes 1 and 1
	      	// becomes 7.
	      	if(Settings.savedWeekday > 1)
	      		Settings.savedWeekday--;
	      	else
	      		Settings.savedWeekday = 7;
	      
			owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
	     
			// Busy is set while any of the day lists holds an entry.
			if(WeekSchedule.day1.size() > 0 || 
	    	    WeekSchedule.day2.size() > 0 ||
	    	    WeekSchedule.day3.size() > 0 ||
	    	    WeekSchedule.day4.size() > 0 || 
	    	    WeekSchedule.day5.size() > 0 ||
	    	    WeekSchedule.day6.size() > 0 ||
	    	    WeekSchedule.day7.size() > 0)
				WeekSchedule.setBusy(true);
	      	else
	      		WeekSchedule.setBusy(false);
	    
	      	Settings.pendingFlag = 1;
	      	owner.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
	      	// Restarts the countdown so the next slow step comes 11 passes later.
	      	counter = 10;
			}
			else
				counter--;
		}
	}
}
