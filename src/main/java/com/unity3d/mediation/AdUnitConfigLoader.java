/*
 * Fetches an ad unit's configuration from the instantiation service and checks that the response
 * matches what was asked for. fetchConfigurationFromService makes the network call and reports the
 * request and any connectivity failure to the optional tracker. fetchAdUnitConfig validates the
 * result and reports success. It turns every failure into a LoadErrorException, so callers handle
 * a single exception type.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;
import com.unity3d.mediation.instantiationservice.AdNetworkTokenInfo;
import com.unity3d.mediation.instantiationservice.InstantiationService;
import com.unity3d.mediation.instantiationservice.v1.proto.Sdk;
import com.unity3d.mediation.logger.Logger;
import com.unity3d.mediation.tracking.ConfigurationTracker;
import com.unity3d.mediation.tracking.ConfigurationTrackerImpl;

import java.io.IOException;
import java.util.ArrayList;

public final class AdUnitConfigLoader implements ConfigurationService {
  public final InstantiationService configService;
  public final ConfigurationTracker tracker;

  public AdUnitConfigLoader(InstantiationService configService, ConfigurationTrackerImpl tracker) {
    this.configService = configService;
    this.tracker = tracker;
  }

  @Override
  public Sdk.ConfigurationResponse fetchAdUnitConfig(
      AdObjectData adObjectData,
      String sessionId,
      ArrayList<AdNetworkTokenInfo> headerBiddingTokens,
      String requestId)
      throws LoadErrorException {
    try {
      Sdk.ConfigurationResponse configResponse =
          fetchConfigurationFromService(adObjectData, headerBiddingTokens, sessionId, requestId);
      // The whole response is logged at finer level only, to keep routine logs short.
      Logger.getInstance().logger.finer(configResponse.toString());

      Sdk.ConfigurationResponse.AdUnit adUnit = configResponse.getAdUnit();
      // A response without an ad unit means the requested id is unknown to the service.
      if (adUnit == null) {
        throw new MediationException("Requested Ad Unit was not found.");
      } else if (!adUnit
          .getAdUnitFormat()
          .equals(adObjectData.instantiationAdUnitFormat)) {
        throw new MediationException("Requested Ad Unit has incorrect format.");
      }
      // The tracker is optional; with null, no tracking happens but the fetch still works.
      if (tracker != null) {
        tracker.trackConfigurationRequestSucceeded(
            adObjectData.gameId, adObjectData.adUnitId, sessionId, requestId);
      }
      return configResponse;
    } catch (MediationException exception) {
      throw new LoadErrorException(
          LoadError.NETWORK_ERROR,
          "Exception raised while retrieving the Ad Unit Configuration: " + exception);
    } catch (Exception exception) {
      throw new LoadErrorException(
          LoadError.UNKNOWN, "Unknown error occurred while making load request in ad unit: " + exception);
    }
  }

  /**
   * Tracks the request before calling the service. Only an IOException is tracked as failed and
   * wrapped in a MediationException; other exceptions pass through unchanged to the caller's
   * generic handler.
   */
  public Sdk.ConfigurationResponse fetchConfigurationFromService(
      AdObjectData adObjectData,
      ArrayList<AdNetworkTokenInfo> tokensInfo,
      String sessionId,
      String requestId)
      throws MediationException {
    try {
      if (tracker != null) {
        tracker.trackConfigurationRequest(
            adObjectData.gameId, adObjectData.adUnitId, sessionId, requestId);
      }
      return configService.fetchConfiguration(
          adObjectData.gameId,
          adObjectData.adUnitId,
          adObjectData.bundleId,
          tokensInfo,
          adObjectData.privacyInformation,
          adObjectData.scrubPii,
          requestId);
    } catch (IOException exception) {
      if (tracker != null) {
        tracker.trackConfigurationRequestFailed(
            adObjectData.gameId, adObjectData.adUnitId, sessionId, requestId);
      }
      throw new MediationException(
          "Failed to fetch Ad Unit due to connectivity issues: " + exception.getMessage(), exception);
    }
  }
}
