// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

public final class InitializationConfiguration {
    public final String gameId;
    public final IInitializationListener initializationListener;

    private InitializationConfiguration(Builder builder) {
        gameId = builder.gameId;
        initializationListener = builder.initializationListener;
    }

    public static Builder builder() { return new Builder(); }

    public static final class Builder {
        private String gameId;
        private IInitializationListener initializationListener;

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setInitializationListener(IInitializationListener listener) {
            this.initializationListener = listener;
            return this;
        }

        public InitializationConfiguration build() { return new InitializationConfiguration(this); }
    }
}
