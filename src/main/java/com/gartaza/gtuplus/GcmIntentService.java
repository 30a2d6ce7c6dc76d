/*
 * Turns incoming GCM intents into stored records and system notifications. onHandleIntent runs on
 * the IntentService worker thread, classifies the intent with GoogleCloudMessaging and passes
 * non-empty extras to sendNotification. sendNotification reads the "type" extra to choose a
 * DatabaseHandler table, the SharedPreferences to write, the title and the activity the
 * notification opens. It then posts the notification under a new id. The fields mTitle,
 * stackBuilder and is_sticky live on the service instance, so they keep their last values between
 * intents handled by the same instance.
 */
package com.gartaza.gtuplus;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	/**
	 * Pre-incremented before each notify, so the first notification uses id 2. Each later
	 * notification gets a new id and does not replace an earlier one while the process lives;
	 * being static, the counter starts at 1 again in a new process.
	 */
	public static int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	String mTitle;
	TaskStackBuilder stackBuilder;
	boolean is_sticky = false;
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	public GcmIntentService() {
		super("GcmIntentService");
	}
	public static final String TAG = "GCM Demo";

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// The GoogleCloudMessaging instance is used here only to read the message type from the
		// intent.
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
			// Any message type other than these three is ignored, though its wake lock is still
			// released below.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification(extras);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification(extras);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) { 
				sendNotification(extras);
				Log.i(TAG, "Received: " + extras.toString());
			}
		}
		// This runs whether the extras were empty or the type was unknown, so the receiver's wake
		// lock is released on every path that does not throw.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Fills missing code, tag, date and link with "-" first, because the title and text below call
	 * concat on them and would throw on null. A send-error or deleted message carries no type and
	 * is neither stored nor shown.
	 */
	private void sendNotification(Bundle msg) {

		if (msg.getString("type") == null){
			return;
		}

		if (msg.getString("code") == null){
			msg.putString("code", "-");
		}
		if(msg.getString("tag") == null){
			msg.putString("tag", "-");
		}
		if(msg.getString("date") == null){
			msg.putString("date", "-");
		}
		if(msg.getString("link") == null){
			msg.putString("link", "-");
		}

		// This editor is used only by types 7 to 11. Each stores its own number under UPDATE and
		// sets IS_UPDATE to 1, so the preferences hold only the latest such type.
		pref = getSharedPreferences("UPDATE_INSTANCE", Context.MODE_PRIVATE);
		edit = pref.edit();
		// Target for types 6 to 11. Type 5 replaces it with DailogeNotice before using it.
		Intent backIntent = new Intent(getApplicationContext(), MainUI.class);
		backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Used only by types 1 to 3, which add a "where" extra of 1, 2 or 3 to tell
		// UpdatesDashbord which section to open.
		Intent intent = new Intent(getApplicationContext(), UpdatesDashbord.class);
		DatabaseHandler db=new DatabaseHandler(getApplicationContext());
		PendingIntent pendingIntent = null;
		// A non-numeric "type" throws here. A number outside 1 to 11 leaves mTitle
		// unset on a fresh instance, so building the title fails, and the notification gets no
		// content intent.
		switch(Integer.parseInt(msg.getString("type"))){
		case 1:
			// Types 1 to 3 and 6 to 11 store the message as a Contact built from tag, date, link
			// and code, with the fixed last argument "N". The table name differs by case; here it
			// is "Results".
			db.addContact(new Contact(msg.getString("tag"),msg.getString("date"),msg.getString("link"),msg.getString("code"),"N"), "Results");
			intent.putExtra("where", 1);
			mTitle = "Result declaired";
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(intent);
			// Types 1 to 3 use their type as request code, so each keeps its own "where" extra
			// under FLAG_UPDATE_CURRENT; the other cases use 0.
			pendingIntent = stackBuilder.getPendingIntent(1, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 2:
			db.addContact(new Contact(msg.getString("tag"), msg.getString("date"), msg.getString("link"),msg.getString("code"),"N"), "Circular");
			intent.putExtra("where", 2);
			mTitle = "Circular upadate";
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(intent);
			pendingIntent = stackBuilder.getPendingIntent(2, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 3:
			db.addContact(new Contact(msg.getString("tag"), msg.getString("date"), msg.getString("link"),msg.getString("code"),"N"), "Student");
			intent.putExtra("where", 3);
			mTitle = "Student notice";
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(intent);
			pendingIntent = stackBuilder.getPendingIntent(3, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 4:
			// Type 4 writes no database row. It saves the whole message in APP_UPDATE instead,
			// overwriting the previous one, and the notification opens AppUpdate.
			is_sticky = true;
			Intent updateIntent = new Intent(getApplicationContext(), AppUpdate.class);
			SharedPreferences sp = this.getSharedPreferences("APP_UPDATE", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putString("code", msg.getString("code"));
			e.putString("date", msg.getString("date"));
			e.putString("msg", msg.getString("msg"));
			e.putString("tag", msg.getString("tag"));
			e.putString("link", msg.getString("link"));
			// commit writes synchronously, so the values are on disk before the notification that
			// leads to AppUpdate is posted.
			e.commit();
			// The title is the message's own tag, or "-" if the tag was missing.
			mTitle = msg.getString("tag");
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(updateIntent);
			pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 5:
			is_sticky = true;
			// Type 5 saves the message in APP_CUSTOM the same way type 4 uses APP_UPDATE, and
			// points the notification at DailogeNotice.
			backIntent = new Intent(getApplicationContext(), DailogeNotice.class);
			SharedPreferences sp2 = this.getSharedPreferences("APP_CUSTOM", Context.MODE_PRIVATE);
			SharedPreferences.Editor e2 = sp2.edit();
			e2.putString("code", msg.getString("code"));
			e2.putString("date", msg.getString("date"));
			e2.putString("msg", msg.getString("msg"));
			e2.putString("tag", msg.getString("tag"));
			e2.putString("link", msg.getString("link"));
			e2.commit();
			mTitle ="Buzz ";
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(backIntent);
			pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 6:
			db.addContact(new Contact(msg.getString("tag"), msg.getString("date"), msg.getString("link"),msg.getString("code"),"N"), "Notice");
			// Type 6 stores a row and opens MainUI, but unlike types 7 to 11 it leaves
			// UPDATE_INSTANCE untouched.
			mTitle ="College notice";
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(backIntent);
			pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 7:
			db.addContact(new Contact(msg.getString("tag"), msg.getString("date"), msg.getString("link"),msg.getString("code"),"N"), "College");
			edit.putInt("UPDATE", 7);
			edit.putInt("IS_UPDATE", 1);
			edit.commit();

			mTitle ="College Activities";
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(backIntent);
			pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 8:
			db.addContact(new Contact(msg.getString("tag"), msg.getString("date"), msg.getString("link"),msg.getString("code"),"N"), "TP");
			edit.putInt("UPDATE", 8);
			edit.putInt("IS_UPDATE", 1);
			edit.commit();
			mTitle ="Trainig & Placement ";
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(backIntent);
			pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 9:
			db.addContact(new Contact(msg.getString("tag"), msg.getString("date"), msg.getString("link"),msg.getString("code"),"N"), "Conference");
			edit.putInt("UPDATE", 9);
			edit.putInt("IS_UPDATE", 1);
			edit.commit();
			mTitle ="Conference ";
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(backIntent);
			pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 10:
			db.addContact(new Contact(msg.getString("tag"), msg.getString("date"), msg.getString("link"),msg.getString("code"),"N"), "Marksheet");
			edit.putInt("UPDATE", 10);
			edit.putInt("IS_UPDATE", 1);
			edit.commit();
			mTitle ="Marksheets ";
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(backIntent);
			pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 11:
			db.addContact(new Contact(msg.getString("tag"), msg.getString("date"), msg.getString("link"),msg.getString("code"),"N"), "Convocation");
			edit.putInt("UPDATE", 11);
			edit.putInt("IS_UPDATE", 1);
			edit.commit();
			mTitle ="Convocations ";
			stackBuilder = TaskStackBuilder.create(this);
			stackBuilder.addNextIntent(backIntent);
			pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			break;

		}



		mNotificationManager = (NotificationManager) 
				this.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this);
		// The title is mTitle, a dash, then the code. For type 2 with no code this gives "Circular
		// upadate--". The content text joins date and tag with no separator: date "-" and tag
		// "Exam" give "-Exam". The expanded view shows the tag alone.
		mBuilder.setSmallIcon(R.drawable.notygtu)
		.setContentTitle(mTitle.concat("-").concat(msg.getString("code")))
		.setStyle(new NotificationCompat.BigTextStyle()
		.bigText(msg.getString("tag")))
		.setAutoCancel(true)
		.setContentText(msg.getString("date").concat(msg.getString("tag")));

		// Each handled type 1 to 11 sets pendingIntent; auto-cancel removes the notification once
		// it is tapped.
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mNotificationManager.notify(++NOTIFICATION_ID, mBuilder.build());

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Called on teardown with true, so any foreground notification tied to the service is
		// removed as well.
		stopForeground(true);
	}
}
