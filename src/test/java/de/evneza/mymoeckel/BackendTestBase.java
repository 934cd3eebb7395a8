package de.evneza.mymoeckel;

import org.junit.After;
import org.junit.Before;

import backend.BackendServer;

/**
 * Starts the backend stand-in before each test (it points the app at itself) and stops it after.
 */
public abstract class BackendTestBase {
    protected BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start();
    }

    @After
    public void stopBackend() {
        // The backend restarts for every test, so credentials changed in one test never reach the
        // next.
        backend.stop();
    }
}
