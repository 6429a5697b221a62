/*
 * Watches a directory tree and reports changes to image and video files, and to directories, to
 * JavaScript as "onFileChange" events. startWatching walks the tree in a background task, making
 * one inner observer per non-hidden directory, then starts them all in onPostExecute. Each inner
 * observer turns its relative event name into a full path and hands it to the outer onEvent.
 * onEvent filters by event kind, hidden name and MIME type, watches newly created or moved-in
 * directories, and builds the payload with prepareData from the media store row and the file
 * itself. The mObservers list is shared state guarded by this object's lock, and null means not
 * watching.
 */
package com.ralvetix;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ralvetix.Helpers.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

/**
 * A File Observer class that observes all files and sub directories in given path.
 * This was done because Android doesn't support observing subdirectories and files by default.
 */

public class RecursiveFileObserver extends FileObserver {

    private static final String TAG = "RecursiveFileObserver";
    /**
     * Used both to emit events to JavaScript and, in prepareData, for its content resolver.
     */
    private ReactContext context;
    private String mPath;
    /**
     * Null while stopped; non-null from startWatching on, and possibly still empty while the
     * background walk runs. Its identity tells onPostExecute whether a stop came in between.
     */
    private List<SingleFileObserver> mObservers;

    /**
     * Event mask handed to every inner observer.
     */
    private int mMask;

    /**
     * Watches every event kind; getEventType later keeps only five of them.
     */
    public RecursiveFileObserver(ReactContext context, String path) {
        this(context, path, ALL_EVENTS);
    }

    public RecursiveFileObserver(ReactContext context, String path, int mask) {
        super(path, mask);
        this.context = context;
        mPath = path;
        mMask = mask;
    }

    @Override
    public synchronized void startWatching() {
        // A second call while running, or while a walk is still pending, returns here, so no
        // directory gets duplicate observers.
        if (mObservers != null)
            return;
        mObservers = new ArrayList<SingleFileObserver>();
        // Captured identity of this run's list, compared in onPostExecute.
        final List<SingleFileObserver> observers = mObservers;

        AsyncTask<Void, Void, List<SingleFileObserver>> t = new AsyncTask<Void, Void, List<SingleFileObserver>>() {
            @Override
            protected List<SingleFileObserver> doInBackground(Void... params) {
                // Depth-first walk with an explicit stack, not recursion. Each popped path gets an
                // observer before it is listed, so even an unreadable directory is watched itself.
                List<SingleFileObserver> found = new ArrayList<SingleFileObserver>();
                Stack<String> stack = new Stack<String>();
                stack.push(mPath);

                while (!stack.empty()) {
                    String parent = stack.pop();
                    found.add(new SingleFileObserver(parent, mMask));
                    File directory = new File(parent);
                    File[] files = directory.listFiles();
                    // listFiles gives null for a non-directory or an I/O error; the walk then
                    // skips only that branch.
                    if (null == files) continue;
                    for (File file : files) {
                        // Hidden directories, whose names start with a dot, and everything under
                        // them are skipped. For example, DCIM holding Camera and .thumbnails
                        // yields observers for DCIM and Camera only.
                        if (file.isDirectory() && !file.getName().equals(".")
                                && !file.getName().equals("..") && !file.isHidden()) {
                            stack.push(file.getPath());
                        }
                    }
                }
                return found;
            }

            @Override
            protected void onPostExecute(List<SingleFileObserver> singleFileObservers) {
                super.onPostExecute(singleFileObservers);

                synchronized (RecursiveFileObserver.this) {
                    // A stop during the walk leaves this walk's observers unstarted.
                    if (mObservers != observers)
                        return;
                    // Each observer goes into the list before it starts, so a later stopWatching
                    // reaches every started observer.
                    for (SingleFileObserver observer : singleFileObservers) {
                        mObservers.add(observer);
                        observer.startWatching();
                    }
                }
            }
        };
        // Events start arriving only once onPostExecute has started the observers, after the whole
        // walk is done.
        t.execute();
    }

    /**
     * Does nothing once stopped. The lock keeps the add from racing stopWatching while it clears
     * the list.
     */
    private synchronized void addObserver(String path) {
        if (mObservers == null)
            return;
        SingleFileObserver observer = new SingleFileObserver(path, mMask);
        mObservers.add(observer);
        observer.startWatching();
    }

    /**
     * Watches a directory moved into the tree and every directory under it.
     */
    private void addObservers(File directory) {
        // The directory itself is watched first, then every non-hidden subdirectory, recursing to
        // the depth of the tree. Each addObserver call takes the lock separately.
        addObserver(directory.getPath());
        File[] files = directory.listFiles();
        if (null == files) return;
        for (File file : files) {
            if (file.isDirectory() && !file.isHidden()) {
                addObservers(file);
            }
        }
    }

    @Override
    public synchronized void stopWatching() {
        if (mObservers == null)
            return;
        for (SingleFileObserver observer : mObservers) {
            observer.stopWatching();
        }
        mObservers.clear();
        mObservers = null;
    }

    /**
     * Uses contains, not startsWith, so "image/jpeg" and "video/mp4" pass and "audio/mpeg" does
     * not.
     */
    private boolean isImageOrVideo(String mimeType) {
        if (mimeType == null)
            return false;

        return mimeType.contains("image/") || mimeType.contains("video/");
    }

    /**
     * Called from the inner observers with full paths; each inner observer hands over its own
     * event value.
     */
    @Override
    public void onEvent(int event, String path) {
        if (path == null)
            return;

        // Masking with ALL_EVENTS strips flag bits above the event bits, such as the inotify
        // directory flag. A directory CREATE therefore still maps to "created".
        String eventType = getEventType(event & FileObserver.ALL_EVENTS);
        if (eventType == null)
            return;

        // Derived from the extension alone, so a path that no longer exists still gets a type.
        String mimeType = getMimeType(path);

        // dont proceed if the event path is hidden
        File f = new File(path);
        if (f.isHidden())
            return;

        // only care for certain files
        if (f.isFile() && !isImageOrVideo(mimeType))
            return;

        WritableMap response = Arguments.createMap();
        // The "bucket" key marks a directory (true) or a file (false); deleted and movedFrom
        // events carry no "bucket" key, and a created directory emits nothing but gets its own
        // observer; a directory moved in gets observers for its whole tree.
        if (!eventType.equals("deleted") && !eventType.equals("movedFrom")) {
            if (f.isDirectory()) {
                if (eventType.equals("created")) {
                    addObserver(path);
                    return;
                } else if (eventType.equals("modified") || eventType.equals("movedTo")) {
                    // A moved-in directory may already hold subdirectories, so its whole tree is
                    // watched. A "modified" directory only gets the bucket flag.
                    if (eventType.equals("movedTo")) {
                        addObservers(f);
                    }
                    response.putBoolean("bucket", true);
                }
            } else if (f.isFile()) {
                response.putBoolean("bucket", false);
            }
        }
        response.putString("event", eventType);
        WritableMap data = Arguments.createMap();
        String finalPath = "file://" + path;
        // For deleted paths, directories, or files with no media store row, prepareData returns an
        // empty map.
        WritableMap fileData = prepareData(context, path);
        data.putMap(finalPath, fileData);
        response.putMap("data", data);
        fireEvent(response);
    }

    private void fireEvent(WritableMap message) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onFileChange", message);
    }

    /**
     * Each inotify watch covers a single directory, so one of these exists per watched directory.
     */
    private class SingleFileObserver extends FileObserver {
        private String mPath;

        public SingleFileObserver(String path, int mask) {
            super(path, mask);
            mPath = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // The event name is relative to the watched directory, e.g. mPath /sdcard/DCIM and
            // "a.jpg" give /sdcard/DCIM/a.jpg.
            String newPath = mPath + "/" + path;
            RecursiveFileObserver.this.onEvent(event, newPath);
        }
    }

    /**
     * Looks up the media store row whose DATA column equals the path and builds a map with "node",
     * "_id" and "type". It returns an empty map when the path is empty, the query fails or finds
     * no row, the file is missing or not a regular file, or no name, size or type can be found.
     */
    public static WritableMap prepareData(Context context, String filePath) {
        WritableMap imageObject = Arguments.createMap();
        WritableMap stats = Arguments.createMap();
        WritableMap image = Arguments.createMap();
        if (filePath == null || filePath.length() == 0) {
            return imageObject;
        }
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = null;
        try {
            Uri filesUri = MediaStore.Files.getContentUri("external");
            // A null projection selects every column.
            String[] selectionArgs = new String[]{filePath};
            // If this throws, the cursor stays null and the check below returns the empty map.
            cursor = cr.query(filesUri, null, MediaStore.Files.FileColumns.DATA + "= ?", selectionArgs, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        File requestedFile = new File(filePath);

        // Closes the cursor on this early return; past this point the outer finally closes it.
        if (cursor == null || !cursor.moveToFirst() || !requestedFile.exists() || !requestedFile.isFile()) {
            if (cursor != null) {
                cursor.close();
            }
            return imageObject;
        }

        try {
            final int nameColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
            final int dateTakenColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            final int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
            final int mimeTypeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE);
            final int dateModifiedColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
            final int albumColumn = cursor.getColumnIndex(MediaStore.Images.Media.ALBUM);
            final int genreColumn = cursor.getColumnIndex(MediaStore.Audio.Genres.NAME);
            final int artistColumn = cursor.getColumnIndex(MediaStore.Images.Media.ARTIST);
            final int titleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
            final int durationColumn = cursor.getColumnIndex(MediaStore.Images.Media.DURATION);
            final int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            final int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);


            final int widthColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH);
            final int heightColumn = cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT);

            String fileName = nameColumn < 0 ? null : cursor.getString(nameColumn);
            // A size of 0, from a missing column or a zero entry, falls back to the file's length
            // below.
            double fileSize = sizeColumn < 0 ? 0 : cursor.getLong(sizeColumn);
            String type = mimeTypeColumn < 0 ? null : cursor.getString(mimeTypeColumn);

            // we failed to read the filename from gallery, so lets read it directly
            if (fileName == null) {
                try {
                    fileName = requestedFile.getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fileSize <= 0) {
                fileSize = requestedFile.length();
            }
            // The MIME type comes only from the store row; there is no fallback to the extension
            // here.
            if (fileName == null || fileSize <= 0 || type == null) {
                return imageObject;
            }
            int initialWidth = widthColumn < 0 ? 0 : cursor.getInt(widthColumn);
            int initialHeight = heightColumn < 0 ? 0 : cursor.getInt(heightColumn);
            long dateModified = dateModifiedColumn < 0 ? 0 : cursor.getLong(dateModifiedColumn);
            long dateTaken = dateTakenColumn < 0 ? 0 : cursor.getLong(dateTakenColumn);
            // DATE_TAKEN (milliseconds), when above zero, wins over DATE_MODIFIED (seconds).
            long timestamp = dateModified * 1000;

            if (dateTaken > 0) {
                timestamp = dateTaken;
            }
            String groupId = bucketIdColumn < 0 ? "" : cursor.getString(bucketIdColumn);
            String groupName = bucketNameColumn < 0 ? "" : cursor.getString(bucketNameColumn);

            // Starting orientation for every type; a video's rotation metadata can replace it
            // below.
            int orientation = Utils.getCameraPhotoOrientation(filePath);
            String album = albumColumn < 0 ? "" : cursor.getString(albumColumn);
            String genre = genreColumn < 0 ? "" : cursor.getString(genreColumn);
            String author = artistColumn < 0 ? "" : cursor.getString(artistColumn);
            String title = titleColumn < 0 ? "" : cursor.getString(titleColumn);
            double durationMs = durationColumn < 0 ? 0 : cursor.getDouble(durationColumn);

            // The store's width and height are kept unless one is zero or less. playableDuration
            // is whole seconds by integer division, e.g. 125400 ms gives 125. A parse failure
            // midway keeps whatever was set before it.
            if (type.startsWith("video")) {
                try {
                    AssetFileDescriptor videoAsset = cr.openAssetFileDescriptor(Uri.parse("file://" + filePath), "r");
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();

                    try {
                        retriever.setDataSource(videoAsset.getFileDescriptor());

                        if (initialWidth <= 0 || initialHeight <= 0) {
                            initialWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                            initialHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        }

                        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
                        stats.putInt("playableDuration", duration);

                        String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        if (rotation != null) {
                            orientation = Integer.parseInt(rotation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            retriever.release();
                            if (videoAsset != null) {
                                videoAsset.close();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception ignored) {
                    // an unreadable video keeps the values read from the gallery
                }
            } else if (type.startsWith("image") && (initialWidth <= 0 || initialHeight <= 0)) {
                // Runs only for images missing a store dimension. Decoding bounds only reads the
                // header, not the pixels.
                AssetFileDescriptor photoAsset = null;
                try {
                    photoAsset = cr.openAssetFileDescriptor(Uri.parse("file://" + filePath), "r");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(photoAsset.getFileDescriptor(), null, options);
                    initialWidth = options.outWidth;
                    initialHeight = options.outHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (photoAsset != null) {
                            photoAsset.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (type.startsWith("audio")) {
                try {
                    AssetFileDescriptor audioAsset = cr.openAssetFileDescriptor(Uri.parse("file://" + filePath), "r");
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(audioAsset.getFileDescriptor());

                        if (album == null) {
                            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                        }
                        if (author == null) {
                            author = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        }
                        if (genre == null) {
                            genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                        }
                        if (durationMs <= 0) {
                            // Kept in milliseconds, unlike the video's playableDuration.
                            durationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        }
                        if (title == null) {
                            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (audioAsset != null) {
                            audioAsset.close();
                        }
                        retriever.release();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Swapped for quarter turns, e.g. 4000x3000 with orientation 90 gives oriented
            // 3000x4000. The plain width and height stay unswapped.
            int orientedWidth = initialWidth;
            int orientedHeight = initialHeight;
            if (orientation == 90 || orientation == 270) {
                orientedWidth = initialHeight;
                orientedHeight = initialWidth;
            }

            // Back to seconds with a fraction, e.g. 5000 ms gives 5.0.
            stats.putDouble("timestamp", timestamp / 1000.0);
            stats.putString("type", type);
            stats.putString("group_name", groupName);
            stats.putString("groupId", groupId);

            // Images and videos get a nested "image" map; audio and all other types get flat
            // fields in "node".
            if (type.contains("image/") || type.contains("video/")) {
                image.putString("fileName", fileName);
                image.putDouble("height", initialHeight);
                image.putDouble("width", initialWidth);
                image.putString("name", fileName);
                image.putDouble("size", fileSize);
                image.putString("uri", "file://" + filePath);
                image.putInt("orientation", orientation);
                image.putDouble("orientedHeight", orientedHeight);
                image.putDouble("orientedWidth", orientedWidth);
                stats.putMap("image", image);

                // In milliseconds here, while the other branch stores dateModified in seconds.
                imageObject.putDouble("resource_lastModified", dateModified * 1000L);
            } else {
                // The key for the modified time is "lastModified" for audio and "mTime" for any
                // other type.
                final String resourceDateName = type.contains("audio/") ? "lastModified" : "mTime";
                stats.putString("name", fileName);
                stats.putString("path", "file://" + filePath);
                stats.putString("album", album);
                stats.putString("author", author);
                stats.putDouble("duration", durationMs);
                stats.putString("genre", genre);
                stats.putString("title", title);
                stats.putDouble("size", fileSize);
                stats.putDouble(resourceDateName, dateModified);
            }
            imageObject.putMap("node", stats);

            // A new id on each call, so two events for the same file carry different ids.
            imageObject.putString("_id", Utils.generateUUID());
            imageObject.putString("type", type);
        } finally {
            // Also runs on the return for a missing name, size or type.
            cursor.close();
        }
        return imageObject;

    }

    /**
     * Takes the text after the last slash, then after its last dot, lowercased; e.g.
     * /a/b/Photo.JPG gives "jpg", which maps to image/jpeg. With no dot the extension stays null,
     * and any exception gives null.
     */
    private static String getMimeType(String path) {
        try {
            int lastSlashIndex = path.lastIndexOf('/');
            if (lastSlashIndex >= 0) {
                path = path.substring(lastSlashIndex + 1);
            }
            String extension = null;
            int lastDotIndex = path.lastIndexOf('.');
            if (lastDotIndex >= 0) {
                extension = path.substring(lastDotIndex + 1).toLowerCase(Locale.ROOT);
            }
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only these five kinds are named. Any other value, such as ACCESS, OPEN, CLOSE_WRITE or
     * ATTRIB, returns null, and onEvent drops it.
     */
    private String getEventType(int event) {
        switch (event) {
            case MODIFY:
                return "modified";
            case CREATE:
                return "created";
            case DELETE:
                return "deleted";
            case MOVED_FROM:
                return "movedFrom";
            case MOVED_TO:
                return "movedTo";
            default:
                return null;
        }
    }
}
