/*
 * Checks RequestHandler's value cache through an anonymous subclass whose request gives an empty
 * Flowable, since only caching is under test: a new handler counts as expired, a cached value
 * lasts until its timeout passes, and caching null or calling reset() makes it expired again.
 */
package de.evneza.mymoeckel.rest;

import android.support.v4.util.Pair;

import org.junit.Test;

import io.reactivex.Flowable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RequestHandlerTest {
    @Test
    public void cachedValueLastsUntilItsTimeoutOrReset() throws Exception {
        RequestHandler handler = new RequestHandler() {
            @Override
            public Flowable<Pair<ApiEndpoint, Object>> request(Object... args) {
                return Flowable.empty();
            }
        };
        assertTrue(handler.isExpired());
        handler.cache("answer", 60000);
        assertFalse(handler.isExpired());
        assertEquals("answer", handler.getValue());
        handler.cache("short", 50);
        // Sleeping 100 ms lets the 50 ms timeout pass.
        Thread.sleep(100);
        assertTrue(handler.isExpired());
        handler.cache(null, 60000);
        assertTrue(handler.isExpired());
        handler.cache("answer", 60000);
        handler.reset();
        assertTrue(handler.isExpired());
    }
}
