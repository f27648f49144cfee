/*
 * Produces location fixes for registered listeners on a background loop, choosing between the
 * latest GPS fix and an lbs request. addListener records each listener, and the first one starts
 * GPS updates through LocationManager. run() keeps taking the newest record, decides whether it is
 * due, obtains a fix and posts it as a MSG_LOCATION message. LocationHandler then hands that fix
 * to every listener on the handler's thread, and on MSG_REMOVE it drops listeners and stops GPS
 * when none remain. The listeners list is shared by the loop thread and the handler.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;

/**
 * 位置信息监听／跟踪，模拟Android的位置信息更新,只需要主动注册相应的Listener
 */
public class LocationTracker implements Runnable {

  private volatile boolean running;

  /** 最小时间间隔 ms */
  private long minTime;

  /** 最小跟踪距离 m */
  private float minDistance;
  private Context context;
  private LocationManager locationManager;

  /** GPS定位最后更新时间 */
  private static long lastFixTime;
  private Location gpsLocation;
  private Location lastLocation;
  private boolean gpsActive;

  private LbsClient lbsClient;

  private LocationHandler handler;

  private LocationListener gpsListener;

  /**
   * Per-listener scheduling state. equals and hashCode use only the listener, so two records with
   * different intervals but the same listener compare equal, and list removal by record matches on
   * the listener alone.
   */
  public static class ListenerRecord {
    public long lastUpdate;
    public boolean pending = true;
    public Location lastFix = null;

    /** ms */
    public long interval;
    public float minDistance;

    public LocationListener listener;

    public ListenerRecord(long interval, float minDistance, LocationListener listener) {
      this.interval = interval;
      this.minDistance = minDistance;
      this.listener = listener;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((listener == null) ? 0 : listener.hashCode());
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      ListenerRecord other = (ListenerRecord) obj;
      if (listener == null) {
        if (other.listener != null)
          return false;
      } else if (!listener.equals(other.listener))
        return false;
      return true;
    }

  }

  private static LocationTracker instance = null;

  /** 消息类型：发送位置信息改变的消息 */
  private static int MSG_LOCATION = 100;

  /** 消息类型：有新的监听者加入 */
  private static int MSG_ADD = 102;

  /** 消息类型：有监听者结束 */
  private static int MSG_REMOVE = 103;

  private ArrayList<ListenerRecord> listeners = new ArrayList<ListenerRecord>();

  private Thread thread;

  private long sleepInterval;

  /**
   * Duplicates are not checked, so adding the same listener twice gives two records. GPS is
   * requested with the tracker's own minTime and minDistance fields, not with the arguments, and
   * only when the list grows from zero to one record.
   */
  public void addListener(final long minTime, final float minDistance, LocationListener listener) {
    ListenerRecord record = new ListenerRecord(minTime, minDistance, listener);
    boolean first;
    synchronized (listeners) {
      listeners.add(record);
      first = listeners.size() == 1;
    }
    // 第一个listener加入，则启动GPS监听
    if (locationManager != null && first) {
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, this.minTime,
          this.minDistance, gpsListener);
      gpsActive = true;
    }
  }

  @Override
  public void run() {
    while (running) {
      thread = Thread.currentThread();
      // With no listeners the loop polls every 100 ms instead of spinning.
      if (listeners.size() == 0) {
        try {
          // 若没有监听者，则暂停100毫秒
          Thread.sleep(100);
        } catch (Exception e) {
          Thread.currentThread().interrupt();
        }
        continue;
      }
      synchronized (listeners) {
        if (listeners.size() == 0) {
          continue;
        }
        // 只取最后一个
        ListenerRecord record = listeners.get(listeners.size() - 1);
        long currentTime = MapUtil.currentTime();
        // 取最小值
        minDistance = minDistance > record.minDistance ? record.minDistance : minDistance;
        // minTime用来判断gps是否更新的间隔，取最小的间隔
        minTime = (minTime == 0 || minTime > record.interval) ? record.interval : minTime;
        if (record != null) {
          // 休眠间隔最少5秒
          sleepInterval = record.interval < 5000 ? 5000 : record.interval;
          // A record becomes due once its interval has passed since lastUpdate. A new record is
          // due at once because pending starts true and lastUpdate starts at 0.
          if ((currentTime - record.lastUpdate) >= record.interval) {
            record.pending = true;
          }
          if (record.pending) {
            if (handler == null) {
              continue;
            }
            Message msg = handler.obtainMessage();
            LbsResponse response = null;
            // 如果GPS值在一定时间内一直没有变化，则认为无效，以此为最小间隔的10倍的时间
            if ((System.currentTimeMillis() - lastFixTime) > (minTime * 10)) {
              gpsActive = false;
            } else {
              gpsActive = true;
            }
            // lbs is queried only when there is no GPS fix or GPS is stale. A failed query leaves
            // pending true, so the next pass retries.
            try {
              // GPS不可用或者无效时，使用lbs
              if (gpsLocation == null || !gpsActive) {
                response = lbsClient.requestLocation(null);
              }
            } catch (Exception e) {
              if (record != null) {
                record.pending = true;
              }
            }
            // 没有新的定位结果时不必处理
            if (response != null || (gpsLocation != null && gpsActive)) {
              record.pending = false;
              record.lastUpdate = currentTime;
              Location fix;
              // The lbs response wins. Otherwise the GPS fix is used, converted by correctOffset
              // when MapUtil.needsCorrection says so.
              if (response != null) {
                fix = locationFromLbs(response);
              } else if (MapUtil.needsCorrection(gpsLocation.getLatitude(),
                  gpsLocation.getLongitude())) {
                fix = correctOffset(gpsLocation);
              } else {
                fix = gpsLocation;
              }
              // Only a fix not equal to lastLocation is posted and saved, so an unchanged fix
              // produces no callback.
              if (!fix.equals(lastLocation)) {
                lastLocation = fix;
                record.lastFix = fix;
                msg.what = MSG_LOCATION;
                msg.obj = record;
                if (handler == null) {
                  continue;
                }
                handler.sendMessage(msg);
                MapUtil.saveLocation(context, fix);
              }
            }
          }
        }

        try {
          // The wait runs inside the synchronized block and releases the listeners lock for the
          // interval.
          listeners.wait(sleepInterval);
        } catch (Exception e) {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  /**
   * 位置纠偏
   * 
   * @param fix
   * @return 纠偏后的位置
   */
  private Location correctOffset(Location fix) {
    // Mutates and returns the given Location itself, so gpsLocation is converted in place. When
    // convert() yields null, the coordinates stay as they were. The point is built longitude
    // first, and b goes to latitude while a goes to longitude.
    CoordinateConverter gPSUtil = new CoordinateConverter(new GeoPoint.c(fix.getLongitude(),
        fix.getLatitude()), null, null, null);
    GeoPoint.c newPoint = gPSUtil.convert();
    if (newPoint != null) {
      fix.setLatitude(newPoint.b);
      fix.setLongitude(newPoint.a);
    }
    return fix;
  }

  /**
   * Listeners can read the lbs city code and description from the extras under the keys "citycode"
   * and "desc".
   */
  private Location locationFromLbs(LbsResponse response) {
    Location location = new Location("");
    location.setProvider(LocationProviderManager.LBS);
    location.setLatitude(response.getLatitude());
    location.setLongitude(response.getLongitude());
    location.setAccuracy((float) response.getAccuracy());

    // 设置附加信息
    Bundle extras = new Bundle();
    extras.putString("citycode", response.getCityCode());
    extras.putString("desc", response.getDescription());

    location.setExtras(extras);
    return location;
  }

  class LocationHandler extends Handler {

    LocationTracker tracker;

    @Override
    public void handleMessage(Message msg) {

      if (msg.what == MSG_LOCATION) {
        // The fix of the record carried in msg.obj goes to every registered listener, not only to
        // that record's listener.
        synchronized (tracker.listeners) {
          for (ListenerRecord record : tracker.listeners) {
            record.listener.onLocationChanged(((ListenerRecord) msg.obj).lastFix);
          }
        }
      } else if (msg.what != MSG_ADD && msg.what == MSG_REMOVE) {
        LocationListener listener = (LocationListener) msg.obj;
        boolean empty;
        synchronized (tracker.listeners) {
          for (int i = 0, len = tracker.listeners.size(); i < len; i++) {
            ListenerRecord record = tracker.listeners.get(i);
            if (listener.equals(record.listener)) {
              tracker.listeners.remove(record);
              len--;
              i--;
            }
          }
          empty = tracker.listeners.size() == 0;
        }
        // GPS updates stop only when the list becomes empty after a removal.
        if (tracker.locationManager != null && empty) {
          // 所有的监听者都结束，则停止GPS监听
          tracker.locationManager.removeUpdates(tracker.gpsListener);
        }
      }
    }
  }

}
