/*
 * Keeps the local radio table in step with a station list served as JSON. fetchFromUrl downloads
 * and parses the list. mergeRadios splits it against getAll's stored rows into inserts, updates
 * and deletions, and the favorite methods flip one flag and write the station back. Every database
 * method opens its own DatabaseHelper and closes it before returning, so no connection is held
 * between calls.
 */
package fm.webradio.mobile.android.repository;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import fm.webradio.mobile.android.database.DatabaseHelper;
import fm.webradio.mobile.android.model.RadioStation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioRepository implements RadioDao {

    /**
     * Single shared instance; the private constructor keeps callers on it.
     */
    public static final RadioDao INSTANCE = new RadioRepository();

    private RadioRepository() {
    }

    /**
     * Returns stations sorted by number: all of them, or only rows with favorite = 1. Values are
     * read by position, so the columns array and the eight reads below must stay in the same
     * order. With no matching rows, the immutable empty list is returned, which callers cannot add
     * to.
     */
    private List<RadioStation> queryRadios(final Context context, final boolean favoritesOnly) {
        List<RadioStation> result = Collections.emptyList();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String[] columns = new String[] {"_id", "number", "name", "logo", "streamUrl", "state", "favorite", "position"};
        String where = null;
        String[] args = null;
        if (favoritesOnly) {
            where = "favorite =?";
            args = new String[] {"1"};
        }
        String orderBy = "number ASC";
        Cursor cursor = db.query("radio", columns, where, args, null, null, orderBy);
        if (cursor.moveToFirst()) {
            int index = 0;
            result = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                RadioStation radio = new RadioStation();
                radio.setId(cursor.getInt(index++)); // _id
                radio.setNumber(cursor.getInt(index++)); // number
                radio.setName(cursor.getString(index++)); // name
                radio.setLogoUrl(cursor.getString(index++)); // logo
                radio.setStreamUrl(cursor.getString(index++)); // stream url
                radio.setState(cursor.getInt(index++)); // state
                radio.setFavorite(cursor.getInt(index++) == 1); // favorite
                radio.setPosition(cursor.getInt(index++)); // position
                // Reset so that the next row is read from column 0 again.
                index = 0;
                result.add(radio);
                cursor.moveToNext();
            }
        }
        cursor.close();
        helper.close();
        return result;
    }

    /**
     * Writes every column except number and _id onto the row whose number matches, and returns how
     * many rows changed. A null station changes nothing and returns 0.
     */
    private int updateRadio(final Context context, final RadioStation radio) {
        int result = 0;
        if (radio != null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", radio.getName());
            values.put("logo", radio.getLogoUrl());
            values.put("streamUrl", radio.getStreamUrl());
            values.put("state", radio.getState());
            values.put("favorite", radio.isFavorite() ? 1 : 0);
            values.put("position", radio.getPosition());
            String where = "number =?";
            String[] args = {String.valueOf(radio.getNumber())};
            result = db.update("radio", values, where, args);
            helper.close();
        }
        return result;
    }

    @Override
    public List<RadioStation> getAll(final Context context) {
        return queryRadios(context, false);
    }

    /**
     * Any failure, from the network call to a malformed entry, is logged and yields an empty list,
     * which RadioListTask treats as a failed sync.
     */
    @Override
    public List<RadioStation> fetchFromUrl(final Context context, final String url) {
        List<RadioStation> result = Collections.emptyList();
        // Logo paths are relative to the list's folder, so everything up to and including the last
        // slash of url is kept. For a url with no slash, lastIndexOf gives -1, so the prefix is
        // empty.
        final String baseImageUrl = url.substring(0, url.lastIndexOf("/") + 1);
        try {
            OkHttpClient client = new OkHttpClient();
            String preEncryptionKey = "";
            // the issuer of the app's signing certificate is sent along with the request
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), PackageManager.GET_SIGNATURES);
                // Each signature overwrites preEncryptionKey, so with several signatures the
                // issuer of the last one that parses is sent.
                for (Signature signature : info.signatures) {
                    final byte[] signatureBytes = signature.toByteArray();
                    InputStream input = new ByteArrayInputStream(signatureBytes);
                    try {
                        CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
                        X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(input);
                        preEncryptionKey = x509Certificate.getIssuerDN().toString();
                    } catch (CertificateException e) {
                        e.printStackTrace();
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            Request request = new Request.Builder()
                    .url(url)
                    .header("KEY", preEncryptionKey)
                    .build();
            // execute() blocks until the response arrives, so this method must run off the main
            // thread, as RadioListTask's background step does.
            String radioListText = client
                .newCall(request)
                .execute()
                .body()
                .string();
            JSONArray radios = new JSONObject(radioListText).getJSONArray("radios");
            // result is replaced before parsing; an entry that fails midway empties it again in
            // the catch below, so no partial list is returned.
            result = new ArrayList<>(radios.length());
            for (int i = 0; i < radios.length(); i++) {
                JSONObject object = radios.getJSONObject(i);
                int number = object.getInt("number");
                String name = object.getString("name");
                String logo = baseImageUrl + object.getString("logo");
                String streamUrl = object.getString("streamUrl");
                int state = 0;
                // isNull is true both for a missing key and for JSON null, so either gives state
                // 0, which mergeRadios then treats as a station to delete.
                if (!object.isNull("state")) {
                    state = object.getInt("state");
                }
                // The initial position follows the station number: station 1 gets position 0, and
                // station 12 gets 11.
                int position = number - 1;
                RadioStation radio = new RadioStation(number, name, logo, streamUrl, state, position);
                result.add(radio);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = Collections.emptyList();
        }
        return result;
    }

    @Override
    public void addFavorite(final Context context, final RadioStation radio) {
        radio.setFavorite(true);
        updateRadio(context, radio);
    }

    @Override
    public void mergeRadios(final Context context, final List<RadioStation> remoteList) {
        List<RadioStation> localList = getAll(context);
        // Keyed by station number, so each remote station finds its stored row with one lookup.
        SparseArray<RadioStation> radios = new SparseArray<>(localList.size());
        for (RadioStation localRadio : localList) {
            radios.put(localRadio.getNumber(), localRadio);
        }
        List<RadioStation> newRadios = new ArrayList<>();
        List<Integer> removedNumbers = new ArrayList<>();
        List<RadioStation> updatedRadios = new ArrayList<>();
        for (RadioStation remoteRadio : remoteList) {
            RadioStation oldRadio = radios.get(remoteRadio.getNumber());
            if (oldRadio != null) {
                remoteRadio.setFavorite(oldRadio.isFavorite());
                remoteRadio.setPosition(oldRadio.getPosition());
                updatedRadios.add(remoteRadio);
            } else {
                newRadios.add(remoteRadio);
            }
            // stations with state 0 are removed
            if (remoteRadio.getState() == 0) {
                removedNumbers.add(remoteRadio.getNumber());
            }
        }
        // Deletion runs last, so a state-0 station is first inserted or updated and then removed.
        // For example, if remote numbers 3 (state 1) and 7 (state 0) are both new, only 3 remains
        // stored.
        insertRadios(context, newRadios);
        updateRadios(context, updatedRadios);
        // Skipped for an empty list, so no DELETE with an empty IN clause is built.
        if (!removedNumbers.isEmpty()) {
            deleteByNumbers(context, removedNumbers);
        }
    }

    @Override
    public int updateRadios(final Context context, final List<RadioStation> radios) {
        int result = 0;
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (RadioStation radio : radios) {
            ContentValues values = new ContentValues();
            values.put("name", radio.getName());
            values.put("logo", radio.getLogoUrl());
            values.put("streamUrl", radio.getStreamUrl());
            values.put("state", radio.getState());
            values.put("favorite", radio.isFavorite() ? 1 : 0);
            values.put("position", radio.getPosition());
            String where = "number =?";
            String[] args = {String.valueOf(radio.getNumber())};
            result += db.update("radio", values, where, args);
        }
        helper.close();
        return result;
    }

    @Override
    public void removeFavorite(final Context context, final RadioStation radio) {
        radio.setFavorite(false);
        updateRadio(context, radio);
    }

    /**
     * Inserts each station without an _id, so SQLite assigns one; a null list does nothing.
     * db.insert reports failure only through its return value, which is not checked, so a rejected
     * row does not stop the loop.
     */
    public void insertRadios(final Context context, final List<RadioStation> radios) {
        if (radios != null) {
            DatabaseHelper helper = new DatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            for (RadioStation radio : radios) {
                ContentValues values = new ContentValues();
                values.put("number", radio.getNumber());
                values.put("name", radio.getName());
                values.put("logo", radio.getLogoUrl());
                values.put("streamUrl", radio.getStreamUrl());
                values.put("state", radio.getState());
                values.put("favorite", radio.isFavorite() ? 1 : 0);
                values.put("position", radio.getPosition());
                db.insert("radio", null, values);
            }
            helper.close();
        }
    }

    /**
     * Numbers are joined into the statement text: for example, [3, 7] gives DELETE FROM radio
     * WHERE number IN (3,7). They are Integers, so only digits and minus signs reach the SQL.
     */
    public void deleteByNumbers(final Context context, final List<Integer> numbers) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String query = String.format("DELETE FROM %s WHERE %s IN (%s)",
                "radio", "number", TextUtils.join(",", numbers));
        db.execSQL(query);
        helper.close();
    }
}
