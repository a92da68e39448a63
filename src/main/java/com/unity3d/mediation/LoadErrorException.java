/*
 * Carries a LoadError code with the exception message so callers can read the failure category
 * directly.
 */
package com.unity3d.mediation;

import com.unity3d.mediation.errors.LoadError;

public final class LoadErrorException extends MediationException {

    public final LoadError loadError;

    public LoadErrorException(final LoadError loadError, final String message) {
        super(message);
        this.loadError = loadError;
    }
}
