/*
 * Interpolates ChartPoint positions for a nineoldandroids animation, and endPoint.type chooses the
 * path: a curve that bulges in x, a straight line, or a jump straight to the end. Each result is a
 * new point built with ChartPoint.createTypeZero.
 */
package com.alteria.animation;

import com.nineoldandroids.animation.TypeEvaluator;

import unnamed.ChartPoint;

public class PathEvaluator implements TypeEvaluator<ChartPoint> {  
	@Override  
	/* 
	 * argumentIndex表示运动的百分比 ,它的取值范围是[0,1]. 
	 * 
	 * startPoint为起点  
	 * endPoint为终点 
	 */  
	public ChartPoint evaluate(float argumentIndex, ChartPoint startPoint, ChartPoint endPoint) {  
		float currentX = 0, currentY = 0;
		// For type 2, x follows a quadratic Bezier whose control x is endPoint.x + 200, while y
		// moves linearly. For example, t = 0.5, start x 0 and end x 100 give 0.25*0 + 0.5*300 +
		// 0.25*100 = 175.
		if (endPoint.type == 2) {
			currentX = (1 - argumentIndex) * (1 - argumentIndex) * startPoint.x
					+ 2 * argumentIndex * (1 - argumentIndex) * (endPoint.x + 200)
					+ argumentIndex * argumentIndex * endPoint.x;
			currentY = startPoint.y + argumentIndex * (endPoint.y - startPoint.y);
		} else if (endPoint.type == 1) {
			currentX = startPoint.x + argumentIndex * (endPoint.x - startPoint.x);
			currentY = startPoint.y + argumentIndex * (endPoint.y - startPoint.y);
		} else {
			currentX = endPoint.x;
			currentY = endPoint.y;
		}
		//在回调中并没有在enDPoint上 设置x,y;  
		return ChartPoint.createTypeZero(currentX, currentY);
	}  
}
