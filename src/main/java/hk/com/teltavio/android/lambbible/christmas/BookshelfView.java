/*
 * A GridView that paints a shelf image repeated down its whole height behind its items, scaled so
 * the image width matches the view width. onMeasure sets scaleRate to measured width over the
 * image width and rescales the dp-based row margins. dispatchDraw rebuilds the scaled image
 * whenever its width differs from the view and sets the column width to its height. Adapters read
 * getRowHeight and the scaled margins to size their tiles. When expanded, the grid measures to its
 * full content height instead of the height it is offered.
 */
package hk.com.teltavio.android.lambbible.christmas;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class BookshelfView extends GridView {
	/**
	 * Unscaled shelf image, decoded once in init; every rescale starts from it, so scaling errors
	 * never build up.
	 */
	private Bitmap rowBackground;
	private Bitmap scaledRowBackground;
	private boolean expanded = false;
	/**
	 * Ratio of measured width to rowBackground width; stays 1 until the first onMeasure.
	 */
	private float scaleRate = 1;
	private int rowMarginTop = 0;
	private int rowMarginBottom = 0;
	private int scaledRowMarginTop = 0;
	private int scaledRowMarginBottom = 0;

	public BookshelfView(Context context) {
		super(context);
		init(context);
	}

	public BookshelfView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initCustomAttr(context, attrs);
	}

	public BookshelfView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		initCustomAttr(context, attrs);
	}
	
	
	protected void init(Context context) {
		rowBackground = BitmapFactory.decodeResource(getResources(),R.drawable.bookshelfbackground_bottom);
	}

	protected void initCustomAttr(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BookshelfView);
		// Attribute values at index 0 and 1 are in dp and are converted to pixels with the display
		// density, e.g. 10 at density 2.0 gives 20 px. The scaled copies stay 0 until onMeasure or
		// a setter recomputes them.
		rowMarginTop = (int)(a.getInteger(0, 0) * context.getResources().getDisplayMetrics().density);
		rowMarginBottom = (int)(a.getInteger(1, 0) * context.getResources().getDisplayMetrics().density);
		a.recycle();
	}
	
	public int getRowHeight() {
		// Until the first dispatchDraw builds the scaled image, this returns the unscaled image
		// height, so tiles inflated earlier get the unscaled size.
		int rowHeight = scaledRowBackground != null ? scaledRowBackground.getHeight() : rowBackground.getHeight();
		return rowHeight; 
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setScaleRate(float scaleRate) {
		this.scaleRate = scaleRate;
	}
	
	public float getScaleRate() {
		return scaleRate;
	}
	
	public void setRowMarginTop(int rowMarginTop) {
		// Takes dp, like the XML attribute. The scaled value uses the current scaleRate, and the
		// next onMeasure recomputes it from the stored pixel value.
		this.rowMarginTop = (int)(rowMarginTop * getResources().getDisplayMetrics().density);
		this.scaledRowMarginTop = (int)(this.rowMarginTop * scaleRate);
	}
	
	public int getRowMarginTop() {
		return scaledRowMarginTop;
	}
	
	public void setRowMarginBottom(int rowMarginBottom) {
		this.rowMarginBottom = (int)(rowMarginBottom * getResources().getDisplayMetrics().density);
		this.scaledRowMarginBottom = (int)(this.rowMarginBottom * scaleRate);
	}
	
	public int getRowMarginBottom() {
		return scaledRowMarginBottom;
	}
	
	private Bitmap getScaledBitmap(Bitmap bitmap) {       
        int oriWidth = bitmap.getWidth();             
        int oriHeight = bitmap.getHeight();  
        
        Matrix matrix = new Matrix();        
        matrix.postScale(scaleRate, scaleRate);  
        
        // Both axes are scaled by the same rate, so the aspect ratio is kept, e.g. a 480x120 image
        // at rate 1.5 becomes 720x180. The true flag enables filtering for smoother results.
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap,0,0,oriWidth,oriHeight, matrix,true);
        return scaledBitmap;
	}
	
	
	@Override  
	protected void dispatchDraw(Canvas canvas)  
	{
		// if row background is not initialized or for some reason is not scaled properly
		// scale the row background up if necessary
		if (scaledRowBackground == null || scaledRowBackground.getWidth() != getWidth()) {
			scaledRowBackground = getScaledBitmap(rowBackground);
			// Column width is set to the row height, which keeps columns as wide as the square
			// tiles the adapter inflates.
			setColumnWidth(getRowHeight());
		}

		// create a new paint with anti aliasing
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);

		// draw the background of GridView
		for (int y = 0; y < getHeight(); y += scaledRowBackground.getHeight())   
		{  
			// Copies are stacked from y = 0 in steps of the scaled height; the last copy may be
			// clipped by the bottom edge.
			canvas.drawBitmap(scaledRowBackground, 0, y, paint);  
		} 
		// Children are drawn after the shelves, so the tiles sit on top of the background.
		super.dispatchDraw(canvas);  
	}  

	@Override  
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (isExpanded()) {
			// Calculate entire height by providing a very large height hint.
			// But do not use the highest 2 bits of this integer; those are
			// reserved for the MeasureSpec mode.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			// The full measured height is written back to the layout params, so the parent lays
			// the grid out at its full content height.
			params.height = getMeasuredHeight();          	
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} 
		// whenever width changes, update the scale rate and corresponding scaled margins
		this.scaleRate = (float)getMeasuredWidth() / rowBackground.getWidth();
		this.scaledRowMarginTop = (int) (rowMarginTop * scaleRate);
		this.scaledRowMarginBottom = (int) (rowMarginBottom * scaleRate);

	}
}
