/*
 * Stand-in for the OneTrust headless consent SDK (not on any registry): the answer handed to OTCallback.
 */
package com.onetrust.otpublishers.headless.Public.Response;

public class OTResponse {
  private final String responseType;
  private final int responseCode;
  private final String responseMessage;

  public OTResponse(String responseType, int responseCode, String responseMessage) {
    this.responseType = responseType;
    this.responseCode = responseCode;
    this.responseMessage = responseMessage;
  }

  public String getResponseType() {
    return responseType;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public String getResponseMessage() {
    return responseMessage;
  }
}
