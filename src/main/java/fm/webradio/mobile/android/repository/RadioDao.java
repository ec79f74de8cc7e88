/*
 * Declares the station-list operations: reading the stored list, downloading one, merging it in,
 * and setting or clearing favorites.
 */
package fm.webradio.mobile.android.repository;

import android.content.Context;

import fm.webradio.mobile.android.model.RadioStation;

import java.util.List;

public interface RadioDao {

    List<RadioStation> getAll(final Context context);

    List<RadioStation> fetchFromUrl(final Context context, final String url);

    void addFavorite(final Context context, final RadioStation radio);

    /**
     * Folds a downloaded list into the stored one, keeping the local favorite and position values.
     */
    void mergeRadios(final Context context, final List<RadioStation> remoteList);

    int updateRadios(final Context context, final List<RadioStation> radios);

    void removeFavorite(final Context context, final RadioStation radio);
}
