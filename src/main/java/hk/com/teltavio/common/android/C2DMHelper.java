/*
 * Sends a request to the Google services package to register this application for push messages,
 * naming the sender account read from AppConfig.
 */
package hk.com.teltavio.common.android;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Asks Google's C2DM push service to register this application, with the
 * sender that {@link AppConfig} names.
 */
public class C2DMHelper {

	public static final String TAG = C2DMHelper.class.getName();

	public static final String ACTION_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	public static final String GSF_PACKAGE = "com.google.android.gsf";

	private Context context;

	public C2DMHelper(Context context) {
		this.context = context;
	}

	public void registerDevice() {
		Intent registrationIntent = new Intent(ACTION_REGISTER);
		registrationIntent.setPackage(GSF_PACKAGE);
		// The app extra is a broadcast PendingIntent, which carries this application's identity to
		// the registration service.
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", AppConfig.getInstance().getC2DMSenderEmail());
		Log.d(TAG, "! request c2dm registration");
		// The registration endpoint is a service in that package, so the request is started as a
		// service rather than sent as a broadcast.
		context.startService(registrationIntent);
	}
}
