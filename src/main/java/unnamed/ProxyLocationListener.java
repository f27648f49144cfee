/*
 * Forwards the four LocationListener callbacks to a single delegate and registers itself with
 * LocationProviderManager, so the manager sees this proxy rather than the caller's listener.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.List;

public class ProxyLocationListener implements LocationListener {

  private LocationListener delegate;

  private LocationProviderManager manager;

  /**
   * The delegate is replaced even when the provider is not "lbs" and nothing gets registered, in
   * which case the method returns false.
   */
  public boolean requestUpdate(LocationListener listener, long minTime, float minDistance,
      String provider) {

    delegate = listener;
    // 只注册lbs更新
    if (LocationProviderManager.LBS.equals(provider)) {
      manager.requestUpdates(provider, minTime, minDistance, this);
      return true;
    }
    return false;
  }

  /**
   * Registers for gps and network among the enabled providers and skips "lbs" even when it is
   * listed. Returns false when neither is enabled. Each call replaces the delegate, so an earlier
   * caller stops receiving callbacks.
   */
  public boolean requestUpdatesForAll(LocationListener listener, long minTime, float minDistance) {

    // 注册gps和network
    boolean updated = false;
    delegate = listener;
    List<String> providers = manager.getProviders(true);
    for (String provider : providers) {
      if (LocationProviderManager.GPS.equals(provider)
          || LocationManager.NETWORK_PROVIDER.equals(provider)) {
        updated = true;
        manager.requestUpdates(provider, minTime, minDistance, this);
      }
    }
    return updated;
  }

  @Override
  public void onLocationChanged(Location location) {
    // With no delegate set, callbacks are dropped.
    if (delegate != null) {
      delegate.onLocationChanged(location);
    }
  }

  @Override
  public void onProviderDisabled(String provider) {
    if (delegate != null) {
      delegate.onProviderDisabled(provider);
    }
  }

  @Override
  public void onProviderEnabled(String provider) {
    if (delegate != null) {
      delegate.onProviderEnabled(provider);
    }
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    if (delegate != null) {
      delegate.onStatusChanged(provider, status, extras);
    }
  }

}
