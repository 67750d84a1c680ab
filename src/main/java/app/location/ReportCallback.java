package app.location;

import java.io.File;

/**
 * Receives a finished report file, or an error status instead.
 */
public interface ReportCallback {

    void onReportReady(File file);

    void onReportError(int status);

}
