package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the Android support library's FileProvider, which no registry here serves in a version
 * with these members. It serves the files under the app's files folder, read-only, as
 * content://authority/path-in-that-folder.
 */
public class FileProvider extends ContentProvider {
	private static final String[] COLUMNS = { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };

	public static Uri getUriForFile(Context context, String authority, File file) {
		try {
			// This stub serves only the files folder and uses the bare relative path, unlike the
			// support FileProvider, which maps roots declared in manifest meta-data and puts the
			// root's name first in the path.
			String root = context.getFilesDir().getCanonicalPath() + "/";
			String path = file.getCanonicalPath();
			if (!path.startsWith(root))
				throw new IllegalArgumentException("Not in " + root + ": " + path);
			return new Uri.Builder().scheme("content").authority(authority)
					.path(path.substring(root.length())).build();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private File getFileForUri(Uri uri) {
		return new File(getContext().getFilesDir(), uri.getPath());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		File file = getFileForUri(uri);
		List<String> columns = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (String column : projection != null ? projection : COLUMNS) {
			if (OpenableColumns.DISPLAY_NAME.equals(column)) {
				columns.add(column);
				values.add(file.getName());
			} else if (OpenableColumns.SIZE.equals(column)) {
				columns.add(column);
				values.add(file.length());
			}
		}
		MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]), 1);
		cursor.addRow(values);
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode argument is ignored and files always open read-only, while the support
		// FileProvider opens them in the requested mode.
		return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				name.substring(name.lastIndexOf('.') + 1));
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("No external deletes");
	}
}
