/*
 * Drives the download module end to end on Robolectric from a script of JS calls. runCalls reads
 * the script file, and for each line Host.call finds the module's @ReactMethod, turns the JSON
 * arguments into bridge types and prints what the promise, callback or emitted events give back.
 * Host.settle then runs the main looper, the services the module started or stopped, and due
 * delayed work until nothing changes. The Host constructor must run first: it clears static
 * fields, starts the backend server, signs in, initializes WorkManager, registers the in-memory
 * MediaProvider and creates the module. Every printed line is kept in Host.output, and stop
 * destroys the remaining services and the backend.
 */
package com.ralvetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The host example: it does the hosts' part around the module (React Native's bridge and Android's service and
 * looper handling, on Robolectric) and runs JS calls from the file named by the system property "calls", one a
 * line: a method name, then a JSON array of arguments, where {backend} stands for the backend stand-in's address.
 * Lines starting with # are comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostExample.ShadowArguments.class, instrumentedPackages = "com.facebook.react.bridge")
public class HostExample {

    /**
     * Runs one scripted session: each non-comment line is echoed with "> ", called, then settled
     * before the next line starts, so every line sees the effects of all earlier lines.
     */
    @Test
    public void runCalls() throws Exception {
        // Building the Host resets static state and starts the backend, so one Host serves the
        // whole script.
        Host host = new Host();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The method name runs up to the first space; everything after it is the JSON argument
            // array.
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            System.out.println("> " + line);
            // A line with no space calls the method with no JSON arguments. The trailing slash of
            // the backend's base address is cut, so a script writing "{backend}/path" gets exactly
            // one slash.
            String args = space < 0 ? "[]" : line.substring(space + 1).replace("{backend}", host.backend.getUrl("").replaceAll("/$", ""));
            host.call(method, new JSONArray(args));
            host.settle();
        }
        // Destroys any services still running and stops the backend server.
        host.stop();
    }

    /**
     * Android's media provider doesn't run under Robolectric: the host's part is a small one, an in-memory table of
     * the media files, answering MediaStore's file, image, video and audio uris.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Created in onCreate and living only as long as this provider instance; nothing is
         * written to disk.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // Passing null to SQLiteDatabase.create opens an in-memory database.
            db = SQLiteDatabase.create(null);
            // The columns cover the MediaStore fields that addMedia fills, plus title, album,
            // artist and name, which stay null unless a caller supplies them.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                    + " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                    + " width INTEGER, height INTEGER, orientation INTEGER, duration INTEGER, bucket_id TEXT,"
                    + " bucket_display_name TEXT, media_type INTEGER, title TEXT, album TEXT, artist TEXT, name TEXT)");
            return true;
        }

        /**
         * Builds the WHERE clause from the uri and the caller's selection, joined by AND. For the
         * path "/external/images/media/7" with the selection "a OR b", it yields "media_type =
         * MEDIA_TYPE_IMAGE AND _id = 7 AND (a OR b)". The parentheses keep an OR in the selection
         * from escaping the AND. When no part applies it returns null, which makes SQLite match
         * every row.
         */
        private static String where(Uri uri, String selection) {
            List<String> parts = new ArrayList<>();
            String path = uri.getPath();
            if (path.contains("/images/")) parts.add("media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            if (path.contains("/video/")) parts.add("media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            if (path.contains("/audio/")) parts.add("media_type = " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
            String last = uri.getLastPathSegment();
            // Only an all-digit last segment counts as a row id, so a uri ending in "media" adds
            // no _id filter.
            if (last != null && last.matches("\\d+")) parts.add("_id = " + last);
            if (selection != null && !selection.isEmpty()) parts.add("(" + selection + ")");
            return parts.isEmpty() ? null : String.join(" AND ", parts);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection arguments go straight to SQLite, so any "?" in the caller's selection is
            // bound as usual.
            return db.query("files", projection, where(uri, selection), args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row's id is appended to the uri the caller inserted through. addMedia uses
            // this to get the row's uri.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates use the same uri rules as query, so an id in the uri limits the update to
            // that one row.
            return db.update("files", values, where(uri, selection), args);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes follow the same rules; a uri with no type segment, no id and no selection
            // deletes every row.
            return db.delete("files", where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any uri.
            return null;
        }
    }

    /**
     * React Native's native maps can't load on the JVM; the bridge hands out its Java-only ones instead.
     */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        /**
         * Replaces Arguments.createMap, so module code that builds maps works on the JVM and hands
         * json() maps it can read.
         */
        @Implementation
        public static WritableMap createMap() {
            return new JavaOnlyMap();
        }

        /**
         * Replaces Arguments.createArray in the same way for arrays.
         */
        @Implementation
        public static WritableArray createArray() {
            return new JavaOnlyArray();
        }
    }

    /**
     * React Native and Android around the module: the bridge context, the JS calls and what they get back, the
     * services that the code asks Android to start, and the main looper.
     */
    public static class Host {
        /**
         * The Robolectric application that all services, the content resolver and the bridge
         * context are built on.
         */
        public final Application app = RuntimeEnvironment.getApplication();
        /**
         * Synchronized because print can be called from threads other than the test's. settleUntil
         * watches its size to tell whether anything happened.
         */
        public final List<String> output = Collections.synchronizedList(new ArrayList<>());
        /**
         * Its getUrl("") value replaces {backend} in script lines. It is started in the
         * constructor and stopped in stop().
         */
        public final backend.BackendServer backend;
        public final ReactApplicationContext context;
        public final RNFirebaseDownloadAndroidModule module;
        /**
         * Not final, so a test can swap the activity; getCurrentActivity on the bridge context
         * always returns the current value.
         */
        public Activity activity;
        /**
         * Keyed by service class name. An entry exists from the first start until the service is
         * destroyed, and publishRunning reports exactly these entries to ActivityManager.
         */
        private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
        /**
         * One counter shared by all services, so each startCommand gets a startId higher than any
         * given before.
         */
        private int startId;

        public Host() throws Exception {
            // Must run before anything touches the listed classes. Clearing WorkManagerImpl's
            // static fields here lets WorkManager.initialize below run for each new Host.
            resetProcess();
            File work = Files.createTempDirectory("host").toFile();
            // Gives each Host a fresh temporary directory under the "storage.dir" property.
            System.setProperty("storage.dir", new File(work, "storage").getPath());
            backend = new backend.BackendServer();
            backend.start();
            // signInForHost("user-1") runs after resetProcess has cleared FirebaseAuth's static
            // fields.
            com.google.firebase.auth.FirebaseAuth.getInstance().signInForHost("user-1");
            WorkManager.initialize(app, new Configuration.Builder().build());
            // Makes MediaStore uris resolve to the in-memory MediaProvider through the app's
            // content resolver.
            Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
            // (Added for the download tests.) A device has a primary external storage; Robolectric has none until
            // one is added, and Environment.isExternalStorageManager() fails without it.
            org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated-0");
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Every JS module the code asks for is a proxy. Only emit calls are printed, as "event
            // <name> <json>", and every other call returns null.
            context = new ReactApplicationContext(app) {
                @Override
                @SuppressWarnings("unchecked")
                public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
                    return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                        if (method.getName().equals("emit")) print("event " + args[0] + " " + json(args[1]));
                        return null;
                    });
                }

                @Override
                public Activity getCurrentActivity() {
                    return activity;
                }
            };
            // The module is taken from the package's native module list, as a React host would,
            // and the first entry is cast to RNFirebaseDownloadAndroidModule. initialize is then
            // called, as the bridge does before any JS call.
            module = (RNFirebaseDownloadAndroidModule) new RNFirebaseDownloadAndroidPackage().createNativeModules(context).get(0);
            module.initialize();
        }

        /**
         * A new app process starts with no singletons from an earlier one.
         */
        private static void resetProcess() throws Exception {
            // Each listed class is loaded, and every static field that is neither final nor
            // primitive is set to null. Static final fields and primitive statics keep their
            // values.
            for (String name : new String[]{"com.ralvetix.database.AppDatabase", "com.ralvetix.database.FirebaseUploader",
                    "com.ralvetix.FetchImpl", "com.ralvetix.Helpers.VolleySingleton", "com.ralvetix.Helpers.Theme",
                    "com.ralvetix.Helpers.NotificationUtils", "com.ralvetix.Helpers.CaseHandler",
                    "com.google.firebase.auth.FirebaseAuth", "com.google.firebase.storage.FirebaseStorage",
                    "androidx.work.impl.WorkManagerImpl"}) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }

        /**
         * Each printed line is kept for inspection and echoed indented under its "> " script line.
         */
        public void print(String line) {
            output.add(line);
            System.out.println("  " + line);
        }

        /**
         * Calls the module's @ReactMethod by name as the bridge does, handing it a promise or callback that prints
         * what it gets.
         */
        public void call(String name, JSONArray args) throws Exception {
            // Any number of JSON arguments is accepted, and IllegalArgumentException is thrown
            // when no @ReactMethod has the name.
            Method method = null;
            for (Method candidate : RNFirebaseDownloadAndroidModule.class.getDeclaredMethods()) {
                if (candidate.getName().equals(name) && candidate.isAnnotationPresent(ReactMethod.class)) method = candidate;
            }
            if (method == null) throw new IllegalArgumentException("no @ReactMethod " + name);
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            // i walks the Java parameters and j walks the JSON arguments. A Promise or Callback
            // parameter consumes no JSON argument, so the script lists only the JS values, in
            // order. For a method taking (String, ReadableMap, Promise), the script's array is
            // ["a", {...}]. Missing trailing arguments come back as null from opt and get default
            // values in convert.
            for (int i = 0, j = 0; i < types.length; i++) {
                if (types[i] == Promise.class) values[i] = promise(name);
                else if (types[i] == Callback.class) values[i] = (Callback) result -> print(name + " callback " + json(result));
                else values[i] = convert(args.opt(j++), types[i]);
            }
            method.setAccessible(true);
            try {
                // An exception thrown by the module is printed as "<name> threw <cause>" instead
                // of failing the run, so later script lines still execute.
                method.invoke(module, values);
            } catch (InvocationTargetException e) {
                print(name + " threw " + e.getCause());
            }
        }

        /**
         * The promise prints "<name> resolved <json>" or "<name> rejected <message>". For reject,
         * the last Throwable or String argument sets the message, and a Throwable is shown as its
         * simple class name plus its message. Calls other than resolve and reject print nothing
         * and return null.
         */
        private Promise promise(String name) {
            return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[]{Promise.class}, (proxy, method, args) -> {
                if (method.getName().equals("resolve")) {
                    print(name + " resolved " + json(args[0]));
                } else if (method.getName().equals("reject")) {
                    String message = null;
                    for (Object arg : args) {
                        if (arg instanceof Throwable) message = arg.getClass().getSimpleName() + ": " + ((Throwable) arg).getMessage();
                        else if (arg instanceof String) message = (String) arg;
                    }
                    print(name + " rejected " + message);
                }
                return null;
            });
        }

        /**
         * A missing or JSON-null argument becomes false, 0 or 0.0 for a boolean, int or double
         * parameter, and null otherwise. JSON numbers are narrowed, so 2.9 given for an int
         * parameter becomes 2. Strings, booleans and any other value are passed through unchanged.
         */
        private static Object convert(Object value, Class<?> type) {
            if (value == null || value == JSONObject.NULL) {
                return type == boolean.class ? Boolean.FALSE : type == int.class ? (Object) 0 : type == double.class ? (Object) 0.0 : null;
            }
            if (type == int.class || type == Integer.class) return ((Number) value).intValue();
            if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
            if (type == ReadableMap.class) return toMap((JSONObject) value);
            if (type == ReadableArray.class) return toArray((JSONArray) value);
            return value;
        }

        /**
         * Every JSON number becomes a double, as on the JS bridge, so {"n":3} puts 3.0. Nested
         * objects and arrays are converted recursively, JSON null becomes putNull, and any other
         * value is stored as its string form.
         */
        public static JavaOnlyMap toMap(JSONObject object) {
            JavaOnlyMap map = new JavaOnlyMap();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.opt(key);
                if (value instanceof JSONObject) map.putMap(key, toMap((JSONObject) value));
                else if (value instanceof JSONArray) map.putArray(key, toArray((JSONArray) value));
                else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
                else if (value instanceof Boolean) map.putBoolean(key, (Boolean) value);
                else if (value == JSONObject.NULL) map.putNull(key);
                else map.putString(key, String.valueOf(value));
            }
            return map;
        }

        /**
         * Uses the same conversion rules as toMap, element by element, in array order.
         */
        public static JavaOnlyArray toArray(JSONArray array) {
            JavaOnlyArray list = new JavaOnlyArray();
            for (int i = 0; i < array.length(); i++) {
                Object value = array.opt(i);
                if (value instanceof JSONObject) list.pushMap(toMap((JSONObject) value));
                else if (value instanceof JSONArray) list.pushArray(toArray((JSONArray) value));
                else if (value instanceof Number) list.pushDouble(((Number) value).doubleValue());
                else if (value instanceof Boolean) list.pushBoolean((Boolean) value);
                else if (value == JSONObject.NULL) list.pushNull();
                else list.pushString(String.valueOf(value));
            }
            return list;
        }

        /**
         * Turns bridge values into JSON text for printing. An Object[], such as a callback's
         * arguments, prints as a JSON array. A string is quoted, and any other value is printed
         * through JSONObject.wrap after plain() has turned bridge maps and arrays into Java maps
         * and lists.
         */
        public static String json(Object value) {
            if (value instanceof Object[]) {
                JSONArray array = new JSONArray();
                for (Object item : (Object[]) value) array.put(JSONObject.wrap(plain(item)));
                return array.toString();
            }
            Object plain = JSONObject.wrap(plain(value));
            return plain instanceof String ? JSONObject.quote((String) plain) : String.valueOf(plain);
        }

        /**
         * Converts recursively, collecting map keys in a TreeMap so that they come out in sorted
         * order. Values that are neither maps nor lists are returned unchanged.
         */
        private static Object plain(Object value) {
            if (value instanceof ReadableMap) {
                Map<String, Object> map = new java.util.TreeMap<>();
                for (Map.Entry<String, Object> entry : ((ReadableMap) value).toHashMap().entrySet()) {
                    map.put(entry.getKey(), plain(entry.getValue()));
                }
                return map;
            }
            if (value instanceof ReadableArray || value instanceof List) {
                List<Object> list = new ArrayList<>();
                for (Object item : value instanceof List ? (List<?>) value : ((ReadableArray) value).toArrayList()) list.add(plain(item));
                return list;
            }
            return value;
        }

        /**
         * Android's part between two calls: runs the main looper, creates or stops the services that the code asked
         * for, and advances the clock to delayed work, until nothing moves any more.
         */
        public void settle() throws Exception {
            // The condition is never true, so this returns only when things go quiet with no
            // delayed work due, when 30 minutes of clock have been advanced, or after 60 seconds
            // of real time.
            settleUntil(() -> false);
        }

        /**
         * (Added for tests that act in the middle of a transfer.) Like settle(), but returns as soon as done is true
         * after a round of Android's part.
         */
        public void settleUntil(java.util.function.BooleanSupplier done) throws Exception {
            // Each round idles the main looper and runs services, then checks done. A round counts
            // as busy if the looper had pending work, a service started or stopped, or output
            // grew. After 600 ms of real time with no busy round, the clock jumps to the next
            // scheduled task. For example, a task due 5000 ms after the current uptime gives a
            // step of 5000 ms, which is added to advanced. The 20 ms sleep gives other threads
            // time to post work or print.
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            long deadline = System.currentTimeMillis() + 60_000;
            long quietSince = System.currentTimeMillis();
            long advanced = 0;
            int seen = -1;
            while (System.currentTimeMillis() < deadline) {
                boolean busy = !main.isIdle();
                main.idle();
                busy |= runServices();
                if (done.getAsBoolean()) return;
                if (output.size() != seen) {
                    seen = output.size();
                    busy = true;
                }
                if (busy) {
                    quietSince = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - quietSince > 600) {
                    long next = main.getNextScheduledTaskTime().toMillis();
                    // A next time of zero is taken as nothing scheduled. The advanced cap stops
                    // endlessly repeating delayed work from moving the clock forever.
                    if (next == 0 || advanced > 30 * 60_000) return;
                    long step = Math.max(0, next - SystemClock.uptimeMillis());
                    advanced += step;
                    main.idleFor(step, java.util.concurrent.TimeUnit.MILLISECONDS);
                    quietSince = System.currentTimeMillis();
                }
                Thread.sleep(20);
            }
        }

        /**
         * (Added for tests whose result comes from another thread.) Runs Android's part until done is true, and fails
         * after a minute.
         */
        public void await(java.util.function.BooleanSupplier done) throws Exception {
            // settleUntil can return before done is true, either on quiet or after its own 60
            // seconds. The loop therefore keeps calling it and throws an AssertionError with all
            // output once a minute has passed.
            long deadline = System.currentTimeMillis() + 60_000;
            while (!done.getAsBoolean()) {
                if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out; output: " + output);
                settleUntil(done);
            }
        }

        /**
         * First drains the started-service intents, then the stopped ones, then services that
         * stopped themselves, and returns whether any of these did something. On a first start,
         * the running list is published before create so the new service already shows in
         * ActivityManager. Later starts reuse the same controller, and each start gets flags 0 and
         * the next startId.
         */
        private boolean runServices() {
            boolean busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> controller = services.get(name);
                if (controller == null) {
                    try {
                        controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                    services.put(name, controller);
                    publishRunning();
                    controller.create();
                }
                controller.withIntent(intent).startCommand(0, ++startId);
            }
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                busy |= destroy(intent.getComponent().getClassName());
            }
            // The key set is copied first because destroy removes entries from the map during the
            // loop.
            for (String name : new ArrayList<>(services.keySet())) {
                if (shadowOf(services.get(name).get()).isStoppedBySelf()) busy |= destroy(name);
            }
            return busy;
        }

        /**
         * Returns false for a name that is not running, so a repeated stop request is not counted
         * as activity. The entry is removed and the running list published before onDestroy runs,
         * so the service no longer appears as running during its own destroy.
         */
        private boolean destroy(String name) {
            ServiceController<? extends Service> controller = services.remove(name);
            if (controller == null) return false;
            publishRunning();
            controller.destroy();
            return true;
        }

        /**
         * Replaces ActivityManager's whole running-service list with one started entry per service
         * in the map, in the order they were first started.
         */
        private void publishRunning() {
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (String name : services.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, name);
                info.started = true;
                running.add(info);
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
        }

        /**
         * Makes a file and puts its row into the media provider, as the device's media scanner would.
         */
        public Uri addMedia(File file, byte[] content, String mimeType, int width, int height) throws Exception {
            // Creates any missing parent directories first, so a file can be placed anywhere under
            // the work directory.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getPath());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            // MediaStore dates are in seconds, so the file's millisecond modification time is
            // divided by 1000.
            values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            values.put(MediaStore.MediaColumns.WIDTH, width);
            values.put(MediaStore.MediaColumns.HEIGHT, height);
            // The bucket id is the hash of the parent path in lower case, written as a string.
            // Files in the same directory therefore share a bucket.
            values.put(MediaStore.MediaColumns.BUCKET_ID, String.valueOf(file.getParent().toLowerCase().hashCode()));
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
            // The media type comes from the MIME prefix. For example, "image/jpeg" gives
            // MEDIA_TYPE_IMAGE, and a prefix other than image, video or audio gives 0.
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, mimeType.startsWith("image") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    : mimeType.startsWith("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                    : mimeType.startsWith("audio") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO : 0);
            // Inserting through the Files uri stores the row in the single table, where the image,
            // video and audio uris find it by media_type.
            return app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
        }

        /**
         * Test helper: inserts a Metadata row as JS does, through executeQuery with bound values. The given columns
         * (e.g. _id, name, actionType, status, docType, resource_url, localUri, encrypted) are used as they are;
         * every other NOT NULL column without a default gets 0. Throws when executeQuery does not resolve 1.
         */
        public void insertMetadata(JSONObject columns) throws Exception {
            // Works on a copy, so the caller's JSONObject is not changed by the filled-in columns.
            JSONObject row = new JSONObject(columns.toString());
            try (Cursor info = com.ralvetix.database.AppDatabase.getAppDatabase(app).getOpenHelper()
                    .getReadableDatabase().query("PRAGMA table_info(`Metadata`)")) {
                while (info.moveToNext()) {
                    String name = info.getString(info.getColumnIndexOrThrow("name"));
                    // A column is filled with 0 only if it is NOT NULL, has no default value and
                    // was not given by the caller.
                    if (info.getInt(info.getColumnIndexOrThrow("notnull")) == 1
                            && info.isNull(info.getColumnIndexOrThrow("dflt_value")) && !row.has(name)) {
                        row.put(name, 0);
                    }
                }
            }
            List<String> names = new ArrayList<>();
            JSONArray values = new JSONArray();
            for (java.util.Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String name = keys.next();
                names.add("`" + name + "`");
                values.put(row.get(name));
            }
            // Column names are quoted with backticks and every value is bound through a "?"
            // placeholder. With the columns _id and name, this gives "INSERT INTO Metadata (`_id`,
            // `name`) VALUES (?, ?)".
            String sql = "INSERT INTO Metadata (" + String.join(", ", names) + ") VALUES ("
                    + String.join(", ", Collections.nCopies(names.size(), "?")) + ")";
            // Only lines printed during this call are checked, since no settle runs between the
            // call and the check.
            int before = output.size();
            call("executeQuery", new JSONArray().put(sql).put(values));
            boolean inserted = false;
            for (int i = before; i < output.size(); i++) inserted |= output.get(i).equals("executeQuery resolved 1");
            if (!inserted) throw new IllegalStateException("insertMetadata failed: " + output.get(output.size() - 1));
        }

        public boolean isRunning(Class<? extends Service> type) {
            // True from the first start until this host destroys the service; it is looked up by
            // class name.
            return services.containsKey(type.getName());
        }

        public void stop() throws Exception {
            // Services are destroyed in the order they were first started. The backend server is
            // stopped afterwards.
            for (String name : new ArrayList<>(services.keySet())) destroy(name);
            backend.stop();
        }
    }
}
