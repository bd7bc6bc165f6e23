/*
 * Stand-in for the OneTrust headless consent SDK (not on any registry): the callback of initOTSDKData.
 */
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public interface OTCallback {
  void onSuccess(OTResponse response);

  void onFailure(OTResponse errorResponse);
}
