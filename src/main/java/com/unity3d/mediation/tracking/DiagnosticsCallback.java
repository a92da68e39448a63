/*
 * Logs at fine level whether posting one diagnostic event succeeded or failed, naming its event
 * type; nothing is reported back to the reporter.
 */
package com.unity3d.mediation.tracking;

import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.v2.proto.EventType;

import okhttp3.Response;

public final class DiagnosticsCallback
    implements EventTracker.TransportCallback {

  public final EventType eventType;

  public DiagnosticsCallback(EventType eventType) {
    this.eventType = eventType;
  }

  @Override
  public void onFailure(Exception exception) {
    Logger.fine("Failed to send Diagnostic Event: " + eventType.toString());
  }

  @Override
  public void onResponse(Response response) {
    Logger.fine("Diagnostic Event: " + eventType.toString());
    // Closing releases the OkHttp response body and its connection.
    response.close();
  }
}
