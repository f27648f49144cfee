/*
 * Draws OverlayItems on the map and keeps track of one focused item. Items sit in ItemList with a
 * drawOrder list of indices. draw() walks that order, skips the focused item, then draws it last
 * with state 4 so it lands on top. A tap goes to ItemList.focusNearest, which hit-tests every item
 * against its marker bounds and focuses the closest one. setFocusedItem maintains focusIndex and
 * lastIndex and notifies the FocusListener.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * An implementation of Overlay which manages drawing and hit detection of
 * OverlayItems.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
  /**
   * Compares Integer indices into items rather than items, so it can order the drawOrder index
   * list.
   */
  class ItemList implements Comparator {

    private ArrayList<Item> items;
    private ArrayList<Integer> drawOrder;
    ItemizedOverlay overlay;

    @Override
    public int compare(Object i, Object j) {
      return compareByPosition((Integer) i, (Integer) j);
    }

    public int size() {
      return items.size();
    }

    /**
     * Larger b() of the point sorts first. Ties go to the smaller a(). For example, b() of 5
     * against 3 returns -1.
     */
    public int compareByPosition(Integer i, Integer j) {
      GeoPoint g1 = ((OverlayItem) items.get(i)).b();
      GeoPoint g2 = ((OverlayItem) items.get(j)).b();

      if (g1.b() > g2.b())
        return -1;
      if (g1.b() < g2.b())
        return 1;
      if (g1.a() < g2.a())
        return -1;
      return g1.a() > g2.a() ? 1 : 0;

    }

    /**
     * Uses equals and returns the first match. Null or no match returns -1.
     */
    public int indexOf(Item item) {
      if (item != null) {
        for (int i = 0; i < size(); i++) {
          if (item.equals(items.get(i))) {
            return i;
          }
        }
      }
      return -1;
    }

    public Item getItemAt(int i) {
      return (Item) items.get(i);
    }

    public int getDrawOrderAt(int i) {
      return ((Integer) drawOrder.get(i)).intValue();
    }

    /**
     * Keeps the smallest squared pixel distance among hits. The starting values are the largest
     * int and largest double, so the first hit always wins. On an equal distance, a later item
     * whose draw order beats the recorded order takes the index.
     */
    public boolean focusNearest(GeoPoint geopoint, MapView2 mapview) {
      Projector p = mapview.getProjection();
      Point point = p.toPixels(geopoint, null);
      int smallestOrder = 0x7fffffff;
      int smallestIndex = -1;
      double smallestDistance = 1.7976931348623157E+308D;
      int i = 0;
      do {
        if (i >= size())
          break;
        Item item = getItemAt(i);
        double distance = hitDistance(item, p, point, i);
        if (distance >= 0.0D && distance < smallestDistance) {
          smallestOrder = getDrawOrderAt(i);
          smallestDistance = distance;
          smallestIndex = i;
        } else if (distance == smallestDistance) {
          int order = getDrawOrderAt(i);
          if (order > smallestOrder) {
            smallestOrder = order;
            smallestIndex = i;
          }
        }
        i++;
      } while (true);

      boolean result;
      // setFocusIndex always returns false, so this method returns false whether or not an item
      // got focus.
      if (-1 != smallestIndex) {
        result = overlay.setFocusIndex(smallestIndex);
      } else {
        result = false;
        overlay.setFocusedItem(null);
      }

      // 设置的时候，自动repaint
      mapview.getMapManager().overlays.refresh();

      return result;
    }

    /**
     * Returns the squared distance so no square root is needed. For example, an offset of (3,4)
     * gives 25. A miss returns -1, which the caller ignores.
     */
    private double hitDistance(Item item, Projector projection, Point tapPoint, int i) {
      if (isHit(item, projection, tapPoint, i)) {
        GeoPoint.b pixelOffset = pixelOffset(item, projection, tapPoint);
        return pixelOffset.a * pixelOffset.a + pixelOffset.b * pixelOffset.b;
      } else {
        return -1;
      }
    }

    /**
     * The offset is tap minus item pixel, and a missing marker falls back to defaultMarker. Marker
     * bounds must therefore be relative to the item's anchor point.
     */
    private boolean isHit(Item item, Projector projection, Point evPoint, int i) {
      GeoPoint.b pixelOffset = pixelOffset(item, projection, evPoint);
      Drawable marker = item.a();
      if (marker == null) {
        marker = overlay.defaultMarker;
      }
      return overlay.hitTest(item, marker, pixelOffset.a, pixelOffset.b);
    }

    private GeoPoint.b pixelOffset(Item item, Projector projection, Point screenPoint) {
      Point itemPoint = projection.toPixels(item.b(), null);
      return new GeoPoint.b(screenPoint.x - itemPoint.x, screenPoint.y - itemPoint.y);
    }
  }

  public static interface FocusListener {
    void onFocusChanged(ItemizedOverlay<?> itemizedoverlay, OverlayItem overlayitem);
  }

  private boolean showFocus;

  private static int NO_INDEX = -1;

  /**
   * index of the focused item
   */
  private int focusIndex = NO_INDEX;

  /**
   * save the last index which has been focused
   */
  private int lastIndex;

  /**
   * The drawable used for items without a marker of their own.
   */
  private Drawable defaultMarker;

  private Drawable focusMarker;

  private FocusListener focusListener;

  /**
   * Holds the OverlayItems and their draw order.
   */
  private ItemizedOverlay<Item>.ItemList itemList;

  protected int getDrawIndex(int i) {
    return itemList.getDrawOrderAt(i);
  }

  /**
   * Return a given overlay item.
   */
  public final Item getItem(int i) {
    return itemList.getItemAt(i);
  }

  /**
   * Remembers the last focused index.
   * 
   * @param lastIndex
   */
  protected void setLastIndex(int lastIndex) {
    this.lastIndex = lastIndex;
  }

  public Item getFocusedItem() {
    return focusIndex != NO_INDEX ? itemList.getItemAt(focusIndex) : null;
  }

  /**
   * Re-focusing the current item does nothing. Null with a focus set notifies the listener with
   * null and clears the focus. Otherwise the index is looked up, and an item not in the list
   * silently ends with NO_INDEX, while lastIndex and the listener are touched only on a real
   * index.
   */
  public void setFocusedItem(Item item) {

    if (item != null && this.focusIndex == itemList.indexOf(item)) {
      return;
    }

    if (item == null && this.focusIndex != NO_INDEX) {
      if (focusListener != null) {
        focusListener.onFocusChanged(this, item);
      }
      this.focusIndex = NO_INDEX;
      return;
    }

    this.focusIndex = itemList.indexOf(item);
    if (this.focusIndex != NO_INDEX) {
      setLastIndex(this.focusIndex);
      if (focusListener != null) {
        focusListener.onFocusChanged(this, item);
      }
    }
  }

  @Override
  public boolean onTap(GeoPoint p, MapView2 mapView) {
    return itemList.focusNearest(p, mapView);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event, MapView2 mapView) {
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event, MapView2 mapView) {
    return false;
  }

  @Override
  public boolean onLongPress(MotionEvent event, MapView2 mapView) {
    return false;
  }

  /**
   * Target for hit testing
   * 
   * @return whether the offset lies within the marker bounds
   */
  protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
    return marker.getBounds().contains(hitX, hitY);
  }

  /**
   * Only a different index triggers setFocusedItem.
   */
  protected boolean setFocusIndex(int i) {
    if (i != this.focusIndex) {
      setFocusedItem(getItem(i));
    }
    return false;
  }

  @Override
  public void draw(Canvas canvas, MapView2 mapView, boolean shadow) {
    int size = itemList.size();
    for (int i = 0; i < size; i++) {
      int j = getDrawIndex(i);

      // don't draw the focus item here when it is drawn on top below
      if (showFocus && j == focusIndex) {
        continue;
      }

      Item item = getItem(j);
      drawItem(canvas, mapView, shadow, item, 0);
    }

    // draw the focus item
    Item item = getFocusedItem();
    // The focused item is drawn on top only when showFocus is set. Its shadow and normal passes both run
    // here whatever the shadow argument is.
    if (showFocus && item != null) {
      drawItem(canvas, mapView, true, item, 4); // draw shadow
      drawItem(canvas, mapView, false, item, 4);
    }
  }

  private void drawItem(Canvas canvas, MapView2 mapView, boolean shadow, Item item, int state) {
    Drawable marker = item.a(state);
    // A null marker also counts as default. On the shadow pass the default is swapped for
    // focusMarker, re-aligned to the default's bounds on every draw. Default markers use drawAt.
    // Custom markers use drawAtWithShadow with the caller's shadow flag.
    boolean defaultUsed = marker != null ? marker.equals(defaultMarker) : true;
    if (defaultUsed) {
      if (shadow) {
        marker = focusMarker;
        // align the focus marker with the default marker
        focusMarker.setBounds(defaultMarker.copyBounds());
        ShadowDrawer.fitBounds(focusMarker, defaultMarker);

      } else {
        marker = defaultMarker;
      }

    }

    Point center = mapView.getProjection().toPixels(item.b(), null);
    if (defaultUsed) {
      Overlay.drawAt(canvas, marker, center.x, center.y);
    } else {
      Overlay.drawAtWithShadow(canvas, marker, center.x, center.y, shadow);
    }
  }
}
