/*
 * A link span that draws like URLSpan, except that the underline is turned off after the parent
 * has set up the paint.
 */
package hk.com.teltavio.android.common;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A URLSpan drawn without its underline.
 */
public class URLSpanNoUnderline extends URLSpan {

	public URLSpanNoUnderline(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}
}
