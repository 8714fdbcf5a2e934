/*
 * Handles the result of uploading one stored record file. On success it deletes that file from the
 * daemon's record directory, so later sync passes do not send it again. On any other result it
 * only logs, and the file stays for the next sync.
 */
package mlab.android.speedvideo.sdk.upload;

import android.util.Log;

import java.io.File;

final class DeleteOnUploadCallback
        implements ProgressListener {

    /**
     * Name of the record file inside the daemon's directory, not a full path; null means there is
     * no file to remove.
     */
    private String filePath;

    private String serverAddress;

    private UploadTaskDaemon daemon;

    DeleteOnUploadCallback(UploadTaskDaemon uploadTaskDaemon, String str, String str2) {
        this.daemon = uploadTaskDaemon;
        this.serverAddress = str;
        this.filePath = str2;
    }

    @Override
    public final void onProgress(int result) {
        // Only 1 counts as success; every other value takes the failure branch below.
        if (result == 1) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Upload Success, server: ").append(this.serverAddress);
            Log.d(UploadTaskDaemon.TAG, stringBuilder.toString());
            // remove the record file once it has been uploaded
            if (this.filePath != null) {
                // The directory is read from the daemon when the callback fires, not when the
                // callback was built.
                File toBeRemoved = new File(this.daemon.filePath + "/" + this.filePath);
                if (!toBeRemoved.exists()) {
                    StringBuilder stringBuilder2Log = new StringBuilder();
                    stringBuilder2Log.append("UploadTaskDaemon _removeFile failed, fileNotExist: ").append(this.daemon.filePath).append("/").append(this.filePath);
                    Log.d(UploadTaskDaemon.TAG, stringBuilder2Log.toString());
                } else {
                    toBeRemoved.delete();
                }
            }
            return;
        }
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("UploadTaskDaemon - onClientResult uploaded data fail, serverAddress: ").append(this.serverAddress);
        Log.d(UploadTaskDaemon.TAG, stringBuilder3.toString());
    }
}
