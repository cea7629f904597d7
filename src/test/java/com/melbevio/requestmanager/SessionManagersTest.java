package com.melbevio.requestmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melbevio.config.AppConfig;
import com.melbevio.stubs.StubBackend;
import com.melbevio.testing.BackendCase;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class SessionManagersTest extends BackendCase {
    private Map<String, String> tokenOf(String user) {
        Map<String, String> params = new HashMap<>();
        params.put(AppConfig.keyApiToken, StubBackend.tokenOf(user));
        return params;
    }

    @Test
    public void logoutEndsTheTokenAndReportsLogout() {
        String[] result = send(l -> LogoutRequester.getInstance(context).sendRequest(l, AppConfig.logoutUrl, tokenOf("retailer1")));
        assertEquals("LOGOUT", result[0]);
        assertNull(StubBackend.tokenOf("retailer1"));
    }
}
