/*
 * Opens the delete dialog for a long-pressed row in connection mode 1, skipping the none-found and
 * none-paired placeholder rows.
 */
package com.welsaza.android.WelsazaControl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

	class DeviceListItemLongClickListener
		implements AdapterView.OnItemLongClickListener
	{

		final WelsazaControl control;

		DeviceListItemLongClickListener(WelsazaControl electrotestcontrol)
		{
			control = electrotestcontrol;
		}

		public boolean onItemLongClick(AdapterView parent, View view, int pos, long id)
		{
			if (WelsazaControl.connectionMode == 1)
			{
				String row = ((TextView)view).getText().toString();
				if (!row.equals(control.getResources().getText(R.string.none_found).toString()) && !row.equals(control.getResources().getText(R.string.none_paired).toString()))
				{
					control.showDeleteDialog(row);
				}
			}
			// Returning true marks the long press consumed, so no item click follows it, even in
			// mode 0, where nothing else happens.
			return true;
		}
	}
