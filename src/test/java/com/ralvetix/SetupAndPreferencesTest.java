/*
 * Checks initialize and the shared-preference calls through HostExample.Host: initialize stores
 * the api url, the brand and the string-valued url entries in SharedPreference, and the boolean
 * calls set and read keys there. Stored values are read back with a new SharedPreference on the
 * same app, and answers are read from host.output lines such as "<method> resolved <json>".
 */
package com.ralvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvetix.Helpers.SharedPreference;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Set-up (initialize) and the shared-preference calls, through the package's module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostExample.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class SetupAndPreferencesTest {
    /**
     * Built fresh in setUp and stopped in tearDown.
     */
    private HostExample.Host host;

    @Before
    public void setUp() throws Exception {
        host = new HostExample.Host();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void initializeStoresUrlsAndWiresUploaderEventsThenPreferencesRoundTrip() throws Exception {
        // uploadErrorUrl is given the number 5, which the assertion at the end shows is not
        // stored.
        host.call("initialize", new JSONArray().put(host.backend.getUrl("api"))
                .put(new org.json.JSONObject().put("brand", "b1"))
                .put(new org.json.JSONObject().put("fetchKeyIvUrl", host.backend.getUrl("key")).put("uploadErrorUrl", 5)));
        // After initialize, refreshing the upload notification reaches JS as an onUploadAdded
        // event with an empty map.
        host.call("refreshUploadNotification", new JSONArray());
        host.call("setBooleanInSharedPreference", new JSONArray("[\"k\", true]"));
        host.call("getBooleanFromSharedPreference", new JSONArray("[\"k\", false]"));
        // An unset key answers with the default passed in, false.
        host.call("getBooleanFromSharedPreference", new JSONArray("[\"other\", false]"));
        // Lets background work post its event before the output is checked.
        host.settle();

        assertTrue(host.output.contains("event onUploadAdded {}"));
        assertTrue(host.output.contains("setBooleanInSharedPreference resolved \"Done\""));
        assertTrue(host.output.contains("getBooleanFromSharedPreference resolved true"));
        assertTrue(host.output.contains("getBooleanFromSharedPreference resolved false"));
        SharedPreference preference = new SharedPreference(host.app);
        assertEquals(host.backend.getUrl("api"), preference.getString("url"));
        assertEquals("b1", preference.getString("brand"));
        assertEquals(host.backend.getUrl("key"), preference.getString("fetchKeyIvUrl"));
        // a url entry that is not a string is not stored
        assertEquals("default", preference.getString("uploadErrorUrl"));
    }

    @Test
    public void nullKeysAndBlankUrlAreRejected() throws Exception {
        // A JS null key is rejected for both setting and reading.
        host.call("setBooleanInSharedPreference", new JSONArray("[null, true]"));
        host.call("getBooleanFromSharedPreference", new JSONArray("[null, false]"));
        // A blank url makes initialize throw rather than reject, so its line reads "threw".
        host.call("initialize", new JSONArray("[\" \", {}, {}]"));

        assertEquals("setBooleanInSharedPreference rejected Exception: null key while setting data in shared preference", host.output.get(0));
        assertEquals("getBooleanFromSharedPreference rejected Exception: null key while reading from shared preference", host.output.get(1));
        assertEquals("initialize threw java.lang.Exception: url is not valid", host.output.get(2));
    }

    @Test
    public void clearSharedPreferenceKeepsTheBackendSettings() throws Exception {
        host.call("initialize", new JSONArray().put(host.backend.getUrl("api")).put(new org.json.JSONObject().put("brand", "b1"))
                .put(new org.json.JSONObject()));
        host.call("setBooleanInSharedPreference", new JSONArray("[\"k\", true]"));
        // metadataPorted is kept by clearSharedPreference while the key "k" is cleared.
        host.call("setBooleanInSharedPreference", new JSONArray("[\"metadataPorted\", true]"));
        host.call("clearSharedPreference", new JSONArray());
        host.call("getBooleanFromSharedPreference", new JSONArray("[\"k\", false]"));
        host.call("getBooleanFromSharedPreference", new JSONArray("[\"metadataPorted\", false]"));

        // The last two lines are the answers to the two reads after the clear.
        assertEquals("getBooleanFromSharedPreference resolved false", host.output.get(host.output.size() - 2));
        assertEquals("getBooleanFromSharedPreference resolved true", host.output.get(host.output.size() - 1));
        SharedPreference preference = new SharedPreference(host.app);
        // The stored url and brand also survive the clear.
        assertEquals(host.backend.getUrl("api"), preference.getString("url"));
        assertEquals("b1", preference.getString("brand"));
    }
}
