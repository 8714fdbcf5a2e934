/*
 * Runs favorites and play-history storage for four media kinds (video, music, radio and news)
 * behind one process-wide manager that owns eight DAO objects built on the application context.
 * Most public write and query methods check their arguments on the caller's thread, then start a
 * new Thread that calls the matching DAO and reports the outcome as a Message. In that Message,
 * what is one of the codes below, arg1 is a success flag or page index, and obj is the affected
 * bean, id, id list or page. Every worker result goes twice: once to a main-looper Handler that
 * toasts add, cancel and delete outcomes, and once as a copy to each Handler registered through
 * addListener. queryCursor and the toXBean helpers are the synchronous reads, going straight to
 * the video, music and radio favorite DAOs. A listener must be registered before an operation
 * finishes to hear about it, because results are not kept or replayed.
 */
package com.chinamobile.cloudapp.cloud.db;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.chinamobile.cloudapp.cloud.db.bean.CollectMusicBean;
import com.chinamobile.cloudapp.cloud.db.bean.CollectNewsBean;
import com.chinamobile.cloudapp.cloud.db.bean.CollectRadioBean;
import com.chinamobile.cloudapp.cloud.db.bean.CollectVideoBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryMusicBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryNewsBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryRadioBean;
import com.chinamobile.cloudapp.cloud.db.bean.HistoryVideoBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.weibo.android.ui.AppConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 收藏管理器
 */

public class CollectManager {
    /**
     * 视频采集返回数据
     */
    public static final int VIDEO_LIST_CODE = 576512;
    /**
     * Each content family takes a base code and adds fixed offsets: the base itself for a page
     * list, +1 add, +2 cancel, +3 is-saved check, +4, which no method in this class sends, and +5
     * delete. For video that gives 576512 for the list and 576513 through 576517 for the rest.
     * Bases sit at least 10000 apart, so the codes of one family cannot collide with another's,
     * and receivers can dispatch on what alone.
     */
    public static final int VIDEO_ADD_CODE = VIDEO_LIST_CODE + 1;
    public static final int VIDEO_CANCEL_CODE = VIDEO_LIST_CODE + 2;
    public static final int VIDEO_REMOVE_CODE = VIDEO_LIST_CODE + 3;
    public static final int VIDEO_RESERVED_CODE = VIDEO_LIST_CODE + 4;
    public static final int VIDEO_DELETE_CODE = VIDEO_LIST_CODE + 5;

    /**
     * 音乐采集返回数据
     */
    public static final int MUSIC_LIST_CODE = 586512;
    /**
     * Music results run from 586512 (list) to 586517 (delete); mainHandler toasts the add, cancel
     * and delete codes of this family and ignores the list and is-saved codes.
     */
    public static final int MUSIC_ADD_CODE = MUSIC_LIST_CODE + 1;
    public static final int MUSIC_CANCEL_CODE = MUSIC_LIST_CODE + 2;
    public static final int MUSIC_REMOVE_CODE = MUSIC_LIST_CODE + 3;
    public static final int MUSIC_RESERVED_CODE = MUSIC_LIST_CODE + 4;
    public static final int MUSIC_DELETE_CODE = MUSIC_LIST_CODE + 5;

    /**
     * 广播采集返回数据
     */
    public static final int RADIO_LIST_CODE = 596512;
    /**
     * Radio results run from 596512 to 596517 with the same offsets as video, so one switch on the
     * offset pattern covers every favorite family.
     */
    public static final int RADIO_ADD_CODE = RADIO_LIST_CODE + 1;
    public static final int RADIO_CANCEL_CODE = RADIO_LIST_CODE + 2;
    public static final int RADIO_REMOVE_CODE = RADIO_LIST_CODE + 3;
    public static final int RADIO_RESERVED_CODE = RADIO_LIST_CODE + 4;
    public static final int RADIO_DELETE_CODE = RADIO_LIST_CODE + 5;
    /**
     * 新闻采集返回数据
     */
    public static final int NEWS_LIST_CODE = 606512;
    /**
     * News defines no +4 code, but NEWS_DELETE_CODE still uses +5 (606517), so the delete offset
     * is the same in every family, favorite or history.
     */
    public static final int NEWS_ADD_CODE = NEWS_LIST_CODE + 1;
    public static final int NEWS_CANCEL_CODE = NEWS_LIST_CODE + 2;
    public static final int NEWS_REMOVE_CODE = NEWS_LIST_CODE + 3;
    public static final int NEWS_DELETE_CODE = NEWS_LIST_CODE + 5;

    /**
     * 视频历史返回数据
     */
    public static final int HISTORY_VIDEO_LIST_CODE = 676512;
    /**
     * History families keep only the list, +1 add and +5 delete codes. The history add codes are
     * not among mainHandler's cases, so saving history shows no toast and only registered
     * listeners hear the outcome.
     */
    public static final int HISTORY_VIDEO_ADD_CODE = HISTORY_VIDEO_LIST_CODE + 1;
    public static final int HISTORY_VIDEO_DELETE_CODE = HISTORY_VIDEO_LIST_CODE + 5;
    /**
     * 广播播放历史
     */
    public static final int HISTORY_RADIO_LIST_CODE = 686512;
    /**
     * Radio history: 686512 list, 686513 add, 686517 delete.
     */
    public static final int HISTORY_RADIO_ADD_CODE = HISTORY_RADIO_LIST_CODE + 1;
    public static final int HISTORY_RADIO_DELETE_CODE = HISTORY_RADIO_LIST_CODE + 5;
    /**
     * 音乐播放历史
     */
    public static final int HISTORY_MUSIC_LIST_CODE = 696512;
    /**
     * Music history: 696512 list, 696513 add, 696517 delete.
     */
    public static final int HISTORY_MUSIC_ADD_CODE = HISTORY_MUSIC_LIST_CODE + 1;
    public static final int HISTORY_MUSIC_DELETE_CODE = HISTORY_MUSIC_LIST_CODE + 5;
    /**
     * 新闻播放历史
     */
    public static final int HISTORY_NEWS_LIST_CODE = 706512;
    /**
     * News history: 706512 list, 706513 add, 706517 delete; this is the highest base, 100000 above
     * VIDEO_LIST_CODE.
     */
    public static final int HISTORY_NEWS_ADD_CODE = HISTORY_NEWS_LIST_CODE + 1;
    public static final int HISTORY_NEWS_DELETE_CODE = HISTORY_NEWS_LIST_CODE + 5;

    /**
     * Process-wide instance, created lazily by getInstance and cleared by releaseInstance;
     * everything that reaches it shares one listener list and one set of DAOs.
     */
    private static CollectManager instance;

    /**
     * Taken from whatever context the first getInstance call passes; the DAOs are built on it, and
     * the constructor does not store the passed context itself, so an Activity handed in is not
     * retained.
     */
    private Context appContext;

    /**
     * The favorite DAOs are private and reached only through the methods here, while the history
     * DAOs below are public, so other code can call them directly and skip the background threads
     * and notifications of this class.
     */
    private CollectVideoImpl collectVideoDao;
    private CollectMusicImpl collectMusicDao;
    private CollectRadioImpl collectRadioDao;
    private CollectNewsImpl collectNewsDao;

    public HistoryVideoImpl historyVideoDao;
    public HistoryRadioImpl historyRadioDao;
    public HistoryMusicImpl historyMusicDao;
    public HistoryNewsImpl historyNewsDao;

    /**
     * Registered result handlers, kept in registration order; notifyListeners walks a snapshot of them.
     */
    private List<Handler> listeners = new CopyOnWriteArrayList<Handler>();

    private boolean active = false;

    /**
     * Builds all eight DAOs eagerly from the application context. The constructor is public, so an
     * instance can also be made outside getInstance; such an instance has its own listener list,
     * and its results reach only handlers registered on it.
     */
    public CollectManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.collectVideoDao = new CollectVideoImpl(appContext);
        this.collectMusicDao = new CollectMusicImpl(appContext);
        this.collectRadioDao = new CollectRadioImpl(appContext);
        this.collectNewsDao = new CollectNewsImpl(appContext);
        this.historyVideoDao = new HistoryVideoImpl(appContext);
        this.historyRadioDao = new HistoryRadioImpl(appContext);
        this.historyMusicDao = new HistoryMusicImpl(appContext);
        this.historyNewsDao = new HistoryNewsImpl(appContext);
    }

    /**
     * The first call decides the context; later calls return the same instance whatever context
     * they pass. The outer null test skips locking once the instance exists, and the inner test
     * under the class lock stops two first callers from each building a manager.
     */
    public static CollectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CollectManager.class) {
                if (instance == null) {
                    instance = new CollectManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Drops every registered listener, so work still running on background threads afterwards
     * reports only to the toast handler. Messages already queued on a listener's Handler stay
     * queued; clearing the list does not withdraw them.
     */
    public void reset() {
        listeners.clear();
        active = false;
    }

    /**
     * Resets the current instance and forgets it; the next getInstance builds a fresh manager with
     * new DAOs and an empty listener list. Threads started by the old instance keep using it, so
     * they can still toast but notify nobody, because its list was cleared.
     */
    public static void releaseInstance() {
        if (instance != null) {
            instance.reset();
        }
        // Runs even when instance was already null, so calling releaseInstance twice does nothing
        // more than the first call.
        instance = null;
    }

    /**
     * This handler is bound to the main looper so that results posted from worker threads can show
     * Toasts. It toasts through SolteTroApplication.mContext, not through appContext.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread and only turns outcomes into toasts; it never reads msg.obj.
        // List codes, is-saved codes and history add codes fall through to default and are dropped
        // here, which leaves them to registered listeners.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;
            String msgStr = null;
            switch (what) {
                case VIDEO_DELETE_CODE:
                case MUSIC_DELETE_CODE:
                case RADIO_DELETE_CODE:
                case NEWS_DELETE_CODE:
                case HISTORY_VIDEO_DELETE_CODE:
                case HISTORY_RADIO_DELETE_CODE:
                case HISTORY_MUSIC_DELETE_CODE:
                case HISTORY_NEWS_DELETE_CODE:
                    // arg1 is 0 for failure and 1 for success, as the senders set it. A batch
                    // delete in which one of three ids removed no row arrives with arg1 0 and
                    // shows the failure toast, even though the other two rows are gone.
                    if (msg.arg1 == 0) {
                        msgStr = "删除失败";
                    } else {
                        msgStr = "删除成功";
                    }
                    Toast.makeText(SolteTroApplication.mContext, msgStr, Toast.LENGTH_LONG).show();
                    break;
                // Favorite add results for all four kinds; the history add codes are not listed,
                // so they reach the default branch and stay silent.
                case VIDEO_ADD_CODE:
                case MUSIC_ADD_CODE:
                case RADIO_ADD_CODE:
                case NEWS_ADD_CODE:
                    if (msg.arg1 == 0) {
                        msgStr = "收藏失败";
                    } else {
                        msgStr = "收藏成功";
                    }
                    Toast.makeText(SolteTroApplication.mContext, msgStr, Toast.LENGTH_LONG).show();
                    break;
                // Cancel codes come only from the single-id cancel methods, and both their
                // messages carry the id in obj, though this branch uses only arg1.
                case VIDEO_CANCEL_CODE:
                case MUSIC_CANCEL_CODE:
                case RADIO_CANCEL_CODE:
                case NEWS_CANCEL_CODE:
                    if (msg.arg1 == 0) {
                        msgStr = "取消收藏失败";
                    } else {
                        msgStr = "取消收藏成功";
                    }
                    Toast.makeText(SolteTroApplication.mContext, msgStr, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Synchronous lookup on the caller's thread, so calling it from the main thread runs the query
     * there. Type 0 is video, 1 music and 2 radio; any other type, including 3, returns null, as
     * does a type whose DAO is null. The cursor comes straight from the DAO and this method never
     * closes it, so the caller owns it.
     */
    public Cursor queryCursor(int type) {
        if (type == 0 && collectVideoDao != null) {
            return collectVideoDao.getAllCursor();
        } else if (type == 1 && collectMusicDao != null) {
            return collectMusicDao.getAllCursor();
        } else if (type == 2 && collectRadioDao != null) {
            return collectRadioDao.getAllCursor();
        }
        return null;
    }

    /**
     * Converts a cursor row with the video DAO's fromCursor, so it matches cursors returned by
     * queryCursor(0); a null cursor yields null without touching the DAO.
     */
    public CollectVideoBean toVideoBean(Cursor cursor) {
        if (cursor != null && collectVideoDao != null) {
            return collectVideoDao.fromCursor(cursor);
        }
        return null;
    }

    /**
     * Music counterpart, matching cursors from queryCursor(1); a null cursor yields null.
     */
    public CollectMusicBean toMusicBean(Cursor cursor) {
        if (cursor != null && collectMusicDao != null) {
            return collectMusicDao.fromCursor(cursor);
        }
        return null;
    }

    /**
     * Radio counterpart, matching cursors from queryCursor(2); a null cursor yields null.
     */
    public CollectRadioBean toRadioBean(Cursor cursor) {
        if (cursor != null && collectRadioDao != null) {
            return collectRadioDao.fromCursor(cursor);
        }
        return null;
    }

    /**
     * Registers a Handler to receive a copy of every later result. Duplicates are detected with
     * equals, so registering the same Handler twice still gives one copy per result, and null is
     * ignored. Results arrive on the looper of the Handler passed in, which need not be the main
     * thread.
     */
    public void addListener(Handler handler) {
        if (handler != null) {
            boolean addFlag = true;

            for (Handler msg : listeners) {
                if (handler.equals(msg)) {
                    addFlag = false;
                    break;
                }
            }

            if (addFlag) {
                // A copy-on-write add copies the backing array, which lets notifyListeners iterate
                // without locks while other threads register or remove handlers.
                listeners.add(handler);
            }
        }
    }

    /**
     * Removes the first entry equal to the handler; messages already queued on it are not
     * withdrawn and will still be delivered.
     */
    public void removeListener(Handler handler) {
        listeners.remove(handler);
    }

    /**
     * Fans one result out to every listener. Each listener gets its own Message because a Message
     * can sit in only one queue at a time, and sending an instance that is already in use fails.
     * The msg argument serves only as a template and is never sent itself.
     */
    private void notifyListeners(Message msg) {
        for (Handler listener : listeners) {
            Message m = new Message();
            // copyFrom copies what, arg1 and obj; obj is copied by reference, so every listener
            // receives the same bean, id or list instance, and a change one listener makes to it
            // is visible to the others.
            m.copyFrom(msg);
            // sendMessage only queues the copy on the listener's looper, so the worker thread
            // never waits for a listener to handle it.
            listener.sendMessage(m);
        }
    }

    /**
     * Sends a bare message carrying only msgType, with arg1 0 and obj null, to every listener
     * straight from the calling thread. It skips mainHandler, so these messages never toast,
     * whatever their code.
     */
    public void notifyListenersEmpty(int msgType) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).sendEmptyMessage(msgType);
        }
    }

    /**
     * Withdraws every not-yet-delivered message with this what code from each listener's queue; a
     * message already being handled is not affected.
     */
    private void removeListenerMessages(int msgType) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).removeMessages(msgType);
        }
    }

    /**
     * Saves a video favorite in the background. A null bean, or one whose id is null or empty,
     * returns at once with no toast and no listener message, so rejected input gives the caller no
     * signal.
     */
    public void addVideo(final CollectVideoBean bean) {
        if (bean == null || null == bean.getId() || TextUtils.isEmpty(bean.getId())) {
            return;
        }

        // Each call starts its own Thread, so calls do not queue behind one another: an add
        // followed at once by cancelVideo for the same id can reach the DAO in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                // The creation time is written into the caller's own bean before saving, so the
                // object the caller holds, and the obj each listener later receives, carry the new
                // timestamp.
                long creatTime = System.currentTimeMillis();
                bean.setCreatTime(creatTime);

                // The boolean from save alone decides the flag; the initial true is always
                // overwritten before it is used.
                flag = collectVideoDao.save(bean);

                // The first Message goes to mainHandler, which owns it once sent. A second,
                // identical Message is then built as the template for notifyListeners, because the
                // first may already be queued or handled by then.
                msg = new Message();
                msg.what = VIDEO_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = VIDEO_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Deletes several video favorites one id at a time on a background thread. A null or empty
     * list returns with no message at all.
     */
    public void deleteVideos(final List<String> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                // Empty ids are skipped and do not affect the flag. Any id that removes no row
                // turns the flag false, but the loop still tries the rest. For ids 'a', '' and
                // 'b', where 'a' removes one row and 'b' none, 'a' is gone yet arg1 is 0; a list
                // holding only empty strings reports success.
                for (String id : list) {
                    if (!TextUtils.isEmpty(id)) {
                        int delete = collectVideoDao.delete(id);
                        if (delete <= 0) {
                            flag = false;
                        }
                    }
                }

                // The toast message carries no obj; only the listener copy below gets the list,
                // and it is the caller's own list instance, so changing that list after the call
                // changes what listeners see.
                msg = new Message();
                msg.what = VIDEO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = VIDEO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = list;
                notifyListeners(msg);
            }
        }).start();
    }
    /**
     * 删除所有视频
     */
    public void deleteAllVideos() {
        // Clears the whole video favorite table with one deleteAll call. There is no argument to
        // check, so every call reaches the DAO, and a count of zero rows, as on an empty table,
        // gives arg1 0 and the failure toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                int delete = collectVideoDao.deleteAll();
                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                msg = new Message();
                msg.what = VIDEO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = VIDEO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                // Listeners get AppConstants.CURRENT_IDS in obj instead of an id list. This is what
                // sets a delete-all result apart from a batch delete, since both use VIDEO_DELETE_CODE.
                msg.obj = AppConstants.CURRENT_IDS;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Removes one video favorite by id. Unlike deleteVideos it reports under VIDEO_CANCEL_CODE, so
     * the user sees the cancel toast, and both messages carry the id in obj. A null or empty id
     * returns silently.
     */
    public void cancelVideo(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                // More than zero rows removed means success; an id that was not saved gives 0 and
                // therefore the failure toast.
                int delete = collectVideoDao.delete(id);
                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                msg = new Message();
                msg.what = VIDEO_CANCEL_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = id;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = VIDEO_CANCEL_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = id;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Loads one page of video favorites. pageIndex starts at 1 and pageSize must not be negative;
     * either violation returns with no message. pageSize 0 passes the check and is handed to the
     * DAO unchanged.
     */
    public void queryVideos(final int pageIndex, final int pageSize) {
        if (pageIndex < 1 || pageSize < 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                // Whatever listPage returns is passed on unchanged as obj; this method adds no
                // null or empty check, so receivers must handle both.
                List<CollectVideoBean> beans = collectVideoDao.listPage(pageIndex, pageSize);
                msg = new Message();
                msg.what = VIDEO_LIST_CODE;
                // arg1 echoes the requested page, e.g. 2 for queryVideos(2, 20), so a receiver can
                // match the result to its request. mainHandler has no case for list codes, so only
                // listeners use this result, and they all share the one beans list.
                msg.arg1 = pageIndex;
                msg.obj = beans;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = VIDEO_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Same paging rules as queryVideos, against the music favorite DAO; results reach only
     * listeners, under MUSIC_LIST_CODE with arg1 set to pageIndex.
     */
    public void queryMusic(final int pageIndex, final int pageSize) {
        if (pageIndex < 1 || pageSize < 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                List<CollectMusicBean> beans = collectMusicDao.listPage(pageIndex, pageSize);
                msg = new Message();
                msg.what = MUSIC_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = MUSIC_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Same paging rules as queryVideos, against the radio favorite DAO; a call such as
     * queryRadio(0, 10) returns before starting a thread and produces no message.
     */
    public void queryRadio(final int pageIndex, final int pageSize) {
        if (pageIndex < 1 || pageSize < 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                List<CollectRadioBean> beans = collectRadioDao.listPage(pageIndex, pageSize);
                msg = new Message();
                msg.what = RADIO_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = RADIO_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * No row is deleted: this only asks the DAO whether id is saved and reports 1 or 0 in arg1
     * under VIDEO_REMOVE_CODE. The id is not checked, so null or empty goes to isSaved as given.
     * Neither message carries the id, so a receiver with several checks in flight must pair
     * answers with requests itself.
     */
    public void removeVideo(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean isSaved = collectVideoDao.isSaved(id);
                msg = new Message();
                msg.what = VIDEO_REMOVE_CODE;
                // mainHandler ignores is-saved codes, so this check never shows a toast; only
                // listeners see the answer.
                msg.arg1 = isSaved ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = VIDEO_REMOVE_CODE;
                msg.arg1 = isSaved ? 1 : 0;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Music counterpart of removeVideo: a background isSaved check reported under
     * MUSIC_REMOVE_CODE, with no deletion, no id check and no obj.
     */
    public void removeMusic(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean isSaved = collectMusicDao.isSaved(id);
                msg = new Message();
                msg.what = MUSIC_REMOVE_CODE;
                msg.arg1 = isSaved ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = MUSIC_REMOVE_CODE;
                msg.arg1 = isSaved ? 1 : 0;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Same flow as addVideo against the music favorite DAO: rejected input is silent, the bean
     * gets the current time before save, and both the add toast and the listener copies follow the
     * save result.
     */
    public void addMusic(final CollectMusicBean bean) {
        if (bean == null || null == bean.getId() || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                long creatTime = System.currentTimeMillis();
                bean.setCreatTime(creatTime);

                flag = collectMusicDao.save(bean);

                msg = new Message();
                msg.what = MUSIC_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = MUSIC_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Music counterpart of cancelVideo: a single-id delete where more than zero rows means
     * success, the id travels in obj, and a null or empty id returns silently.
     */
    public void cancelMusic(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                int delete = collectMusicDao.delete(id);
                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                msg = new Message();
                msg.what = MUSIC_CANCEL_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = id;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = MUSIC_CANCEL_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = id;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Batch delete with the same rule as deleteVideos: one id that removes no row makes the whole
     * batch report failure, while the other ids are still deleted.
     */
    public void deleteMusics(final List<String> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                for (String id : list) {
                    if (!TextUtils.isEmpty(id)) {
                        int delete = collectMusicDao.delete(id);
                        if (delete <= 0) {
                            flag = false;
                        }
                    }
                }

                msg = new Message();
                msg.what = MUSIC_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = MUSIC_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = list;
                notifyListeners(msg);
            }
        }).start();
    }
    /**
     * 删除所有音乐
     */
    public void deleteAllMusic() {
        // Like deleteAllVideos, this takes no argument, so every call reaches the DAO; mainHandler
        // gets only the flag for its delete toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                int delete = collectMusicDao.deleteAll();

                // A zero count, including an already empty table, is reported as failure.
                // Listeners get AppConstants.CURRENT_IDS in obj.
                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                msg = new Message();
                msg.what = MUSIC_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = MUSIC_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = AppConstants.CURRENT_IDS;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Same flow as addVideo against the radio favorite DAO, reported under RADIO_ADD_CODE with the
     * timestamped bean in obj.
     */
    public void addRadio(final CollectRadioBean bean) {
        if (bean == null || null == bean.getId() || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                long creatTime = System.currentTimeMillis();
                bean.setCreatTime(creatTime);

                flag = collectRadioDao.save(bean);

                msg = new Message();
                msg.what = RADIO_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = RADIO_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Radio counterpart of cancelVideo, reported under RADIO_CANCEL_CODE; the id rides in obj of
     * both messages.
     */
    public void cancelRadio(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                int delete = collectRadioDao.delete(id);
                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                msg = new Message();
                msg.what = RADIO_CANCEL_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = id;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = RADIO_CANCEL_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = id;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Batch delete of radio favorites; the flag starts true and only an id removing no row turns
     * it false, so a list of empty ids reports success without touching the DAO.
     */
    public void deleteRadios(final List<String> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                for (String id : list) {
                    if (!TextUtils.isEmpty(id)) {
                        int delete = collectRadioDao.delete(id);
                        if (delete <= 0) {
                            flag = false;
                        }
                    }
                }

                msg = new Message();
                msg.what = RADIO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = RADIO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = list;
                notifyListeners(msg);
            }
        }).start();
    }
    /**
     * 删除所有广播采集
     */
    public void deleteAllRadio() {
        // Clears every radio favorite in one DAO call on its own thread; nothing stops two
        // overlapping calls from both running, and the second then finds zero rows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                // A zero count, including an already empty table, is reported as failure.
                // Listeners get AppConstants.CURRENT_IDS in obj.
                int delete = collectRadioDao.deleteAll();
                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                msg = new Message();
                msg.what = RADIO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = RADIO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = AppConstants.CURRENT_IDS;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Radio counterpart of removeVideo: only checks isSaved and reports 1 or 0 under
     * RADIO_REMOVE_CODE, with no id in the message.
     */
    public void removeRadio(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean isSaved = collectRadioDao.isSaved(id);
                msg = new Message();
                msg.what = RADIO_REMOVE_CODE;
                msg.arg1 = isSaved ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = RADIO_REMOVE_CODE;
                msg.arg1 = isSaved ? 1 : 0;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Same paging rules as queryVideos against the news favorite DAO. News has no queryCursor
     * type, so this asynchronous page is the only way this class exposes news favorites.
     */
    public void queryNews(final int pageIndex, final int pageSize) {
        if (pageIndex < 1 || pageSize < 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                List<CollectNewsBean> beans = collectNewsDao.listPage(pageIndex, pageSize);
                msg = new Message();
                msg.what = NEWS_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = NEWS_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Same flow as addVideo against the news favorite DAO, reported under NEWS_ADD_CODE and
     * toasted as a favorite add.
     */
    public void addNews(final CollectNewsBean bean) {
        if (bean == null || null == bean.getId() || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                long creatTime = System.currentTimeMillis();
                bean.setCreatTime(creatTime);

                flag = collectNewsDao.save(bean);

                msg = new Message();
                msg.what = NEWS_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = NEWS_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Batch delete of news favorites by id, with the same all-or-failure flag as deleteVideos and
     * the caller's list passed to listeners in obj.
     */
    public void deleteNews(final List<String> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                for (String id : list) {
                    if (!TextUtils.isEmpty(id)) {
                        int delete = collectNewsDao.delete(id);
                        if (delete <= 0) {
                            flag = false;
                        }
                    }
                }
                msg = new Message();
                msg.what = NEWS_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = NEWS_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = list;
                notifyListeners(msg);
            }
        }).start();
    }
    /**
     * 删除所有新闻采集
     */
    public void deleteAllNews() {
        // Clears every news favorite; mainHandler toasts the delete result like the other
        // delete-all methods.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                // A zero count, including an already empty table, is reported as failure.
                // Listeners get AppConstants.CURRENT_IDS in obj.
                int delete = collectNewsDao.deleteAll();
                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                msg = new Message();
                msg.what = NEWS_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = NEWS_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = AppConstants.CURRENT_IDS;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * News counterpart of removeVideo: a background isSaved check under NEWS_REMOVE_CODE that
     * deletes nothing and carries no id.
     */
    public void removeNews(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean isSaved = collectNewsDao.isSaved(id);
                msg = new Message();
                msg.what = NEWS_REMOVE_CODE;
                msg.arg1 = isSaved ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = NEWS_REMOVE_CODE;
                msg.arg1 = isSaved ? 1 : 0;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * News counterpart of cancelVideo; note that cancel and batch delete both call the same delete
     * method on the DAO and differ only in the code reported and the obj attached.
     */
    public void cancelNews(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                int delete = collectNewsDao.delete(id);
                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                msg = new Message();
                msg.what = NEWS_CANCEL_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = id;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = NEWS_CANCEL_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = id;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * 添加视频播放历史
     */
    public void addHistoryVideo(final HistoryVideoBean bean) {
        // Records a video in play history. The shape matches the favorite adds, but
        // HISTORY_VIDEO_ADD_CODE has no toast case, so the user sees nothing and only listeners
        // learn the save result.
        if (bean == null || null == bean.getId() || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                long creatTime = System.currentTimeMillis();
                bean.setCreatTime(creatTime);
                flag = historyVideoDao.save(bean);
                msg = new Message();
                msg.what = HISTORY_VIDEO_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_VIDEO_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Same batch rule as the favorite deletes, but rows go through the history DAO's deleteById;
     * the result still toasts, because the history delete codes share mainHandler's delete case.
     */
    public void deleteHistoryVideos(final List<String> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                for (String id : list) {
                    if (!TextUtils.isEmpty(id)) {
                        int delete = historyVideoDao.deleteById(id);
                        if (delete <= 0) {
                            flag = false;
                        }
                    }
                }
                msg = new Message();
                msg.what = HISTORY_VIDEO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_VIDEO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = list;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Clears all video history in one call; an empty history gives zero rows and so the failure
     * toast, and listeners receive AppConstants.CURRENT_IDS in obj.
     */
    public void deleteAllHistoryVideo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                int delete = historyVideoDao.deleteAll();

                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                msg = new Message();
                msg.what = HISTORY_VIDEO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_VIDEO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = AppConstants.CURRENT_IDS;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * 查询视频播放历史
     * 
     * @param pageIndex
     * @param pageSize
     * @param longVideo
     *            是否为长视频
     */
    public void queryHistoryVideos(final int pageIndex, final int pageSize, final boolean longVideo) {
        // Same paging guard as the favorite queries. longVideo picks between two DAO page queries,
        // and both answer under HISTORY_VIDEO_LIST_CODE, so the message itself does not say which
        // kind of page it holds.
        if (pageIndex < 1 || pageSize < 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                // This empty list is replaced in both branches, so obj always holds what the
                // chosen DAO query returned.
                List<HistoryVideoBean> beans = new ArrayList<HistoryVideoBean>();
                if (longVideo) {
                    beans = historyVideoDao.getLongVideoPage(pageIndex, pageSize);
                } else {
                    beans = historyVideoDao.getPage(pageIndex, pageSize);
                }
                msg = new Message();
                msg.what = HISTORY_VIDEO_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_VIDEO_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * 添加广播播放历史
     * 
     * @param bean
     */
    public void addHistoryRadio(final HistoryRadioBean bean) {
        // Same flow as addHistoryVideo against the radio history DAO: silent to the user, with the
        // timestamped bean passed to listeners.
        if (bean == null || null == bean.getId() || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                long creatTime = System.currentTimeMillis();
                bean.setCreatTime(creatTime);

                flag = historyRadioDao.save(bean);

                msg = new Message();
                msg.what = HISTORY_RADIO_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_RADIO_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Batch delete of radio history through deleteById; ids that remove no row make the whole
     * result report failure while the loop still deletes the rest.
     */
    public void deleteHistoryRadios(final List<String> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                for (String id : list) {
                    if (!TextUtils.isEmpty(id)) {
                        int delete = historyRadioDao.deleteById(id);
                        if (delete <= 0) {
                            flag = false;
                        }
                    }
                }
                msg = new Message();
                msg.what = HISTORY_RADIO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_RADIO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = list;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * 删除所有广播播放历史
     */
    public void deleteAllHistoryRadio() {
        // Clears all radio history; zero rows removed is reported as failure, and the delete toast
        // follows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                int delete = historyRadioDao.deleteAll();

                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                msg = new Message();
                msg.what = HISTORY_RADIO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_RADIO_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = AppConstants.CURRENT_IDS;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * 查询广播播放历史
     * 
     * @param pageIndex
     * @param pageSize
     */
    public void queryHistoryRadio(final int pageIndex, final int pageSize) {
        // Pages radio history with the same guard as the favorite queries; only listeners receive
        // the page, under HISTORY_RADIO_LIST_CODE.
        if (pageIndex < 1 || pageSize < 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                List<HistoryRadioBean> beans = historyRadioDao.getPage(pageIndex, pageSize);
                msg = new Message();
                msg.what = HISTORY_RADIO_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_RADIO_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * 查询音乐播放历史
     * 
     * @param pageIndex
     * @param pageSize
     */
    public void queryHistoryMusic(final int pageIndex, final int pageSize) {
        // Pages music history; for queryHistoryMusic(1, 30) listeners get arg1 1 and the DAO's
        // page in obj, while invalid input such as pageSize -1 yields no message.
        if (pageIndex < 1 || pageSize < 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                List<HistoryMusicBean> beans = historyMusicDao.getPage(pageIndex, pageSize);
                msg = new Message();
                msg.what = HISTORY_MUSIC_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_MUSIC_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Same flow as addHistoryVideo against the music history DAO, reported under
     * HISTORY_MUSIC_ADD_CODE with no toast.
     */
    public void addHistoryMusic(final HistoryMusicBean bean) {
        if (bean == null || null == bean.getId() || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                long creatTime = System.currentTimeMillis();
                bean.setCreatTime(creatTime);

                flag = historyMusicDao.save(bean);

                msg = new Message();
                msg.what = HISTORY_MUSIC_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_MUSIC_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Batch delete of music history through deleteById, with the same all-or-failure flag and the
     * caller's list in the listener copy.
     */
    public void deleteHistoryMusics(final List<String> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;

                for (String id : list) {
                    if (!TextUtils.isEmpty(id)) {
                        int delete = historyMusicDao.deleteById(id);
                        if (delete <= 0) {
                            flag = false;
                        }
                    }
                }
                msg = new Message();
                msg.what = HISTORY_MUSIC_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_MUSIC_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = list;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * 删除所有音乐播放历史
     */
    public void deleteAllHistoryMusic() {
        // Clears all music history in one DAO call; the delete toast shows failure when there was
        // nothing to remove.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                int delete = historyMusicDao.deleteAll();

                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                msg = new Message();
                msg.what = HISTORY_MUSIC_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_MUSIC_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = AppConstants.CURRENT_IDS;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * 查询新闻播放历史
     * 
     * @param pageIndex
     * @param pageSize
     */
    public void queryHistoryNews(final int pageIndex, final int pageSize) {
        // Pages news history with the same guard; the result reaches only listeners, under
        // HISTORY_NEWS_LIST_CODE.
        if (pageIndex < 1 || pageSize < 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                List<HistoryNewsBean> beans = historyNewsDao.getPage(pageIndex, pageSize);
                msg = new Message();
                msg.what = HISTORY_NEWS_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_NEWS_LIST_CODE;
                msg.arg1 = pageIndex;
                msg.obj = beans;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Same flow as addHistoryVideo against the news history DAO: the bean is timestamped and
     * saved, and only listeners hear the outcome.
     */
    public void addHistoryNews(final HistoryNewsBean bean) {
        if (bean == null || null == bean.getId() || TextUtils.isEmpty(bean.getId())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                long creatTime = System.currentTimeMillis();
                bean.setCreatTime(creatTime);
                flag = historyNewsDao.save(bean);
                msg = new Message();
                msg.what = HISTORY_NEWS_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_NEWS_ADD_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = bean;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Batch delete of news history through deleteById; empty ids are skipped and any id removing
     * no row turns the reported result into failure.
     */
    public void deleteHistoryNews(final List<String> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                for (String id : list) {
                    if (!TextUtils.isEmpty(id)) {
                        int delete = historyNewsDao.deleteById(id);
                        if (delete <= 0) {
                            flag = false;
                        }
                    }
                }
                msg = new Message();
                msg.what = HISTORY_NEWS_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_NEWS_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = list;
                notifyListeners(msg);
            }
        }).start();
    }

    /**
     * Clears all news history; like every delete-all here it reports under the family's delete
     * code with AppConstants.CURRENT_IDS in the listener copy.
     */
    public void deleteAllHistoryNews() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg;
                boolean flag = true;
                int delete = historyNewsDao.deleteAll();
                if (delete > 0) {
                    flag = true;
                } else {
                    flag = false;
                }
                msg = new Message();
                msg.what = HISTORY_NEWS_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                if (mainHandler != null) {
                    mainHandler.sendMessage(msg);
                }
                msg = new Message();
                msg.what = HISTORY_NEWS_DELETE_CODE;
                msg.arg1 = flag ? 1 : 0;
                msg.obj = AppConstants.CURRENT_IDS;
                notifyListeners(msg);
            }
        }).start();
    }
}
