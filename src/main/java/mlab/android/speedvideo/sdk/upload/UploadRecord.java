/*
 * Holds one parsed record file: its server address and JSON payload.
 */
package mlab.android.speedvideo.sdk.upload;

final class UploadRecord {
    String server;
    /**
     * Starts empty so lines can be appended to it as they are read.
     */
    String json = "";

    UploadRecord(UploadTaskDaemon uploadTaskDaemon) {
    }
}
