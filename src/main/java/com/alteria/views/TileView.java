/*
 * Base view that lays a grid of equal tiles over a given area. calSize divides the width and
 * height by the shared column and row counts into tile sizes plus centering offsets.
 * getCanvasWidth and getCanvasHeight rebuild the drawn extent from those values. onSizeChanged
 * records the view's own size in width and height. loadBitmap renders a drawable resource into a
 * new ARGB bitmap of the requested size, and recycle frees the scale bitmap.
 */
package com.alteria.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class TileView extends View{
	public static final int LINE_WIDTH = 0;
	protected Paint paint = new Paint();
	/**
	 * Static like mColCount, so every instance shares both counts. calSize divides by them, so
	 * they must not be set to zero.
	 */
	protected static int mColCount = 1;
	protected static int mRowCount = 1;
	protected int xTileSize;
	protected int yTileSize;
	protected float xOffset;
	protected float yOffset;
	
	/** 是否绘制中间的分割线*/
	protected boolean drawMiddleSeparateLine;
	
	protected OnDrawCompleteListener mDrawListener;
	public String[][] mStrColumns;
	/** 视图的宽高*/
	public int width, height;
	public String[] mRowids;
	public Bitmap[] mBitmaps;
	public int[][] mColumns;

	public String[][] mSeatNo;

	/** 情侣座位置*/
	public int[][] mLoverSeats;
	
	/** 用于缩放的图片*/
	public Bitmap mScaleBitmap;
	public TileView(Context context) {
		super(context);
	}
	
	public TileView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 设置中间的分割线是否可见
	 * @param visible
	 * 		true表示可见
	 */
	public void setMiddleSeparatelineVisible(boolean visible) {
		drawMiddleSeparateLine = visible;
	}

	protected void setBitmapsSize(int colCount) {
		mBitmaps = new Bitmap[colCount];
	}
	
	protected Bitmap loadBitmap(Resources resources , int resources_id, int w, int h) {
		Drawable d = resources.getDrawable(resources_id);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b); 
		d.setBounds(0, 0, w, h);
		d.draw(c);
		return b;
	}
	
	public interface OnDrawCompleteListener {
		void onComplete(int width, int height);
	}
 
	/**
	 * 当视图大小改变时
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}
	
	/**
	 * 计算每一块座位的大小，以及画布完全被填充时的偏移量。
	 */
	public void calSize(int realWidth, int realHeight) {
		// Integer division drops the remainder: a realWidth of 1000 over 7 columns gives tiles 142
		// wide, leaving 6 pixels unused.
		xTileSize = (realWidth + LINE_WIDTH) / mColCount; 
		// With LINE_WIDTH at 0 the subtracted term is zero, but realWidth is still a divisor, so a
		// realWidth of 0 throws ArithmeticException.
		yTileSize = (realHeight - LINE_WIDTH * realHeight / realWidth) / mRowCount;
		// The leftover is split evenly across both sides: 1000 - 142 * 7 = 6 gives an offset of
		// 3.0.
		xOffset = (realWidth - xTileSize * mColCount) / 2f;
		yOffset = (realHeight - yTileSize * mRowCount) / 2f;
	}
	
	/**
	 * 根据座位大小得到画布的宽
	 */
	public int getCanvasWidth(){
		// The offset is added only once, so the result covers the leading margin plus the tiles: 3
		// + 994 = 997 in the example above.
		return (int) xOffset + xTileSize * mColCount;
	}
	
	/**
	 * 根据座位大小获取画布的高
	 */
	public int getCanvasHeight(){
		return (int) yOffset + yTileSize * mRowCount;
	}

	/**
	 * 获取画布允许的最大位图宽度（版本14以下返回1000）
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected int getMaximumBitmapWidth(Canvas canvas) { 
		// Below API 14, or with no canvas, 1000 is used as the limit.
		if(Build.VERSION.SDK_INT >= 14 && canvas != null)
			return canvas.getMaximumBitmapWidth();
		return 1000;
	}
	
	/**
	 * 获取画布允许的最大位图大小（版本14以下返回1000）
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected int getMaximumBitmapHeight(Canvas canvas) { 
		if(Build.VERSION.SDK_INT >= 14 && canvas != null)
			return canvas.getMaximumBitmapHeight();
		return 1000;
	}

	public void setOnDrawCompleteListener(OnDrawCompleteListener listener) {
		mDrawListener = listener;
	}
	
	public Bitmap getScaleBitmap(){
		return mScaleBitmap;
	}
	
	public void recycle(){
		try{
			// Nulling the field after recycling makes getScaleBitmap return null, and repeated
			// calls do nothing.
			if(mScaleBitmap != null && !mScaleBitmap.isRecycled()){
				mScaleBitmap.recycle();
				mScaleBitmap = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
