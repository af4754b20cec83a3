package com.norlaria.emalyticsebuilder.management.bmanager;

/**
 * Callback interface that lets callers trigger an AKS persist without
 * depending on the host component directly.
 */
public interface BAksHost {
    /**
     * Persists the current AKS configuration.
     * @return true if the save was successful, false otherwise
     */
    boolean persistAks();
}
