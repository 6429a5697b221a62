/*
 * Tests the upload queue, decryptAndDownload and addPrivacyConsent through HostExample.Host
 * against host.backend, which serves files and keys, stores uploads and records upload errors and
 * consents. Uploads are queued as Metadata rows through executeQuery, and uploadFile starts
 * BackgroundUploadService, which works through the queue with FirebaseUploader. The service writes
 * row status and sends JS events on background threads, so tests wait on both the database row and
 * the event before asserting. The system properties backend.quota, storage.chunkSize and
 * storage.chunkDelayMs tune the backend; each test saves them first and restores them afterwards.
 */
package com.ralvetix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.firebase.storage.StorageException;
import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.FirebaseUploader;
import com.ralvetix.database.Metadata;
import com.ralvetix.uploader.BackgroundUploadService;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The upload queue (uploadFile, pauseUpload, resumeUpload, cancelUpload with BackgroundUploadService and
 * FirebaseUploader against the backend and storage stand-ins), decryptAndDownload and addPrivacyConsent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostExample.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class UploadQueueTest {
    /**
     * System properties some tests change; they are restored after every test.
     */
    private static final String[] PROPERTIES = {"backend.quota", "storage.chunkSize", "storage.chunkDelayMs"};
    /**
     * Their values before the test, null where unset.
     */
    private final Map<String, String> savedProperties = new HashMap<>();
    private HostExample.Host host;
    /**
     * Started only by the reservation test, which serves its own api answers.
     */
    private HttpServer api;

    @Before
    public void setUp() throws Exception {
        // Saved before the host is built so the restore puts back exactly what was set before.
        for (String name : PROPERTIES) savedProperties.put(name, System.getProperty(name));
        host = new HostExample.Host();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
        if (api != null) api.stop(0);
        for (String name : PROPERTIES) {
            // An unset property is cleared rather than set to null, which System.setProperty would
            // reject.
            if (savedProperties.get(name) == null) System.clearProperty(name);
            else System.setProperty(name, savedProperties.get(name));
        }
    }

    @Test
    public void uploadFileUploadsTheQueuedRowsEncryptingWhereTheBackendSays() throws Exception {
        initialize(host.backend.getUrl("api"));
        byte[] plain = bytes(3000);
        byte[] secret = bytes(5000);
        // encrypted 0 here and 1 for the second row, so the backend decides on encryption per row.
        insertUpload("up-plain", file("plain.txt", plain), "text/plain", 0);
        insertUpload("up-secret", file("secret.jpg", secret), "image/jpeg", 1);

        // Only up-plain is named, yet both rows get uploaded: the service works through the whole
        // queue.
        host.call("uploadFile", new JSONArray().put("up-plain"));
        // Waits until both rows are uploaded and the service has stopped.
        host.await(() -> uploaded("up-plain") && uploaded("up-secret") && !host.isRunning(BackgroundUploadService.class));

        for (String id : new String[]{"up-plain", "up-secret"}) {
            assertTrue(id, hasEvent("onUploadStarted", id) && hasEvent("onUploadProgress", id));
        }
        assertArrayEquals(plain, stored("up-plain"));
        String key = host.backend.getKey("user-1");
        // The secret file is stored AES-CTR encrypted with the user's key and, as iv, the key's
        // first 16 characters.
        assertArrayEquals(secret, aesCtr(Cipher.DECRYPT_MODE, key, key.substring(0, 16), stored("up-secret")));
    }

    @Test
    public void decryptAndDownloadDecryptsAServedFileToBase64OrToAFileAndRejectsAMissingOne() throws Exception {
        // 32 UTF-8 bytes of key (AES-256) and a 16-byte iv, as AES-CTR needs.
        String key = "0123456789abcdefghijklmnopqrstuv";
        String iv = "ivivivivivivivi1";
        byte[] plain = bytes(20000);
        File served = new File(host.backend.getStorageDir(), "served/doc.bin");
        served.getParentFile().mkdirs();
        // The server holds only the encrypted bytes.
        Files.write(served.toPath(), aesCtr(Cipher.ENCRYPT_MODE, key, iv, plain));
        JSONObject data = new JSONObject().put("fromUrl", host.backend.getUrl("files/served/doc.bin")).put("key", key).put("iv", iv);

        // Without toUrl the decrypted content is resolved as a Base64 string.
        host.call("decryptAndDownload", new JSONArray().put(data));
        String base64 = await("decryptAndDownload resolved");
        // Wraps the quoted answer in brackets so org.json parses it as a string element.
        assertArrayEquals(plain, Base64.decode(new JSONArray("[" + base64.substring("decryptAndDownload resolved ".length()) + "]").getString(0), Base64.DEFAULT));

        host.output.clear();
        File target = new File(host.app.getFilesDir(), "out/doc.pdf");
        target.getParentFile().mkdirs();
        // With toUrl the file is written there and the call resolves null; data.put changes the
        // same object, so later calls keep this toUrl unless replaced.
        host.call("decryptAndDownload", new JSONArray().put(data.put("toUrl", target.getPath())));
        assertEquals("decryptAndDownload resolved null", await("decryptAndDownload resolved"));
        assertArrayEquals(plain, Files.readAllBytes(target.toPath()));

        // a target without an extension; a url that the server does not have
        host.output.clear();
        // A target name with no extension is still written in full.
        File bare = new File(target.getParentFile(), "notes");
        host.call("decryptAndDownload", new JSONArray().put(data.put("toUrl", bare.getPath())));
        assertEquals("decryptAndDownload resolved null", await("decryptAndDownload "));
        assertArrayEquals(plain, Files.readAllBytes(bare.toPath()));
        host.output.clear();
        // A fromUrl the server does not have ends in a rejection.
        host.call("decryptAndDownload", new JSONArray().put(data.put("fromUrl", host.backend.getUrl("files/served/none.bin"))));
        assertTrue(await("decryptAndDownload ").startsWith("decryptAndDownload rejected"));
    }

    @Test
    public void addPrivacyConsentResolvesWithTheBackendsAnswer() throws Exception {
        // Arguments: the consent url, the template and the consent value.
        host.call("addPrivacyConsent", new JSONArray().put(host.backend.getUrl("consent")).put("template-1").put(true));
        String line = await("addPrivacyConsent ");
        // Resolves with the backend's answer body as a string, where value comes back as the
        // string "true".
        assertEquals("addPrivacyConsent resolved " + JSONObject.quote("{\"recorded\":true,\"value\":\"true\"}"), line);
        assertEquals("template-1", host.backend.getConsents().get(0).get("encryptedTemplate"));
    }

    /**
     * FirebaseUploader.handleResponse: spaceReserved false is a ServerOutOfStorageException, which the service turns
     * into a pause (reason "outOfStorage") that stops the queue, JS gets no onUploadFailed for it, and uploadFile
     * leaves such a row paused.
     */
    @Test
    public void aSpentQuotaPausesTheUploadOutOfStorage() throws Exception {
        // A quota of 0 makes the backend refuse to reserve space.
        System.setProperty("backend.quota", "0");
        initialize(host.backend.getUrl("api"));
        insertUpload("up-big", file("big.txt", bytes(1000)), "text/plain", 0);

        host.call("uploadFile", new JSONArray().put("up-big"));
        // Waits for the paused row to be written and the queue to stop.
        host.await(() -> pausedRowWritten() && !host.isRunning(BackgroundUploadService.class));
        // Calling uploadFile again leaves the outOfStorage row paused and the service stopped.
        host.call("uploadFile", new JSONArray().put("up-big"));
        host.settle();

        JSONObject row = row("up-big");
        assertEquals("paused", row.getString("status"));
        assertEquals("outOfStorage", row.getString("pauseReason"));
        assertFalse(hasEvent("onUploadFailed", "up-big"));
        // No upload error is reported to the backend for a quota pause.
        assertTrue(host.backend.getUploadErrors().isEmpty());
        assertFalse(host.isRunning(BackgroundUploadService.class));
    }

    @Test
    public void pauseUploadThenResumeUploadFinishesTheUpload() throws Exception {
        slowStorage();
        initialize(host.backend.getUrl("api"));
        // 64 KiB in 1024-byte chunks is 64 chunks; at 20 ms each that is at least 1.28 s, long
        // enough to pause mid-upload.
        byte[] content = bytes(64 * 1024);
        insertUpload("up-slow", file("slow.bin", content), "application/octet-stream", 0);
        host.call("uploadFile", new JSONArray().put("up-slow"));
        host.await(() -> hasEvent("onUploadStarted", "up-slow"));

        // pauseUpload takes no id and pauses the running upload.
        host.call("pauseUpload", new JSONArray());
        host.await(() -> hasEvent("onUploadPaused", "up-slow") && pausedRowWritten());
        JSONObject row = row("up-slow");
        assertEquals("paused", row.getString("status"));
        assertEquals("manual", row.getString("pauseReason"));
        // The service stays running while the upload is paused by hand.
        assertTrue(host.isRunning(BackgroundUploadService.class));

        host.call("resumeUpload", new JSONArray());
        // Resuming finishes the same upload, with content matching byte for byte.
        host.await(() -> uploaded("up-slow"));
        assertTrue(hasEvent("onUploadResumed", "up-slow"));
        assertArrayEquals(content, stored("up-slow"));
    }

    /**
     * A canceled upload, running or still queued, fails with CancelledException and is not reported to the
     * backend as an upload error.
     */
    @Test
    public void cancelUploadFailsTheUploadWithCancelledException() throws Exception {
        slowStorage();
        initialize(host.backend.getUrl("api"));
        insertUpload("up-run", file("run.bin", bytes(64 * 1024)), "application/octet-stream", 0);
        // A second row that is still queued while up-run is in progress.
        insertUpload("up-next", file("next.bin", bytes(64 * 1024)), "application/octet-stream", 0);
        host.call("uploadFile", new JSONArray().put("up-run"));
        host.await(() -> hasEvent("onUploadStarted", "up-run"));

        // Cancels the queued row first, then the running one.
        host.call("cancelUpload", new JSONArray().put("up-next"));
        host.call("cancelUpload", new JSONArray().put("up-run"));
        host.await(() -> failed("up-run") && failed("up-next") && !host.isRunning(BackgroundUploadService.class));

        for (String id : new String[]{"up-run", "up-next"}) {
            assertTrue(id, event("onUploadFailed", id).contains("\"error\":\"Upload cancelled\""));
        }
        // up-next fails without ever starting.
        assertFalse(hasEvent("onUploadStarted", "up-next"));
        assertTrue(host.backend.getUploadErrors().isEmpty());
    }

    /**
     * FirebaseUploader.callFailed: a storage failure without an HTTP answer (code 0) is a pause, not a failure: the
     * row waits paused ("notConnected") and the next uploadFile queues it again and finishes it.
     */
    @Test
    public void aStorageFailureWithoutAnAnswerPausesTheUploadForTheRetry() throws Exception {
        slowStorage();
        initialize(host.backend.getUrl("api"));
        byte[] content = bytes(64 * 1024);
        insertUpload("up-net", file("net.bin", content), "application/octet-stream", 0);
        host.call("uploadFile", new JSONArray().put("up-net"));
        host.await(() -> hasEvent("onUploadStarted", "up-net"));

        // Firebase Storage reports the running task failed without an answer, and nothing more of it.
        FirebaseUploader uploader = FirebaseUploader.getInstance(host.app);
        // destroy detaches the uploader from its running task, so onFailure below is the only
        // outcome the task reports.
        uploader.destroy();
        uploader.onFailure(new StorageException("no answer", null, 0));
        host.await(() -> hasEvent("onUploadPaused", "up-net") && pausedRowWritten() && !host.isRunning(BackgroundUploadService.class));
        assertFalse(hasEvent("onUploadFailed", "up-net"));
        assertEquals("notConnected", row("up-net").getString("pauseReason"));

        // Removing the chunk delay lets the retried upload finish quickly.
        System.setProperty("storage.chunkDelayMs", "0");
        host.call("uploadFile", new JSONArray().put("up-net"));
        host.await(() -> uploaded("up-net"));
        assertArrayEquals(content, stored("up-net"));
    }

    /**
     * FirebaseUploader's handling of the space reservation answer: an error with code "6" is tolerated when the
     * space is reserved, any other error fails the upload (reported to the backend), and an upload canceled while
     * its answer is awaited fails with CancelledException when the answer comes.
     */
    @Test
    public void theReservationAnswerDecidesTheUpload() throws Exception {
        // Counted down when the server receives up-last's reservation request.
        CountDownLatch askedLast = new CountDownLatch(1);
        // Holds up-last's answer until the test has canceled it.
        CountDownLatch answerLast = new CountDownLatch(1);
        // Port 0 lets the system pick a free port; the address is read back for the api url.
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", exchange -> {
            String id;
            try {
                // The upload id is the resource of the first entry in the request's data array.
                id = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONArray("data").getJSONObject(0).getString("resource");
            } catch (org.json.JSONException e) {
                throw new java.io.IOException(e);
            }
            // Any id without its own case, here up-9, gets an error with code "9".
            String answer = "[{\"error\":{\"code\":\"9\",\"message\":\"refused\"}}]";
            if (id.equals("up-6")) {
                // up-6 gets an error with code "6" together with spaceReserved true and a path.
                answer = "[{\"error\":{\"code\":\"6\",\"message\":\"already reserved\"},\"spaceReserved\":true,"
                        + "\"path\":\"uploads/user-1/up-6\",\"customMetadata\":{}}]";
            } else if (id.equals("up-last")) {
                askedLast.countDown();
                try {
                    // Blocks this handler thread until the test releases the answer.
                    answerLast.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                answer = "[{\"spaceReserved\":true,\"path\":\"uploads/user-1/up-last\",\"customMetadata\":{}}]";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // A 200 with a fixed length, so the body is the whole JSON array.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        api.start();
        initialize("http://127.0.0.1:" + api.getAddress().getPort() + "/api");
        byte[] content = bytes(2000);
        insertUpload("up-6", file("six.txt", content), "text/plain", 0);
        insertUpload("up-9", file("nine.txt", bytes(2000)), "text/plain", 0);
        insertUpload("up-last", file("last.txt", bytes(2000)), "text/plain", 0);

        // Starts the queue with up-6; up-9 and up-last are worked through from the same queue.
        host.call("uploadFile", new JSONArray().put("up-6"));
        // The service is now waiting on up-last's answer.
        host.await(() -> askedLast.getCount() == 0);
        // Cancels up-last while its reservation answer is outstanding.
        host.call("cancelUpload", new JSONArray().put("up-last"));
        host.settleUntil(() -> true);
        // Releases the answer, which reserves space for up-last after it was canceled.
        answerLast.countDown();
        // Exactly one upload error is expected, for up-9.
        host.await(() -> uploaded("up-6") && failed("up-9") && failed("up-last") && host.backend.getUploadErrors().size() == 1);

        assertArrayEquals(content, Files.readAllBytes(new File(host.backend.getStorageDir(), "uploads/user-1/up-6").toPath()));
        // The error code "6" on up-6 was not reported; only up-9's refusal was.
        assertEquals("up-9", host.backend.getUploadErrors().get(0).getJSONObject("data").getString("resourceId"));
        assertTrue(event("onUploadFailed", "up-last").contains("\"error\":\"Upload cancelled\""));
        // Nothing is stored for the canceled upload even though its space was reserved.
        assertFalse(new File(host.backend.getStorageDir(), "uploads/user-1/up-last").exists());
    }

    private void initialize(String apiUrl) throws Exception {
        host.call("initialize", new JSONArray().put(apiUrl).put(new JSONObject().put("brand", "test"))
                .put(new JSONObject().put("fetchKeyIvUrl", host.backend.getUrl("key"))
                        .put("uploadErrorUrl", host.backend.getUrl("uploadError"))));
        // Settles so initialize's background work is done before rows are queued.
        host.settle();
    }

    /**
     * Small chunks with a pause after each: a 64 KiB upload takes over a second.
     */
    private static void slowStorage() {
        // 1024-byte chunks with a 20 ms pause after each.
        System.setProperty("storage.chunkSize", "1024");
        System.setProperty("storage.chunkDelayMs", "20");
    }

    /**
     * Queues an upload as JS does: a Metadata row with actionType 'upload' and status 'queued'.
     */
    private void insertUpload(String id, File file, String type, int encrypted) throws Exception {
        // Columns filled with 0 so the insert gives every one of them a value.
        String[] notNull = {"resource_duration", "resource_lastModified", "thumbnail_size", "thumbnail_width",
                "thumbnail_height", "uploaded", "private", "completed", "resource_width", "resource_height",
                "_updatedOn___seconds", "_updatedOn___nanoseconds", "favourite", "converted_width", "converted_height",
                "converted_mp4_size", "converted_mp3_size", "converted_jpeg_size", "uploadedOn___seconds",
                "uploadedOn___nanoseconds", "_createdOn___seconds", "_createdOn___nanoseconds", "postedOn___seconds",
                "postedOn___nanoseconds", "gallery", "deleted", "deletedOn___seconds", "deletedOn___nanoseconds",
                "skipNetworkCheck", "onlyOnWifi", "spaceReserved", "downloadJobId", "stopDownload", "spaceReservedOn"};
        StringBuilder sql = new StringBuilder("INSERT INTO Metadata (_id, actionType, status, localUri, fileUri, name,"
                + " type, docType, resource_size, encrypted");
        JSONArray args = new JSONArray().put(id).put("upload").put("queued").put("file://" + file.getPath())
                .put("file://" + file.getPath()).put(file.getName()).put(type).put(type.substring(0, type.indexOf('/')))
                .put(file.length()).put(encrypted);
        for (String column : notNull) {
            sql.append(", ").append(column);
            args.put(0);
        }
        sql.append(") VALUES (?");
        // One placeholder per argument: 10 named values plus 34 zeros is 44, so one "?" and 43 ",
        // ?".
        for (int i = 1; i < args.length(); i++) sql.append(", ?");
        host.call("executeQuery", new JSONArray().put(sql.append(")").toString()).put(args));
        // One row inserted.
        assertEquals("executeQuery resolved 1", host.output.get(host.output.size() - 1));
    }

    /**
     * The Metadata row as JS reads it.
     */
    private JSONObject row(String id) throws Exception {
        host.call("executeQuery", new JSONArray().put("SELECT * FROM Metadata WHERE _id = ?").put(new JSONArray().put(id)));
        // The query's answer is the last output line; unlike the rows helper elsewhere, it is left
        // in output.
        String line = host.output.get(host.output.size() - 1);
        return new JSONArray(line.substring("executeQuery resolved ".length())).getJSONObject(0);
    }

    /**
     * The stored object of an upload, at the path the backend gave it.
     */
    private byte[] stored(String id) throws Exception {
        // resource_path is the path the backend gave the upload, relative to its storage dir.
        return Files.readAllBytes(new File(host.backend.getStorageDir(), row(id).getString("resource_path")).toPath());
    }

    private File file(String name, byte[] content) throws Exception {
        // Written under the app's files dir in "media", creating the folder if needed.
        File file = new File(host.app.getFilesDir(), "media/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] bytes(int size) {
        byte[] bytes = new byte[size];
        // Seeded with the size, so the same size always gives the same bytes.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    private static byte[] aesCtr(int mode, String key, String iv, byte[] input) throws Exception {
        // CTR without padding keeps the output the same length as the input, so the same call
        // decrypts what it encrypted.
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(input);
    }

    /**
     * The first event of this name about this upload, or null.
     */
    private String event(String name, String id) {
        for (String line : new ArrayList<>(host.output)) {
            // An event belongs to an upload when its JSON has "resource" equal to the id.
            if (line.startsWith("event " + name + " ") && line.contains("\"resource\":\"" + id + "\"")) return line;
        }
        return null;
    }

    /** The service writes a pause to the database on a background thread. */
    private boolean pausedRowWritten() {
        return AppDatabase.getAppDatabase(host.app).getFileUploadDAO().getSingleUploadMetadataWithStatus("paused") != null;
    }

    /** The end of an upload has reached JS and the row, which the service writes on a background thread. */
    private boolean ended(String id, String event, String status) {
        for (Metadata row : AppDatabase.getAppDatabase(host.app).getFileUploadDAO().getAllUploadMetadataWithStatusNonObservable(status)) {
            // True only when the row has the status and the matching JS event has also arrived.
            if (row.get_id().equals(id)) return hasEvent(event, id);
        }
        return false;
    }

    private boolean uploaded(String id) {
        return ended(id, "onUploadCompleted", "uploaded");
    }

    private boolean failed(String id) {
        return ended(id, "onUploadFailed", "failed");
    }

    private boolean hasEvent(String name, String id) {
        return event(name, id) != null;
    }

    /**
     * Runs the hosts' part until an output line starts with prefix, and returns it.
     */
    private String await(String prefix) throws Exception {
        List<String> found = new ArrayList<>();
        host.await(() -> {
            for (String line : new ArrayList<>(host.output)) {
                // found.add returns true, so the lambda both keeps the line and ends the wait.
                if (line.startsWith(prefix)) return found.add(line);
            }
            return false;
        });
        // The first matching line found in the copy of output.
        return found.get(0);
    }
}
