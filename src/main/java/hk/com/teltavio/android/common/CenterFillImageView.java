package hk.com.teltavio.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Provide an implementation of the ImageView, which will display an image with requested dimensions, scaling the image
 * so that it covers the requested area while keeping its aspect ratio. If the image is a wide one, it is scaled to the fill width
 * and centered vertically. Similarly, if the image is a tall one, it is scaled to the fill height and centered horizontally.
 * Thus, it helps an image to fill its View-dimension without having distortion.
 */
public class CenterFillImageView extends ImageView {

	private final static String TAG = CenterFillImageView.class.getSimpleName();
	
	//the desired Width and Height to fill the image
	private int fillWidth = 0;
	private int fillHeight = 0;
	
	public CenterFillImageView(Context context) {
		super(context);	
	}
	
	public CenterFillImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CenterFillImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	/**
	 * Set the view's fill width and fill height, which are the dimensions of the image after the drawing of it
	 * @param width the view's fill width
	 * @param height the view's fill height
	 */
	public void setFillDimension(int width, int height) {
		this.fillWidth = width;
		this.fillHeight = height;
	}
	
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)  {
		Drawable drawable = this.getDrawable();
		
		if(drawable != null) {
			if(this.fillWidth > 0 && this.fillHeight > 0) {
				setMeasuredDimension(fillWidth, fillHeight);
			} else { //normal display
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}				
		} else { 
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}					
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Drawable drawable = this.getDrawable();
		if(drawable == null) { //no image to draw yet
			super.dispatchDraw(canvas);
			return;
		}
		
		Bitmap oriBmp =  ((BitmapDrawable) drawable).getBitmap();		
		int oriWidth = oriBmp.getWidth();
		int oriHeight = oriBmp.getHeight();

		Matrix matrix = new Matrix();
		float scaleRatio, coor_left, coor_top;
		Bitmap scaledBmp;
		
		//Check whether it's a wide landscape picture or a tall portrait picture
		if(this.fillWidth > 0 && this.fillHeight > 0) {
			scaleRatio = ((float) this.fillWidth) / ((float) oriWidth);
			
			float scaledHeight = oriHeight * scaleRatio;
			if(scaledHeight >= this.fillHeight) {
				//It's a wide landscape picture						
				coor_top = (this.fillHeight - scaledHeight) / 2;
				coor_left = 0f;
							
				// resize the bitmap; maintain aspect ratio
				matrix.postScale(scaleRatio, scaleRatio);
				scaledBmp = Bitmap.createBitmap(oriBmp, 0, 0, oriWidth, oriHeight, matrix, true);												
			} else {
				//It's a tall portrait picture
				
				scaleRatio = ((float) this.fillHeight) / ((float) oriHeight);
				float scaledWidth = oriWidth * scaleRatio; 
				
				coor_left = (this.fillWidth - scaledWidth) / 2;
				coor_top = 0f;
							
				// resize the bitmap; maintain aspect ratio
				matrix.postScale(scaleRatio, scaleRatio);
				scaledBmp = Bitmap.createBitmap(oriBmp, 0, 0, oriWidth, oriHeight, matrix, true);
				
				
			}				
		} else { //normal display
			matrix.postScale(1, 1);
			coor_left = 0f;
			coor_top = 0f;
			scaledBmp = Bitmap.createBitmap(oriBmp, 0, 0, oriWidth, oriHeight, matrix, true);						

		}
			
		
		if(scaledBmp != null) {
			canvas.drawBitmap(scaledBmp,  coor_left, coor_top, null);
		}
		
		super.dispatchDraw(canvas);		
	}

}
