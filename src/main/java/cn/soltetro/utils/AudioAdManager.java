/*
 * Fetches an audio ad for an rtp/rid pair and downloads its audio into the app's audio-ad folder.
 * loadAd starts the request with the shared handler. When the ad list arrives, the handler keeps
 * the first ad's id and starts downloadAudio on a worker thread, which trims the cache, downloads
 * the file and posts a success or failure message back to the handler. The downloaded flag, file
 * path and ad id are what callers read after that round trip.
 */
package cn.soltetro.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.soltetro.protocol.AudioAd;
import cn.soltetro.protocol.AudioAdData;
import cn.soltetro.protocol.UpAudioAdData;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

@SuppressLint("HandlerLeak")
public class AudioAdManager {

    private final int msgDownOk = 100;
    private final int msgDownFail = 101;

    /**
     * Cap on files kept in the cache folder; trimCache deletes the oldest files beyond it.
     */
    private final int maxCachedFiles = 20;

    private AudioAd audioAd;

    private String filePath = "";
    private String adId = "";

    final String cacheDir = SolteTroApplication.gFileFolderAudioAD + File.separator;
    private String rtp = "";
    private String rid = "";

    private boolean downloaded = false;

    private static AudioAdManager instance = null;
    public static AudioAdManager getInstance(){
        if(null == instance){
            instance = new AudioAdManager();
        }
        return instance;
    }

    public void loadAd(String rtp,String rid){
        this.rtp = rtp;
        this.rid = rid;
        UpAudioAdData upData = new UpAudioAdData();
        upData.rtp = rtp;
        upData.rid = rid;
        audioAd = new AudioAd(null, upData, handler,null,true);
        audioAd.refresh(upData);
    }

    public boolean isDownloaded(){
        return downloaded;
    }

    public void setDownloaded(boolean downloaded){
        this.downloaded = downloaded;
    }

    public String getFilePath(){
        return filePath;
    }

    public String getAdId(){
        return adId;
    }

    public String getRtp(){
        return rtp;
    }

    public String getRid(){
        return rid;
    }


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that first
     * creates the manager, and downloaded changes on that thread rather than on the download
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {

                case AudioAd.MSG_WHAT_OK:  //广告加载完成
                    // Only the first ad is used; an empty list leaves the previous adId and file
                    // in place.
                    if(audioAd.mData.size() > 0){
                        AudioAdData data = audioAd.mData.get(0);
                        AppLog.logDebug("MeidaPlay: downAudio data.ad_url "+data.ad_url+""+data.ad_id);
                        adId = data.ad_id;
                        downloadAudio(data.ad_url);
                    }
                    break;

                case msgDownFail:
                    AppLog.logDebug("MeidaPlay: downAudioFall");
                    downloaded = false;
                    break;
                case msgDownOk:
                    AppLog.logDebug("MeidaPlay: downAudioOK");
                    downloaded = true;
                    break;

            }



            super.handleMessage(message);
        }
    };


    private void downloadAudio(final String url){

        new Thread() {
            @Override
            public void run() {

                // Set before the download runs, so the path can name an incomplete file until
                // downloaded turns true.
                filePath = cacheDir+ FileUtils2.toCacheFileName(url);

                // The file being fetched is spared by name, so re-downloading a cached URL does
                // not delete its own file.
                trimCache(cacheDir,FileUtils2.toCacheFileName(url));

                int ret = NetUtils.downloadToFile(url,filePath,(Handler) null);
                if(ret != 0){
                    Message msg = handler.obtainMessage();
                    msg.what = msgDownOk;
                    handler.sendMessage(msg);
                }else{
                    Message msg = handler.obtainMessage();
                    msg.what = msgDownFail;
                    handler.sendMessage(msg);
                }



            }
        }.start();




    }

    /**
     * Sorts oldest first and deletes the surplus from the front: with 23 files and a limit of 20
     * the three oldest go, but a file matching itemName is kept, which leaves 21.
     */
    private void trimCache(String path,String itemName)
    {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null && files.length > maxCachedFiles)
        {
            int removeFactor = files.length - maxCachedFiles;

            Arrays.sort(files, new FileTimeComparator());

            for (int i = 0; i < removeFactor; ++i)
            {
                if(!files[i].getName().contains(itemName)){
                    files[i].delete();
                }
            }
        }
    }

    private class FileTimeComparator implements Comparator<File>
    {
        @Override
        public int compare(File f1, File f2)
        {
            return compareModified(f1, f2);
        }

        public int compareModified(File f1, File f2)
        {
            return f1.lastModified() > f2.lastModified() ? 1 : f1.lastModified() == f2.lastModified() ? 0 : -1;
        }
    }


}
