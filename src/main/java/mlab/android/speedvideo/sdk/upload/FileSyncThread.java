/*
 * Uploads a batch of stored record files on its own thread rather than on the daemon's handler
 * thread. Each name is read back into a server and payload and passed to the daemon's upload with
 * a delete-on-success callback; files that cannot be read are skipped.
 */
package mlab.android.speedvideo.sdk.upload;

import android.util.Log;

import java.util.List;

final class FileSyncThread extends Thread {

    private UploadTaskDaemon daemon;

    private List fileNames;

    FileSyncThread(UploadTaskDaemon uploadTaskDaemon, List list) {
        super();
        this.daemon = uploadTaskDaemon;
        this.fileNames = list;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.fileNames.size(); i++) {
            final String fileName = (String) this.fileNames.get(i);
            UploadRecord record = this.daemon.readRecordFile(fileName);
            if (record != null) {
                this.daemon.uploadRecord(record.server, record.json, fileName);
            }
        }
        // The directory is listed again afterwards; the logged count is whatever files exist at
        // that moment, and those are left for a later sync.
        List listFileNames = this.daemon.listFileNames();
        if (listFileNames != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("UploadTaskDaemon Check_And_sync not uploaded file left count: ").append(listFileNames.size()).append(" will upload next time");
            Log.d(UploadTaskDaemon.TAG, stringBuilder.toString());
        }
    }
}
