/*
 * Rejects edits to the IP field that would leave it not a dotted-quad prefix or with a part above
 * 255.
 */
package com.welsaza.android.WelsazaControl;

import android.text.InputFilter;
import android.text.Spanned;

class IpAddressFilter implements InputFilter {
	final IpAddressDialog owner;

	IpAddressFilter(IpAddressDialog ipAddressDialog) {
		owner = ipAddressDialog;
	}

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Only insertions are checked and deletions pass. Returning "" drops the typed text and
		// null keeps it: "192.168.1" plus "2" passes, but "25" plus "6" gives 256 and is dropped.
		if (end > start) {
			String destTxt = dest.toString();
			String resultingTxt = destTxt.substring(0, dstart)
					+ source.subSequence(start, end)
					+ destTxt.substring(dend);
			if (!resultingTxt
					.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
				return "";
			} else {
				String[] splits = resultingTxt.split("\\.");
				for (int i = 0; i < splits.length; i++) {
					if (Integer.valueOf(splits[i]) > 255) {
						return "";
					}
				}
			}
		}
		return null;
	}
}
