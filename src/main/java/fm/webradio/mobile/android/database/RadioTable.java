/*
 * Holds the CREATE statement for the radio table, which keeps one row per station.
 */
package fm.webradio.mobile.android.database;

public final class RadioTable {

    /**
     * _id is an INTEGER PRIMARY KEY, so SQLite fills it when it is left out. The repositories look
     * rows up by number instead, and favorite holds 1 or 0.
     */
    public static final String CREATE_RADIO_TABLE = new StringBuffer()
            .append("CREATE TABLE ")
            .append("radio")
            .append(" (")
            .append("_id")
            .append(" INTEGER")
            .append(" PRIMARY KEY")
            .append(",")
            .append("number")
            .append(" INTEGER")
            .append(",")
            .append("name")
            .append(" TEXT")
            .append(" NOT NULL")
            .append(",")
            .append("logo")
            .append(" TEXT")
            .append(" NOT NULL")
            .append(",")
            .append("streamUrl")
            .append(" TEXT")
            .append(",")
            .append("state")
            .append(" INTEGER")
            .append(",")
            .append("favorite")
            .append(" INTEGER")
            .append(",")
            .append("position")
            .append(" INTEGER")
            .append(" )")
            .toString();
}
