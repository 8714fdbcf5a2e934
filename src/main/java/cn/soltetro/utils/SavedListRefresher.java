/*
 * Refreshes stored alarm channel records from a server list. For SOURCE_ALARM only, refresh reads
 * every alarm row, keeps one AlarmRecord per row and joins the channel IDs with commas. It then
 * asks a reused GetSavListPage for those IDs. When the page reports MSG_WHAT_OK on the handler,
 * each returned item whose CID matches a record rewrites that alarm's address string. Failure and
 * no-change results are only logged. source and records carry state from refresh to that callback.
 */
package cn.soltetro.utils;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.protocol.GetSavListData;
import cn.soltetro.protocol.GetSavListPage;

import com.chinamobile.cloudapp.alarm.Alarm;
import com.chinamobile.cloudapp.alarm.AlarmScheduler2;
import com.chinamobile.cloudapp.bean.RadioItemBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;

public class SavedListRefresher {
    public static final int SOURCE_ALARM = 0;

    private static SavedListRefresher instance = null;

    private GetSavListPage listPage;
    /**
     * -1 means no refresh has run yet, and onListLoaded ignores results until one has.
     */
    private int source = -1;
    private Handler handler = null;
    private ArrayList<AlarmRecord> records = new ArrayList<AlarmRecord>();

    private SavedListRefresher() {
        // Called before the Handler is built, since a Handler without an explicit Looper needs one
        // on the constructing thread.
        CommUtils.ensureLooper();
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case GetSavListPage.MSG_WHAT_OK:
                        AppLog.logTrace("GetSavListPage.MSG_WHAT_OK");
                        onListLoaded();
                        break;
                    case GetSavListPage.MSG_WHAT_FAIL:
                        AppLog.logTrace("GetSavListPage.MSG_WHAT_FAIL");
                        break;
                    case GetSavListPage.MSG_WHAT_DATA_NOT_CHANGE:
                        AppLog.logTrace("GetSavListPage.MSG_WHAT_DATA_NOT_CHANGE");
                        break;
                }
            }
        };
    }

    public static SavedListRefresher getInstance() {
        if (instance == null) {
            instance = new SavedListRefresher();
        }
        return instance;
    }

    public static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void refresh(int source) {
        this.source = source;
        // Any other source yields an empty ID string, so no request is sent. The page is created
        // once and reused, while the handler is added on every call.
        String ids = getIdsToRefresh();
        if (!TextUtils.isEmpty(ids)) {
            AppLog.logTrace("try start refresh ids " + ids);
            if (listPage == null) {
                listPage = new GetSavListPage(handler);
                listPage.setShowWaitDialogState(false);
            }
            listPage.addHandler(handler);
            listPage.refresh(ids);
        }
    }

    private String getIdsToRefresh() {
        return source == SOURCE_ALARM ? queryIds() : "";
    }

    private String queryIds() {
        String ids = "";
        // Without a context, an empty string is returned before the cursor is touched.
        if(SolteTroApplication.mContext == null) {
            return ids;
        }
        // Records are rebuilt on each query, so results are matched only against the alarms read
        // by the latest refresh.
        records.clear();
        Cursor cursor = AlarmScheduler2
                .getAlarmsCursor(SolteTroApplication.mContext.getContentResolver());
        StringBuilder sbuilder = new StringBuilder();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String rd = cursor.getString(7);
                AppLog.logTrace("GetSavListPage item " + rd);
                // The pipe is escaped because split takes a regex. Java's split drops trailing
                // empty fields, so for "a|b|" the name would be "b".
                String[] strs = rd.split("\\|");
                String name = strs[strs.length - 1];
                int id = cursor.getInt(0);
                RadioItemBean rib = CommUtils.parseRadioItem(rd);
                AppLog.logTrace("GetSavListPage rib " + rib.ChannelID);
                String ChannelID = rib.ChannelID;
                AlarmRecord record = new AlarmRecord();
                record.alarmId = id;
                record.channelId = ChannelID;
                record.name = name;
                records.add(record);
                // Produces "c1,c2,c3" with no leading comma.
                if (sbuilder.length() == 0) {
                    sbuilder.append(ChannelID);
                } else {
                    sbuilder.append("," + ChannelID);
                }
            }
            cursor.close();
        }
        ids = sbuilder.toString();
        return ids;
    }

    private void onListLoaded() {
        if (source != -1 && listPage != null) {
            if (source == SOURCE_ALARM) {
                applyAlarmUpdates();
            }
        }
    }

    private void applyAlarmUpdates() {
        if (listPage != null && listPage.mData != null && records != null) {
            for (GetSavListData data : listPage.mData) {
                // Because the loops are nested, every alarm sharing a channel ID is updated, and a
                // CID returned twice updates the same alarm twice.
                for (AlarmRecord record : records) {
                    if (TextUtils.equals(data.CID, record.channelId)) {
                        // update alarm record
                        Alarm alarm = AlarmScheduler2.getAlarm(
                                SolteTroApplication.mContext.getContentResolver(), record.alarmId);
                        alarm.address = buildRecordString(data, record.name);
                        AlarmScheduler2.updateAlarm(SolteTroApplication.mContext, alarm);
                    }
                }
            }
        }
    }

    private String buildRecordString(GetSavListData data, String name) {
        // Uses the same pipe-separated form that queryIds reads, with the record name last, so the
        // next query recovers the same name. CName and name are each written twice, and the empty
        // slots between adjacent pipes stay empty.
        return data.CID + "|" + data.CName + "|" + data.CName + "||" + data.AreaOfTree + "|" + data.CAddr + "|" + data.RadioType + "|" + data.Hot + "|" + data.SampleRate + "|" + data.CodeRate + "|||" + data.FM + "|" + data.logo + "|" + name + "|" + name;
    }

    /**
     * One alarm row: its database id, the channel ID parsed from its stored string, and the last
     * pipe field as its name.
     */
    public class AlarmRecord {
        int alarmId;
        String channelId;
        String name;
    }

}
