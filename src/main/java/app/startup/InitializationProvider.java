/*
 * Android creates this provider as the app starts, before any activity. onCreate reads the
 * provider's own meta-data from the package manager and hands the whole bundle to AppInitializer,
 * which registers the components. The provider serves no data: queries, type lookups and inserts
 * return null, and deletes and updates report zero rows.
 */
package app.startup;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import J0.StartupException;

/** Created by Android at app start: initializes the components named in its manifest meta-data. */
public final class InitializationProvider extends ContentProvider {
    @Override
    public final boolean onCreate() {
        Context context = getContext();
        try {
            ComponentName name = new ComponentName(context, InitializationProvider.class);
            // GET_META_DATA is needed, or the returned ProviderInfo carries no meta-data bundle.
            AppInitializer.getInstance(context).registerComponents(
                    context.getPackageManager().getProviderInfo(name, PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding its own ComponentName is turned into an unchecked StartupException,
            // which ends app start.
            throw new StartupException(e);
        }
        // true tells Android that the provider loaded.
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public final String getType(Uri uri) {
        return null;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
