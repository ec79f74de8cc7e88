/*
 * Serializable record of one recording: its station, title, start and end times, file path and an
 * id. PlayerFragment reads the start time when a recording begins and uses its millisecond value
 * as the base for the elapsed-time display.
 */
package fm.webradio.mobile.android.model;

import java.io.Serializable;
import java.util.Date;

public class Recording implements Serializable {

    private RadioStation station;

    private String title;
    /**
     * Must be set before onRecordStarted reaches PlayerFragment, which calls getTime on it.
     */
    private Date startTime;
    private Date endTime;
    private String filePath;
    private int id;

    public RadioStation getStation() {
        return station;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStation(RadioStation station) {
        this.station = station;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }
}
