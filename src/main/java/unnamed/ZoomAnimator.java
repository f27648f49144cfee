/*
 * Animates a zoom step by scaling the map view's transform around a pivot point. zoomTo records
 * the requested level, and start sets the scale increment and the target scale. Each
 * onAnimationStep moves the static zoomScale by one increment and applies it as a scale matrix.
 * When the animation ends, onAnimationDone sets the final zoom level, recenters if asked, notifies
 * the listener and resets the shared scales to 1.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.animation.Animation;

import com.amap.mapapi.core.GeoPoint;

class ZoomAnimator extends AnimationTask 
{
	public  int zoomLevel                   = -1;
	public float pivotX                   	  ;
	public float pivotY                     ;
	public boolean centerOnPoint            = false;
	/**
	 * Static, so every instance shares it; it is reset to 1 together with Gesture.scale when an
	 * animation ends.
	 */
	public static float zoomScale          	  = 1.0f;
	
	/**
	 * The scale at which the current animation ends; a zoom requested during a run starts from it.
	 */
	private float targetScale               = 0;
	private float startScale                = 0;
	private float scaleStep               	  = 0;
	private boolean zoomingIn               = false;
	private Animation.AnimationListener listener     	  = null;
	/**
	 * True only while a running animation is cancelled for a restart, so that onAnimationDone
	 * skips its work.
	 */
	private boolean suppressEvents          = false;
	
	public MapView2 mapView                ;

	
	public ZoomAnimator(MapView2 _mapView, Animation.AnimationListener _listener) 
	{
		super(160, 40);
		
		mapView = _mapView;
		listener = _listener;
	}
	
	@Override
	protected void onAnimationStep() 
	{
		if (zoomingIn)
			zoomScale += scaleStep;
		else
			zoomScale -= scaleStep;
		
		Matrix matx = new Matrix();
        // Scales around the pivot so that this point stays fixed on screen.
        matx.setScale(zoomScale, zoomScale, pivotX, pivotY);
        
    	mapView.getTransform().setScale(zoomScale);
		mapView.getTransform().setMatrix(matx);
	}
	
	@Override
	protected void onAnimationDone() 
	{
		if (!suppressEvents) 
		{
			mapView.getManager().overlays.zooming = false;
			
	        // Moves the map center to the geographic point under the pivot before the zoom level
	        // changes.
	        if (centerOnPoint) 
	        {
	            Point pt = new Point((int)pivotX, (int)pivotY);
	            GeoPoint ptx = mapView.getProjection().fromPixels((int)pivotX, (int)pivotY);
	            
	            mapView.getManager().mapState.center = mapView.getManager().mapState.toMapPoint(ptx);
	            mapView.getManager().mapState.setAnchor(pt);
	            mapView.getManager().controller.refresh(false, false);
	        }
	        
	        mapView.getZoomController().setZoom(zoomLevel);
	        listener.onAnimationEnd(null);
	        
	        // After the zoom, the center is read back from the middle of the view and the anchor
	        // is moved there.
	        if (centerOnPoint) 
	        {
	            Point pt = new Point(mapView.getManager().controller.getViewWidth() / 2, mapView.getManager().controller.getViewHeight() / 2);
	            GeoPoint pt2 = mapView.getProjection().fromPixels(mapView.getManager().controller.getViewWidth() / 2, mapView.getManager().controller.getViewHeight() / 2);
	            
	            mapView.getManager().mapState.center = mapView.getManager().mapState.toMapPoint(pt2);
	            mapView.getManager().mapState.setAnchor(pt);
	            mapView.getManager().controller.refresh(false, false);
	        }
	        
	        mapView.setState(0);
	        
	        zoomScale = 1.0f;
	        Gesture.scale = 1.0f;
		}
	}
	
	public void start(float _scale, int _zoomLevel, boolean _in, float _pivotX, float _pivotY) 
	{
		zoomingIn = _in;
		zoomLevel = _zoomLevel;
		pivotX = _pivotX;
		pivotY = _pivotY;
		startScale = _scale;
		zoomScale = startScale;
		
		if (zoomingIn) 
		{		
	        // Zooming in adds startScale * stepCount / frameCount per step, so
	        // frameCount/stepCount steps add startScale in total and reach twice the start; for
	        // example, 1.0 grows to 2.0.
	        scaleStep = startScale * stepCount / frameCount;
	        targetScale = startScale * 2.0f;
		}
		else 
		{
			// Zooming out uses half that increment, so the same number of steps removes half of
			// startScale; for example, 1.0 shrinks to 0.5.
			scaleStep = (startScale * 0.5f) * stepCount / frameCount;
	        targetScale = startScale * 0.5f;
		}
	}
	
	public void zoomTo(int _level, boolean _in, float _pivotX, float _pivotY) 
	{
	    // Keeps the previous and the new requested level; nothing happens when they are equal.
	    mapView.zoomLevels[0] = mapView.zoomLevels[1];
	    mapView.zoomLevels[1] = _level;
	    
	    if (mapView.zoomLevels[0] != mapView.zoomLevels[1]) 
	    {
	        mapView.getPanAnimator().stop();
	        
	        if (!isRunning())
	        {
		        // frameCount is reset before start, which divides by it.
		        frameCount = 160;
		        start(mapView.getTransform().getScale(), _level, _in, _pivotX, _pivotY);
		        
		        mapView.getManager().overlays.setAnimating(true);
		        mapView.getManager().overlays.zooming = true;
		        listener.onAnimationStart(null);
		        
		        super.begin();
	        }
	        else
	        {
	        	// restart from the running animation's target scale without firing the end events
	        	suppressEvents = true;
	        	cancel();
	        	start(targetScale, _level, _in, _pivotX, _pivotY);
	        	
		        mapView.getManager().overlays.setAnimating(true);
		        mapView.getManager().overlays.zooming = true;
		        listener.onAnimationStart(null);

		        super.begin();
		        suppressEvents = false;
	        }
	        
	    }
	} 
	
}
