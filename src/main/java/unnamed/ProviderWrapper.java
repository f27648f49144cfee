/*
 * Answers whether a named provider meets a Criteria. The "lbs" name is judged by fixed rules in
 * this class, and every other name is judged by the platform LocationProvider's own meetsCriteria.
 */
package unnamed;

import android.location.Criteria;
import android.location.LocationManager;
import android.location.LocationProvider;

public class ProviderWrapper {

  private LocationManager locationManager;

  private String providerName;

  protected ProviderWrapper(LocationManager locationManager, String name) {
    this.locationManager = locationManager;
    providerName = name;
  }

  static ProviderWrapper create(LocationManager locationManager, String name) {
    return new ProviderWrapper(locationManager, name);
  }

  private LocationProvider getLocationProvider() {
    return locationManager.getProvider(providerName);
  }

  /**
   * For "lbs", null criteria matches, while any demand for altitude, bearing, speed or fine
   * accuracy fails. Other names look up the platform provider again on every call.
   */
  public boolean matchesCriteria(Criteria criteria) {
    boolean matches = true;
    if (LocationProviderManager.LBS.equals(providerName)) {
      if (criteria != null
          && (criteria.isAltitudeRequired() || criteria.isBearingRequired()
              || criteria.isSpeedRequired() || criteria.getAccuracy() == Criteria.ACCURACY_FINE)) {
        matches = false;
      }
    } else {
      matches = getLocationProvider().meetsCriteria(criteria);
    }
    return matches;
  }

}
