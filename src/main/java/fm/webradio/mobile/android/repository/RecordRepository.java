/*
 * Stores recordings in the record table and keeps the recording folder in line with it. addRecord
 * computes the end time from the audio file's duration and inserts a row, and getAllRecords joins
 * each row with its station. deleteRecord removes a row and then its file, and deleteOrphanFiles
 * deletes .mp3 files that no listed recording points to. The recording's title field carries the
 * audio file path throughout: it is written to the filePath column, used for the duration lookup,
 * matched on delete and compared with files on disk.
 */
package fm.webradio.mobile.android.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import fm.webradio.mobile.android.database.DatabaseHelper;
import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.model.Recording;
import fm.webradio.mobile.android.util.DateFormats;
import fm.webradio.mobile.android.util.RadioUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class RecordRepository implements RecordDao {

    public static final RecordDao INSTANCE = new RecordRepository();

    private RecordRepository() {
    }

    /**
     * Lists absolute paths of plain .mp3 files directly inside the recording folder, not in
     * subfolders, and the suffix test is case-sensitive. If the folder cannot be listed, listFiles
     * returns null, files.length throws, and the empty list is returned.
     */
    private List<String> listAudioFiles(final Context context) {
        List<String> result = Collections.emptyList();
        try {
            String recordDir = RadioUtils.getRecordingDirectory(context);
            File directory = new File(recordDir);
            File[] files = directory.listFiles();
            result = new ArrayList<>(files.length);
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".mp3")) {
                    result.add(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The comma join keeps only recordings whose radio_id equals some station number. Columns are
     * read by position, and the tenth, record.radio_id, is selected but not read.
     */
    @Override
    public List<Recording> getAllRecords(final Context context) {
        List<Recording> result = Collections.emptyList();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        final StringBuffer sqlQuery = new StringBuffer()
                .append("SELECT ")
                .append("record")
                .append(".")
                .append("_id")
                .append(", ")
                .append("record")
                .append(".")
                .append("name")
                .append(", ")
                .append("record")
                .append(".")
                .append("startTime")
                .append(", ")
                .append("record")
                .append(".")
                .append("endTime")
                .append(", ")
                .append("record")
                .append(".")
                .append("filePath")
                .append(", ")
                .append("radio")
                .append(".")
                .append("_id")
                .append(", ")
                .append("radio")
                .append(".")
                .append("number")
                .append(", ")
                .append("radio")
                .append(".")
                .append("name")
                .append(", ")
                .append("radio")
                .append(".")
                .append("logo")
                .append(", ")
                .append("record")
                .append(".")
                .append("radio_id")
                .append(" FROM ")
                .append("record")
                .append(" , ")
                .append("radio")
                .append(" WHERE ")
                .append("record")
                .append(".")
                .append("radio_id")
                .append("=")
                .append("radio")
                .append(".")
                .append("number");
        Cursor cursor = db.rawQuery(sqlQuery.toString(), new String[] {});
        // A row whose timestamp fails to parse ends the loop, so the recordings read before it are
        // returned and the rest are skipped.
        if (cursor.moveToFirst()) {
            try {
                int index = 0;
                result = new ArrayList<>();
                while (!cursor.isAfterLast()) {
                    Recording recording = new Recording();
                    recording.setId(cursor.getInt(index++)); // _id
                    // Column 1 is record.name, which addRecord fills from getFilePath.
                    recording.setFilePath(cursor.getString(index++)); // name
                    recording.setStartTime(DateFormats.fileTimestampFormat.parse(cursor.getString(index++)));
                    recording.setEndTime(DateFormats.fileTimestampFormat.parse(cursor.getString(index++)));
                    // Column 4 is record.filePath, which holds the title, the audio path used by
                    // deleteRecord and deleteOrphanFiles.
                    recording.setTitle(cursor.getString(index++));
                    RadioStation radio = new RadioStation();
                    radio.setId(cursor.getInt(index++)); // _id
                    radio.setNumber(cursor.getInt(index++)); // number
                    radio.setName(cursor.getString(index++));
                    radio.setLogoUrl(cursor.getString(index++));
                    recording.setStation(radio);
                    index = 0;
                    result.add(recording);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        helper.close();
        return result;
    }

    @Override
    public void addRecord(final Context context, final Recording recording) {
        // For example, a start of 10:00:00 and a duration of 90000 ms give an end of 10:01:30; the
        // duration is looked up from the file at getTitle.
        long durationMillis = RadioUtils.getMediaDuration(context, recording.getTitle());
        recording.setEndTime(new Date(recording.getStartTime().getTime() + durationMillis));
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", recording.getFilePath());
        // Same format that getAllRecords parses back.
        values.put("startTime", DateFormats.fileTimestampFormat.format(recording.getStartTime()));
        values.put("endTime", DateFormats.fileTimestampFormat.format(recording.getEndTime()));
        values.put("filePath", recording.getTitle());
        // The station number, not its _id, goes into radio_id, because getAllRecords joins on
        // radio.number.
        values.put("radio_id", recording.getStation().getNumber());
        db.insert("record", null, values);
        helper.close();
    }

    @Override
    public void deleteOrphanFiles(final Context context) {
        List<Recording> recordings = getAllRecords(context);
        List<String> filePaths = new ArrayList<>(recordings.size());
        // Built from getAllRecords, so recordings left out by its join count as orphans and their files
        // are deleted.
        for (Recording recording : recordings) {
            filePaths.add(recording.getTitle());
        }
        for (String filePath : listAudioFiles(context)) {
            // Paths are compared as exact strings, so a stored path in any form other than the
            // absolute one listAudioFiles returns does not match, and that file is deleted.
            // deleteQuietly swallows any failure.
            if (!filePaths.contains(filePath)) {
                FileUtils.deleteQuietly(new File(filePath));
            }
        }
    }

    @Override
    public boolean deleteRecord(final Context context, final Recording recording) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = "filePath" + "=?";
        String[] args = { recording.getTitle() };
        int affectedRows = db.delete("record", where, args);
        helper.close();
        boolean success = false;
        if (affectedRows > 0) {
            File file = new File(recording.getTitle());
            success = file.delete();
        }
        return success;
    }
}
