/*
 * Handles panning and zooming of the map for key presses and for calls from code. onKey turns
 * D-pad presses into 10-pixel scrollBy steps, and scrollBy moves mapState when
 * MapConfig.trackScroll is set, then refreshes the controller. Zooming is either immediate through
 * zoomTo, which clamps the level and updates the zoom buttons, or animated through ZoomAnimator.
 * ZoomAnimator drives a ZoomScroller, then re-enables the zoom buttons and refreshes overlays when
 * its queue runs dry. TouchCallback receives center changes and animation ends, running any
 * pending message or runnable. All state goes through the shared MapManager mapContext.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.amap.mapapi.core.GeoPoint;

import java.util.LinkedList;

/**
 * 处理地图的按键、平移与缩放
 */
public final class MapKeyHandler implements View.OnKeyListener {

  class TouchCallback implements CenterListener {

    private MapScroller gestureTask;

    private Message pendingMessage;

    private Runnable pendingRunnable;

    MapKeyHandler owner;

    /**
     * 重置状态信息
     */
    private void reset() {
      // 重置手势任务
      gestureTask = null;
      // 残留的接口
      pendingMessage = null;
      pendingRunnable = null;
    }

    /**
     * Only stops the scroller. Fields are cleared later by reset() in onAnimationEnd2.
     */
    public void cancelGesture() {
      if (gestureTask != null) {
        gestureTask.stop();
      }
    }

    @Override
    public void onCenterChanged(GeoPoint point) {
      if (point == null) {
        return;
      }
      // When either d() or c() equals Long.MIN_VALUE, the point goes through mapState.resolve
      // before being used as the center.
      if ((point.d() == Long.MIN_VALUE) || (point.c() == Long.MIN_VALUE)) {
        point = owner.mapContext.mapState.resolve(point);
      }

      owner.setCenter(point);
    }

    @Override
    public void onAnimationEnd2() {
      // The pending message runs first, then the runnable, and reset() comes after both, so each
      // pending action fires at most once per animation end.
      if (pendingMessage != null) {
        pendingMessage.getTarget().sendMessage(pendingMessage);
      }
      if (pendingRunnable != null) {
        pendingRunnable.run();
      }
      reset();
      // 动画结束
      if (owner.mapContext.lifecycle != null) {
        owner.mapContext.lifecycle.zooming = false;
      }

    }
  }

  class ZoomAnimator implements Animation.AnimationListener {

    /** 缩放等级动画任务集合 */
    private LinkedList<Animation> pendingAnimations = new LinkedList<Animation>();

    private boolean animating;

    private ZoomScroller scroller;

    MapKeyHandler owner;

    public void clearQueue() {
      pendingAnimations.clear();
    }

    /**
     * keepCenter false takes the scroll path and true takes the pivot path. keyAction becomes
     * scroller.centerOnPoint.
     */
    public void animate(int centerPointX, int centerPointY, int toLevel, boolean keepCenter,
        boolean keyAction) {
      if (!keepCenter) {
        startScrollAnimation(toLevel, centerPointX, centerPointY, keyAction);
      } else {
        startZoomAnimation(toLevel, centerPointX, centerPointY, keyAction);
      }
    }

    private void startScrollAnimation(int zoomLevel, int centerPointX, int centerPointY,
        boolean isKeyAction) {
      // The scroller is created on first use and reused after that, bound to this animator as its
      // listener.
      if (scroller == null) {
        scroller = new ZoomScroller(owner.mapContext.controller.getMapView(), this);
      }
      scroller.centerOnPoint = isKeyAction;
      scroller.zoomLevel = zoomLevel;
      scroller.zoomTo(zoomLevel, false, centerPointX, centerPointY);
      animating = true;
    }

    private void startZoomAnimation(int zoomLevel, int centerPointX, int centerPointY,
        boolean isKeyAction) {
      if (scroller == null) {
        scroller = new ZoomScroller(owner.mapContext.controller.getMapView(), this);
      }
      scroller.zoomLevel = zoomLevel;
      scroller.centerOnPoint = isKeyAction;

      // 以指定像素点为缩放中心
      if (scroller.centerOnPoint) {
        Point pivot = new Point(centerPointX, centerPointY);
        // 记录缩放中心的地理坐标
        GeoPoint pivotGeo = owner.mapContext.controller.getMapView().getProjection()
            .fromPixels(centerPointX, centerPointY);
        owner.mapContext.mapState.pivotCoord = owner.mapContext.mapState.toMapCoord(pivotGeo);
        owner.mapContext.mapState.setPivotPoint(pivot);
      }

      scroller.zoomTo(zoomLevel, true, centerPointX, centerPointY);
      animating = true;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * 动画结束后的处理：如果队列还有残留的任务，则继续; <br/>
     * 如果没有，则进行收尾工作
     */
    @Override
    public void onAnimationEnd(Animation animation) {
      MapView2 mapView = owner.mapContext.controller.getMapView();
      // Queued animations run first in, first out on the content view. Only an empty queue
      // re-enables the zoom buttons and clears animating.
      if (pendingAnimations.size() == 0) {
        animating = false;

        mapView.getZoomButtons().setEnabled(true);
        // 显示地图
        owner.mapContext.overlays.refresh();

      } else {
        Animation next = pendingAnimations.remove();
        mapView.getContentView().startAnimation(next);
      }
    }
  }

  private MapManager mapContext;

  private TouchCallback touchCallback = new TouchCallback();
  private ZoomAnimator animator = new ZoomAnimator();

  {
    touchCallback.owner = this;
    animator.owner = this;
  }

  private boolean ignoreNextScroll;
  
  private int offsetX;
  private int offsetY;

public int getOffsetX() {
	return offsetX;
}

public int getOffsetY() {
	return offsetY;
}

public void setOffsetX(int offsetX) {
	this.offsetX = offsetX;
}

public void setOffsetY(int offsetY) {
	this.offsetY = offsetY;
}

/**
   * 键盘控制地图事件的处理
   */
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    boolean bConsume = false;
    // Only ACTION_DOWN of the four arrows is consumed. Up and left scroll by -10 pixels, down and
    // right by +10.
    if (event.getAction() == KeyEvent.ACTION_DOWN) {
      bConsume = true;
      switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_UP:
    	scrollBy(0, -10);
        break;
      case KeyEvent.KEYCODE_DPAD_DOWN:
        scrollBy(0, 10);
        break;
      case KeyEvent.KEYCODE_DPAD_LEFT:
        scrollBy(-10, 0);
        break;
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        scrollBy(10, 0);
        break;
      default:
        bConsume = false;
        break;
      }
    }
    return bConsume;
  }

  public void setCenter(GeoPoint toCenter) {
    mapContext.controller.setCenter(toCenter);

    // 更新tile的index
    if (mapContext.controller.getMapView().tiled) {
      TileIndex tileIndex = TileMath.toTileIndex(toCenter.b() / 1.0E6D, toCenter
          .a() / 1.0E6D, 20);
      mapContext.controller.getMapView().tileRow = tileIndex.row;
      mapContext.controller.getMapView().tileColumn = tileIndex.column;
    }
  }

  /**
   * NO animation
   * 
   * @param toLevel
   * @return 实际设置的缩放等级
   */
  public int zoomTo(int toLevel) {

    int oldLevel;
    MapView2 mapView = mapContext.controller.getMapView();
    // The level is clamped before use, and the clamped value is what gets returned.
    toLevel = mapView.clampZoomLevel(toLevel);

    if (!mapContext.controller.getMapView().tiled) {
      oldLevel = mapContext.mapState.zoomLevel;
      mapContext.controller.setZoom(toLevel);

    } else {
      oldLevel = mapView.currentZoom;
      mapContext.controller.setZoom(toLevel);

    }

    // The zoom buttons update only when the level actually changes. For example, 10 to 12 calls
    // updateZoom(true), 12 to 10 calls updateZoom(false), and equal levels call neither.
    if (mapView.zoomControlsView != null) {

      ZoomController.ZoomControls mZoom = mapView.getZoomController().getControls();
      if (oldLevel < toLevel && mZoom != null) {
        mZoom.updateZoom(true);
      }
      if (oldLevel > toLevel && mZoom != null) {
        mZoom.updateZoom(false);
      }
    }
    return toLevel;
  }

  /**
   * 调整地图以适应指定的尺寸。
   * 
   * @param mapWidth
   * @param mapHeight
   */
  public void fitToSize(int mapWidth, int mapHeight) {
    // 尺寸无效时不处理
    if (mapWidth <= 0 || mapHeight <= 0) {
      return;
    }

    int targetZoom = mapContext.controller.getMinZoom();
    int atMostZoom = mapContext.controller.getMaxZoom();
    int currentZoom = mapContext.controller.getZoom();

    int mapHeight2 = mapContext.projection.getHeight();
    int mapWidth2 = mapContext.projection.getWidth();
    // With an empty projection there is nothing to compare, so the size is only stored in offsetX
    // and offsetY and no zoom happens.
    if (mapHeight2 == 0 && mapWidth2 == 0) {
      offsetX = mapWidth;
      offsetY = mapHeight;
    } else {
      float widthFactor = ((float) mapWidth / (float) mapWidth2);
      float heightFactor = ((float) mapHeight / (float) mapHeight2);
      // 宽、高比率中的较大者
      float factor = Math.max(widthFactor, heightFactor);

      // The larger of the two ratios decides. For example, 800x600 on 400x400 gives factors 2 and
      // 1.5, and zoomLevelFor(2) is 2, so the target is current minus 2 unless that is not above
      // the minimum. A factor of 0.25 gives zoomLevelFor(4) = 3, so current plus 2, capped at the
      // maximum. A factor from 0.5 to 1 keeps the current zoom.
      if (factor > 1) {
        int zoom = currentZoom - zoomLevelFor(factor);
        if (zoom > targetZoom) {
          targetZoom = zoom;
        }
      } else if (factor < 0.5) {
        targetZoom = zoomLevelFor(1 / factor) + currentZoom - 1;
        if (targetZoom >= atMostZoom) {
          targetZoom = atMostZoom;
        }
      } else {
        // 已在可视范围内，不需缩放
        targetZoom = currentZoom;
      }
      zoomTo(targetZoom);
    }
  }

  /**
   * 根据比例，得到调整系数，即 floor(log2(scale))+1
   * 
   * @param scale
   *          缩放比例
   * @return 调整的等级数
   */
  private int zoomLevelFor(float scale) {
    // 枚举2的幂
    int i = 1;
    // Counts doublings of i until i exceeds scale. For example, 1.5 gives 1, 2 gives 2 and 4 gives
    // 3, and any scale below 1 gives 0.
    int delta = 0;
    while (true) {
      if (i > scale) {
        return delta;
      }
      i *= 2;
      delta++;
    }
  }

  /**
   * 在当前中心放大地图
   */
  boolean zoomIn(int nConsume) {
    int originalXPixel = mapContext.controller.getWidth() / 2;
    int originalYPixel = mapContext.controller.getHeight() / 2;

    // keepCenter true here means zooming in, and because delay is false the scroller does not
    // pivot on a pixel.
    boolean animating = zoomByLevels(originalXPixel, originalYPixel, true,
        false, nConsume);

    return animating;
  }

  /**
   * 在当前中心缩小地图
   */
  boolean zoomOut(int nConsume) {
    int originalXPixel = mapContext.controller.getWidth() / 2;
    int originalYPixel = mapContext.controller.getHeight() / 2;

    // keepCenter false means one level out on the scroll-animation path.
    boolean animating = zoomByLevels(originalXPixel, originalYPixel,
        false, false, nConsume);

    return animating;
  }

  /**
   * 以某点为基准，放大一级
   * 
   * @param x
   * @param y
   * @return 是否开始了缩放动画
   */
  public boolean zoomAt(int x, int y) {
    // delay true becomes centerOnPoint, so the zoom pivots on the given pixel.
    return zoomByOne(x, y, true, true);
  }

  /**
   * 停止缩放动画队列和手势滑动
   */
  public void stopAll(boolean includingZoomLevel) {
    // Only queued animations are dropped. A running animation still ends normally, and
    // onAnimationEnd then finds an empty queue and finishes up.
    animator.clearQueue();
    touchCallback.cancelGesture();
  }

  /**
   * 平移地图；键盘操作时为步进式移动。
   * 
   * @param distanceX
   * @param distanceY
   */
  public void scrollBy(int distanceX, int distanceY) {
    // A suppressed scroll swallows exactly one call, even one with zero distance. Otherwise a zero
    // move skips the refresh.
    if (ignoreNextScroll) {
      // 忽略本次滚动事件
      ignoreNextScroll = false;
    } else if (distanceX != 0 || distanceY != 0) {
      if (MapConfig.trackScroll) {
        PointF originalPosition = new PointF(0, 0);
        PointF offset = new PointF(distanceX, distanceY);
        mapContext.mapState.move(originalPosition, offset, mapContext.controller.getZoom());
      }

      // The refresh always runs for a non-zero move, even when mapState is not moved.
      mapContext.controller.refresh(false, false);
    }
  }

  /**
   * 忽略下一次滚动事件
   */
  public void suppressNextScroll() {
    ignoreNextScroll = true;
  }

  /**
   * 缩放动画
   * 
   * @param originalX
   * @param originalY
   * @param toZoom
   * @param keepCenter
   * @param delay
   */
  public void animateZoomTo(int originalX, int originalY, int toZoom,
      boolean keepCenter, boolean delay) {
    animator.animate(originalX, originalY, toZoom, keepCenter, delay);
  }

  /**
   * 以某点为基准，缩放N级
   * 
   * @param nCount
   * @param keepCenter
   *          为true时放大，否则缩小
   * @return 是否开始了缩放动画
   */
  private boolean zoomByLevels(int originalX, int originalY,
      boolean keepCenter, boolean delay, int nCount) {
    // keepCenter doubles as the direction. True adds nCount and uses the pivot animation, and
    // false subtracts and uses the scroll animation. For example, zoom 10 with nCount 1 and false
    // targets 9. If clamping leaves the current level, nothing animates and false is returned.
    int toZoom = keepCenter ? mapContext.controller.getZoom() + nCount
        : mapContext.controller.getZoom() - nCount;
    boolean animations = false;

    toZoom = mapContext.controller.getMapView().clampZoomLevel(toZoom);
    if (toZoom != mapContext.controller.getZoom()) {
      animations = true;
      animateZoomTo(originalX, originalY, toZoom, keepCenter, delay);
    }

    return animations;
  }

  /**
   * 以某点为基准，缩放一级
   * 
   * @param keepCenter
   *          为true时放大，否则缩小
   * @return 是否开始了缩放动画
   */
  private boolean zoomByOne(int originalX, int originalY, boolean keepCenter,
      boolean delay) {
    return zoomByLevels(originalX, originalY, keepCenter, delay, 1);
  }

  /**
   * 正在执行动画
   * 
   * @return
   */
  boolean isAnimating() {
    // Reports the scroller's running state, not the animator's animating flag.
    return animator.scroller != null && animator.scroller.isRunning();
  }
}
