// Stand-in for Firebase Remote Config's settings (the served SDK needs Google's servers and a
// Firebase project the app has not got). It only carries the fetch interval.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    final long minimumFetchIntervalInSeconds;

    FirebaseRemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long interval = 43200;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            interval = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(interval);
        }
    }
}
