/*
 * Stand-in for the OneTrust headless consent SDK (vendor repository, not served here): the
 * callback of initOTSDKData.
 */
package com.onetrust.otpublishers.headless.Public;

import com.onetrust.otpublishers.headless.Public.Response.OTResponse;

public interface OTCallback {
  void onSuccess(OTResponse otSuccessResponse);

  void onFailure(OTResponse otErrorResponse);
}
