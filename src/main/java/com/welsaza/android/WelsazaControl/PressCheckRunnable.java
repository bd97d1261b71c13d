package com.welsaza.android.WelsazaControl;

import android.view.View;

/**
 * Continues a long-press repeat only while the view is still pressed; otherwise the chain ends.
 */
class PressCheckRunnable
	implements Runnable
	{			
		final LongPressRepeater repeater;
		private final View v;
		
		PressCheckRunnable(LongPressRepeater repeater, View view)
		{
			this.repeater = repeater;
			v = view;
		}

		public void run()
		{
			if (v.isPressed())
	        {
				repeater.onLongClick(v);
	        }	
		}
		
	}
