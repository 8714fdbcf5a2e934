/*
 * Reports the result of a direct upload of a payload that has no record file behind it, so unlike
 * the delete-on-upload callback it only logs success (result 1) or failure (any other value) with
 * the server address.
 */
package mlab.android.speedvideo.sdk.upload;

import android.util.Log;

final class ServerUploadListener implements ProgressListener {
    private String serverAddress;

    ServerUploadListener(UploadTaskDaemon uploadTaskDaemon, String str) {
        this.serverAddress = str;
    }

    @Override
    public final void onProgress(int result) {
        if (result == 1) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Upload Success, server: ").append(this.serverAddress);
            Log.d(UploadTaskDaemon.TAG, stringBuilder.toString());
            return;
        }
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("UploadTaskDaemon - onClientResult uploaded data fail, serverAddress: ").append(this.serverAddress);
        Log.d(UploadTaskDaemon.TAG, stringBuilder3.toString());
    }
}
