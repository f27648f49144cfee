/*
 * Draws a horizontal dashed line across the vertical centre of the view, from the left edge to the
 * measured width. It uses the same paint settings, dash pattern and colour attribute as the
 * vertical variant.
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

public class DashLineView extends View{  
  
    Paint paint = new Paint();  
    Path path = new Path();  
    PathEffect effects = new DashPathEffect(new float[]{3,3,3,3}, 1);  
    private int lineColor;
    private int y;
       
    /**
     * This constructor takes no attributes, so the colour is fixed to light grey.
     */
    public DashLineView(Context context, int y) {  
        super(context);  
        this.y = y;
        lineColor = Color.LTGRAY;
    }  

    public DashLineView(Context context, AttributeSet attr) {  
        super(context, attr);
        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.DashLineView);
        lineColor = a.getInteger(0, Color.LTGRAY);
        a.recycle();
    }  

    /**
     * This overloads View.setY(float) rather than overriding it, so it does not move the view.
     */
    public void setY(int y) {
		this.y = y;
	}

	@Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);
        // Every draw replaces y with the measured width, so the line always spans the full width
        // whatever the constructor or setY stored.
        y = getMeasuredWidth();
        
        // Despite its name, x here is the vertical centre used as the line's height.
        int x = getMeasuredHeight()/2;
        paint.setStyle(Paint.Style.STROKE);  
        paint.setColor(lineColor);  
        paint.setStrokeWidth(2);  
        path.moveTo(0, x);  
        path.lineTo(y, x);  
        paint.setPathEffect(effects);  
        canvas.drawPath(path, paint);  
  
    }  
  
}
