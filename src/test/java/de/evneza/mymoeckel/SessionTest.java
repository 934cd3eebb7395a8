package de.evneza.mymoeckel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import de.evneza.mymoeckel.model.Acoustician;
import de.evneza.mymoeckel.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private BackendServer backend;

    @Before
    public void setUp() {
        backend = BackendServer.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loginByEmailStoresTheUser() throws Exception {
        Object result = AppTestHelper.login(null, "anna.becker@example.org", "anna1234");
        assertTrue(String.valueOf(result), result instanceof Acoustician);
        assertNotEquals((long) User.NO_ID, (long) AppController.getInstance().getLoginManager().getCurrentId());
    }
}
