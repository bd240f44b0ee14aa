/*
 * Copies the support library FileProvider's query result into a MatrixCursor that also has a
 * "_data" column; for projection [_display_name, _size] the result columns are [_display_name,
 * _size, _data].
 */
package com.mivazo.screw.twitter;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Arrays;

public class FileProvider extends android.support.v4.content.FileProvider {
	
	// Appends a "_data" column if the projection lacks one
	private String[] columnNamesWithData(String[] columnNames) {
		for (String name : columnNames) {
			if (MediaStore.MediaColumns.DATA.equals(name)) {
				return columnNames;
			}
		}
		String[] ret = Arrays.copyOf(columnNames, columnNames.length + 1);
		ret[columnNames.length] = MediaStore.MediaColumns.DATA;
		return ret;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
		
		String[] oldColumnNames = cursor.getColumnNames();
		
		MatrixCursor ret = new MatrixCursor(columnNamesWithData(oldColumnNames), cursor.getCount());
		// Rewinds to before the first row so the loop visits every row.
		cursor.moveToPosition(-1);
		
		while (cursor.moveToNext()) {
			MatrixCursor.RowBuilder builder = ret.newRow();
			for (int i=0; i<oldColumnNames.length; i++) {
				// Only the original columns are filled, each read as a string, so an appended
				// "_data" column stays null in every row.
				builder.add(cursor.getString(i));	
			}
		}
		cursor.close();
		
		return ret;
	}
}
