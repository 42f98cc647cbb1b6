/*
 * Builds the non-cancelable "searching location" dialog, whose one button opens the system
 * location settings. Id 0 gives a ProgressDialog, id 1 gives an AlertDialog, and any other id
 * gives null. Both dialogs share one SettingsClickListener bound to the given activity.
 */
package org.syreren.prayertime.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import org.syreren.prayertime.R;

public final class LocationDialogs
{
	public static Dialog createDialog(int dialogId, Activity activity)
    {
	    Dialog dialog = null;
	    DialogInterface.OnClickListener settingsListener = new SettingsClickListener(activity);
	    switch (dialogId)
	    {
	    case 0:
	    {
	    	ProgressDialog progressDialog = new ProgressDialog(activity);
	        // setCancelable(false) keeps the Back key from dismissing it.
	        progressDialog.setCancelable(false);
	        progressDialog.setTitle(R.string.SearchingLocation);
	        progressDialog.setMessage(activity.getString(R.string.NoLocationDetected));
	        progressDialog.setButton(activity.getString(R.string.GoToSettings), settingsListener);
	        dialog = progressDialog;
	    }
	    break;
	    
	    case 1:
	    {
	    	dialog = new AlertDialog.Builder(activity)
	        .setTitle(R.string.SearchingLocation)
	        .setMessage(R.string.NoLocationDetected)
	        .setPositiveButton(R.string.GoToSettings, settingsListener)
	        .setCancelable(false).create();
	    }
	    break;

	    default:
		    dialog = null;
	    	break;
	    }
	    return dialog;
    }
}
