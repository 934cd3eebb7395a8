package de.evneza.mymoeckel.util;

/**
 * Interface to determine the current configuration of the device or the app itself.
 */
public interface AppConfig {
    /**
     * Determines if a network connection is either available or being established.
     *
     * @return <code>true</code> if the device shall have connectivity in a moment
     */
    boolean isOnline();
}
