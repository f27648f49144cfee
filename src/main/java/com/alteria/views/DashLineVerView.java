/*
 * Draws a vertical dashed line down the horizontal centre of the view, from the top down to y,
 * which becomes the measured height when y is 0. The colour comes from the DashLineView styleable
 * attribute and defaults to light grey.
 */
package com.alteria.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.alteria.R;

public class DashLineVerView extends View{  
  
    Paint paint = new Paint();  
    Path path = new Path();  
    /**
     * Dashes and gaps of 3px each, starting 1px into the pattern.
     */
    PathEffect effects = new DashPathEffect(new float[]{3,3,3,3}, 1);  
    private int lineColor;
    private int y;
    
    
    
	/**
	 * This overloads View.setY(float) rather than overriding it, so an int argument sets only the
	 * line's end, not the view's position.
	 */
	public void setY(int y) {
		this.y = y;
	}

	public DashLineVerView(Context context, AttributeSet attr) {  
        super(context, attr);
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.DashLineView);
        lineColor = a.getInteger(0, Color.LTGRAY);
        a.recycle();
    }  

    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);
        // Once replaced, y keeps that measured height on later draws, even if the view is measured
        // again.
        if(y==0){
        	y = getMeasuredHeight();
        }
        int x = getMeasuredWidth()/2;
        paint.setStyle(Paint.Style.STROKE);  
        paint.setColor(lineColor);  
        paint.setStrokeWidth(2);  
        path.moveTo(x, 0);  
        path.lineTo(x, y);  
        paint.setPathEffect(effects);  
        canvas.drawPath(path, paint);  
  
    }  
  
}
