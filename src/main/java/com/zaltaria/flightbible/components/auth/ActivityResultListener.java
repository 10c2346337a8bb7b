/*
 * Callback for receiving an activity result's request code, result code and intent.
 */
package com.zaltaria.flightbible.components.auth;

import android.content.Intent;

public interface ActivityResultListener {
  void onActivityResult(int requestCode, int resultCode, Intent data);
}
