// Stand-in for the device's call log and contacts providers, which Robolectric lacks. The tests
// register it under CallLog.AUTHORITY and ContactsContract.AUTHORITY. It keeps the rows it is given
// in memory, a table for each URI path, and answers a query for one row by its URI (the table's URI
// and its _id) or for the rows whose column equals a value (the selection "column=?").
package deviceproviders;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CallLogAndContactsProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private List<ContentValues> table(String path) {
        return tables.computeIfAbsent(path, key -> new ArrayList<>());
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri.getPath());
        ContentValues row = new ContentValues(values);
        row.put(BaseColumns._ID, rows.size() + 1L);
        rows.add(row);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String path = uri.getPath();
        String column = null;
        String value = null;
        if (uri.getLastPathSegment().matches("\\d+")) {
            path = path.substring(0, path.lastIndexOf('/'));
            column = BaseColumns._ID;
            value = uri.getLastPathSegment();
        } else if (selection != null) {
            // Understands only one "column=?"; the platform providers take full SQL selections.
            column = selection.replace("=?", "").trim();
            value = selectionArgs[0];
        }
        List<ContentValues> matches = new ArrayList<>();
        Set<String> columns = new LinkedHashSet<>();
        for (ContentValues row : table(path)) {
            if (column == null || value.equals(row.getAsString(column))) {
                matches.add(row);
                columns.addAll(row.keySet());
            }
        }
        if (projection != null) {
            columns = new LinkedHashSet<>(Arrays.asList(projection));
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : matches) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String name : columns) {
                builder.add(row.get(name));
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Deletes nothing and returns 0; the platform call log provider deletes the matching rows.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
