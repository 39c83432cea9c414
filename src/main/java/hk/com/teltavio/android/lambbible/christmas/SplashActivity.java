/*
 * Shows a full-screen splash layout and asks C2DMHelper to register the device. After a two-second
 * wait on a background thread it opens MainMenuActivity and finishes itself. onCreate must request
 * window features before setContentView, and must build the thread before onStart starts it.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import hk.com.teltavio.common.android.C2DMHelper;

import java.io.IOException;

public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView and throws if
		// requestWindowFeature comes later.
		this.initFeatureRequests();
		setContentView(R.layout.splash);
		this.initUIElements();
		this.registerC2DM();
		this.initThreads();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(this.logTag, "! SplashActivity.onStart");

		// A Thread can be started only once, so a return to this activity after onStop skips the
		// start instead of throwing IllegalThreadStateException.
		if (this.splashScreenThread.getState() == Thread.State.NEW) {
			this.splashScreenThread.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(this.logTag, "! SplashActivity.onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(this.logTag, "! SplashActivity.onStop");
	}

	/**
	 * Activity transition delay in milliseconds.
	 * 
	 */
	private static int activityTransitionInterval = 2 * 1000;

	private C2DMHelper c2dmHelper;

	/**
	 * Name of the logcat tag used when log messages are produced in this class.
	 * 
	 */
	private String logTag = SplashActivity.class.getName();

	/**
	 * Thread waiting while the user is viewing the splash screen.
	 * 
	 */
	private Thread splashScreenThread;

	protected void initFeatureRequests() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Initialize the splash screen thread.
	 * 
	 */
	protected void initThreads() {
		this.splashScreenThread = new Thread() {

			@Override
			public void run() {
				try {
					// Runs on the splash thread, so showMainView is also called from this
					// background thread, after 2000 ms.
					sleep(activityTransitionInterval);
					showMainView();
				} catch (InterruptedException interruptedEx) {
					Log.e(logTag,
							"! failed to sleep for predefined interval",
							interruptedEx);
				}
			}
		};
	}

	protected void initUIElements() {
	}

	protected void registerC2DM() {
		Log.d(this.logTag, "! register c2dm");
		// Reuses the helper if one already exists, so repeated calls only register the device
		// again.
		if (c2dmHelper == null) {
			c2dmHelper = new C2DMHelper(this);
		}
		c2dmHelper.registerDevice();
	}

	protected void showMainView() {
		// When reached from run, this interrupts the calling thread itself; run returns right
		// afterwards, so the flag has no later effect.
		this.splashScreenThread.interrupt();
		Intent mainMenuIntent = new Intent(this,
				MainMenuActivity.class);
		this.startActivity(mainMenuIntent);
		this.finish();
	}

	protected void turnOffMenuButton() {
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec("echo 0 > /system/class/leds/keyboard-backlight/brightness");
		} catch (IOException ex) {
			Log.e(this.logTag, "! failed to turn off hardware button lights",
					ex);
		}
	}
}
