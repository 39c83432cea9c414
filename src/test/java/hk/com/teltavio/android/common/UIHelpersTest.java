/*
 * Robolectric checks for the shared UI helpers: the tablet test, locale-specific resources, link
 * underline removal, greyed image buttons, list height fitting, alert dialogs,
 * CenterFillImageView, TransparentPanel sliding and StopWatch timing. Each test builds its views
 * on the application context with no activity, then checks the resulting state or pixels.
 */
package hk.com.teltavio.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratevik.TransparentPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AndroidUIHelper, CenterFillImageView, TransparentPanel and StopWatch. */
@RunWith(RobolectricTestRunner.class)
public class UIHelpersTest {

	private final AndroidUIHelper uiHelper = AndroidUIHelper.getInstance();
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Converts dp to pixels as densityDpi/160 and truncates: at 240 dpi dp(80) is 120 px, and at
	 * 160 dpi it is 80.
	 */
	private int dp(float value) {
		return (int) (value * context.getResources().getDisplayMetrics().densityDpi / 160f);
	}

	@Test
	public void tabletIsALargeOrExtraLargeScreen() {
		Configuration conf = new Configuration();
		int[] sizes = { Configuration.SCREENLAYOUT_SIZE_SMALL, Configuration.SCREENLAYOUT_SIZE_NORMAL,
				Configuration.SCREENLAYOUT_SIZE_LARGE, Configuration.SCREENLAYOUT_SIZE_XLARGE };
		boolean[] tablet = { false, false, true, true };
		for (int i = 0; i < sizes.length; i++) {
			// The long-screen bit is set alongside each size, which shows that the check reads
			// only the size bits: small and normal are phones, large and xlarge are tablets.
			conf.screenLayout = sizes[i] | Configuration.SCREENLAYOUT_LONG_YES;
			assertEquals(tablet[i], uiHelper.isTabletDevice(conf));
		}
	}

	@Test
	public void resourcesByLocaleUseThatLocale() {
		assertEquals("zh", uiHelper.getResourcesByLocale(context, "zh").getConfiguration().locale.getLanguage());
	}

	@Test
	public void linksLoseTheirUnderlineAndPlainTextIsLeftAlone() {
		TextView textView = new TextView(context);
		SpannableString text = new SpannableString("Read Luke 2");
		// The span covers characters 5 to 11, "Luke 2", so the replacement has to keep that start.
		text.setSpan(new URLSpan("http://bible.example/luke2"), 5, 11, 0);
		textView.setText(text, TextView.BufferType.SPANNABLE);
		uiHelper.removeUnderline(textView);

		Spanned shown = (Spanned) textView.getText();
		URLSpan[] spans = shown.getSpans(0, shown.length(), URLSpan.class);
		// Exactly one URLSpan remains, so the original is replaced rather than left beside the new
		// one, and its URL and start carry over.
		assertEquals(1, spans.length);
		assertTrue(spans[0] instanceof URLSpanNoUnderline);
		assertEquals("http://bible.example/luke2", spans[0].getURL());
		assertEquals(5, shown.getSpanStart(spans[0]));
		TextPaint paint = new TextPaint();
		paint.setUnderlineText(true);
		// The paint starts out underlined, which proves that updateDrawState clears the underline
		// rather than simply not setting it.
		spans[0].updateDrawState(paint);
		assertFalse(paint.isUnderlineText());

		TextView plain = new TextView(context);
		plain.setText("no links");
		// Text without spans passes through unchanged.
		uiHelper.removeUnderline(plain);
		assertEquals("no links", plain.getText().toString());
	}

	@Test
	public void disabledButtonIsGreyedAndEnabledOneIsNot() {
		ImageButton button = new ImageButton(context);
		button.setImageBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		uiHelper.setImageButtonEnabled(button, false);
		assertFalse(button.isEnabled());
		// Disabling adds a colour filter to the drawable, and enabling removes it again.
		assertNotNull(button.getDrawable().getColorFilter());
		uiHelper.setImageButtonEnabled(button, true);
		assertTrue(button.isEnabled());
		assertNull(button.getDrawable().getColorFilter());
	}

	@Test
	public void listHeightFitsAllItsItems() {
		ListView listView = new ListView(context);
		listView.setLayoutParams(new RelativeLayout.LayoutParams(200, 10));
		uiHelper.setListViewHeightBasedOnChildren(listView);
		// Without an adapter, the existing height of 10 is left as it was.
		assertEquals(10, listView.getLayoutParams().height);

		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				new String[] { "Mary", "Joseph", "Jesus" }));
		View item = listView.getAdapter().getView(0, null, listView);
		item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
		uiHelper.setListViewHeightBasedOnChildren(listView);
		// The height is n items plus n-1 dividers: items 48 px tall with a 1 px divider give
		// 3*48+2*1 = 146 for three items.
		assertEquals(3 * item.getMeasuredHeight() + 2 * listView.getDividerHeight(), listView.getLayoutParams().height);

		listView.setDividerHeight(2);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[0]));
		uiHelper.setListViewHeightBasedOnChildren(listView);
		// With no items the height is 0; the n-1 divider count must not turn it into -2.
		assertEquals(0, listView.getLayoutParams().height);
	}

	@Test
	public void alertShowsTitleMessageAndTheButtonsThatHaveListeners() {
		DialogInterface.OnClickListener ok = (dialog, which) -> dialog.dismiss();
		// The negative button has a null listener and ends up hidden, and the final false makes
		// the dialog non-cancelable.
		uiHelper.showAlert(context, "Chapter 2", "Locked", "OK", ok, "Cancel", null, false);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals("Chapter 2", shadowOf(alert).getTitle().toString());
		assertEquals("Locked", shadowOf(alert).getMessage().toString());
		assertEquals(View.VISIBLE, alert.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(alert).isCancelable());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the effects of the click before isShowing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(alert.isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void centerFillImageCoversItsFillAreaKeepingItsAspectRatio() {
		// A 2:1 picture in a 100x100 fill area must cover the whole area: it is kept at 200x100
		// and centred, so both corners land on red with no empty bands.
		Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		CenterFillImageView view = new CenterFillImageView(context);
		view.setImageDrawable(new BitmapDrawable(context.getResources(), wide));
		view.setFillDimension(100, 100);
		// Even with up to 300 px of room each way, the view asks for exactly its fill dimension.
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
		assertEquals(100, view.getMeasuredWidth());
		assertEquals(100, view.getMeasuredHeight());
		view.layout(0, 0, 100, 100);

		Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		assertEquals(Color.RED, screen.getPixel(0, 0));
		assertEquals(Color.RED, screen.getPixel(99, 99));

		// drawn before its picture is set, it draws nothing
		CenterFillImageView empty = new CenterFillImageView(context);
		empty.layout(0, 0, 100, 100);
		screen.eraseColor(Color.WHITE);
		empty.draw(new Canvas(screen));
		assertEquals(Color.WHITE, screen.getPixel(50, 50));
	}

	@Test
	public void transparentPanelSlidesDownAndUp() {
		RelativeLayout parent = new RelativeLayout(context);
		TransparentPanel panel = new TransparentPanel(context);
		// The panel is 120 dp tall. Sliding up sets a top margin of -80 dp, leaving 40 dp in view,
		// and sliding down restores 0.
		parent.addView(panel, new RelativeLayout.LayoutParams(300, dp(120)));
		panel.slideUp(false);
		assertEquals(-dp(80), ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin);
		panel.slideDown(false);
		assertEquals(0, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin);

		panel.slideUp(true);
		// With animation, the margin is checked after onAnimationEnd has been called with the
		// panel's own animation.
		panel.onAnimationEnd(panel.getAnimation());
		assertEquals(-dp(80), ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin);
		panel.slideDown(true);
		panel.onAnimationEnd(panel.getAnimation());
		assertEquals(0, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin);
	}

	@Test
	@Config(qualifiers = "large")
	public void transparentPanelHidesFurtherOnATablet() {
		RelativeLayout parent = new RelativeLayout(context);
		TransparentPanel panel = new TransparentPanel(context);
		// On a large screen a 160 dp panel moves up by 123 dp, leaving 37 dp showing.
		parent.addView(panel, new RelativeLayout.LayoutParams(300, dp(160)));
		panel.slideUp(false);
		assertEquals(-dp(123), ((RelativeLayout.LayoutParams) panel.getLayoutParams()).topMargin);
	}

	@Test
	public void stopWatchMeasuresFromStartToStop() throws Exception {
		StopWatch stopWatch = new StopWatch();
		assertEquals(0, stopWatch.getElapsedMilliSec());
		stopWatch.start();
		Thread.sleep(30);
		// While the watch runs, the elapsed time still reads 0; only stop updates it.
		assertEquals(0, stopWatch.getElapsedMilliSec());
		stopWatch.stop();
		long elapsed = stopWatch.getElapsedMilliSec();
		assertTrue(elapsed >= 30);
		// Seconds are the milliseconds divided by 1000 without rounding, hence a delta of 0.
		assertEquals(elapsed / 1000.0, stopWatch.getElapsedSec(), 0.0);
	}
}
