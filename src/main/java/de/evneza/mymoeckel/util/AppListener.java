package de.evneza.mymoeckel.util;

import de.evneza.mymoeckel.model.User;

/**
 * Callback interface for receiving a {@link User}.
 */
public interface AppListener {
    /**
     * Receives the user once the producing operation delivers its result.
     */
    void onLoginChanged(User user);
}
