/*
 * Builds SplashActivity and checks that setup starts a push-registration service intent with the
 * configured sender and a PendingIntent. After at least two seconds of real time, the activity
 * must start MainMenuActivity and finish, even after the user leaves and returns before then.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.app.PendingIntent;
import android.content.Intent;

import hk.com.teltavio.common.android.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void registersWithC2DMThenOpensTheMainMenuAfterTwoSeconds() throws Exception {
		// Wall-clock start, taken before setup, so the measured wait includes it.
		long started = System.nanoTime();
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();

		// Takes the first intent passed to startService that the shadow application recorded.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", registration.getAction());
		assertEquals("com.google.android.gsf", registration.getPackage());
		assertEquals(AppConfig.getInstance().getC2DMSenderEmail(), registration.getStringExtra("sender"));
		assertTrue(registration.getParcelableExtra("app") instanceof PendingIntent);

		// the user leaves the splash and comes back before it ends
		controller.pause().stop().restart().start().resume();

		Intent next = null;
		// Polls at most 100 times, 100 ms apart (about 10 s). Each round sleeps real time and
		// drains the main looper so delayed work can run. If nothing starts, next stays null and
		// the assertion below throws.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// 2000000000 ns is 2 s.
		assertTrue(System.nanoTime() - started >= 2000000000L);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
