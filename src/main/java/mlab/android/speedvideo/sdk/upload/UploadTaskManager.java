/*
 * Takes upload payloads from the rest of the SDK, checks them, writes each one to a record file
 * and hands it to the upload daemon's queue. A normal upload writes one file and posts message 1
 * with its name, or posts the payload itself as message 2 if the file cannot be written. The
 * kill-process path only writes files, one per server address saved in preferences, and those
 * files are sent by the sync that a later initFilePath call starts. initFilePath must run before
 * files are written, since it sets the directory both here and in the daemon.
 */
package mlab.android.speedvideo.sdk.upload;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import mlab.android.speedvideo.sdk.SVConfig;

public class UploadTaskManager {
    private static final String TAG = UploadTaskManager.class.getName();

    private static volatile UploadTaskManager uploadTaskManager = null;

    /**
     * Record directory set by initFilePath; null until then, or when the directory could not be
     * created.
     */
    private String filePath = null;

    public static UploadTaskManager getInstance() {
        // Double-checked locking on the class object; the volatile field makes the constructed
        // manager visible to other threads.
        if (uploadTaskManager == null) {
            synchronized (UploadTaskManager.class) {
                if (uploadTaskManager == null) {
                    uploadTaskManager = new UploadTaskManager();
                }
            }
        }
        return uploadTaskManager;
    }

    /**
     * Stores the address in preferences "UploadTask" (mode 0, MODE_PRIVATE) under the given key. Key
     * "1" is the primary, "2" the alternate, and "3" is also read on process kill. apply() writes
     * in the background.
     */
    public static void saveServerAddress(Context context, String serverAddress, String key) {
        if (context == null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("UploadTaskManager pushToServerList context is null");
            Log.d(TAG, stringBuilder.toString());
            return;
        }
        // Anything not starting with "http" is rejected, so a null or blank address is never
        // stored.
        if (serverAddress == null || !serverAddress.startsWith("http")) {
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("UploadTaskManager pushToServerList - server address not valid: ").append(serverAddress);
            Log.e(TAG, stringBuilder3.toString());
            return;
        }
        context.getSharedPreferences("UploadTask", Context.MODE_PRIVATE).edit().putString(key, serverAddress).apply();
    }

    // Writes the server address as the first line, followed by the JSON payload.
    private boolean writeRecordFile(String fileName, String uploadContent, String serverAddress) {
        boolean written = false;
        try {
            // The layout written here must match what the daemon's readRecordFile parses: address
            // on the first line, payload after it.
            String recordPath = filePath + "/" + fileName;
            // An existing file is never overwritten; the method then returns false, which
            // addToUploadTask treats as a failed write.
            if (new File(recordPath).exists()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("UploadTaskManager _addToFile failed! File already exists: ").append(recordPath);
                Log.e(TAG, stringBuilder.toString());
            } else {
                StringBuilder stringBuilder3 = new StringBuilder();
                stringBuilder3.append(serverAddress).append("\n");
                stringBuilder3.append(uploadContent);
                String fileContent = stringBuilder3.toString();
                FileOutputStream fos = new FileOutputStream(recordPath);
                // getBytes encodes with the platform default charset.
                fos.write(fileContent.getBytes());
                fos.close();
                StringBuilder stringBuilder4 = new StringBuilder();
                stringBuilder4.append("UploadTaskManager _addToFile filename: ").append(fileName).append(" server: ").append(serverAddress);
                Log.d(TAG, stringBuilder4.toString());
                written = true;
            }
        } catch (Exception e) {
            // Any I/O error is logged and leaves the result false.
            Log.e(TAG, "UploadTaskManager _addToFile failed!", e);
        }
        return written;
    }

    public final void initFilePath(Context context) {
        if (context == null) {
            Log.d(TAG, "UploadTaskManager initFilePath failed, context is null");
            return;
        }
        // The path ends with a slash, so record paths built later contain a double slash, which
        // java.io.File collapses when it normalizes the path.
        filePath = context.getFilesDir() + "/vmos_sdk/upload/";
        File file = new File(filePath);
        if (!file.exists()) {
            if (file.mkdirs()) {
                Log.d(TAG, "UploadTaskManager initFilePath: file path create success");
            } else {
                Log.e(TAG, "UploadTaskManager initFilePath: fail to create file path");
                // On failure the null path is still passed to the daemon, whose listing then logs
                // and returns null.
                filePath = null;
            }
        }
        // The daemon gets the directory before the sync is posted, so the scan that message 3
        // triggers uses it.
        UploadTaskDaemon.getInstance().setFilePath(filePath);
        UploadTaskDaemon.getInstance().checkAndSyncRecords();
    }

    public final void addToUploadTaskOnKillProcess(Context context, String uploadContent) {
        // Payloads shorter than 100 characters are treated as invalid and dropped.
        if (uploadContent == null || uploadContent.length() < 100) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("UploadTaskManager addToUploadTaskOnKillProcess - uploadContent is not valid: ").append(uploadContent);
            Log.e(TAG, stringBuilder.toString());
        } else if (SVConfig.ENABLE_DATA_FILTER && !VideoDataFilter.isQualified(uploadContent)) {
            Log.e(TAG, "UploadTaskManager addToUploadTaskOnKillProcess data filter enabled, this record is deprecated and will not be uploaded!");
        } else {
            // Keys "1", "2" and "3" hold the addresses saved earlier through saveServerAddress; a
            // missing key gives null and that server is skipped.
            SharedPreferences sharedPreferences = context.getSharedPreferences("UploadTask", Context.MODE_PRIVATE);
            String primaryServer = sharedPreferences.getString("1", null);
            String alternateServer = sharedPreferences.getString("2", null);
            String testResultServer = sharedPreferences.getString("3", null);
            long currentTimeMillis = System.currentTimeMillis();
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("UploadTaskManager addToUploadTaskOnKillProcess server list to be upload: ").append(primaryServer).append(", ").append(alternateServer).append(", ").append(testResultServer);
            Log.d(TAG, stringBuilder3.toString());
            if (SVConfig.ENABLE_DATA_UPLOAD && primaryServer != null) {
                // All file names share one timestamp and differ by suffix, e.g. time 5000 gives
                // 5000_1, 5000_2 and 5000_3; these files are written but not posted, so they wait
                // for the next sync.
                writeRecordFile(currentTimeMillis + "_1", uploadContent, primaryServer);
            }
            if (SVConfig.ENABLE_DATA_UPLOAD_TO_ALTERNATE_IP && alternateServer != null) {
                writeRecordFile(currentTimeMillis + "_2", uploadContent, alternateServer);
            }
            // The key "3" address is written whatever the upload flags say.
            if (testResultServer != null) {
                writeRecordFile(currentTimeMillis + "_3", uploadContent, testResultServer);
            }
        }
    }

    public final void addToUploadTask(String uploadContent, String serverAddress) {
        StringBuilder stringBuilder;
        // Checks run in order: address, then length, then the optional quality filter; the first
        // one that fails is logged and the payload is dropped.
        if (serverAddress == null || !serverAddress.startsWith("http")) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("UploadTaskManager addToUploadTask - server address not valid: ").append(serverAddress);
            Log.e(TAG, stringBuilder.toString());
        } else if (uploadContent == null || uploadContent.length() < 100) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("UploadTaskManager addToUploadTask - uploadContent is not valid: ").append(uploadContent);
            Log.e(TAG, stringBuilder.toString());
        } else if (SVConfig.ENABLE_DATA_FILTER && !VideoDataFilter.isQualified(uploadContent)) {
            Log.e(TAG, "UploadTaskManager addToUploadTask data filter enabled, this record is deprecated and will not be uploaded!");
        } else {
            StringBuilder stringBuilder4 = new StringBuilder();
            stringBuilder4.append("");
            // The random value from 0 to 9999 is added to the millisecond time, not appended, e.g.
            // 1000 plus 42 gives the file name 1042; a clash with an existing file makes the write
            // fail.
            stringBuilder4.append(System.currentTimeMillis() + ((int) (Math.random() * 10000.0d)));
            String fileName = stringBuilder4.toString();
            // A written file is uploaded by name, so it survives a failed upload and is retried by
            // later syncs.
            if (writeRecordFile(fileName, uploadContent, serverAddress)) {
                Message message = new Message();
                message.what = 1;
                message.obj = fileName;
                UploadTaskDaemon.getInstance().getHandler().sendMessage(message);
                return;
            }
            // If writing failed, the payload is still posted as message 2 for a one-time direct
            // upload, with no file kept.
            Message message = new Message();
            message.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("json", uploadContent);
            bundle.putString("server", serverAddress);
            message.setData(bundle);
            UploadTaskDaemon.getInstance().getHandler().sendMessage(message);
            Log.d(TAG, "UploadTaskManager addToUploadTask file generate failed, will not upload");
        }
    }
}
