/*
 * Holds the CREATE statement for the record table, one row per saved recording, linked to a
 * station through radio_id.
 */
package fm.webradio.mobile.android.database;

/**
 * radio_id holds the station number that addRecord writes and references radio(number).
 * getAllRecords joins on that pair, so a recording whose number matches no station row is not
 * returned. As addRecord writes them, the name column receives the recording's file path and the
 * filePath column its title.
 */
public final class RecordTable {

    /**
     * startTime and endTime are text written and read with DateFormats.fileTimestampFormat.
     * deleteRecord looks recordings up by filePath.
     */
    public static final String CREATE_RECORD_TABLE = new StringBuffer()
            .append("CREATE TABLE ")
            .append("record")
            .append(" (")
            .append("_id")
            .append(" INTEGER")
            .append(" PRIMARY KEY")
            .append(",")
            .append("id")
            .append(" INTEGER")
            .append(",")
            .append("name")
            .append(" TEXT")
            .append(" NOT NULL")
            .append(",")
            .append("startTime")
            .append(" TEXT")
            .append(" NOT NULL")
            .append(",")
            .append("endTime")
            .append(" TEXT")
            .append(" NOT NULL")
            .append(",")
            .append("filePath")
            .append(" TEXT")
            .append(" NOT NULL")
            .append(",")
            .append("radio_id")
            .append(" TEXT")
            .append(" NOT NULL")
            .append(",")
            .append(" FOREIGN KEY(")
            .append("radio_id")
            .append(") REFERENCES ")
            .append("radio")
            .append("(")
            .append("number")
            .append(")")
            .append(" )")
            .toString();
}
