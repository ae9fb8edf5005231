/*
 * A test ContentProvider registered under the MediaStore authority. It stores inserted _data paths
 * in a list and answers queries from that list; row ids are the list index plus one.
 */
package com.mivorio.dev660614.app690027;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore as it answers an app that targets SDK 28 (legacy storage): a row keeps the _data
 * path it is given, and a query by _data finds it. Robolectric's own fake answers as for SDK 29+.
 */
public class LegacyMediaStore extends ContentProvider {

  /** Row n + 1 holds paths[n]. */
  final List<String> paths = new ArrayList<>();

  static LegacyMediaStore install() {
    // Replaces whatever the content resolver reaches for MediaStore.AUTHORITY in the current test.
    // Call it before the code under test queries.
    return Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
    // Only selectionArgs[0] is read, as the path; the selection text, projection and URI are
    // ignored. A duplicate path matches its first row.
    if (paths.contains(selectionArgs[0])) {
      rows.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
    }
    return rows;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
    // The id is the new list size, so it equals the index plus one that query reports; for
    // example, the second path gets id 2.
    return ContentUris.withAppendedId(uri, paths.size());
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
