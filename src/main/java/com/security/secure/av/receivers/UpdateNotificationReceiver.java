package com.security.secure.av.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.security.secure.av.services.GetServerVirusDefsService;
import com.security.secure.av.services.UpdateNotificationService;

/**
 * A broadcast receiver that starts the service deciding whether to show a notification suggesting
 * the user to scan their device, and the service downloading virus definition updates
 */

public class UpdateNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Start update notification service
		Intent updateNotificationServiceIntent = new Intent(context, UpdateNotificationService.class);
		// Both services start on every broadcast and run independently. The reminder check does
		// not wait for the definitions download.
		context.startService(updateNotificationServiceIntent);
		
		// Download updates from server
		Intent getDBfromServer = new Intent(context, GetServerVirusDefsService.class);
		context.startService(getDBfromServer);
	}

}
