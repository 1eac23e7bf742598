// Stand-in for com.abangfadli.shotwatch.ScreenshotData (ShotWatch library, not served): the media
// store row of a screenshot that ShotWatch reports.
package com.abangfadli.shotwatch;

public class ScreenshotData {

    private final long id;
    private final String fileName;
    private final String path;

    public ScreenshotData(long id, String fileName, String path) {
        this.id = id;
        this.fileName = fileName;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }
}
