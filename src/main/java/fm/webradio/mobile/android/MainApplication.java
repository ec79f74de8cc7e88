/*
 * Keeps the station catalogue for the whole process and sets up ads, analytics and image loading
 * at startup. onCreate hands the repository's stations to setRadios, which indexes them by id, and
 * every reader then works from that map. getAllRadios and getFavoriteRadios build fresh lists
 * sorted by position. getNextRadio and getPreviousRadio step through the getAllRadios order and
 * wrap around at either end.
 */
package fm.webradio.mobile.android;

import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import fm.webradio.mobile.android.model.RadioStation;
import fm.webradio.mobile.android.repository.RadioRepository;
import fm.webradio.mobile.android.thailand.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainApplication extends Application {

    private FirebaseAnalytics analytics;
    /**
     * Maps station id to station and is replaced whole by setRadios; if an id repeats, the last
     * station put under it is kept.
     */
    private SparseArray<RadioStation> radiosById;

    private static int compareFavorites(RadioStation lhs, RadioStation rhs) {
        return Integer.compare(lhs.getPosition(), rhs.getPosition());
    }

    private static int compareByIndex(RadioStation lhs, RadioStation rhs) {
        return Integer.compare(lhs.getPosition(), rhs.getPosition());
    }

    private static int compareBySortOrder(RadioStation lhs, RadioStation rhs) {
        return Integer.compare(lhs.getPosition(), rhs.getPosition());
    }

    public RadioStation getRadioById(int id) {
        return radiosById.get(id, null);
    }

    /**
     * Steps forward in position order and wraps from last to first, so with three stations index 2
     * gives 0. A station not in the list has index -1 and yields the first station; an empty list
     * makes get(0) throw.
     */
    public RadioStation getNextRadio(RadioStation radio) {
        List<RadioStation> allRadios = getAllRadios();
        int size = allRadios.size();
        int index = allRadios.indexOf(radio);
        if (index < size - 1) {
            index++;
        } else {
            index = 0;
        }
        return allRadios.get(index);
    }

    /**
     * Builds a new list on each call, so callers may reorder it without touching the map.
     */
    public List<RadioStation> getAllRadios() {
        List<RadioStation> allRadios = new ArrayList<>();

        int size = radiosById.size();
        for (int i = 0; i < size; i++) {
            allRadios.add(radiosById.valueAt(i));
        }

        Collections.sort(allRadios, (lhs, rhs) -> compareByIndex(lhs, rhs));
        return allRadios;
    }

    public void setRadios(List<RadioStation> radios) {
        Collections.sort(radios, (lhs, rhs) -> compareBySortOrder(lhs, rhs));

        radiosById = new SparseArray<>(radios.size());
        for (RadioStation radio : radios) {
            radiosById.put(radio.getId(), radio);
        }
    }

    /**
     * From index 0, or from a station not found (-1), index becomes size and the decrement lands
     * on the last station, so with three stations 0 gives 2.
     */
    public RadioStation getPreviousRadio(RadioStation radio) {
        List<RadioStation> allRadios = getAllRadios();
        int size = allRadios.size();
        int index = allRadios.indexOf(radio);
        if (index <= 0) {
            index = size;
        }
        index--;
        return allRadios.get(index);
    }

    public List<RadioStation> getFavoriteRadios() {
        List<RadioStation> favoriteRadios = new ArrayList<>();
        int size = radiosById.size();
        for (int i = 0; i < size; i++) {
            RadioStation station = radiosById.valueAt(i);
            if (station.isFavorite()) {
                favoriteRadios.add(station);
            }
        }

        Collections.sort(favoriteRadios, (lhs, rhs) -> compareFavorites(lhs, rhs));
        return favoriteRadios;
    }

    /**
     * Depends on analytics, which is only set in onCreate.
     */
    public void logRadioSelected(RadioStation radio) {
        Bundle b = new Bundle();
        b.putString("item_id", radio.getName());
        b.putString("item_name", radio.getPlaybackUrl());
        b.putString("content_type", "radio");
        analytics.logEvent("select_content", b);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ImageLoader is initialised here, before the stations load; the displayImage calls from
        // DraggableGridAdapter need this to have run.
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_ad_id));
        this.analytics = FirebaseAnalytics.getInstance(this);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .build();
        ImageLoader.getInstance().init(config);

        setRadios(RadioRepository.INSTANCE.getAll(this));
    }
}
