/*
 * Dialog button handler that opens the system location source settings screen from the stored
 * activity, whichever button or dialog fired it.
 */
package org.syreren.prayertime.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class SettingsClickListener implements DialogInterface.OnClickListener
{
	private final Activity activity;
	SettingsClickListener(Activity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
	    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    activity.startActivity(intent);
	}
}
