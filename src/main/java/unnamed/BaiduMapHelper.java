/*
 * Wraps a Baidu MapView for one screen. setMapView binds the view and its BaiduMap, hides built-in
 * child controls and loads the marker icon. After that, enableMyLocation draws the position stored
 * in DateUtils.lastLocation and addMarker places the loaded icon. Both use baiduMap without a null
 * check, so setMapView must run first. pauseMap, resumeMap and destroyMap forward lifecycle events
 * to the view.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.alteria.R;

public class BaiduMapHelper {
    private MapView mapView;
    private BaiduMap baiduMap;
    private MyLocationData locationData;
    private MyLocationConfiguration locationConfig;
    private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
    private BitmapDescriptor markerIcon;

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
        if (this.mapView != null) {
            baiduMap = this.mapView.getMap();
            int count = this.mapView.getChildCount();
            // Each direct child that is an ImageView, ZoomControls or RelativeLayout is hidden.
            for (int i = 0; i < count; i++) {
                View childAt = this.mapView.getChildAt(i);
                if (childAt instanceof ImageView || childAt instanceof ZoomControls || childAt instanceof RelativeLayout) {
                    childAt.setVisibility(View.GONE);
                }
            }
        }
        // The icon is loaded even when mapView is null.
        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_place);
    }

    public void enableMyLocation(boolean move) {
        baiduMap.setMyLocationEnabled(true);
        // With no stored location, only the empty location layer is enabled.
        if (DateUtils.lastLocation != null) {
            locationData = new MyLocationData.Builder()
                    .accuracy(DateUtils.lastLocation.getRadius())
                    .latitude(DateUtils.lastLocation.getLatitude())
                    .longitude(DateUtils.lastLocation.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locationData);
            if (locationConfig == null) {
                // Built once and reused, in NORMAL mode with direction shown and no custom marker.
                locationConfig = new MyLocationConfiguration(locationMode, true, null);
            }
            baiduMap.setMyLocationConfigeration(locationConfig);
            if (move) {
                LatLng latLng = new LatLng(DateUtils.lastLocation.getLatitude(), DateUtils.lastLocation.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                baiduMap.animateMapStatus(update);
            }
        }
    }

    public void addMarker(Double lat, Double lng, boolean move) {
        // lat and lng are unboxed here, so neither may be null.
        LatLng pos = new LatLng(lat, lng);
        MarkerOptions options = new MarkerOptions()
                .position(pos)
                .icon(markerIcon)
                .zIndex(9);
        baiduMap.addOverlay(options);
        if (move) {
            // This jumps without animation to the marker at zoom level 16, unlike
            // enableMyLocation, which animates and keeps the zoom.
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(pos, 16F);
            baiduMap.setMapStatus(update);
        }
    }

    public void destroyMap() {
        // Any failure during teardown is printed and swallowed. Afterwards mapView is null, so
        // pauseMap and resumeMap do nothing.
        try {
            if (baiduMap != null && baiduMap.isMyLocationEnabled()) {
                baiduMap.setMyLocationEnabled(false);
            }
            if (mapView != null) {
                mapView.removeAllViews();
                mapView.onDestroy();
                mapView = null;
            }
            if (markerIcon != null) {
                markerIcon.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseMap() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void resumeMap() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

}
