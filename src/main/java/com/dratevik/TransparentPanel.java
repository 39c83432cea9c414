package com.dratevik;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import hk.com.teltavio.android.common.AndroidUIHelper;

public class TransparentPanel extends RelativeLayout implements Animation.AnimationListener {
	private Paint innerPaint, borderPaint ;
	private boolean isSlidingDown;

	public TransparentPanel(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init();
	}

	public TransparentPanel(Context context) {
	    super(context);
	    init();
	}

	private void init() {
	   innerPaint = new Paint() ;
	   innerPaint.setARGB(0, 0, 0, 0);

	   borderPaint = new Paint();
	   borderPaint.setARGB(0, 0, 0, 0);
	   borderPaint.setAntiAlias(true);
	   borderPaint.setStyle(Paint.Style.STROKE);
	   borderPaint.setStrokeWidth(2);
	}
	
	/** Set the inside colour **/
   	public void setInnerPaint(Paint innerPaint) {
	    this.innerPaint = innerPaint;
	}
   	
	/** set the border colour **/
	public void setBorderPaint(Paint borderPaint) {
	    this.borderPaint = borderPaint;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
	   RectF drawRect = new RectF();
	   drawRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
	   canvas.drawRoundRect(drawRect, 5, 5, innerPaint);
	   canvas.drawRoundRect(drawRect, 5, 5, borderPaint);
	   super.dispatchDraw(canvas);
	}
	
	public void slideDown(boolean isAnimated) {
		if (isAnimated) {
			isSlidingDown = true;
			TranslateAnimation a = new TranslateAnimation(0.0f, 0.0f, 0.0f, convertDpToPixel(80, this.getContext()));
			AndroidUIHelper uiHelper = AndroidUIHelper.getInstance();
			if(uiHelper.isTabletDevice(this.getResources().getConfiguration())){
				a = new TranslateAnimation(0.0f, 0.0f, 0.0f, convertDpToPixel(123, this.getContext()));
			}
			a.setDuration(500);
			a.setAnimationListener(this);
			a.setFillEnabled(true);
			startAnimation(a);
		} else {
			RelativeLayout.LayoutParams params=(LayoutParams) this.getLayoutParams();
			params.topMargin = 0;
			this.setLayoutParams(params);
		}
	}
	
	public void slideUp(boolean isAnimated) {
		if (isAnimated) {
			isSlidingDown = false;
			TranslateAnimation a = new TranslateAnimation(0.0f, 0.0f, 0.0f, -convertDpToPixel(80, this.getContext()));
			AndroidUIHelper uiHelper = AndroidUIHelper.getInstance();
			if(uiHelper.isTabletDevice(this.getResources().getConfiguration())){
				a = new TranslateAnimation(0.0f, 0.0f, 0.0f, -convertDpToPixel(123, this.getContext()));
			}
			a.setDuration(500);
			a.setAnimationListener(this);
			a.setFillEnabled(true);
			startAnimation(a);
		} else {
			RelativeLayout.LayoutParams params=(LayoutParams) this.getLayoutParams();
			params.topMargin = (int) -convertDpToPixel(80, this.getContext());
			AndroidUIHelper uiHelper = AndroidUIHelper.getInstance();
			if(uiHelper.isTabletDevice(this.getResources().getConfiguration())){
				params.topMargin = (int) -convertDpToPixel(123, this.getContext());
			}
			this.setLayoutParams(params);
		}		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(isSlidingDown) {
			RelativeLayout.LayoutParams params=(LayoutParams) this.getLayoutParams();
			params.topMargin = 0;
			this.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params=(LayoutParams) this.getLayoutParams();
			params.topMargin = (int) -convertDpToPixel(80, this.getContext());
			AndroidUIHelper uiHelper = AndroidUIHelper.getInstance();
			if(uiHelper.isTabletDevice(this.getResources().getConfiguration())){
				params.topMargin = (int) -convertDpToPixel(123, this.getContext());
			}
			this.setLayoutParams(params);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * This method converts dp unit to equivalent pixels, depending on device density. 
	 * 
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return A float value to represent px equivalent to dp depending on device density
	 */
	public float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

}
