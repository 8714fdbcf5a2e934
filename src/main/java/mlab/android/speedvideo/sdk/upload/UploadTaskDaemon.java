/*
 * Runs one background looper thread that owns the upload queue: callers post messages to its
 * handler, and handleMessage uploads one stored record, uploads a raw payload, syncs every stored
 * record or clears the record directory. Record files live in the directory given by setFilePath,
 * with the server address on the first line and the payload after it. Stored uploads use a
 * callback that deletes the file on success, so a file stays on disk until an upload of it
 * succeeds. Listing with no directory set logs and returns null.
 */
package mlab.android.speedvideo.sdk.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UploadTaskDaemon
        extends HandlerThread
        implements Handler.Callback {

    private static final Object lock = 0;

    static final String TAG = UploadTaskDaemon.class.getName();

    /**
     * Volatile, so a thread that sees a non-null instance also sees its handler, which is assigned
     * before the instance is published.
     */
    private static volatile UploadTaskDaemon instance = null;

    private Handler handler;

    /**
     * Record directory, read directly by the delete callback and by the file methods here; null
     * until setFilePath is called.
     */
    String filePath;

    private UploadTaskDaemon(String str) {
        super(str);
    }

    public static UploadTaskDaemon getInstance() {

        // Double-checked locking: the outer test skips the lock once the singleton exists, and the
        // inner test stops two racing callers from each starting a thread.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    UploadTaskDaemon uploadTaskDaemon = new UploadTaskDaemon("UploadTaskDaemon");
                    // The thread must be started before getLooper, which waits until the looper is
                    // ready and returns null for a thread that was never started.
                    uploadTaskDaemon.start();
                    uploadTaskDaemon.handler = new Handler(uploadTaskDaemon.getLooper(), uploadTaskDaemon);
                    instance = uploadTaskDaemon;
                }
            }
        }

        return instance;
    }

    final void uploadRecord(String server, String json, String fileName) {
        HttpJsonUploader _upload = new HttpJsonUploader(json, server);
        // The file name goes into the callback so the stored record is removed only after the
        // upload reports success.
        DeleteOnUploadCallback deleteOnUploadCallback = new DeleteOnUploadCallback(this, server, fileName);
        _upload.upload(deleteOnUploadCallback);
    }

    // The first line of a record file is the server address, the remaining lines are the JSON payload.
    final UploadRecord readRecordFile(String fileName) {
        UploadRecord uploadRecord = null;
        if (fileName != null) {
            try {
                File file = new File(this.filePath + "/" + fileName);
                if (file.exists()) {
                    InputStream fis = new FileInputStream(file);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                    UploadRecord record = new UploadRecord(this);
                    // i stays 0 until the first line is read; that line becomes the server and
                    // every later line is appended to the payload.
                    int i = 0;
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        } else if (i == 0) {
                            record.server = readLine;
                            i = 1;
                        } else {
                            StringBuilder stringBuilder = new StringBuilder();
                            // Each line gets a trailing newline, e.g. a file with lines S, A, B
                            // yields server S and payload "A\nB\n"; a file with a single line
                            // yields an empty payload.
                            stringBuilder.append(record.json).append(readLine).append("\n");
                            record.json = stringBuilder.toString();
                        }
                    }
                    fis.close();
                    uploadRecord = record;
                } else {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("UploadTaskDaemon _readJsonFileContent failed, fileNotExist: ").append(this.filePath).append("/").append(fileName);
                    Log.d(TAG, stringBuilder2.toString());
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return uploadRecord;
    }

    private void deleteAllFiles() {
        if (this.filePath == null || this.filePath.equals("")) {
            Log.d(TAG, "UploadTaskDaemon _deleteAllFiles failed, filePath is null");
            return;
        }
        File file = new File(this.filePath);
        if (file.exists() && file.isDirectory()) {
            // Only the direct entries of the directory are deleted, one by one.
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                Log.d(TAG, "UploadTaskDaemon _deleteAllFiles: no files in dir");
                return;
            }
            int i = 0;
            while (i < listFiles.length) {
                File delFile = listFiles[i];
                delFile.delete();
                i++;
            }
            return;
        }
        Log.d(TAG, "UploadTaskDaemon _deleteAllFiles failed, filePath not exist");
    }

    /**
     * Returns bare file names, not paths, and returns null rather than an empty list when the
     * directory is unset, missing or empty, so callers test for null.
     */
    final List<String> listFileNames() {
        List<String> arrayList = null;
        if (this.filePath == null || this.filePath.equals("")) {
            Log.d(TAG, "UploadTaskDaemon _readFileNames failed, filePath is null");
            return null;
        }
        File file = new File(this.filePath);
        if (file.exists() && file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                Log.d(TAG, "UploadTaskDaemon _readFileNames: no files in dir");
                return null;
            }
            arrayList = new ArrayList<>();
            for (File name : listFiles) {
                arrayList.add(name.getName());
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("UploadTaskDaemon _readFileNames: ").append(Arrays.toString(arrayList.toArray(new String[0])));
            Log.d(TAG, stringBuilder.toString());
            return arrayList;
        }
        Log.d(TAG, "UploadTaskDaemon _readFileNames failed, filePath not exist");
        return null;
    }

    public final void setFilePath(String str) {
        this.filePath = str;
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final void checkAndSyncRecords() {
        // Posts message 3 so the directory scan runs on the daemon thread; nothing is posted if
        // the handler is not set.
        if (this.handler != null) {
            Log.d(TAG, "UploadTaskDaemon chechAndSyncRecords");
            this.handler.sendEmptyMessage(3);
        }
    }

    // 1: upload a stored record file, 2: upload JSON directly, 3: sync all stored files, 4: delete all stored files
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the daemon thread, one message at a time, in the order the messages were posted.
        switch (msg.what) {
            case 1:
                // For message 1, obj carries the record file name written by the upload manager.
                final String fileName = (String) msg.obj;
                UploadRecord record = readRecordFile(fileName);
                if (record != null) {
                    uploadRecord(record.server, record.json, fileName);
                    break;
                }
                break;
            case 2:
                // Message 2 carries the payload under "json" and the server under "server";
                // nothing is stored on disk, so a failed upload is only logged.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    final String json = bundle.getString("json");
                    String server = bundle.getString("server");
                    final String serverAddress = server;
                    HttpJsonUploader _upload = new HttpJsonUploader(json, serverAddress);
                    ServerUploadListener serverUploadListener = new ServerUploadListener(this, serverAddress);
                    _upload.upload(serverUploadListener);
                    break;
                }
                break;
            case 3:
                List<String> nameList = listFileNames();
                if (nameList != null && nameList.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("UploadTaskDaemon Check_And_sync ").append(nameList.size()).append(" records to be uploaded, will upload in a new Thread");
                    Log.d(TAG, stringBuilder.toString());
                    // The listed files are uploaded on a separate thread so later messages are not
                    // held up by the whole batch.
                    new FileSyncThread(this, nameList).start();
                    break;
                }
                Log.d(TAG, "UploadTaskDaemon Check_And_Sync no records to be uploaded");
                break;
            case 4:
                Log.d(TAG, "UploadTaskDaemon delete all files");
                deleteAllFiles();
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well; the handler here is a
        // plain Handler, whose handleMessage does nothing.
        return false;
    }
}
