/*
 * Callback that gets a progress value as an int.
 */
package com.gardatec.android.oneclickpay.open;

public interface ProgressListener {

  void onProgress(int progress);
}
