/*
 * Ties a map's controller, session, overlays, state and projection together and tears them down.
 * Lifecycle passes host events to each non-null tile layer in the session's sparse array.
 * OverlayManager keeps the ordered layer list, throttles partial redraws, and draws layers, then
 * plain overlays, the optional reticle, markers, compass and overlay items. Projection converts
 * geographic points to screen pixels and back through MapState, adjusting for the active gesture.
 * MapController writes center, zoom, scale and angle into MapState and MapConfig, notifies
 * listeners, and places child views. After destroy every component reference is null, so nothing
 * may be called afterwards.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MapManager {
    public MapController controller;
    public MapSession session;
    public OverlayManager overlays;
    public MapState mapState;
    public Projection projection;
    public Lifecycle lifecycle;
    /**
     * Overlays are destroyed before their tiles are released. The native library and shared engine
     * are released only when MapConfig.mode is 1, and MapConfig.engine is then cleared. MapState
     * is the one reference left set.
     */
    public void destroy() {
        overlays.destroy();
        overlays.releaseTiles();
        if (MapConfig.mode == 1) {
            NativeLibrary.release();
            MapConfig.engine.release();
            MapConfig.engine = null;
        }
        projection = null;
        controller = null;
        lifecycle = null;
        overlays = null;
        session = null;
    }
    /**
     * Passes host lifecycle events to every tile layer in owner.session.tileLayers, skipping null
     * slots; ticks also flush a redraw that invalidateRect held back.
     */
    public class Lifecycle {
        MapManager owner;
        /**
         * When true, getCenter returns mapState.fixedCenter instead of the clamped geoCenter.
         */
        public boolean mapReady;
        /**
         * Incremented once per onTick and never reset.
         */
        int frameCount;
        /**
         * Destroys each tile layer, then drops the session proxy; onLowMemory creates a new one.
         */
        public void onDestroy() {
            for (int i = 0; i < owner.session.tileLayers.size(); i++) {
                TileLayer layerInfo = owner.session.tileLayers.valueAt(i);
                if (layerInfo != null) {
                    layerInfo.onDestroy();
                }
            }
            owner.session.closeProxy();
        }
        /**
         * needsRedraw, set by a throttled invalidateRect, is flushed here with a full invalidate.
         * invalidate does not clear the flag, only invalidateRectNow does, so every tick
         * invalidates again until a partial redraw goes through.
         */
        public void onTick() {
            if (owner.overlays.needsRedraw) {
                owner.overlays.invalidate();
            }
            frameCount++;
            // every 20th tick the tile layers get their own tick
            if (frameCount >= 20 && frameCount % 20 == 0) {
                for (int i = 0; i < owner.session.tileLayers.size(); i++) {
                    TileLayer layerInfo = owner.session.tileLayers.valueAt(i);
                    if (layerInfo != null) {
                        layerInfo.onTick();
                    }
                }
            }
        }
        /**
         * Clears the controller's animating flag before resuming the layers, then clears the
         * overlay tile canvas; overlays and its tile source may be null here.
         */
        public void onResume() {
            owner.controller.animating = false;
            for (int i = 0; i < owner.session.tileLayers.size(); i++) {
                TileLayer layerInfo = owner.session.tileLayers.valueAt(i);
                if (layerInfo != null) {
                    layerInfo.onResume();
                }
            }
            if (owner.overlays != null && owner.overlays.tileSource != null) {
                owner.overlays.tileSource.clear();
            }
        }
        /**
         * Pauses each non-null tile layer.
         */
        public void onPause() {
            for (int i = 0; i < owner.session.tileLayers.size(); i++) {
                TileLayer layerInfo = owner.session.tileLayers.valueAt(i);
                if (layerInfo != null) {
                    layerInfo.onPause();
                }
            }
        }
        /**
         * Stops each non-null tile layer.
         */
        public void onStop() {
            for (int i = 0; i < owner.session.tileLayers.size(); i++) {
                TileLayer layerInfo = owner.session.tileLayers.valueAt(i);
                if (layerInfo != null) {
                    layerInfo.onStop();
                }
            }
        }
        /**
         * After notifying the tile layers, builds a new session proxy from the activity through
         * MapUtil.createProxy.
         */
        public void onLowMemory() {
            for (int i = 0; i < owner.session.tileLayers.size(); i++) {
                TileLayer layerInfo = owner.session.tileLayers.valueAt(i);
                if (layerInfo != null) {
                    layerInfo.onLowMemory();
                }
            }
            owner.session.openProxy();
        }
    }
    /**
     * Holds the ordered Layer list, the Overlay list drawn above it, and the OverlayLayer items
     * drawn last. Showing an exclusive layer hides the other exclusive ones, and partial redraws
     * are limited to one per 300 ms.
     */
    public class OverlayManager {
        MapManager owner;
        public LayerList<Layer> layers;
        private OverlayLayerList<OverlayLayer> overlayItems;
        public LayerList<Overlay> drawables;
        /**
         * Read by drawWithMatrix together with dirty: when both are false after a transformed
         * draw, transformed drawing is switched off.
         */
        public boolean visible;
        private boolean drawingEnabled;
        public boolean dirty;
        private boolean needsRedraw;
        /**
         * Time in milliseconds of the last invalidateRectNow; isStale measures against it.
         */
        long lastDrawTime;
        /**
         * Only DRAW_RETICLE_OVER makes drawOverlays outline the tiles of visible exclusive layers.
         */
        private MapView2.DrawMode reticleMode;
        TileCanvas tileSource;
        /**
         * Tile size handed to the TileSource that addLayer builds for each new layer.
         */
        private int tileWidth;
        private int tileHeight;
        String name;
        String pendingName;
        String selectedName;
        /**
         * Sets the visibility of the first layer with this name. Returns true for a non-exclusive
         * match, or for an exclusive one being shown. Hiding an exclusive layer keeps the search
         * going, so the method returns false unless a later layer has the same name. Showing an
         * exclusive layer may change zoom and scale, hides the other exclusive layers, and
         * notifies listeners with both flags false.
         */
        boolean setLayerVisible(String layerName, boolean visible) {
            if (layerName.equals("")) return false;
            for (int i = 0, size = layers.size(); i < size; i++) {
                Layer layer = layers.get(i);
                if (layer == null) continue;
                if (layer.name.equals(layerName)) {
                    layer.visible = visible;
                    if (!layer.exclusive) return true;
                    if (visible) {
                        // The controller takes both values only when zoom exceeds scale. Zoom 12
                        // with scale 10 sets zoom 12 and scale 10; zoom 8 with scale 10 leaves
                        // both unchanged.
                        if (layer.zoom > layer.scale) {
                            owner.controller.setZoom(layer.zoom);
                            owner.controller.setScale(layer.scale);
                        }
                        hideOtherLayers(layerName);
                        owner.controller.notifyListeners(false, false);
                        return true;
                    }
                }
            }
            return false;
        }
        /**
         * Hides each visible exclusive layer with a different name; non-exclusive layers keep
         * their state.
         */
        private void hideOtherLayers(String layerName) {
            if (layerName.equals("")) return;
            for (int i = 0, size = layers.size(); i < size; i++) {
                Layer layer = layers.get(i);
                if (layer == null) continue;
                if (!layer.name.equals(layerName)) {
                    if (layer.exclusive && layer.visible) {
                        layer.visible = false;
                    }
                }
            }
        }
        /**
         * Compares names only; a null list counts as no match.
         */
        private boolean hasLayer(String name) {
            if (layers != null) {
                for (int i = 0, size = layers.size(); i < size; i++) {
                    Layer layer = layers.get(i);
                    if ((layer != null) && (layer.name.equals(name))) return true;
                }
                return false;
            }
            return false;
        }
        /**
         * Rejects null, empty-named or duplicate-named layers with false. Otherwise it builds the
         * layer's tile list, tile source and loader, inserts the layer, renumbers all layers and
         * applies its visibility. The result comes only from an appending layers.add, so an
         * exclusive layer inserted in front of an existing one returns false even though it was
         * added.
         */
        boolean addLayer(Layer layer, Context context) {
            boolean first = false;
            if (layer == null) return first;
            if (layer.name.equals("")) return first;
            if (hasLayer(layer.name)) return first;
            layer.tiles = new LayerList<>();
            layer.tileSource = new TileSource(tileWidth, tileHeight, layer.sourceUrl, layer.sourcePath);
            layer.tileLoader = new LayerTileLoader(context, owner.controller.mapView.nativeEngine, layer);
            layer.tileLoader.setSource(layer.tileSource);
            int size = layers.size();
            // exclusive layers are inserted at the position of the last exclusive layer
            if (layer.exclusive && size != 0) {
                // Scanning from the end, the layer is inserted at the index of the last exclusive
                // layer. With [A, Ex1, B] the scan passes B and inserts at index 1. When no
                // exclusive layer exists, the loop reaches i == 0 and appends instead.
                for (int i = size - 1; i >= 0; i--) {
                    Layer existing = layers.get(i);
                    if ((existing != null) && (existing.exclusive)) {
                        layers.add(i, layer);
                        break;
                    }
                    if (i == 0) first = layers.add(layer);
                }
            } else {
                first = layers.add(layer);
            }
            // Inserting shifts later positions, so every index is rewritten after each add.
            updateLayerIndices();
            // Going through setLayerVisible lets a visible exclusive layer hide the others and
            // possibly adjust zoom and scale.
            if (layer.visible) {
                setLayerVisible(layer.name, true);
            }
            return first;
        }
        private void updateLayerIndices() {
            for (int i = 0, size = layers.size(); i < size; i++) {
                Layer layer = layers.get(i);
                if (layer != null) {
                    layer.index = i;
                }
            }
        }
        /**
         * Returns the first layer with the name; null for an empty name, a null or empty list, or
         * no match.
         */
        Layer getLayer(String layerName) {
            if (layerName.equals("")) return null;
            if (layers == null) return null;
            if (layers.size() == 0) return null;
            for (int i = 0, size = layers.size(); i < size; i++) {
                Layer layer = layers.get(i);
                if (layer == null) continue;
                if (layer.name.equals(layerName)) {
                    return layer;
                }
            }
            return null;
        }
        /**
         * Empties drawables by removing index 0 as many times as the list held entries at the
         * start, destroying each ItemOverlay. Then it empties overlayItems the same way, releasing
         * each one.
         */
        public void destroy() {
            for (int i = 0, size = drawables.size(); i < size; i++) {
                Overlay overlay = drawables.remove(0);
                if ((overlay instanceof ItemOverlay)) {
                    ItemOverlay itemOverlay = (ItemOverlay) overlay;
                    if (itemOverlay != null) {
                        itemOverlay.destroy();
                    }
                }
            }
            for (int i = 0, size = overlayItems.size(); i < size; i++) {
                OverlayLayer tileOverlay = overlayItems.remove(0);
                if (tileOverlay != null) {
                    tileOverlay.release();
                }
            }
        }
        /**
         * Releases and removes the front layer as many times as the list held entries, then sets
         * the list to null. After this the draw, lookup and add methods that read layers cannot
         * run.
         */
        public void releaseTiles() {
            for (int i = 0, tmcLayers = owner.overlays.layers.size(); i < tmcLayers; i++) {
                Layer layer = owner.overlays.layers.get(0);
                if (layer != null) {
                    layer.release();
                    owner.overlays.layers.remove(0);
                }
            }
            owner.overlays.layers = null;
        }
        public void invalidateRect(int wOffset, int hOffset, int sWidth, int sHeight) {
            // redraws are throttled; a skipped one is marked for later
            if (isStale(lastDrawTime)) {
                invalidateRectNow (wOffset, hOffset, sWidth, sHeight);
            } else {
                needsRedraw = true;
            }
        }
        public void invalidate() {
            if (owner.controller != null &&
                owner.controller.mapView != null) {
                owner.controller.mapView.postInvalidate();
            }
        }
        /**
         * Posts a partial invalidate, stamps the time used for throttling, and clears the pending
         * flag.
         */
        public void invalidateRectNow(int wOffset, int hOffset,
            int sWidth, int sHeight) {
            owner.controller.mapView.postInvalidate(wOffset, hOffset, sWidth, sHeight);
            lastDrawTime = System.currentTimeMillis();
            needsRedraw = false;
        }
        /**
         * Strictly more than 300 ms; exactly 300 ms still counts as fresh.
         */
        private boolean isStale(long stamp) {
            return System.currentTimeMillis() - stamp > 300L;
        }
        public void setDrawingEnabled(boolean enabled) {
            drawingEnabled = enabled;
        }
        public void setOverlayEnabled(OverlayLayer overlayItem, boolean enabled) {
            if (enabled)  overlayItems.addItem(overlayItem);
            else          overlayItems.removeItem(overlayItem);
        }
        /**
         * With drawing enabled, layers are drawn under a translation by (frameTime, shadow)
         * followed by transform; otherwise they are drawn untransformed. In both cases children
         * are laid out and overlays drawn afterwards, outside that transform.
         */
        public void drawWithMatrix(Canvas canvas, Matrix transform, float frameTime, float shadow) {
            if (drawingEnabled) {
                canvas.save();
                canvas.translate(frameTime, shadow);
                canvas.concat(transform);
                drawLayers(canvas);
                canvas.restore();
                // Once neither visible nor dirty, the transformed mode ends: the gesture handler
                // gets an identity matrix and scale 1, committed so the next frame draws plainly.
                if (!visible) {
                    if (!dirty) {
                        setDrawingEnabled(false);
                        owner.controller.mapView.getGestureHandler().setMatrix(new Matrix());
                        owner.controller.mapView.getGestureHandler().setScale(1.0F);
                        owner.controller.mapView.getGestureHandler().commit();
                    }
                }
            } else {
                drawLayers(canvas);
            }
            owner.controller.layoutChildren();
            drawOverlays(canvas);
        }
        /**
         * Outside grid mode, every non-null visible layer is drawn in list order.
         */
        private void drawLayers(Canvas canvas) {
            if (owner.controller.mapView.gridMode) {
                // in grid mode only the "GridTmc" layer is drawn, unrotated
                if (owner.controller.mapView.gridTmcEnabled) {
                    // drawBase runs before the save, so the base keeps the current rotation; only
                    // the layer loop below is unrotated.
                    owner.controller.mapView.drawBase(canvas);
                    canvas.save();
                    // getMatrix returns a copy of the canvas matrix. Pre-rotating it by minus the
                    // map angle about the screen centre and setting it back cancels the map
                    // rotation: angle 30 rotates by -30 degrees around (width / 2, height / 2).
                    Matrix unrotate = canvas.getMatrix();
                    unrotate.preRotate(-owner.controller.getMapView().getMapAngle(),
                        owner.controller.getScreenWidth() / 2,
                        owner.controller.getScreenHeight() / 2);
                    canvas.setMatrix(unrotate);
                    for (int i = 0, size = layers.size(); i < size; i++) {
                        Layer layer = layers.get(i);
                        if (layer.name.equals("GridTmc")) {
                            if (layer.visible) {
                                layer.draw(canvas);
                            }
                        }
                    }
                    canvas.restore();
                } else {
                    // Grid mode with gridTmcEnabled off draws no layers at all.
                    return;
                }
            } else for (int i = 0, size = layers.size(); i < size; i++) {
                Layer layer = layers.get(i);
                if (layer == null) continue;
                if (layer.visible) {
                    layer.draw(canvas);
                }
            }
        }
        /**
         * Plain overlays are drawn in list order with one shared frame time. The reticle follows,
         * then markers and compass on top, then the overlay items. Only the last CompassOverlay
         * and the last ItemOverlay in the list are kept, so earlier ones of those types are never
         * drawn.
         */
        private void drawOverlays(Canvas canvas) {
            long now = MapUtil.frameTime();
            CompassOverlay compass = null;
            ItemOverlay markers = null;
            for (Overlay overlay : drawables) {
                if (overlay != null) {
                    if (overlay instanceof CompassOverlay) {
                        compass = (CompassOverlay) overlay;
                    } else if (overlay instanceof ItemOverlay) {
                        markers = (ItemOverlay) overlay;
                    } else {
                        overlay.draw(canvas, owner.controller.mapView, false, now);
                    }
                }
            }
            if (reticleMode == MapView2.DrawMode.DRAW_RETICLE_OVER) {
                drawReticle(canvas);
            }
            if (markers != null)  markers.draw( canvas, owner.controller.mapView, false, now);
            if (compass != null)  compass.draw( canvas, owner.controller.mapView, false, now);
            for (OverlayLayer overlay : overlayItems) {
                overlay.draw(canvas, owner.controller.mapView, false, now);
            }
        }
        /**
         * Returns null for a null ref.
         */
        public PointF tilePosition(TileGrid.TileRef ref) {
            return (ref == null) ? null :
                ref.position;
        }
        /**
         * Outlines a 256-pixel square at the tile's position with an opaque grey hairline;
         * position (512, 256) gives Rect(512, 256, 768, 512).
         */
        public void drawTileRect(Canvas canvas, MapView2 view, TileGrid.TileRef ref) {
            PointF point = tilePosition(ref);
            Rect rect = new Rect((int) point.x,          (int) point.y,
                                 (int) (point.x + 256.0F), (int) (point.y + 256.0F));
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xff888888);
            canvas.drawRect(rect, paint);
        }
        /**
         * Outlines every tile of each visible exclusive layer.
         */
        private void drawReticle(Canvas canvas) {
            for (int i = 0, size = layers.size(); i < size; i++) {
                Layer layer = layers.get(i);
                if (layer == null) continue;
                if ((layer.visible) && (layer.exclusive)) {
                    for (int k = 0, tiles = layer.tiles.size(); k < tiles; k++) {
                        drawTileRect(canvas, owner.controller.mapView, layer.tiles.get(k));
                    }
                }
            }
        }
        /**
         * Offers the key to overlays in list order until one handles it. The result is that
         * overlay's answer, or false for an empty list.
         */
        public boolean onKeyDownOverlays(int keyCode, KeyEvent event) {
            boolean handled = false;
            for (Overlay overlay : drawables) {
                handled = overlay.onKeyDown(keyCode, event, owner.controller.mapView);
                if (handled) break;
            }
            return handled;
        }
        /**
         * Same first-handler-wins order as key down.
         */
        public boolean onKeyUpOverlays(int keyCode, KeyEvent event) {
            boolean handled = false;
            for (Overlay overlay : drawables) {
                handled = overlay.onKeyUp(keyCode, event, owner.controller.mapView);
                if (handled) break;
            }
            return handled;
        }
        /**
         * Stops at the first overlay that consumes the touch.
         */
        public boolean onTouchOverlays(MotionEvent event) {
            boolean handled = false;
            for (Overlay overlay : drawables) {
                handled = overlay.onTouch(event, owner.controller.mapView);
                if (handled) break;
            }
            return handled;
        }
        /**
         * Like onTouchOverlays, but null entries are skipped.
         */
        public boolean onTapOverlays(MotionEvent event) {
            boolean handled = false;
            for (Overlay overlay : drawables) {
                if (overlay != null) {
                    handled = overlay.onTap(event, owner.controller.mapView);
                }
                if (handled) break;
            }
            return handled;
        }
        /**
         * Converts the press to a GeoPoint once, then walks from the last overlay to the first, so
         * the ones drawn on top get the press first. TapOverlay instances are called through their
         * own type.
         */
        protected boolean onLongPressOverlays(MotionEvent event) {
            boolean handled = false;
            GeoPoint geoPoint = owner.projection.toGeo((int) event.getX(), (int) event.getY());
            for (int i = drawables.size() - 1; i >= 0; i--) {
                Overlay overlay = drawables.get(i);
                if (overlay != null) {
                    if ((overlay instanceof TapOverlay)) {
                        TapOverlay tapOverlay = (TapOverlay) overlay;
                        handled = tapOverlay.onLongPress(geoPoint, owner.controller.mapView);
                    } else {
                        handled = overlay.onLongPress(geoPoint, owner.controller.mapView);
                    }
                    if (handled) break;
                }
            }
            return handled;
        }
    }
    /**
     * Converts between GeoPoint and screen pixels through MapState's center, origin and the scale
     * for the current zoom.
     */
    public class Projection implements Projector {
        MapManager owner;
        /**
         * Remembered metersToPixels results keyed by meters; cleared on a zoom change or once it
         * holds more than 30 entries.
         */
        private HashMap<Float, Float> scaleCache;
        private int lastZoom;
        /**
         * Picks one of three cases. With no gesture, the pixel is scaled about the origin by
         * MapMetrics.pixelScale. During a non-scaling gesture the raw pixel is truncated. During a
         * scaling gesture it is scaled by Gesture.scale about startPoint and shifted by endPoint
         * minus startPoint. If out is given, it receives the same coordinates.
         */
        @Override
        public Point toScreen(GeoPoint geoPoint, Point out) {
            int zoom = owner.controller.getZoom();
            PointF gnom = owner.mapState.toScreen(geoPoint, owner.mapState.geoCenter,
                owner.mapState.origin, owner.mapState.scales[zoom]);
            Gesture gesture = owner.controller.mapView.getGestureHandler().getGesture();
            Point o2 = owner.controller.mapView.getMapManager().mapState.origin;
            Point result;
            if (!gesture.enabled) {
                // For non-negative values the += 0.5 checks round half up. With pixelScale 1.5,
                // origin x 100 and pixel 121: 1.5 * 21 + 100 = 131.5, which becomes 132.
                float distX = MapMetrics.pixelScale * ((int) gnom.x - o2.x);
                float x = distX + o2.x;
                float distY = MapMetrics.pixelScale * ((int) gnom.y - o2.y);
                float y = distY + o2.y;
                int ix = (int) x;
                int iy = (int) y;
                if (x >= ix + 0.5) ix++;
                if (y >= iy + 0.5) iy++;
                result = new Point(ix, iy);
            } else {
                if (!gesture.scaling) {
                    int x = (int) gnom.x;
                    int y = (int) gnom.y;
                    result = new Point(x, y);
                } else {
                    // With scale 2, start x 100, end x 110 and pixel 150: 2 * 50 + 100 + 10 = 210.
                    float dx = Gesture.scale * ((int) gnom.x - gesture.startPoint.x) +
                        gesture.startPoint.x +
                        (gesture.endPoint.x - gesture.startPoint.x);
                    float dy = Gesture.scale * ((int) gnom.y - gesture.startPoint.y) +
                        gesture.startPoint.y +
                        (gesture.endPoint.y - gesture.startPoint.y);
                    int ix = (int) dx;
                    int iy = (int) dy;
                    if (dx >= ix + 0.5) ix++;
                    if (dy >= iy + 0.5) iy++;
                    result = new Point(ix, iy);
                }
            }
            if (out != null) {
                out.x = result.x;
                out.y = result.y;
            }
            return result;
        }
        /**
         * Inverse mapping at the current zoom's scale, clamped by MapState's bounds; unlike
         * toScreen it ignores any gesture transform.
         */
        @Override
        public GeoPoint toGeo(int x, int y) {
            int zoom = owner.controller.getZoom();
            PointF p = new PointF(x, y);
            return owner.mapState.toGeo(p, owner.mapState.geoCenter,
                owner.mapState.origin, owner.mapState.scales[zoom], owner.mapState.bounds);
        }
        /**
         * Measures the distance between screen points (0, 0) and (0, 10) and scales linearly: if
         * those 10 pixels are 50 apart, 100 meters gives 10 * 100 / 50 = 20 pixels. A non-positive
         * distance returns 0 without caching.
         */
        @Override
        public float metersToPixels(float meters) {
            int currentZoom = owner.controller.getZoom();
            // The size check comes before insertion, so the cache can reach 31 entries before it
            // is cleared.
            if (scaleCache.size() > 30 || currentZoom != lastZoom) {
                lastZoom = currentZoom;
                scaleCache.clear();
            }
            if (scaleCache.containsKey(meters)) {
                return scaleCache.get(meters);
            }
            GeoPoint p1 = toGeo(0, 0);
            GeoPoint p2 = toGeo(0, 10);
            float perLatMeter  = owner.mapState.distance(p1, p2);
            if (perLatMeter <= 0.0F) return 0.0F;
            float result = (10.0F * (meters / perLatMeter));
            scaleCache.put(meters, result);
            return result;
        }
        public int getSpanX() {
            return computeSpan(false);
        }
        public int getSpanY() {
            return computeSpan(true);
        }
        /**
         * Uses the bounding box of the rotated screen: width w|cos| + h|sin|, height w|sin| +
         * h|cos|, so 800x480 at 90 degrees gives 480 by 800. It converts the box's bottom-left (0,
         * height) and top-right (width, 0) corners and returns the absolute difference of one
         * coordinate: a() for the latitude span, b() otherwise.
         */
        private int computeSpan(boolean latitudeSpan) {
            float angle = owner.controller.getMapView().getMapAngle();
            double rads = angle * Math.PI / 180.0D;
            int sinX =
                (int) (owner.controller.getScreenWidth() *
                Math.abs(Math.cos(rads)) + owner.controller.getScreenHeight() * Math.abs(Math.sin(rads)));
            double r = owner.controller.getScreenWidth() * Math.abs(Math.sin(rads));
            double r2 = owner.controller.getScreenHeight() * Math.abs(Math.cos(rads));
            GeoPoint p1 = toGeo(0, (int) (r + r2));
            GeoPoint p2 = toGeo(sinX, 0);
            return (latitudeSpan)?
                Math.abs(p1.a() - p2.a()): Math.abs(p1.b() - p2.b());
        }
    }
    /**
     * Changes view parameters in MapState, mirrors zoom and scale into MapConfig per grid or map
     * mode, notifies registered listeners, and places child views.
     */
    public class MapController {
        MapManager owner;
        public boolean animating;
        private ArrayList<MapListener> listeners;
        private MapView2 mapView;
        /**
         * Grid mode stores the angle on the view, other modes in MapState; listeners are notified
         * even when the angle did not change.
         */
        public void setAngle(int angle) {
            if (!mapView.gridMode) {
                if (angle != owner.mapState.angle) {
                    owner.mapState.angle = angle;
                }
            } else {
                if (angle != mapView.gridRotation) {
                    mapView.gridRotation = angle;
                }
            }
            notifyListeners(false, false);
        }
        /**
         * Stores the screen size in MapConfig and notifies with sizeChanged only on a real change,
         * so calling twice with 800x480 notifies once.
         */
        public void setScreenCenter(int width, int height) {
            if ((width != MapConfig.screenWidth) ||
                (height != MapConfig.screenHeight)) {
                MapConfig.screenWidth = width;
                MapConfig.screenHeight = height;
                notifyListeners(true, false);
            }
        }
        /**
         * With MapConfig.geoLocked the center is snapped through toGridPoint before being stored.
         * A null center is ignored and nobody is notified.
         */
        public void setCenter(GeoPoint center) {
            if (center != null) {
                if(MapConfig.geoLocked) {
                    GeoPoint rationalCenter = owner.mapState.toGridPoint(center);
                    owner.mapState.geoCenter = rationalCenter;
                } else {
                    owner.mapState.geoCenter = center;
                }
                notifyListeners(false, false);
            }
        }
        /**
         * Like setCenter, but skipped when center equals getCenter(), which may be the clamped or
         * fixed center rather than the raw geoCenter. Listeners get animated = true.
         */
        public void animateTo(GeoPoint center) {
            GeoPoint oldPoint = owner.controller.getCenter();
            if ((center != null) && (!center.equals(oldPoint))) {
                if (MapConfig.geoLocked) {
                    GeoPoint rationalCenter = owner.mapState.toGridPoint(center);
                    owner.mapState.geoCenter = rationalCenter;
                } else {
                    owner.mapState.geoCenter = center;
                }
                notifyListeners(false, true);
            }
        }
        public int getZoom() {
            return owner.mapState.zoom;
        }
        /**
         * Non-positive values are ignored. A positive zoom goes into MapConfig's grid or map zoom
         * by mode, and into MapState in both modes.
         */
        public void setZoom(int zoom) {
            if (zoom > 0) {
                if (mapView.gridMode) {
                    MapConfig.gridZoom = zoom;
                    owner.mapState.zoom = zoom;
                } else {
                    MapConfig.mapZoom = zoom;
                    owner.mapState.zoom = zoom;
                }
            }
        }
        public int getScale() {
            return owner.mapState.scale;
        }
        /**
         * Same rules as setZoom, applied to the scale.
         */
        public void setScale(int scale) {
            if (scale > 0) {
                if (mapView.gridMode) {
                    MapConfig.gridScale = scale;
                    owner.mapState.scale = scale;
                } else {
                    MapConfig.mapScale = scale;
                    owner.mapState.scale = scale;
                }
            }
        }
        public int getScreenWidth() {
            return MapConfig.screenWidth;
        }
        public int getScreenHeight() {
            return MapConfig.screenHeight;
        }
        /**
         * Mirrors setAngle: the grid view's rotation in grid mode, otherwise MapState's angle.
         */
        public int getRotation() {
            return (mapView.gridMode) ? mapView.gridRotation : owner.mapState.angle;
        }
        /**
         * clampCenter runs even when its result is discarded because the map is ready and
         * fixedCenter is returned.
         */
        public GeoPoint getCenter() {
            GeoPoint center = owner.mapState.clampCenter(owner.mapState.geoCenter);
            boolean ready = ((owner.lifecycle != null) && (owner.lifecycle.mapReady));
            return (ready) ? owner.mapState.fixedCenter : center;
        }
        public void addListener(MapListener listener) {
            listeners.add(listener);
        }
        /**
         * Calls listeners in registration order; adding one from inside onMapChanged would make
         * the ArrayList iterator throw ConcurrentModificationException.
         */
        public void notifyListeners(boolean sizeChanged, boolean animated) {
            Iterator<MapListener> iterator = listeners.iterator();
            while (iterator.hasNext())
                (iterator.next()).onMapChanged(sizeChanged, animated);
        }
        public MapView2 getMapView() {
            return mapView;
        }
        /**
         * Places each child that has MapView2.LayoutParams. Mode 0 anchors it to a geographic
         * point through the projection; any other mode uses offsetX and offsetY as fixed screen
         * coordinates. Other children are skipped, and the map view lays out its overlays
         * afterwards.
         */
        public void layoutChildren() {
            int count = mapView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = mapView.getChildAt(i);
                if (child == null) continue;
                if (!(child.getLayoutParams() instanceof MapView2.LayoutParams)) continue;
                MapView2.LayoutParams params = (MapView2.LayoutParams) child.getLayoutParams();
                if (params.mode == 0) {
                    positionView(child, params);
                } else {
                    layoutFixedView(child, params);
                }
            }
            owner.controller.mapView.layoutOverlays();
        }
        /**
         * Children without a point keep their previous layout.
         */
        private void positionView(View view, MapView2.LayoutParams params) {
            if (params.point != null) {
                Point point = owner.projection.toScreen(params.point, null);
                point.x += params.offsetX;
                point.y += params.offsetY;
                layoutView(view, params.width, params.height, point.x, point.y, params.gravity);
            }
        }
        private void layoutFixedView(View view, MapView2.LayoutParams params) {
            layoutView(view, params.width, params.height, params.offsetX, params.offsetY, params.gravity);
        }
        /**
         * Widths and heights of -2 and -1 (Android's WRAP_CONTENT and MATCH_PARENT values) become
         * the view's measured size or the map view's measured size. A ListView with a parent takes
         * the parent's current size instead.
         */
        private void layoutView(View view, int width, int height, int x, int y, int gravity) {
            if (view instanceof ListView) {
                View parent = (View) view.getParent();
                if (parent != null) {
                    width = parent.getWidth();
                    height = parent.getHeight();
                }
            }
            view.measure(width, height);
            if (width == -2) {
                width = view.getMeasuredWidth();
            } else if (width == -1) {
                width = mapView.getMeasuredWidth();
            }
            if (height == -2) {
                height = view.getMeasuredHeight();
            } else if (height == -1) {
                height = mapView.getMeasuredHeight();
            }
            // Masks 7 and 112 split Android Gravity into horizontal and vertical parts; right,
            // centre, bottom and centre-vertical shift the anchor. Width 100, height 50, gravity
            // 81 (bottom and centre-horizontal) at (300, 400) lays out at (250, 350, 350, 400).
            int horizontal = gravity & 7;
            int vertical = gravity & 112;
            if (horizontal == 5) {
                x -= width;
            } else if (horizontal == 1) {
                x -= width / 2;
            }
            if (vertical == 80) {
                y -= height;
            } else if (vertical == 16) {
                y -= height / 2;
            }
            view.layout(x, y, x + width, y + height);
        }
    }
    /**
     * Holds per-map tile layers keyed by int index, plus key, version, proxy and activity. The
     * proxy is created from the activity on low memory and dropped on destroy.
     */
    public class MapSession {
        private SparseArray<TileLayer> tileLayers;
        private Proxy proxy;
        private String apiKey;
        private String version;
        private MapActivity activity;
        public String getApiKey() {
            return apiKey;
        }
        public String getVersion() {
            return version;
        }
        public Proxy getProxy() {
            return proxy;
        }
        /**
         * SparseArray.get returns null for an unused index; putTileLayer replaces any layer
         * already at that index.
         */
        public TileLayer getTileLayer(int index) {
            return tileLayers.get(index);
        }
        public void putTileLayer(TileLayer tileLayer, int index) {
            tileLayers.put(index, tileLayer);
        }
        private void openProxy() {
            proxy = MapUtil.createProxy(activity);
        }
        private void closeProxy() {
            proxy = null;
        }
    }

}
