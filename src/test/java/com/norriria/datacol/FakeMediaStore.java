/*
 * Gives Robolectric tests a content provider registered under MediaStore's authority, so app code
 * that inserts an image row and then queries or opens its URI reaches a real file on disk. insert
 * gives each row an id equal to its 1-based position in files and reserves a JPEG path in one temp
 * directory, made on first use. shoot later writes an image to that path. file, query and openFile
 * map a URI back to the file by that id, so a row's file exists only once shoot has run for its
 * URI.
 */
package com.norriria.datacol;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The device's photo store (MediaStore's "media" provider) with its camera: each inserted row is a
 * JPEG file in a temp folder, which shoot() writes as the camera app would.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Index i holds the file of row id i+1, and the shown code removes no entry, so the ids stay
     * dense.
     */
    private final List<File> files = new ArrayList<>();
    private File dir;

    public static FakeMediaStore install() {
        // Once registered, content-resolver calls on media URIs made during the test are answered
        // by this provider.
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** The camera writes a small real photo into the row the app made for it. */
    public void shoot(Uri uri) throws IOException {
        // A 64x40 RGB image with one filled rectangle; ImageIO writes it as a JPEG over the path
        // reserved for the row.
        BufferedImage photo = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        photo.getGraphics().fillRect(8, 8, 30, 20);
        ImageIO.write(photo, "jpg", file(uri));
    }

    public File file(Uri uri) {
        // parseId gives back the id that insert appended, and subtracting 1 turns it into the list
        // index; for example, a URI ending in 3 gives files.get(2). An id that insert never issued
        // throws IndexOutOfBoundsException.
        return files.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // The directory is made on the first insert and reused for every later row of this
            // provider instance.
            if (dir == null) dir = Files.createTempDirectory("camera").toFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The name uses the new size, so the first row gets IMG_1.jpg and, on the next line, id 1.
        files.add(new File(dir, "IMG_" + (files.size() + 1) + ".jpg"));
        return ContentUris.withAppendedId(uri, files.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Every query gets one row with only the DATA column, holding the row's file path;
        // projection, selection and order are ignored.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
        cursor.addRow(new Object[]{file(uri).getPath()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // The file is opened read-only whatever mode is asked for.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
