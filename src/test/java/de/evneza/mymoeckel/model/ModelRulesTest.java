package de.evneza.mymoeckel.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import de.evneza.mymoeckel.util.EmailValidator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    @Test
    public void emailAndPasswordRules() {
        for (String valid : new String[] {"anna.becker@example.org", "First.Last+x@mail.example.co.uk"})
            assertTrue(valid, EmailValidator.isValidEmail(valid));
        for (String invalid : new String[] {"anna@example", "@example.org", "anna.example.org", "anna@example.o"})
            assertFalse(invalid, EmailValidator.isValidEmail(invalid));
        assertTrue(EmailValidator.isValidPassword("abcd"));
        assertFalse(EmailValidator.isValidPassword("abc"));
    }

    private static User user(long id, String name) {
        return new User.Builder().setId(id).setName(name).setCustomerNumber("" + id).setPassword("pw" + id).setEnabled(true).build();
    }

    @Test
    public void credentialsSelectDisableOrderSaveAndLoad() {
        CredentialsManager credentials = new CredentialsManager();
        assertEquals((long) User.NO_ID, credentials.getCurrentId());
        credentials.addCredential(user(3, "bernd"));
        credentials.addCredential(user(1, "Clara"));
        credentials.addCredential(user(2, "Anna"));
        assertEquals(2L, credentials.getCurrentId());
        assertEquals("Anna", credentials.listCredentials(false).get(0).getName());
        assertEquals("bernd", credentials.listCredentials(false).get(1).getName());

        assertTrue(credentials.setCredentialEnabled(user(2, null), false));
        assertEquals((long) User.NO_ID, credentials.getCurrentId());
        assertNull(credentials.getCurrentCredential());
        assertEquals(2, credentials.listCredentials(true).size());
        assertFalse(credentials.setCredentialEnabled(user(9, null), false));
        assertFalse(credentials.selectCredential(9));
        assertTrue(credentials.selectCredential(2));
        assertTrue(credentials.getCurrentCredential().isEnabled());
        assertTrue(credentials.setCredentialEnabled(user(3, null), false));
        assertEquals(2L, credentials.getCurrentId());

        CredentialsManager loaded = new CredentialsManager();
        assertEquals(2L, loaded.getCurrentId());
        assertEquals("pw2", loaded.getCurrentCredential().getPassword());
        assertEquals(3, loaded.listCredentials(false).size());
        loaded.clear();
        assertTrue(new CredentialsManager().isEmpty());
    }

    @Test
    public void authTokenDefaults() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new InitializingTypeAdapterFactory()).create();
        AuthToken token = gson.fromJson("{'token':'abc'}", AuthToken.class);
        assertEquals("JWT abc", token.getAuthorizationHeader());
        long days = TimeUnit.MILLISECONDS.toDays(token.getTokenExpiration().getTime() - System.currentTimeMillis() + 60000);
        assertEquals(14, days);
        assertFalse(token.hasRefreshToken());

        assertEquals("Bearer abc", gson.fromJson("{'token':'abc','token_type':'Bearer'}", AuthToken.class).getAuthorizationHeader());
    }
}
