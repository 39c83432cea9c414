/*
 * Sizes an image view from the width it is given so the drawable keeps its proportions, or, in
 * repeat mode, paints the bitmap scaled to the view width and tiled downward. Both onMeasure and
 * onDraw read repeatVertically: when it is set, measuring falls back to the standard ImageView
 * rules and drawing tiles the picture instead.
 */
package hk.com.teltavio.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that keeps its picture's aspect ratio at the width it is given;
 * repeating vertically, it repeats the picture down its whole height.
 */
public class AspectRatioImageView extends ImageView {

	private boolean repeatVertically = false;

	public AspectRatioImageView(Context context) {
		super(context);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setRepeatVertically(boolean repeatVertically) {
		this.repeatVertically = repeatVertically;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// Falls back to standard measuring when there is nothing to scale, when the intrinsic
		// width is zero or unknown (which also keeps the division below from dividing by zero), or
		// in repeat mode.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || repeatVertically) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height follows the drawable's ratio in integer arithmetic: a 400 by 300 drawable in a
		// 200-pixel width gives 200*300/400 = 150.
		int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!repeatVertically || !(drawable instanceof BitmapDrawable)) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float scale = (float) getWidth() / bitmap.getWidth();
		// CLAMP across and REPEAT down, with the shader scaled by the width ratio, so copies of
		// the picture stack down the full height of the rectangle.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.REPEAT);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint();
		paint.setShader(shader);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
	}
}
