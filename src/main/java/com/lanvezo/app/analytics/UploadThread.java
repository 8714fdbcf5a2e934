/*
 * Background thread that flushes locally stored records to the server. run opens the database,
 * uploads hmtInfo rows to hmtEndpoint and then reqInfo rows to imtEndpoint, each in batches
 * through uploadRecords. Records from batches whose send fails are held in static lists while the
 * table is cleared, then inserted back. The context and both lists are static, so they are shared
 * by every instance.
 */
package com.lanvezo.app.analytics;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送这个从本地读取的信息到服务器的数据的异步任务
 */
public final class UploadThread extends Thread {
    /**
     * Records from failed sends, waiting to be written back to their table after it is cleared.
     */
    public static List<Record> hmtInfoList = new ArrayList<Record>();
    public static List<Record> reqInfoList = new ArrayList<Record>();

    public static Context context;

    public UploadThread(Context contexts) {
        super();
        // Overwrites the static context, so any running instance uses the most recently
        // constructed thread's context.
        context = contexts;
    }

    /**
     * Repeats while a query returns a full batch of batchSize rows; a query returning 20 rows is
     * sent and then ends the loop, as does an empty one.
     */
    private static void uploadRecords(DatabaseHelper db, String endpoint, String tableType) {
        ArrayList<Record> recods;
        do {
            try {
                recods = db.query(tableType, CipherConstants.batchSize);
            } catch (SQLiteException e) {
                Log.e("HMT==SQLiteException", e.getMessage());
                // A query error returns before clearTable, so the table is kept.
                return;
            }
            if (recods.size() == 0) {
                break;
            }
            new StringBuilder().append(recods.size());
            EventUploader uploader = new EventUploader(recods, endpoint);
            // A failed batch is held in memory by table type so clearing the table below does not
            // lose it.
            if (!uploader.send()) {
                for (int i = 0; i < recods.size(); i++) {
                    if (tableType.equals("hmtInfo")) {
                        hmtInfoList.add(recods.get(i));
                    } else if (tableType.equals("reqInfo")) {
                        reqInfoList.add(recods.get(i));
                    }
                }
            }
        } while (recods.size() >= CipherConstants.batchSize);
        // 删除表数据
        try {
            // Clears the table after all batches, including failed ones, which run reinserts from
            // the lists.
            db.clearTable(tableType);
        } catch (SQLiteException e) {
            Log.e("HMT==SQLiteException", e.getMessage());
        }
    }

    public final void run() {
        DatabaseHelper databaseHelper;
        try {
            databaseHelper = new DatabaseHelper(context);
        } catch (SQLiteException e) {
            Log.e("HMT==SQLiteException", e.getMessage());
            // If the database cannot be opened, nothing is uploaded and held records stay in
            // memory.
            return;
        }

        /**
         * 上传本地的hmt的数据
         */
        uploadRecords(databaseHelper, CipherConstants.hmtEndpoint, "hmtInfo");

        /**
         * 上传本地的req的数据
         */
        uploadRecords(databaseHelper, CipherConstants.imtEndpoint, "reqInfo");

        int hmtLen = hmtInfoList.size();
        int reqLen = reqInfoList.size();

        for (int i = 0; i < hmtLen; i++) {
            try {
                databaseHelper.insert(hmtInfoList.get(i).getKey(), hmtInfoList.get(i).getValue(), "hmtInfo");
            } catch (SQLiteException e) {
                Log.e("HMT==SQLiteException", e.getMessage());
                // On an insert error, drops the entries already written back and keeps the rest
                // for a later run.
                hmtInfoList.subList(0, i).clear();
                return;
            }
        }
        hmtInfoList.clear();

        for (int j = 0; j < reqLen; j++) {
            try {
                databaseHelper.insert(reqInfoList.get(j).getKey(), reqInfoList.get(j).getValue(), "reqInfo");
            } catch (SQLiteException e) {
                Log.e("HMT==SQLiteException", e.getMessage());
                reqInfoList.subList(0, j).clear();
                return;
            }
        }
        reqInfoList.clear();
    }
}
