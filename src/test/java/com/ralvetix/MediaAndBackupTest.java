/*
 * Drives the package's module through HostExample.Host for media files, shared files, the folder
 * watcher, auto backup, the alarm and retry services, the power-saver notification and the
 * settings screens. Most tests call a module method by name with a JSONArray of arguments, then
 * read host.output, a list of text lines such as "<method> resolved <json>", "<method> rejected
 * <message>" or "event <name> <json>". The backup tests call initialize() first, insert a Settings
 * row through executeQuery, and run scan(), which waits for the "Image-Detection" unique work to
 * be replaced before events and Metadata rows are read. Results that come from background work are
 * waited for with host.await or host.settle, because they reach host.output later than the call.
 */
package com.ralvetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.PowerManager;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ralvetix.database.AppDatabase;
import com.ralvetix.database.Metadata;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Media, files, shared files, auto backup, power saver and the settings screens, through the package's module.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostExample.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class MediaAndBackupTest {
    /**
     * Built fresh in setUp and stopped in tearDown; the assertions read its output list.
     */
    private HostExample.Host host;
    /**
     * Folder under the app's files dir where most test media is written; tests name files relative
     * to it, such as "Trip/photo.jpg".
     */
    private File media;

    @Before
    public void setUp() throws Exception {
        // The host's part: a device has a primary external volume (Robolectric lists none) with a camera folder.
        ShadowEnvironment.addExternalDir("primary");
        // The camera folder must exist before the onFileChange test writes DCIM/Camera/new.jpg
        // into it.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        host = new HostExample.Host();
        media = new File(host.app.getFilesDir(), "media");
    }

    @After
    public void tearDown() throws Exception {
        // Stops the host after each test so its background work does not run into the next one.
        host.stop();
    }

    // ---------------------------------------------------------------- files

    @Test
    public void getDataOfFileGivesTheFileMapByPathOrContentUri() throws Exception {
        File photo = new File(media, "Trip/photo.jpg");
        // "jpeg-bytes" is 10 UTF-8 bytes, which is why assertImage expects size 10 for this row.
        Uri row = host.addMedia(photo, "jpeg-bytes".getBytes(StandardCharsets.UTF_8), "image/jpeg", 640, 480);
        String uri = "file://" + photo.getPath();
        // Never created, so the answer for it is an empty map rather than a rejection.
        String gone = "file://" + new File(media, "Trip/gone.jpg").getPath();

        call("getDataOfFile", uri);
        call("getDataOfFile", row.toString());
        call("getDataOfFile", gone);
        // JSONObject.NULL reaches the module as a JS null, and the fourth output line is the
        // rejection for it.
        call("getDataOfFile", JSONObject.NULL);

        // The first two answers, one by path and one by content uri, must be the same file map.
        for (int i = 0; i < 2; i++) {
            JSONObject file = resolved(host.output.get(i)).getJSONObject(uri);
            assertImage(file, "photo.jpg", 10, 640, 480);
            assertEquals("image/jpeg", file.getString("type"));
        }
        assertEquals(0, resolved(host.output.get(2)).getJSONObject(gone).length());
        assertEquals("getDataOfFile rejected Exception: filePath is null", host.output.get(3));
    }

    @Test
    public void sharedFilesAreReadOnceAndClearSharedTextEmptiesThem() throws Exception {
        File photo = new File(media, "Shared/a.jpg");
        File video = new File(media, "Shared/b.mp4");
        // The sizes 3 and 4 of these byte arrays are the sizes asserted for the shared files
        // below.
        Uri photoRow = host.addMedia(photo, new byte[]{1, 2, 3}, "image/jpeg", 100, 50);
        Uri videoRow = host.addMedia(video, new byte[]{4, 5, 6, 7}, "video/mp4", 1920, 1080);

        share(new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(Uri.fromFile(photo), videoRow))));
        call("getSharedText");
        // The second getSharedText adds no output line, so the shared files of one intent are
        // handed out only once.
        call("getSharedText");
        assertEquals(1, host.output.size());
        JSONArray files = sharedFiles(host.output.get(0));
        assertEquals(2, files.length());
        assertImage(files.getJSONObject(0).getJSONObject("file://" + photo.getPath()), "a.jpg", 3, 100, 50);
        assertImage(files.getJSONObject(1).getJSONObject("file://" + video.getPath()), "b.mp4", 4, 1920, 1080);
        assertEquals("video/mp4", files.getJSONObject(1).getJSONObject("file://" + video.getPath()).getString("type"));

        // A new activity with a single-stream ACTION_SEND gives a fresh share that can be read
        // again.
        share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video)));
        call("getSharedText");
        assertEquals(2, host.output.size());
        assertImage(sharedFiles(host.output.get(1)).getJSONObject(0).getJSONObject("file://" + video.getPath()), "b.mp4", 4, 1920, 1080);

        share(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, photoRow));
        // After clearSharedText, getSharedText adds nothing, and clearSharedText itself adds no
        // line, so output stays at two.
        call("clearSharedText");
        call("getSharedText");
        assertEquals(2, host.output.size());
    }

    private void share(Intent intent) {
        // The module sees the share through host.activity, so each share replaces it with a new
        // activity built from the intent.
        host.activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
    }

    private static JSONArray sharedFiles(String line) throws Exception {
        // The callback line holds the callback's argument array; its first argument is the list of
        // shared files.
        return new JSONArray(line.substring("getSharedText callback ".length())).getJSONArray(0);
    }

    private static void assertImage(JSONObject file, String name, int size, int width, int height) throws Exception {
        // Compares name, size, width and height as one list so a failure shows all four values at
        // once.
        JSONObject image = file.getJSONObject("node").getJSONObject("image");
        assertEquals(Arrays.asList(name, size, width, height),
                Arrays.asList(image.getString("name"), image.getInt("size"), image.getInt("width"), image.getInt("height")));
    }

    @Test
    public void fileChecksChecksumAndContentUris() throws Exception {
        File file = new File(media, "Docs/a.txt");
        byte[] content = "some content".getBytes(StandardCharsets.UTF_8);
        // "some content" is 12 bytes; its MD5 is computed below to check the checksum.
        Uri row = host.addMedia(file, content, "text/plain", 0, 0);
        String missing = new File(media, "Docs/missing.txt").getPath();

        call("isFileExist", "file://" + file.getPath());
        call("isFileExist", missing);
        // One argument, an array of maps; "not a map" and the map whose uri is a number are left
        // out of the answer, which holds only two keys.
        host.call("isFileArrayExist", new JSONArray().put(new JSONArray()
                .put(new JSONObject().put("uri", "file://" + file.getPath()))
                .put(new JSONObject().put("uri", missing))
                .put("not a map")
                .put(new JSONObject().put("uri", 5))));
        call("generateMd5Checksum", file.getPath());
        // Waiting here keeps the output in call order, since the later calls answer without a
        // background task.
        host.await(() -> host.output.size() == 4); // the checksum comes from a background task
        call("getFileUriFromContentUri", row.toString());
        call("getFileUriFromContentUri", JSONObject.NULL);
        // A content row id that was never inserted, so no file path can be found for it.
        call("getFileUriFromContentUri", "content://" + MediaStore.AUTHORITY + "/external/file/999");

        StringBuilder md5 = new StringBuilder();
        // Expected checksum as lowercase hex, two digits per byte, e.g. a byte 0x0a becomes "0a".
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) md5.append(String.format("%02x", b));
        // The whole output is compared in order, so no call may add an extra line.
        assertEquals(Arrays.asList(
                "isFileExist resolved true",
                "isFileExist resolved false",
                "isFileArrayExist resolved " + HostExample.Host.json(HostExample.Host.toMap(new JSONObject()
                        .put("file://" + file.getPath(), true).put(missing, false))),
                "generateMd5Checksum resolved \"" + md5 + "\"",
                "getFileUriFromContentUri resolved " + JSONObject.quote(file.getPath()),
                "getFileUriFromContentUri rejected Exception: content uri is null",
                "getFileUriFromContentUri rejected Exception: Could't retrieve filepath"), host.output);
    }

    @Test
    public void fetchGalleryFoldersCountsImagesAndVideosNewestFolderFirst() throws Exception {
        File trip = new File(media, "Trip");
        File screenshots = new File(media, "Screenshots");
        // Trip gets two images, one video and one audio file; the audio is not counted, so Trip's
        // count is 3.
        addMedia(new File(trip, "1.jpg"), "image/jpeg", 1000);
        addMedia(new File(trip, "2.mp4"), "video/mp4", 1100);
        addMedia(new File(trip, "3.jpg"), "image/jpeg", 1200);
        addMedia(new File(trip, "song.mp3"), "audio/mpeg", 5000);
        // Screenshots' only image is dated 2000, later than Trip's newest (1200), so Screenshots
        // comes first.
        addMedia(new File(screenshots, "s.png"), "image/png", 2000);

        call("fetchGalleryFolders");
        // The folder list is built in the background and arrives as one resolved line.
        host.await(() -> !host.output.isEmpty());

        JSONArray folders = new JSONArray(host.output.get(0).substring("fetchGalleryFolders resolved ".length()));
        assertEquals(2, folders.length());
        assertFolder(folders.getJSONObject(0), screenshots, 1, 1, 0, "s.png", 2000);
        // Trip's cover is its newest counted item, 3.jpg at 1200, not song.mp3 at 5000.
        assertFolder(folders.getJSONObject(1), trip, 3, 2, 1, "3.jpg", 1200);
    }

    private static void assertFolder(JSONObject folder, File dir, int count, int images, int videos, String cover, long lastAdded) throws Exception {
        // The bucket id is the string form of the hash of the lowercased folder path.
        assertEquals(String.valueOf(dir.getPath().toLowerCase().hashCode()), folder.getString("bucketId"));
        assertEquals(dir.getName(), folder.getString("name"));
        assertEquals(dir.getPath(), folder.getString("path"));
        assertEquals(Arrays.asList(count, images, videos), Arrays.asList(folder.getInt("count"), folder.getInt("imageCount"), folder.getInt("videoCount")));
        assertEquals("file://" + new File(dir, cover).getPath(), folder.getString("coverUri"));
        assertEquals(lastAdded, folder.getLong("lastAdded"));
    }

    @Test
    public void getAudioCodecNamesTheAudioTrackOrRejects() throws Exception {
        File song = new File(media, "Music/song.m4a");
        File clip = new File(media, "Movies/clip.mp4");
        host.addMedia(song, new byte[16], "audio/mp4", 0, 0);
        host.addMedia(clip, new byte[16], "video/mp4", 320, 240);
        // Registers track formats per data source: the song gets an AAC audio track, the clip only
        // a video track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.getPath()), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()), MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 320, 240), new byte[0]);

        call("getAudioCodec", "file://" + song.getPath());
        call("getAudioCodec", clip.getPath());

        // The resolved name is the track's mime type; MIMETYPE_AUDIO_AAC is "audio/mp4a-latm".
        assertEquals("getAudioCodec resolved " + JSONObject.quote("audio/mp4a-latm"), host.output.get(0));
        // A file with no audio track is rejected with its path in the message.
        assertEquals("getAudioCodec rejected Exception: No audio track found in " + clip.getPath(), host.output.get(1));
    }

    @Test
    public void aNewImageUnderTheWatchedStorageBringsOnFileChange() throws Exception {
        // Lets pending start-up work run before the new image is written.
        host.settle();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/new.jpg");
        host.addMedia(photo, new byte[]{1, 2, 3}, "image/jpeg", 10, 10);

        String event = null;
        // Polls for up to 10 s, settling each round, since the change event arrives from the
        // watcher's own thread.
        for (long end = System.currentTimeMillis() + 10_000; event == null && System.currentTimeMillis() < end; ) {
            host.settle();
            // Iterates a copy because other threads may add lines to output during the loop.
            for (String line : new ArrayList<>(host.output)) {
                if (line.startsWith("event onFileChange ")) event = line.substring("event onFileChange ".length());
            }
        }
        assertNotNull(event);
        JSONObject change = new JSONObject(event);
        // A single new file is reported with bucket false.
        assertFalse(change.getBoolean("bucket"));
        JSONObject file = change.getJSONObject("data").getJSONObject("file://" + photo.getPath());
        // without a date taken, the timestamp (seconds) is the date modified
        assertEquals(file.getLong("resource_lastModified") / 1000.0, file.getJSONObject("node").getDouble("timestamp"), 0);
    }

    @Test
    public void theWatcherStopsEvenDuringItsWalkAndFollowsADirectoryTreeMovedIn() throws Exception {
        File watched = new File(media, "Watched");
        // The Day1 tree is made outside the watched folder so it can be moved in later as a whole.
        new File(media, "Outside/Trip/Day1").mkdirs();
        watched.mkdirs();
        // Background work started through AsyncTask runs at once on the calling thread instead of
        // on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RecursiveFileObserver stopped = new RecursiveFileObserver(host.context, watched.getPath());
        stopped.startWatching();
        // Stopping right after starting: a file added later must bring no onFileChange.
        stopped.stopWatching();
        host.settle();
        host.addMedia(new File(watched, "a.jpg"), new byte[]{1}, "image/jpeg", 1, 1);
        host.settle();
        assertEquals(Collections.emptyList(), events("onFileChange"));

        // A second observer on the same folder, this time left running.
        RecursiveFileObserver observer = new RecursiveFileObserver(host.context, watched.getPath());
        observer.startWatching();
        host.settle();
        File trip = new File(watched, "Trip");
        // Moves a folder tree with a subfolder into the watched folder after watching has begun.
        Files.move(new File(media, "Outside/Trip").toPath(), trip.toPath());
        observer.onEvent(FileObserver.MOVED_TO, trip.getPath()); // as Android reports a move
        File photo = new File(trip, "Day1/b.jpg");
        host.addMedia(photo, new byte[]{2}, "image/jpeg", 1, 1);
        // A file in the moved-in subfolder is reported, so the observer now watches the moved tree
        // down to Day1.
        host.await(() -> events("onFileChange").stream().anyMatch(event -> event.contains(photo.getName())));
        observer.stopWatching();
    }

    // ---------------------------------------------------------------- auto backup

    @Test
    public void imageDetectionQueuesTheSyncedFolderImagesOnce() throws Exception {
        initialize();
        File camera = new File(media, "Camera");
        // Three images in one folder, each 2 bytes at 4x3.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) host.addMedia(new File(camera, name), new byte[]{1, 2}, "image/jpeg", 4, 3);
        insertSettings(1, new JSONArray().put("file://" + camera.getPath()).toString(), null, null);

        scan();
        // The scan's queued event comes before upload starts, so once an upload has started the
        // queued event is in output.
        host.await(() -> !events("onUploadStarted").isEmpty());

        List<String> queued = events("onUploadQueued");
        assertEquals(1, queued.size());
        // All three images go out in one queued event.
        assertEquals(3, new JSONObject(queued.get(0)).getJSONArray("data").length());
        assertEquals(3, uploadRows().length());

        scan();
        // A second scan queues nothing new and adds no duplicate Metadata rows.
        assertEquals(1, events("onUploadQueued").size());
        assertEquals(3, uploadRows().length());
    }

    @Test
    public void theScanReadsABucketInChunksOfFiftyOldestFirst() throws Exception {
        initialize();
        File camera = new File(media, "Camera");
        // Added newest first, so the media ids run against the dates.
        for (int i = 50; i >= 0; i--) addMedia(new File(camera, "img" + i + ".jpg"), "image/jpeg", 1_600_000_000L + i);
        insertSettings(1, new JSONArray().put("file://" + camera.getPath()).toString(), null, null);

        scan();

        List<String> queued = events("onUploadQueued");
        // 51 files in chunks of 50 give two queued events: 50 and then 1.
        assertEquals(2, queued.size());
        JSONArray first = new JSONObject(queued.get(0)).getJSONArray("data");
        assertEquals(50, first.length());
        // The first chunk is img0 to img49 in date order, not in media-id order.
        for (int i = 0; i < 50; i++) assertEquals("img" + i + ".jpg", first.getJSONObject(i).getString("fileName"));
        // img50, the newest, is alone in the second chunk.
        assertEquals("img50.jpg", new JSONObject(queued.get(1)).getJSONArray("data").getJSONObject(0).getString("fileName"));
        assertEquals(51, uploadRows().length());
    }

    @Test
    public void theScanResumesFromTheBucketsSavedDate() throws Exception {
        initialize();
        File camera = new File(media, "Camera");
        // A fixed date in the past, far older than the 10 s window.
        long old = 1_600_000_000L;
        // Dated ahead of the clock, so it is never more than 10 s old whatever the machine's speed.
        long recent = System.currentTimeMillis() / 1000 + 3600;
        // old1 is 5 s older than old2; the first scan queues both in one chunk.
        addMedia(new File(camera, "old1.jpg"), "image/jpeg", old - 5);
        addMedia(new File(camera, "old2.jpg"), "image/jpeg", old);
        insertSettings(1, new JSONArray().put("file://" + camera.getPath()).toString(), null, null);
        scan();

        // The last item of an old bucket end saves its date + 1: a late file of that second is not read again.
        addMedia(new File(camera, "late.jpg"), "image/jpeg", old);
        addMedia(new File(camera, "recent1.jpg"), "image/jpeg", recent);
        // The second scan queues only recent1.
        scan();

        // A recent last item saves its own date: another file of that second is still read.
        addMedia(new File(camera, "recent2.jpg"), "image/jpeg", recent);
        // The third scan queues recent2, which shares recent1's second, while recent1 is not
        // queued again.
        scan();

        List<String> names = new ArrayList<>();
        for (String event : events("onUploadQueued")) {
            JSONArray data = new JSONObject(event).getJSONArray("data");
            List<String> chunk = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) chunk.add(data.getJSONObject(i).getString("fileName"));
            names.add(String.join(",", chunk));
        }
        // Three chunks in order; late.jpg appears in none.
        assertEquals(Arrays.asList("old1.jpg,old2.jpg", "recent1.jpg", "recent2.jpg"), names);
        // Four upload rows: old1, old2, recent1 and recent2.
        assertEquals(4, uploadRows().length());
    }

    @Test
    public void syncedFoldersComeFromSettingsAndSyncedDirectoriesOnceUploadsAreEnabled() throws Exception {
        initialize();
        File camera = new File(media, "Camera");
        File whatsApp = new File(media, "WhatsApp");
        // A file in a subfolder of Camera belongs to another bucket, so it is not synced.
        addMedia(new File(camera, "Sub/in-sub.jpg"), "image/jpeg", 1000);
        addMedia(new File(camera, "a.jpg"), "image/jpeg", 1000);
        // Audio is not synced even inside a synced folder.
        addMedia(new File(camera, "song.mp3"), "audio/mpeg", 1000);
        addMedia(new File(whatsApp, "b.mp4"), "video/mp4", 1000);
        addMedia(new File(media, "Screenshots/not-synced.png"), "image/png", 1000);
        // Uploads off at first, with Camera as the one folder from settings.
        insertSettings(0, new JSONArray().put("file://" + camera.getPath()).toString(), null, null);
        // WhatsApp becomes synced through a SyncedDirectories row whose bucketId is the same
        // lowercased-path hash as a gallery folder's.
        host.call("executeQuery", new JSONArray().put("INSERT INTO SyncedDirectories (bucketId, allContentRead, lastRead) VALUES (?, ?, ?)")
                .put(new JSONArray().put(String.valueOf(whatsApp.getPath().toLowerCase().hashCode())).put(0).put(0)));

        // With uploads off nothing is scheduled.
        call("scheduleImageDetectionService", new JSONArray().put("x"));
        // scan() is not used here because with uploads off no work replaces the one-off work it
        // would wait for.
        host.settle();
        assertEquals(0, uploadRows().length());

        // Turning uploads on is enough for the next scan to read both sources.
        host.call("executeQuery", new JSONArray().put("UPDATE Settings SET uploadEnabled = ?").put(new JSONArray().put(1)));
        scan();
        JSONArray rows = uploadRows();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) names.add(rows.getJSONObject(i).getString("name"));
        Collections.sort(names);
        // Only a.jpg (settings folder) and b.mp4 (synced directory) are queued.
        assertEquals(Arrays.asList("a.jpg", "b.mp4"), names);
    }

    @Test
    public void startAlarmServiceSetsAndCancelsTheRepeatingAlarm() throws Exception {
        // scheduleStartFrom and scheduleInterval are in milliseconds, here a start time and one
        // hour, with uploads still off.
        insertSettings(0, null, "1700000000000", "3600000");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE));

        call("startAlarmService", new JSONObject().put("start", true));
        // No alarm is set while uploads are off, even when asked to start.
        assertEquals(0, alarms.getScheduledAlarms().size());

        host.call("executeQuery", new JSONArray().put("UPDATE Settings SET uploadEnabled = ?").put(new JSONArray().put(1)));
        call("startAlarmService", new JSONObject().put("start", true));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // The alarm's first trigger and repeat interval come straight from the settings row.
        assertEquals(1700000000000L, alarms.getScheduledAlarms().get(0).triggerAtTime);
        assertEquals(3600000L, alarms.getScheduledAlarms().get(0).interval);

        // start false cancels the alarm set above.
        call("startAlarmService", new JSONObject().put("start", false));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void startRetryJobServiceRestartsAPausedDownloadUnlessPausedByHand() throws Exception {
        initialize();
        // Writing the file into the backend's storage dir lets the download url serve it.
        File stored = new File(host.backend.getStorageDir(), "docs/note.txt");
        stored.getParentFile().mkdirs();
        Files.write(stored.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // Inserted through the DAO, paused by hand.
        insertDownload("d1", host.backend.getUrl("files/docs/note.txt"), "note.txt", "paused", "manual");

        call("startRetryJobService");
        host.settle();
        // A manual pause is left as it is by the retry service.
        assertEquals("paused", rows("SELECT * FROM Metadata WHERE _id = ?", "d1").getJSONObject(0).getString("status"));

        // With a network pause reason the same row is retried and downloaded.
        host.call("executeQuery", new JSONArray().put("UPDATE Metadata SET pauseReason = ? WHERE _id = ?").put(new JSONArray().put("network").put("d1")));
        call("startRetryJobService");
        host.await(() -> "downloaded".equals(AppDatabase.getAppDatabase(host.app).getFileDAO().getDownloadMetadataUsingResource("d1").getStatus()));
    }

    // ---------------------------------------------------------------- power saver and settings screens

    @Test
    public void showPowerSaverNotificationPostsOnlyInPowerSaveMode() throws Exception {
        NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        PowerManager power = (PowerManager) host.app.getSystemService(Context.POWER_SERVICE);

        call("showPowerSaverNotification");
        // No notification while the device is not in power-save mode.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        shadowOf(power).setIsPowerSaveMode(true);
        call("showPowerSaverNotification");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        shadowOf(power).setIsPowerSaveMode(false);
        call("showPowerSaverNotification");
        // Leaving power-save mode removes the notification again.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void settingsScreensFingerprintAndAllFilesAccess() throws Exception {
        call("openFingerprintSettings");
        // Opens the fingerprint enrol screen through the app context.
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, shadowOf(host.app).getNextStartedActivity().getAction());

        AppOpsManager appOps = (AppOpsManager) host.app.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED makes the all-files-access check answer "denied"; MODE_ALLOWED below makes
        // it "authorized".
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_IGNORED);
        call("manageStoragePermission", new JSONObject().put("checkPermission", true));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), host.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        call("manageStoragePermission", new JSONObject().put("checkPermission", true));

        // openFingerprintSettings adds no output line, so only the two storage answers are listed.
        assertEquals(Arrays.asList(
                "manageStoragePermission resolved {\"status\":\"denied\",\"version\":35}",
                "manageStoragePermission resolved {\"status\":\"authorized\",\"version\":35}"), host.output);
    }

    // ---------------------------------------------------------------- helpers

    private void call(String method, Object... args) throws Exception {
        // Each vararg becomes one JS argument; JSONObject.NULL passes a JS null, and a JSONArray
        // is passed as one array argument.
        JSONArray array = new JSONArray();
        for (Object arg : args) array.put(arg);
        host.call(method, array);
    }

    private static JSONObject resolved(String line) throws Exception {
        // Takes everything after the first " resolved " as the answer's JSON object.
        return new JSONObject(line.substring(line.indexOf(" resolved ") + " resolved ".length()));
    }

    /**
     * Asks for an image scan and runs the hosts' part until the scan is over: its last step puts the periodic
     * schedule in place of the one-off work that ran it.
     */
    private void scan() throws Exception {
        // Asking for the scan enqueues the one-off work under the unique name before scanWork()
        // reads it.
        call("scheduleImageDetectionService", new JSONArray().put("x"));
        UUID oneOff = scanWork().getId();
        // The scan is over once the unique work's first entry has a new id, i.e. the periodic work
        // has taken its place.
        host.await(() -> !scanWork().getId().equals(oneOff));
    }

    private WorkInfo scanWork() {
        try {
            // The first WorkInfo of the unique work; get() blocks on the future.
            return WorkManager.getInstance(host.app).getWorkInfosForUniqueWork("Image-Detection").get().get(0);
        } catch (Exception e) {
            // Wrapped unchecked so scanWork can be used inside await lambdas.
            throw new IllegalStateException(e);
        }
    }

    private List<String> events(String name) {
        List<String> found = new ArrayList<>();
        // Copies output because background threads may append while it is read.
        for (String line : new ArrayList<>(host.output)) {
            if (line.startsWith("event " + name + " ")) found.add(line.substring(("event " + name + " ").length()));
        }
        return found;
    }

    private void initialize() throws Exception {
        // Arguments: the api url, app info with a brand, and the key and upload-error urls, all
        // served by the host's backend.
        host.call("initialize", new JSONArray().put(host.backend.getUrl("api")).put(new JSONObject().put("brand", "b"))
                .put(new JSONObject().put("fetchKeyIvUrl", host.backend.getUrl("key")).put("uploadErrorUrl", host.backend.getUrl("uploadError"))));
    }

    private void insertSettings(int uploadEnabled, String folders, String startFrom, String interval) throws Exception {
        // A single Settings row with id 1; only uploadEnabled, folders and the two schedule fields
        // vary between tests.
        host.call("executeQuery", new JSONArray().put("INSERT INTO Settings (id, roamingEnabled, userSynced, dataFetchedForSync,"
                + " contactSync, networkMode, uploadEnabled, troubleshootEnabled, uploadStatusLastUpdatedOn, lastUploadedFileDate,"
                + " folders, scheduleStartFrom, scheduleInterval) VALUES (1, 1, 0, 0, 0, 'All', ?, 0, 0, 0, ?, ?, ?)")
                .put(new JSONArray().put(uploadEnabled).put(orNull(folders)).put(orNull(startFrom)).put(orNull(interval))));
        // Clears the insert's resolved line so tests start reading output from their own calls.
        host.output.clear();
    }

    private static Object orNull(Object value) {
        // Turns a missing value into a JS null so the column is stored as SQL NULL.
        return value == null ? JSONObject.NULL : value;
    }

    private JSONArray uploadRows() throws Exception {
        return rows("SELECT * FROM Metadata WHERE actionType = ?", "upload");
    }

    private JSONArray rows(String sql, Object... args) throws Exception {
        JSONArray values = new JSONArray();
        for (Object arg : args) values.put(arg);
        host.call("executeQuery", new JSONArray().put(sql).put(values));
        // Removes the query's answer from output so later index-based reads are not shifted.
        String line = host.output.remove(host.output.size() - 1);
        return new JSONArray(line.substring("executeQuery resolved ".length()));
    }

    /**
     * Adds a media row whose date added is the given second, as the media scanner would have dated it.
     */
    private Uri addMedia(File file, String mimeType, long dateAdded) throws Exception {
        // One byte at 8x6; only the date matters for these tests.
        Uri row = host.addMedia(file, new byte[]{1}, mimeType, 8, 6);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        // DATE_ADDED is in seconds, as the scan's ordering and saved dates expect.
        host.app.getContentResolver().update(row, values, null, null);
        return row;
    }

    /**
     * A download row as JS queues it, paused for the given reason.
     */
    private void insertDownload(String id, String url, String name, String status, String pauseReason) {
        Metadata row = new Metadata();
        row.set_id(id);
        row.setActionType("download");
        row.setResource_url(url);
        row.setName(name);
        row.setResource_name(name);
        row.setType("text/plain");
        row.setDocType("document");
        row.setStatus(status);
        row.setPauseReason(pauseReason);
        // Written straight through the DAO instead of executeQuery.
        AppDatabase.getAppDatabase(host.app).getMetadataDAO().insertMetadata(row);
    }
}
