/*
 * Runnable that repeats the listener's long-click action only if the view is still pressed when it
 * runs; after release it does nothing.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

class TaskMinuteDownHoldRepeat
	implements Runnable
	{			
		final TaskMinuteDownHoldListener listener;
		private final View v;
		
		TaskMinuteDownHoldRepeat(TaskMinuteDownHoldListener listener, View view)
		{
			this.listener = listener;
			v = view;
		}

		public void run()
		{
			if (v.isPressed())
	        {
				listener.onLongClick(v);
	        }	
		}
		
	}
