/*
 * Passes the main view's current width, height and landscapeMode to DialogLayout, then sends
 * message 15 to control.handler; before layout, both sizes read 0.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;

	class ViewSizeRunnable
		implements Runnable
	{

		final WelsazaControl control;

		ViewSizeRunnable(WelsazaControl electrotestcontrol)
		{
			control = electrotestcontrol;
		}

		public void run()
		{
			View mainView = control.findViewById(R.id.main);
			DialogLayout.setScreenSize(mainView.getWidth(), mainView.getHeight(), WelsazaControl.landscapeMode);
			control.handler.obtainMessage(15, -1, -1, -1).sendToTarget();
		}
	}
