/*
 * Serializable station record holding the name, logo and stream addresses, the list position, a
 * state value and the favorite flag. Identity rests on id alone: equals and hashCode compare only
 * id. Two objects with the same id but different names or favorite flags therefore count as the
 * same station, which PlayerFragment relies on when matching updates.
 */
package fm.webradio.mobile.android.model;

import java.io.Serializable;

public class RadioStation implements Serializable {

    /**
     * The station's number in the remote list. favorite starts false.
     */
    private int number;
    private String name;
    private int id;
    private String logoUrl;
    /**
     * Index in the all-radios list; AllRadiosFragment rewrites it after each drag.
     */
    private int position;
    private int state;
    private String streamUrl;
    private boolean favorite;

    public RadioStation() {
    }

    public RadioStation(int number, String name, String logoUrl, String streamUrl, int state, int position) {
        // id is copied from number, so stations built with this constructor are equal exactly when
        // their numbers match.
        this.id = number;
        this.number = number;
        this.name = name;
        this.logoUrl = logoUrl;
        this.streamUrl = streamUrl;
        this.state = state;
        this.position = position;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Returns the same field as getStreamUrl.
     */
    public String getPlaybackUrl() {
        return streamUrl;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getState() {
        return state;
    }

    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RadioStation other = (RadioStation) obj;
        if (id != other.id) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses only id, in line with equals. Example: id 7 gives 38, so equal stations always
        // share a hash.
        return 31 + id;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return name;
    }
}
