/*
 * Names the eight tables and their columns, which DatabaseSql uses to build the schema and the
 * data classes use to query it. Each column holder implements BaseColumns, so besides its own id,
 * time and json names it inherits _ID ("_id"), the key every table is created with.
 * MAX_RECORD_COUNT is the row cap HistoryVideoImpl.trimToLimit enforces on the video history
 * table.
 */
package com.chinamobile.cloudapp.cloud.db;

import android.provider.BaseColumns;

public class DbContract {
    /**
     * The private constructor, like those of the nested column classes, keeps these constant
     * holders from being instantiated.
     */
    private DbContract() {
    }

    /**
     * Upper bound on rows kept; trimToLimit deletes the oldest rows by time once the count exceeds
     * it, so 101 rows are cut back to 100.
     */
    public static final int MAX_RECORD_COUNT = 100;

    //收藏
    public static final String VIDEO_TABLE = "video";
    public static final String MUSIC_TABLE = "music";
    public static final String RADIO_TABLE = "radio";
    public static final String NEWS_TABLE = "news";
    //历史记录
    public static final String HIS_VIDEO_TABLE = "his_video";
    public static final String HIS_MUSIC_TABLE = "his_music";
    public static final String HIS_RADIO_TABLE = "his_radio";
    public static final String HIS_NEWS_TABLE = "his_news";


    /**
     * time and json are the same strings in every column class; only the id column name differs
     * between kinds (vid, mid, rid, nid).
     */
    public static final class VideoColumns implements BaseColumns {

        private VideoColumns() {
        }

        public static final String VID_COLUMN = "vid";

        public static final String TIME_COLUMN = "time";

        public static final String JSON_COLUMN = "json";
    }

    public static final class MusicColumns implements BaseColumns {

        private MusicColumns() {
        }

        public static final String MID_COLUMN = "mid";

        public static final String TIME_COLUMN = "time";

        public static final String JSON_COLUMN = "json";
    }

    public static final class RadioColumns implements BaseColumns {

        private RadioColumns() {
        }

        public static final String RID_COLUMN = "rid";

        public static final String TIME_COLUMN = "time";

        public static final String JSON_COLUMN = "json";
    }

    public static final class NewsColumns implements BaseColumns {

        private NewsColumns() {
        }

        public static final String NID_COLUMN = "nid";

        public static final String TIME_COLUMN = "time";

        public static final String JSON_COLUMN = "json";
    }

    //历史记录

    public static final class HisVideoColumns implements BaseColumns {

        /**
         * The history column classes repeat the names of their non-history counterparts exactly,
         * so a query string built for one table also works on the other.
         */
        private HisVideoColumns() {
        }

        public static final String VID_COLUMN = "vid";

        public static final String TIME_COLUMN = "time";

        public static final String JSON_COLUMN = "json";
    }

    public static final class HisMusicColumns implements BaseColumns {

        private HisMusicColumns() {
        }

        public static final String MID_COLUMN = "mid";

        public static final String TIME_COLUMN = "time";

        public static final String JSON_COLUMN = "json";
    }

    public static final class HisRadioColumns implements BaseColumns {

        private HisRadioColumns() {
        }

        public static final String RID_COLUMN = "rid";

        public static final String TIME_COLUMN = "time";

        public static final String JSON_COLUMN = "json";
    }

    public static final class HisNewsColumns implements BaseColumns {

        private HisNewsColumns() {
        }

        public static final String NID_COLUMN = "nid";

        public static final String TIME_COLUMN = "time";

        public static final String JSON_COLUMN = "json";
    }
}
