package com.chinamobile.cloudapp.cloud.utils;

import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.SerializationUtil;

import java.util.ArrayList;

/**
 * 搜索记录, one file per tag ("news", "radio", "music", "video"). As on the search page, the newest
 * word comes first, a repeated word moves to the front, at most MAX_COUNT are kept, and every
 * change is written to the file at once.
 */
public class SearchHistory {

    public static final int MAX_COUNT = 20;

    private final String filePath;
    private ArrayList<String> words = new ArrayList<String>();

    public SearchHistory(String tag) {
        filePath = FileUtils2.getFilePath() + "searchHistory_" + tag + ".dat";
        reload();
    }

    /**
     * 重新读取保存的记录; a missing or unreadable file gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public void reload() {
        Object object = SerializationUtil.readObjectFromFile(filePath);
        if (object instanceof ArrayList) {
            words = (ArrayList<String>) object;
        } else {
            words = new ArrayList<String>();
        }
    }

    public ArrayList<String> getWords() {
        return new ArrayList<String>(words);
    }

    public void addWord(String word) {
        words.remove(word);
        words.add(0, word);
        while (words.size() > MAX_COUNT) {
            words.remove(words.size() - 1);
        }
        save();
    }

    public void removeWord(String word) {
        if (words.remove(word)) {
            save();
        }
    }

    public void clearWords() {
        words.clear();
        save();
    }

    private void save() {
        SerializationUtil.writeObjectToFile(words, filePath);
    }
}
