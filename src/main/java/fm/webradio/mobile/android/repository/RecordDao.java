/*
 * Declares the recording operations: listing saved recordings, saving one, deleting one, and
 * removing audio files that no recording lists.
 */
package fm.webradio.mobile.android.repository;

import android.content.Context;

import fm.webradio.mobile.android.model.Recording;

import java.util.List;

/**
 * deleteRecord removes the row first, then the file.
 */
public interface RecordDao {

    List<Recording> getAllRecords(final Context context);

    void addRecord(final Context context, final Recording record);

    /**
     * Removes audio files that no stored recording refers to.
     */
    void deleteOrphanFiles(final Context context);

    boolean deleteRecord(final Context context, final Recording recording);
}
