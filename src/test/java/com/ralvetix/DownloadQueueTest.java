/*
 * Drives the download queue end to end through the module's JS-facing calls: the tests put
 * Metadata rows in as queued downloads, call downloadFile, then wait on each row's status and on
 * the event lines the host prints. Each file is written into the backend's storage directory and
 * served with the delay in FILE_DELAY_MS, which leaves time to pause or cancel partway through.
 * setUp sets that delay before the Host is built, sets a Wi-Fi network without roaming and calls
 * initialize with the backend's URLs; tearDown stops the host and clears the property. Encrypted
 * rows are stored through encrypt and must be saved byte for byte equal to the plain data.
 */
package com.ralvetix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.ralvetix.Helpers.CaseHandler;
import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.Metadata;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The download queue: downloadFile, DownloadService, FetchImpl and the Fetch stand-in, CaseHandler's pause reasons
 * and the pause / resume / cancel rules, through the package's module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostExample.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class DownloadQueueTest {
    /** The backend stand-in waits this long before each 64 KiB it serves: a 512 KiB file takes 0.8 s. */
    private static final String FILE_DELAY_MS = "100";
    private static final int KIB = 1024;

    private HostExample.Host host;
    /**
     * The app's Room database, read directly to check a row's status, pause reason, job id and
     * path without going through the bridge.
     */
    private AppDatabase db;

    @Before
    public void setUp() throws Exception {
        // Set before the Host is built and cleared in tearDown, so the delay holds only while a
        // test runs.
        System.setProperty("backend.fileDelayMs", FILE_DELAY_MS);
        host = new HostExample.Host();
        db = AppDatabase.getAppDatabase(host.app);
        // Wi-Fi without roaming, which CaseHandler does not restrict unless a test changes the
        // network or the settings.
        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        // initialize takes the api URL, an object with brand, and an object with the key and
        // upload-error URLs; the key-failure test calls it again with other URLs.
        host.call("initialize", new JSONArray().put(host.backend.getUrl("api")).put(new JSONObject().put("brand", "b1"))
                .put(new JSONObject().put("fetchKeyIvUrl", host.backend.getUrl("key")).put("uploadErrorUrl", host.backend.getUrl("uploadError"))));
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
        System.clearProperty("backend.fileDelayMs");
    }

    @Test
    public void queuedPlainAndEncryptedRowsAreDownloadedDecryptedAndMarkedDownloaded() throws Exception {
        // The second size is 512 KiB + 100 bytes, which ends 4 bytes past the last full 16-byte
        // AES block (100 = 6 × 16 + 4).
        byte[] plain = bytes(512 * KIB, 1);
        byte[] secret = bytes(512 * KIB + 100, 2);
        // This is the key the backend holds for user-1, the uid that queue() writes into each row.
        String key = host.backend.getKey("user-1");
        queue("r1", "plain.jpg", plain, false);
        queue("r2", "secret.jpg", encrypt(secret, key), true);

        // downloadFile is called with five null arguments throughout; the queued rows are then
        // taken from Metadata.
        host.call("downloadFile", new JSONArray("[null, null, null, null, null]"));
        host.await(() -> "downloaded".equals(row("r1").getStatus()) && "downloaded".equals(row("r2").getStatus()));

        assertArrayEquals(plain, savedFile("r1"));
        assertArrayEquals(secret, savedFile("r2"));
        for (String id : new String[]{"r1", "r2"}) {
            // Event lines carry the job id as "id":N, so the row's downloadJobId ties each event
            // to its row.
            int jobId = row(id).getDownloadJobId();
            for (String event : new String[]{"newDownload", "onStart", "onProgress", "onComplete"}) {
                assertTrue(id + " " + event, hasEvent(event, jobId));
            }
        }
        // After settling with the queue empty, DownloadService must have stopped itself.
        host.settle();
        assertFalse(host.isRunning(DownloadService.class));
    }

    /** The row is encrypted, so the resumed part is decrypted from where the pause left the file. */
    @Test
    public void pauseDuringTransferLeavesRowPausedManualAndResumeFinishesIt() throws Exception {
        // At 100 ms for each 64 KiB, 1024 KiB takes 16 × 100 ms = 1.6 s, long enough to pause
        // partway.
        byte[] plain = bytes(1024 * KIB, 3);
        queue("r1", "big.jpg", encrypt(plain, host.backend.getKey("user-1")), true);
        host.call("downloadFile", new JSONArray("[null, null, null, null, null]"));
        // Waits until the transfer has started and bytes are on disk, so that the pause lands in
        // the middle of the file.
        host.await(() -> has("event onStart ") && new File(path("r1")).length() > 0);
        int jobId = row("r1").getDownloadJobId();

        host.call("pauseDownload", new JSONArray().put(jobId));
        host.await(() -> "paused".equals(row("r1").getStatus()));
        host.settle();
        assertEquals("manual", row("r1").getPauseReason());
        assertTrue(has("event onPaused "));
        // A file shorter than the data shows the transfer stopped partway rather than finishing.
        assertTrue(new File(path("r1")).length() < plain.length);

        // resumeDownload takes the job id and the row's id.
        host.call("resumeDownload", new JSONArray().put(jobId).put("r1"));
        host.await(() -> "downloaded".equals(row("r1").getStatus()));
        assertTrue(has("event onResumed "));
        assertArrayEquals(plain, savedFile("r1"));
    }

    @Test
    public void resumingARowHeldBeforeItsJobExistedDownloadsItUnderItsJobId() throws Exception {
        byte[] data = bytes(64 * KIB, 11);
        queue("r1", "held.jpg", data, false);
        // A pause with job id 0 before downloadFile holds the first queued row before it is given
        // a job.
        host.call("pauseDownload", new JSONArray().put(0));
        host.call("downloadFile", new JSONArray("[null, null, null, null, null]"));
        host.await(() -> "paused".equals(row("r1").getStatus()));
        host.settle();

        // Resuming with 0 and the row's id starts the row; it then gets a real job id, under which
        // onComplete is reported.
        host.call("resumeDownload", new JSONArray().put(0).put("r1"));
        host.await(() -> "downloaded".equals(row("r1").getStatus()));
        int jobId = row("r1").getDownloadJobId();
        assertTrue(jobId != 0);
        assertTrue(hasEvent("onComplete", jobId));
        assertArrayEquals(data, savedFile("r1"));
    }

    @Test
    public void aKeyAnswerWithoutTheKeyFailsTheEncryptedRow() throws Exception {
        // the key url answers 200 with JSON that holds no key
        host.call("initialize", new JSONArray().put(host.backend.getUrl("api")).put(new JSONObject())
                .put(new JSONObject().put("fetchKeyIvUrl", host.backend.getUrl("uploadError"))));
        // The key answer lacks the key, so this encrypted row must end as failed rather than
        // downloaded.
        queue("r1", "secret.jpg", bytes(100, 12), true);
        host.call("downloadFile", new JSONArray("[null, null, null, null, null]"));
        host.await(() -> "failed".equals(row("r1").getStatus()));
    }

    @Test
    public void cancelDuringTransferFailsRowDeletesPartialFileAndMovesOn() throws Exception {
        // 1 MiB served slowly gives time to cancel before the file is complete.
        queue("r1", "big.jpg", bytes(1024 * KIB, 4), false);
        byte[] next = bytes(64 * KIB, 5);
        queue("r2", "next.jpg", next, false);
        host.call("downloadFile", new JSONArray("[null, null, null, null, null]"));
        host.await(() -> has("event onStart "));
        int jobId = row("r1").getDownloadJobId();
        File partial = new File(path("r1"));
        assertTrue(partial.exists());

        // cancelDownload takes the row's resource id, not the job id.
        host.call("cancelDownload", new JSONArray().put("r1"));
        // Waiting for r2 shows the queue went on to the next row after the cancel.
        host.await(() -> "downloaded".equals(row("r2").getStatus()));
        assertEquals("failed", row("r1").getStatus());
        assertFalse(partial.exists());
        assertTrue(hasEvent("onError", jobId));
        assertArrayEquals(next, savedFile("r2"));
    }

    @Test
    public void rowWithoutFileNameIsDroppedAndNetworkOffHoldsTheQueue() throws Exception {
        // queue() with a null name leaves the row without a file name; such a row is removed from
        // Metadata rather than downloaded.
        queue("bad", null, bytes(10, 6), false);
        byte[] data = bytes(64 * KIB, 7);
        queue("r1", "ok.jpg", data, false);
        // After setNetwork(-1) the queue waits and prints waitingForNetwork; setNetwork(0) below
        // lets it go on.
        host.call("setNetwork", new JSONArray().put(-1));
        host.call("downloadFile", new JSONArray("[null, null, null, null, null]"));
        host.await(() -> has("event waitingForNetwork "));
        host.settle();
        assertNull(row("bad"));
        assertEquals("queued", row("r1").getStatus());
        // While held, the row has a path but no file was created there.
        assertFalse(new File(path("r1")).exists());

        host.call("setNetwork", new JSONArray().put(0));
        host.await(() -> "downloaded".equals(row("r1").getStatus()));
        assertArrayEquals(data, savedFile("r1"));
    }

    @Test
    public void caseHandlerGivesThePauseReasonForNetworkRoamingAndBattery() throws Exception {
        // One CaseHandler per app; isRestricted returns the pause reason for the three flags
        // passed, or null when nothing holds.
        CaseHandler cases = CaseHandler.getInstance(host.app);
        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        BatteryManager battery = host.app.getSystemService(BatteryManager.class);
        // 80% capacity, so battery does not restrict until the level is lowered below.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        // without a Settings row only the network and the row's own flags count
        assertNull(cases.isRestricted(false, false, false));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("notConnected", cases.isRestricted(true, false, false));
        // A network that exists but is disconnected counts the same as none.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertEquals("notConnected", cases.isRestricted(false, false, false));
        // On mobile, the second flag alone gives network; adding the first flag lifts it, and with
        // no flags and no Settings row mobile is not restricted.
        setNetwork(ConnectivityManager.TYPE_MOBILE, false);
        assertEquals("network", cases.isRestricted(false, true, false));
        assertNull(cases.isRestricted(true, true, false));
        assertNull(cases.isRestricted(false, false, false));

        // Adds a Settings row with networkMode WiFi, roaming not allowed and batteryLimit 20.
        host.call("executeQuery", new JSONArray("[\"INSERT INTO Settings (id, roamingEnabled, userSynced, dataFetchedForSync,"
                + " contactSync, networkMode, uploadEnabled, troubleshootEnabled, uploadStatusLastUpdatedOn, lastUploadedFileDate,"
                + " batteryLimit) VALUES (1, 0, 0, 0, 0, ?, 1, 0, 0, 0, 20)\", [\"WiFi\"]]"));
        // With Settings on WiFi, mobile now restricts even without flags; the first flag lifts it.
        assertEquals("network", cases.isRestricted(false, false, false));
        assertNull(cases.isRestricted(true, false, false));
        setNetwork(ConnectivityManager.TYPE_WIFI, true);
        // Roaming on Wi-Fi while roamingEnabled is 0 gives roaming even with the first flag set.
        assertEquals("roaming", cases.isRestricted(true, false, false));
        host.call("executeQuery", new JSONArray("[\"UPDATE Settings SET roamingEnabled = 1\", []]"));
        assertNull(cases.isRestricted(false, false, false));

        // Capacity 19 is below the limit of 20, so battery is returned; the third flag or charging
        // lifts it, and at 20, equal to the limit, nothing holds.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 19);
        assertEquals("battery", cases.isRestricted(true, false, false));
        assertNull(cases.isRestricted(false, false, true));
        shadowOf(battery).setIsCharging(true);
        assertNull(cases.isRestricted(false, false, false));
        shadowOf(battery).setIsCharging(false);
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 20);
        assertNull(cases.isRestricted(false, false, false));
    }

    @Test
    public void rowHeldByARestrictionStartsWhenTheNetworkComesBack() throws Exception {
        byte[] data = bytes(64 * KIB, 8);
        queue("r1", "ok.jpg", data, false);
        // With no active network the row is paused with notConnected, and the service keeps
        // running to wait.
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.call("downloadFile", new JSONArray("[null, null, null, null, null]"));
        host.await(() -> "paused".equals(row("r1").getStatus()));
        host.settle();
        assertEquals("notConnected", row("r1").getPauseReason());
        assertTrue(host.isRunning(DownloadService.class));

        setNetwork(ConnectivityManager.TYPE_WIFI, false);
        // The connectivity broadcast is what makes the held row start once the network is back.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.await(() -> "downloaded".equals(row("r1").getStatus()));
        assertArrayEquals(data, savedFile("r1"));
    }

    @Test
    public void cancellingAManuallyPausedRowPassesThePauseOnAndOnlyOtherPausesAreRequeued() throws Exception {
        queue("r1", "first.jpg", bytes(10, 9), false);
        byte[] second = bytes(64 * KIB, 10);
        queue("r2", "second.jpg", second, false);
        // a pause asked for before anything runs holds the first row before it is enqueued
        host.call("pauseDownload", new JSONArray().put(0));
        host.call("downloadFile", new JSONArray("[null, null, null, null, null]"));
        host.await(() -> "paused".equals(row("r1").getStatus()));
        host.settle();
        assertEquals("manual", row("r1").getPauseReason());
        // Job id 0 shows that the row was held before it was ever given a job.
        assertEquals(0, row("r1").getDownloadJobId());

        // only the next download can be cancelled; cancelling the manually paused one hands its pause to the next
        host.call("cancelDownload", new JSONArray().put("r2"));
        // r2 is not the next download while r1 holds the queue, so the cancel leaves it queued.
        host.settle();
        assertEquals("queued", row("r2").getStatus());
        host.call("cancelDownload", new JSONArray().put("r1"));
        host.await(() -> "failed".equals(row("r1").getStatus()));
        host.settle();
        assertEquals("paused", row("r2").getStatus());
        assertEquals("manual", row("r2").getPauseReason());
        // No newDownload event was printed, so neither row was handed a job.
        assertFalse(has("event newDownload "));

        // with the service stopped, downloadFile leaves a manual pause alone but re-queues any other pause
        host.call("stopServices", new JSONArray());
        host.settle();
        host.call("downloadFile", new JSONArray("[null, null, null, null, null]"));
        host.settle();
        assertFalse(host.isRunning(DownloadService.class));
        assertEquals("paused", row("r2").getStatus());
        // A pause reason other than manual lets the next downloadFile put the row back in the
        // queue.
        host.call("executeQuery", new JSONArray("[\"UPDATE Metadata SET pauseReason = ? WHERE _id = ?\", [\"battery\", \"r2\"]]"));
        host.call("downloadFile", new JSONArray("[null, null, null, null, null]"));
        host.await(() -> "downloaded".equals(row("r2").getStatus()));
        assertArrayEquals(second, savedFile("r2"));
    }

    @Test
    public void cancelWithTheServiceStoppedHandsAManualPauseOnToTheNextRow() throws Exception {
        queue("r1", "first.jpg", bytes(10, 13), false);
        queue("r2", "second.jpg", bytes(10, 14), false);
        // The row is made manually paused through the bridge, without the service ever starting.
        host.call("executeQuery", new JSONArray("[\"UPDATE Metadata SET status = 'paused', pauseReason = 'manual' WHERE _id = ?\", [\"r1\"]]"));

        host.call("cancelDownload", new JSONArray().put("r1"));
        // The cancel works on the rows directly and does not start DownloadService.
        assertFalse(host.isRunning(DownloadService.class));
        assertEquals("failed", row("r1").getStatus());
        assertEquals("paused", row("r2").getStatus());
        assertEquals("manual", row("r2").getPauseReason());
    }

    // ---- helpers ----

    private void setNetwork(int type, boolean roaming) {
        // A connected network of the given type; roaming is set on it afterwards.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        info.setRoaming(roaming);
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /** A download row as JS queues it (a null name leaves the column empty), whose file the backend stand-in serves. */
    private void queue(String id, String name, byte[] served, boolean encrypted) throws Exception {
        // The file goes under files/<id> in the backend's storage, and the row's resource_url is
        // that same relative path after files/.
        File file = new File(host.backend.getStorageDir(), "files/" + id);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), served);
        // The uid user-1 matches the key the tests fetch for encryption; with a null name,
        // JSONObject.put removes the key, so no name is sent.
        host.insertMetadata(new JSONObject().put("_id", id).put("actionType", "download").put("status", "queued")
                .put("name", name).put("docType", "image").put("resource_url", host.backend.getUrl("files/files/" + id))
                .put("encrypted", encrypted ? 1 : 0).put("_createdBy__firebaseUid", "user-1").put("collection___id", "collection-1"));
    }

    private boolean has(String prefix) {
        // True once any printed line starts with the prefix.
        return host.output.stream().anyMatch(line -> line.startsWith(prefix));
    }

    private boolean hasEvent(String name, int jobId) {
        // The comma after the id keeps job 1 from matching a line for job 12.
        return host.output.stream().anyMatch(line -> line.startsWith("event " + name + " ") && line.contains("\"id\":" + jobId + ","));
    }

    /** Where the row's file is being saved (set when it is enqueued). */
    private String path(String id) {
        String uri = row(id).getLocalUri();
        assertTrue(String.valueOf(uri), uri != null && uri.startsWith("file://"));
        return uri.substring("file://".length());
    }

    private Metadata row(String id) {
        // Looks up the download row by its resource id; null once the row is gone.
        return db.getFileDAO().getDownloadMetadataUsingResource(id);
    }

    private byte[] savedFile(String id) throws Exception {
        return Files.readAllBytes(new File(path(id)).toPath());
    }

    /** Runs Android's part until done, failing after a minute. */
    private static byte[] bytes(int size, long seed) {
        // A seeded Random gives the same bytes on every run, and each test uses its own seeds so
        // that files differ.
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /** As the uploader stores an encrypted file: AES/CTR with the user's key, the iv its first 16 characters. */
    private static byte[] encrypt(byte[] data, String key) throws Exception {
        // CTR with no padding gives ciphertext as long as the data; the key string's UTF-8 bytes
        // are the AES key, so they must come to 16, 24 or 32 bytes.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }
}
