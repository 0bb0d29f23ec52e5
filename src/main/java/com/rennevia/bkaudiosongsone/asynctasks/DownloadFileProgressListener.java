/*
 * Receives the start, whole-percent progress and end of a file download.
 */
package com.rennevia.bkaudiosongsone.asynctasks;

public interface DownloadFileProgressListener{
    void onDownloadStart();
    void onDownloadProgressUpdate(int percent);
    void onDownloadCompleted();
}
