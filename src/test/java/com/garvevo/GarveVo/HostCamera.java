/*
 * Stands in for the host's media store and camera app during tests. install registers this
 * provider under the media store authority and grants the permissions. The app's insert of an
 * image row records the requested file path and returns a URI ending in that row's index.
 * takePicture then takes the activity's pending capture intent, resolves its output URI to a path,
 * writes the picture there and delivers RESULT_OK. query maps an indexed URI back to its path
 * through the same list.
 */
package com.garvevo.GarveVo;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of taking a picture: the media store that maps an inserted row back to its file
 * path, and the camera app that writes the picture and answers RESULT_OK.
 */
public class HostCamera extends ContentProvider {

    /**
     * Paths in insert order, where an inserted row's URI ends with its index. The list is static,
     * so all provider instances share it, and nothing here clears it.
     */
    private static final List<String> paths = new ArrayList<>();

    /** Registers the media store and grants the camera and storage permissions. */
    public static void install() {
        Robolectric.setupContentProvider(HostCamera.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Answers the activity's pending ACTION_IMAGE_CAPTURE with the given picture. */
    public static void takePicture(Activity activity, byte[] picture) {
        // Consumes the next started-for-result intent; with none pending, reading .intent throws a
        // NullPointerException.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A file URI names the path itself; any other, such as one from insert, ends with an index
        // into paths, so a URI ending in 0 maps to the first path inserted.
        String path = "file".equals(output.getScheme()) ? output.getPath()
                : paths.get(Integer.parseInt(output.getLastPathSegment()));
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(picture);
        } catch (IOException e) {
            // A write failure fails the test instead of reaching the activity.
            throw new AssertionError(e);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    public static void cancelPicture(Activity activity) {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled capture comes back with no data intent.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values.getAsString(MediaStore.Images.Media.DATA);
        // Creates the parent folders so that takePicture's FileOutputStream can later open the
        // file.
        new File(path).getParentFile().mkdirs();
        paths.add(path);
        // The new row's index is the list size minus one, so the first insert returns the URI with
        // 0 appended.
        return Uri.withAppendedPath(uri, String.valueOf(paths.size() - 1));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // Projection, selection and sort are ignored: the cursor holds one DATA row, the path for
        // the index the URI ends with.
        cursor.addRow(new Object[]{paths.get(Integer.parseInt(uri.getLastPathSegment()))});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
