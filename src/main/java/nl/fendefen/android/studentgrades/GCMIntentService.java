/*
 * Handles GCM callbacks: errors and registrations are logged, unregistering asks the server to
 * drop this device's notification token, and each message with an "alert" extra becomes a system
 * notification that opens MainActivity carrying that text.
 */
package nl.fendefen.android.studentgrades;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melnofen.android.MosaicSdk.Mosaic;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}
	
	@Override
	protected void onError(Context context, String errorId) {
		Log.e(getClass().getSimpleName(), "GCM On error: " + errorId);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(getClass().getSimpleName(), "GCM On message");
		// The flag is set even when the message carries no alert text and no notification follows.
		MainActivity.setNotificationNotice(true);
		String alert = intent.getStringExtra("alert");
		if (alert == null) {
			Log.e(getClass().getSimpleName(), "Error : No notification data in message");
		} else {
			Intent notificationIntent = new Intent(this, MainActivity.class);
			notificationIntent.putExtra("alert", alert);
			// Request code 0 and FLAG_UPDATE_CURRENT reuse one pending intent and refresh its
			// extras, so a tap opens MainActivity with the latest alert.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 
					0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			long when = System.currentTimeMillis();
			
			Notification notification = new Notification(
					Mosaic.getResId(context, "drawable", "rug_mg_ic_launcher"), alert, when);
			// Rebuilding through a builder adds the app name as title, the alert as text and the
			// tap intent.
			notification = Notification.Builder.recoverBuilder(context, notification)
					.setContentTitle(getString(Mosaic.getResId(context, "string", "rug_mg_app_name")))
					.setContentText(alert).setContentIntent(contentIntent).build();

			// Lights, vibration and sound
			notification.defaults |= Notification.DEFAULT_LIGHTS;			
			notification.defaults |= Notification.DEFAULT_VIBRATE;
			notification.defaults |= Notification.DEFAULT_SOUND;

			NotificationManager notificationManager = 
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Since API 26 a notification shows only on a channel.
			notificationManager.createNotificationChannel(new NotificationChannel("grades", getString(Mosaic.getResId(context, "string", "rug_mg_app_name")), NotificationManager.IMPORTANCE_DEFAULT));
			notification = Notification.Builder.recoverBuilder(context, notification).setChannelId("grades").build();
			// Clearing first leaves only the newest of this app's notifications visible; the id is
			// the timestamp cast to int, which keeps its low 32 bits.
			notificationManager.cancelAll();
			notificationManager.notify((int) when, notification);
		}
		
	}	
	
	@Override
	protected void onRegistered(Context context, String regId) {
		Log.d(getClass().getSimpleName(), "GCM On registered: " + regId);

	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log.d(getClass().getSimpleName(), "GCM On unregistered: " + regId);
		
		// Remove notification token from the server
		GradesSupport gradeSupport = new GradesSupport();
		// The HTTP request runs directly in this callback, and its true or false result is
		// ignored.
		gradeSupport.removeNotificationToken();

	}

}
