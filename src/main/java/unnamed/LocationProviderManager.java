/*
 * Routes location requests and provider queries either to the platform LocationManager or to the
 * custom LocationTracker, and adds an "lbs" provider next to the platform ones. Requests named
 * "lbs" or "gps" register the listener on the tracker, and any other name goes straight to
 * LocationManager. Whether "lbs" is available comes from MapUtil.isLbsAvailable. ProviderWrapper
 * objects are created on first use for each name and kept in providerCache, so criteria checks
 * reuse the same wrapper.
 */
package unnamed;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class LocationProviderManager {

  private static LocationProviderManager instance = null;

  public static final String GPS = "gps";

  // LBS定位
  public static final String LBS = "lbs";

  /** 定位管理器 */
  private LocationManager locationManager;

  /** 应用环境 */
  private Context context;

  /** 位置追踪线程 */
  private Thread worker;

  private String currentProvider;

  /** 自定义的位置信息跟踪 */
  private LocationTracker locationTracker;

  /** 位置信息提供者的缓存 */
  private Hashtable<String, ProviderWrapper> providerCache = new Hashtable<String, ProviderWrapper>();

  public void requestUpdates(String provider, long minTime, float minDistance,
      LocationListener listener) {
    if (worker != null && !worker.isAlive()) {
      worker.start();
    }
    // currentProvider only records the latest request. Both "lbs" and "gps" land on the same
    // tracker listener list, so the tracker, not the provider name, decides which source delivers
    // each fix.
    currentProvider = provider;
    if (LBS.equals(provider)) {
      // 请求LBS定位
      locationTracker.addListener(minTime, minDistance, listener);
    } else if (GPS.equals(provider)) {
      // 请求GPS定位
      locationTracker.addListener(minTime, minDistance, listener);
    } else {
      locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
    }

  }

  /**
   * The platform list may be null, so a fresh list is made before appending. "lbs" is appended
   * whenever it is available, whatever enabledOnly says. For example, platform [gps, network] with
   * lbs available gives [gps, network, lbs].
   */
  public List<String> getProviders(boolean enabledOnly) {
    List<String> list = locationManager.getProviders(enabledOnly);
    if (isProviderEnabled(LBS)) {
      if (list == null) {
        list = new ArrayList<String>();
      }
      list.add(LBS);
    }
    return list;
  }

  /**
   * Null criteria returns "lbs" without any check. The platform's best provider is used instead
   * when lbs fails the criteria, or when enabledOnly is set and lbs is unavailable, even if lbs
   * matched.
   */
  public String getBestProvider(Criteria criteria, boolean enabledOnly) {
    String provider = LBS;
    if (criteria != null) {
      ProviderWrapper lbsProvider = getProviderWrapper(LBS);
      if (!lbsProvider.matchesCriteria(criteria)) {
        provider = locationManager.getBestProvider(criteria, enabledOnly);
      }
      if (enabledOnly && !MapUtil.isLbsAvailable(context)) {
        // 如果需要可用的，而且lbs不可用，则使用locationManager
        provider = locationManager.getBestProvider(criteria, enabledOnly);
      }
    }
    return provider;
  }

  public boolean isProviderEnabled(String provider) {
    boolean enable = true;
    if (LBS.equals(provider)) {
      enable = MapUtil.isLbsAvailable(context);
    } else {
      enable = locationManager.isProviderEnabled(provider);
    }
    return enable;
  }

  public ProviderWrapper getProviderWrapper(String name) {
    // Null is rejected up front because Hashtable does not accept null keys. A repeated name
    // always returns the wrapper cached the first time.
    if (name == null) {
      throw new IllegalArgumentException("name不能为空！");
    }
    ProviderWrapper provider;
    if (providerCache.containsKey(name)) {
      provider = providerCache.get(name);
    } else {
      provider = ProviderWrapper.create(locationManager, name);
      providerCache.put(name, provider);
    }
    return provider;
  }
}
