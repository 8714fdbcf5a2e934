/*
 * Holds the channel ids marked for auto-load in one shared instance, loaded from autoloadlist.dat
 * in FileUtils2's folder when first requested. Each add or remove that changes the list rewrites
 * the whole file, and adding also turns the auto-load setting on. resetInstance drops the instance
 * so that the next getInstance reads the file again.
 */
package cn.soltetro.utils;

import java.util.ArrayList;

public class PlaylistStore {


    private static PlaylistStore instance = null;

    private ArrayList<String> items = new ArrayList<String>();

    public String filePath = null;


    public synchronized void addItem(String channeId) {
        if (items.contains(channeId)) {
            return;
        }
        AppSettings.getInstance().setAutoLoad(true);
        items.add(channeId);
        SerializationUtil.writeObjectToFile(items, filePath);
    }

    public synchronized void removeItem(String channeId) {
        if (!items.contains(channeId)) {
            return;
        }
        items.remove(channeId);
        SerializationUtil.writeObjectToFile(items, filePath);
    }

    public synchronized boolean containsItem(String channeId){
        if (!items.contains(channeId)) {
            return false;
        }else{
            return true;
        }
    }

    private PlaylistStore() {
        filePath = FileUtils2.getFilePath() + "autoloadlist.dat";
        Object obj = SerializationUtil.readObjectFromFile(filePath);

        // A missing or unreadable file leaves the empty list in place.
        if (obj != null) {
            items = (ArrayList<String>) obj;
        }
    }

    public static PlaylistStore getInstance() {

        if (instance == null) {
            instance = new PlaylistStore();
        }

        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }
}
