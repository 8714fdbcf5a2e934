/*
 * Keeps an ordered list of PreferenceData as a singleton. The list is loaded from a file under the
 * app folder and saved back through a Handler five seconds after the last change. Entries of type
 * 1 at the head of the list form a leading block, and getSplitIndex finds where it ends. Merges,
 * visibility toggles and normalizeTypes all insert or retype entries relative to that block. When
 * nothing was saved, init builds defaults from recommendation titles plus two fixed entries.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomTitleData;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.ArrayList;

public class PreferenceKeeper {
    private static PreferenceKeeper instance = null;
    public static final String ACTION_PREFERENCE_CHANGE = "action.preference.change";
    private static final int MSG_SAVE = 1000;
    private static final long SAVE_DELAY_MS = 5000;
    private String dataPath = "";
    private ArrayList<PreferenceData> preferences = null;
    /**
     * new Handler() binds to the Looper of the thread that builds the instance. The first
     * getInstance must therefore run on a thread with a Looper, and saves run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_SAVE:
                    saveToFile();
                    break;
            }
        }
    };

    private PreferenceKeeper() {
        dataPath = SolteTroApplication.gFileFolder + File.separator + "_preference_";
        init();
    }

    /**
     * Loads the file on first use. A null result makes size throw; that and any read failure are
     * printed and replaced by an empty list, so a non-null list is always returned.
     */
    public ArrayList<PreferenceData> getPreferences() {
        try {
            if (preferences == null) {
                preferences = (ArrayList<PreferenceData>) CommUtils.readObject(dataPath);
                for (int i = 0; i < preferences.size(); i++) {
                    AppLog.logTrace("Prekeeper getdata " + preferences.get(i).name + "--" + preferences.get(i).type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (preferences == null) {
            preferences = new ArrayList<PreferenceData>();
        }
        return preferences;
    }

    public static PreferenceKeeper getInstance() {
        if (instance == null) {
            instance = new PreferenceKeeper();
        }
        return instance;
    }

    /**
     * Dropping the instance makes the next getInstance build a new one and reread the file.
     */
    private static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public void updateList(ArrayList<PreferenceData> preList) {
        // If nothing is loaded, preList itself becomes the stored list before merging. A null or
        // empty preList skips the merge and the save below.
        if (preferences == null) {
            setPreferences(preList);
        }

        for (int i = 0; i < preferences.size(); i++) {
            AppLog.logTrace("Prekeeper updateList " + preferences.get(i).name + "--" + preferences.get(i).type);
        }

        if (preList != null && preList.size() > 0) {
            // Order matters here. New ids are first inserted after the leading type-1 block,
            // entries missing from preList are dropped next, and only then is the block padded to
            // eight.
            addNew(preList);
            removeMissing(preList);
            normalizeTypes();
            scheduleSave();
        }
    }

    private void normalizeTypes() {
        if (preferences != null) {
            int splitIndex = getSplitIndex();
            // Pads the leading type-1 block to cover indices 0 to 7 where the list has them.
            // Example: with split index 2 and ten entries, indices 3 to 7 become type 1. A split
            // index of 7 or more leaves the list unchanged.
            if (splitIndex < 7) {
                for (int i = splitIndex + 1; i < preferences.size() && i < 8; i++) {
                    preferences.get(i).type = 1;
                }
            }
        }
    }

    private ArrayList<PreferenceData> removeMissing(ArrayList<PreferenceData> preList) {
        ArrayList<PreferenceData> ret = null;
        if (preList == null) {
            ret = preferences;
        } else {
            // Collects the stored entries whose id appears nowhere in preList, then removes them
            // afterwards, so the list is not modified while being iterated.
            ArrayList<PreferenceData> removeList = new ArrayList<PreferenceData>();
            for (PreferenceData data : preferences) {
                boolean noneMatching = true;
                for (PreferenceData inData : preList) {
                    if (inData.id.equals(data.id)) {
                        noneMatching = false;
                        break;
                    }
                }
                if (noneMatching) {
                    removeList.add(data);
                    AppLog.logTrace("test111 remove " + data.name + " -- " + data.id);
                }
            }
            preferences.removeAll(removeList);
            ret = preferences;
        }
        return ret;
    }

    private ArrayList<PreferenceData> addNew(ArrayList<PreferenceData> preList) {
        ArrayList<PreferenceData> ret = null;
        if (preList == null || preList.size() <= 0) {
            ret = preferences;
        } else {
            ArrayList<PreferenceData> newList = new ArrayList<PreferenceData>();
            // For an id already stored, only the name is refreshed and the entry keeps its type
            // and place. An unknown id is the caller's own object; it is set to type 1 and
            // inserted, in incoming order, right after the leading type-1 block.
            for (PreferenceData inData : preList) {
                boolean newItem = true;
                for (PreferenceData data : preferences) {
                    if (data.id.equals(inData.id)) {
                        newItem = false;
                        data.name = inData.name;
                        break;
                    }
                }
                if (newItem) {
                    inData.type = 1;
                    newList.add(inData);
                }
            }
            preferences.addAll(getSplitIndex() + 1, newList);
            ret = preferences;
        }
        return ret;
    }

    public int getSplitIndex() {
        // Returns the index of the last entry in the leading run of type 1. Types 1,1,0,1 give 1,
        // and an all-type-1 list gives size minus 1. A list whose first entry is not type 1, an
        // empty list, or a null list gives -1.
        int splitIndex = -1;
        if (preferences != null) {
            splitIndex = preferences.size() - 1;
            for (int i = 0; i < preferences.size(); i++) {
                if (preferences.get(i).type != 1) {
                    splitIndex = i - 1;
                    break;
                }
            }

        }
        return splitIndex;
    }

    private void scheduleSave() {
        // Removing the pending message first means a burst of changes causes a single write, five
        // seconds after the last change.
        handler.removeMessages(MSG_SAVE);
        handler.sendEmptyMessageDelayed(MSG_SAVE, SAVE_DELAY_MS);
    }

    public void setPreferences(ArrayList<PreferenceData> preferences) {
        if (preferences != null) {
            // The list is stored by reference, not copied, and is normalized in place.
            this.preferences = preferences;
            normalizeTypes();
            for (int i = 0; i < this.preferences.size(); i++) {
                AppLog.logTrace("Prekeeper savedata " + this.preferences.get(i).name + "--" + this.preferences.get(i).type);
            }
            scheduleSave();
        }
    }

    private void saveToFile() {
        // Runs on the handler's thread when MSG_SAVE fires; init also calls it directly so the
        // defaults are written at once.
        CommUtils.writeObject(preferences, dataPath);
    }

    public ArrayList<PreferenceData> loadPreferences(Context context) {
        ArrayList<PreferenceData> ret = null;
        if (preferences != null) {
            ret = preferences;
        } else {
            // Built only when no list is held. Entry ids are the array indices as strings, and
            // indices 0 to 7 get type 1. updateList then adopts this list as the stored one.
            String[] preStrings = context.getResources().getStringArray(R.array.preference_content);
            ret = new ArrayList<PreferenceData>();
            for (int i = 0; i < preStrings.length; i++) {
                PreferenceData preData = new PreferenceData();
                preData.id = Integer.toString(i);
                preData.type = i <= 7 ? 1 : 0;
                preData.name = preStrings[i];
                ret.add(preData);
            }
            updateList(ret);
        }
        return ret;
    }

    // 调用偏好设置协议获取数据，本地无数据时存到本地文件
    private void init() {
        UpRecommendTripleData upRecommendTripleData = new UpRecommendTripleData();
        RecommendTripleProtocol recommendProtocol = new RecommendTripleProtocol(null, upRecommendTripleData, null, null);
        ArrayList<RecomBaseData> data = recommendProtocol.mData.dataList;
        ArrayList<PreferenceData> getPreference = getPreferences();
        // Defaults replace the list only when nothing was loaded, and they are written immediately
        // rather than through the delayed save.
        if (getPreference == null || getPreference.size() <= 0) {
            preferences = buildDefaults(data);
            saveToFile();
        }

    }

    private PreferenceData findById(String id) {
        for (PreferenceData preference : preferences) {
            if (preference.id.equals(id)) {
                return preference;
            }
        }
        return null;
    }

    public void setAlbumVisible(boolean albumVisible) {
        PreferenceData preference = findById("10002");
        if (preference != null) { // 存在
            // The entry is moved rather than just retyped, which keeps the leading block intact.
            // Showing it makes it the last entry of the block; hiding it makes it the first entry
            // after the block. Example: with types 1,1,1,0 and the album at index 2, hiding
            // removes it, retypes it to 0, and reinserts it at index 2, right after split index 1.
            if (albumVisible && preference.type != 1) {
                preferences.remove(preference);
                preference.type = 1;
                preferences.add(getSplitIndex() + 1, preference);
                scheduleSave();
            } else if (!albumVisible && preference.type == 1) {
                preferences.remove(preference);
                preference.type = 0;
                preferences.add(getSplitIndex() + 1, preference);
                scheduleSave();
            }
        }
    }

    /**
     * True only when entry 10001 exists with type 1.
     */
    public boolean isCollectVisible() {
        boolean visible = false;
        PreferenceData preference = findById("10001");
        if (preference != null) { // 存在
            visible = preference.type == 1;
        }
        return visible;
    }

    public void setCollectVisible(boolean albumVisible) {
        PreferenceData preference = findById("10001");
        if (preference != null) { // 存在
            // Same rules as setAlbumVisible, applied to id 10001. An absent entry, or one already
            // in the requested state, is left alone and no save is scheduled.
            if (albumVisible && preference.type != 1) {
                preferences.remove(preference);
                preference.type = 1;
                preferences.add(getSplitIndex() + 1, preference);
                scheduleSave();
            } else if (!albumVisible && preference.type == 1) {
                preferences.remove(preference);
                preference.type = 0;
                preferences.add(getSplitIndex() + 1, preference);
                scheduleSave();
            }
        }
    }

    public boolean isAlbumVisible() {
        boolean visible = false;
        PreferenceData preference = findById("10002");
        if (preference != null) { // 存在
            visible = preference.type == 1;
        }
        return visible;
    }

    public static void sendChangeBroadcast(Context context) {
        // Sends an implicit broadcast carrying only the action; a null context sends nothing.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_PREFERENCE_CHANGE);
            context.sendBroadcast(intent);
        }
    }

    public ArrayList<PreferenceData> buildDefaults(ArrayList<RecomBaseData> recomDatas) {
        // The local list shadows the field, so this returns a new list without storing it.
        ArrayList<PreferenceData> preferences = new ArrayList<PreferenceData>();
        if (recomDatas == null || recomDatas.size() == 0)
            return preferences;
        PreferenceData collect = new PreferenceData();
        collect.name = "收藏电台";
        collect.type = 0;
        collect.id = "10001";
        collect.titleType = 1;
        PreferenceData album = new PreferenceData();
        album.name = "订阅专辑";
        album.type = 0;
        album.id = "10002";
        album.titleType = 2;
        int index = 0;
        for (RecomBaseData data : recomDatas) {
            // Only items of type 1 are cast to RecomTitleData and become entries, named by title
            // and with spec_id as id. Their type is not set here.
            if (data.type == 1) {
                RecomTitleData recomTitle = (RecomTitleData) data;
                PreferenceData newData = new PreferenceData();
                preferences.add(newData);
                newData.name = recomTitle.title;
                newData.id = recomTitle.spec_id;
                System.out.println("xyz " + index + " " + recomTitle.title + " " + recomTitle.spec_id);
                index++;
            }
        }
        // With more than eight titles, the album and collect entries go to indices 8 and 9. Ten
        // titles give titles 1 to 8, then album, then collect, then titles 9 and 10. Otherwise
        // collect and then album are appended.
        if (preferences.size() > 8) {
            preferences.add(8, album);
            preferences.add(9, collect);
        } else {
            preferences.add(collect);
            preferences.add(album);
        }

        return preferences;
    }
}
