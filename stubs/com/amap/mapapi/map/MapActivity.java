/* Stand-in for the AMap (mapabc) SDK's MapActivity (no registry serves AMap): a plain Activity. */
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
