/*
 * Downloads MP3 audio for playback, either in byte ranges from a local file or as an HTTP stream,
 * and hands fixed-size AudioPacket chunks to the inherited dataBuffer. run loops on fetchData,
 * which picks the path from the current URL and returns a code: 1 to restart from a new start
 * offset, 2 when the whole file is delivered, 3 when stopped mid-read, and anything else to back
 * off and retry. Both paths first learn the total size, then move the start offset to totalSize
 * times seekRatio before reading. The URL list is rotated on each failure, with an exponential
 * delay once every URL has failed.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

import com.chinamobile.cloudapp.bean.AudioPacket;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 根据URL下载MP3
 */
public class Mp3DownloadThread extends LivePlayDataThread {

    private static final int CONNECT_TIMEOUT = 15000;  //ms
    private static final int READ_TIMEOUT = 15000;  //ms
    /**
     * Bytes per packet; the last packet of a file is shortened to what remains.
     */
    private static final int READ_CHUNK_SIZE = 5000;
    private static final int MAX_RETRY_DELAY_SECONDS = 30;

    /**
     * Number of full passes through playUrlList that ended in failure; it drives the retry delay
     * and is cleared by pause and resume.
     */
    int errorCount = 0;
    private Object lock;

    /**
     * Fraction of the file to start from; -1 means none set, and getProgress reports this value
     * until the total size is known.
     */
    private double seekRatio = -1;

    /**
     * startPos is the byte offset of the next read; totalSize stays -1 until a read or a response
     * reveals the length.
     */
    public static class RangeInfo {
        public int startPos = 0;
        public int totalSize = -1;
    }

    private boolean hasError = false;

    private RangeInfo rangeInfo = new RangeInfo();

    /**
     * Example: startPos 24000 of totalSize 48000 gives 0.5.
     */
    public double getProgress() {
        return rangeInfo.totalSize > 0 ? (double) rangeInfo.startPos / rangeInfo.totalSize : seekRatio;
    }

    public Mp3DownloadThread(PlaybackEngine engine, PlayEngineData playData) {
        super(engine, playData);

        rangeInfo.startPos = 0;
        rangeInfo.totalSize = -1;
        lock = new Object();

        AppLog.logMarker("changeurl DownloadMp3Thread playData.playUrlList.size() " + this.playData.playUrlList.size());
        // Starts on the first URL and advances the shared engine index, so a later retry moves on
        // to the second one.
        if(this.playData.playUrlList.size() > 0){
            playData.url_t = this.playData.playUrlList.get(0).url;
            engine.playUrlIndex++;
        }

        if (engine == null) {
            this.engine = new PlaybackEngine();
        } else {
            this.engine = engine;
        }
    }

    @Override
    public void pause() {
        paused = true;
        errorCount = 0;
    }

    @Override
    public void resumeData() {
        paused = false;
        errorCount = 0;
    }

    @Override
    public int getReadPosition() {
        // Returns the total file size, which downloadRange scales by seekRatio to get a byte
        // offset.
        return rangeInfo.totalSize;
    }

    @Override
    public int getWritePosition() {
        return (int)(rangeInfo.totalSize * seekRatio);
    }

    @Override
    public int getBufferSize() { return rangeInfo.startPos; }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public void stopData() {
        stopped = true;
        // Wakes any thread waiting on lock so it can see stopped.
        SerializationUtil.notifyAllOn(lock);
    }

    @Override
    public void seek(double value) {
        logDebug("DownloadMp3Thread setSeek " + value + " " + seekRatio + " totalSize: " + rangeInfo.totalSize);
        seekRatio = value;
    }

    @Override
    public synchronized AudioPacket readData(int index) {
        return dataBuffer.readData(index);
    }

    @Override
    public int waitDataType() {
        return 0;
    }

    /**
     * Moves playData.url_t to the next URL in the list; after the last one it counts a failed pass
     * and wraps to index 0, then sleeps out the delay. Returns true if stopped during the wait,
     * false once the delay has passed.
     */
    private boolean waitBeforeRetry() {
        if (playData.playUrlList != null && playData.playUrlList.size() > 0) {
            if(engine.playUrlIndex < playData.playUrlList.size()){
                playData.url_t = playData.playUrlList.get(engine.playUrlIndex).url;
                engine.playUrlIndex++;
            }
            else{
                errorCount++;
                logDebug("DownloadMp3Thread errCount: " + errorCount);
                engine.playUrlIndex = 0;
            }
        }

        long startTime = System.currentTimeMillis() / 1000;
        // Delay in seconds is 2 to the power errorCount below 5, else 30: errorCount 0 waits 1 s,
        // 3 waits 8 s, 5 or more waits 30 s.
        long delay = errorCount < 5 ? (long)Math.pow(2, errorCount) : 30;
        if (delay > MAX_RETRY_DELAY_SECONDS) delay = MAX_RETRY_DELAY_SECONDS;
        engine.SendPlayInfo(1, (int) delay);
        engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_FAILED);
        while (!stopped) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                AppLog.logStackTrace(e);
            }
            // Time is compared in whole seconds and polled every 500 ms, so the wait can run up to
            // about a second longer than delay.
            if (System.currentTimeMillis() / 1000 - startTime > delay)
                return false;
        }
        return true;
    }

    @Override
    public void run() {
        AppLog.logMarker("DownloadMp3Thread run begin " + this);
        CommUtils.prepareDownloadThread();

        hasError = false;

        while(!stopped) {
            // The current URL is recorded in the engine's heartbeat data on each pass, since a
            // retry may have switched it.
            engine.heartPara.realUrl = playData.url_t;

            int result = fetchData();
            AppLog.logMarker("DownloadMp3Thread getData ret: " + result + " startPos: " + rangeInfo.startPos + " totalSize: " + rangeInfo.totalSize);
            if (result == 1) {
                continue;
            }
            if (result == 2) {
                break;
            }
            // Code 3 only comes from a stop, so continue ends the loop at its condition.
            if (result == 3) {
                hasError = true;
                continue;
            }
            // 其他返回值视为错误，等待后重试
            hasError = true;
            // Code 0 and any unknown value land here, including failed connections and short
            // reads.
            waitBeforeRetry();
        }
        AppLog.logMarker("DownloadMp3Thread run end " + this);
    }

    public void setSeekRatio(double seekRatio) {
        this.seekRatio = seekRatio;
    }

    private int fetchData() {
        // Local paths are read in ranges from disk; everything else goes over HTTP.
        return CommUtils.isLocalFile(playData.url_t) ? downloadRange() : streamDownload();
    }

    private int downloadRange() {
        logDebug("getHttpData s: " + playData.url_t + " rangeStart: " + rangeInfo.startPos);
        // Remembers whether the size was known on entry; only the first call after it becomes
        // known applies the seek.
        int totalSizeOrig = rangeInfo.totalSize;

        dataBuffer.attach(engine, playData, rangeInfo.totalSize);

        while(!stopped) {
            boolean hasEnd = false;
            // Done once startPos reaches the known size; this method never advances startPos
            // itself, so the loop otherwise ends on stop or a null read.
            if(rangeInfo.totalSize > 0 && rangeInfo.startPos >= rangeInfo.totalSize) {
                return 2;
            }

            int endByte = rangeInfo.startPos + READ_CHUNK_SIZE;
            // endByte is clamped to the last byte index: totalSize 12000 and startPos 10000 give
            // 15000, clamped to 11999, and the packet is marked as the end.
            if(rangeInfo.totalSize > 0 && endByte > rangeInfo.totalSize - 1) {
                endByte = rangeInfo.totalSize - 1;
                hasEnd = true;
            }

            AudioPacket audioPacket = FileUtils2.readFileRange(playData.url_t, rangeInfo.startPos, endByte);
            if (audioPacket != null) {
                // The packet's index field carries the file's total length.
                rangeInfo.totalSize = audioPacket.index;
                if (totalSizeOrig < 0) {
                    totalSizeOrig = rangeInfo.totalSize;
                    // Example: a 100000-byte file with seekRatio 0.25 moves startPos to 25000 and
                    // returns 1, so run calls again from there.
                    int newStartPos = (int)(getReadPosition()*seekRatio);
                    if (newStartPos != rangeInfo.startPos) {
                        rangeInfo.startPos = newStartPos;
                        return 1;
                    }
                }

                audioPacket.ended = hasEnd;
                dataBuffer.bufferData(audioPacket, rangeInfo);
            } else {
                // A failed read returns 0, which sends run into waitBeforeRetry.
                return 0;
            }
        }

        return 0;
    }

    private void logDebug(String msg) {
        AppLog.logMarker("bufferData DownloadMp3Thread " + msg);
    }

    /**
     * True when the default charset encodes each character as one byte; null gives false.
     */
    public static boolean isAscii(String str) {
        return str != null && str.length() == str.getBytes().length;
    }

    /**
     * 通过HTTP读取MP3数据；总长度未知时只获取长度
     */
    public int streamDownload() {
        int result = 0;
        logDebug("----playData.url_t " + playData.url_t);
        String s;

        // For play type 5 the URL is rebuilt as http, keeping the host segment and URL-encoding
        // each later path segment up to .mp3.
        if(playData.playType == 5) {
            int mIndex = playData.url_t.indexOf("://");
            int sufIndex = playData.url_t.indexOf(".mp3");
            // Gives up when .mp3 does not come after the scheme separator.
            if (mIndex + 3 >= sufIndex + 4)
                return 0;
            String suffix = "";
            if (sufIndex + 3 < playData.url_t.length()) {
                suffix = playData.url_t.substring(sufIndex + 4, playData.url_t.length());
            }

            String fileName = playData.url_t.substring(mIndex + 3, sufIndex + 4);

            String[] array = fileName.split("\\/");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < array.length; i++) {
                stringBuffer.append("/");
                stringBuffer.append(i == 0 ? array[i] : URLEncoder.encode(array[i]));
            }
            s = "http:/" + stringBuffer.toString() + suffix;
            logDebug("GetHttpDataRange s: " + s + " rangeStart: " + rangeInfo.startPos + " fileDataInfo.totalSize " + rangeInfo.totalSize);
        } else {
            s = playData.url_t;
        }

        if (rangeInfo.totalSize < 0)
            this.engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION);

        // With an unknown size the request only learns the length; the data itself comes on the
        // next call, which sends a Range header.
        boolean onlyGetRangeSize = rangeInfo.totalSize < 0;
        HttpURLConnection con = null;
        InputStream inputStream = null;
        try {
            // 获取下载的连接
            URL url = new URL(s);
            con = (HttpURLConnection) url.openConnection();

            if (!onlyGetRangeSize) {
                String range = "bytes=" + rangeInfo.startPos + "-";
                AppLog.logMarker("bufferData range " + range);
                con.setRequestProperty("Range", range);
            }
            con.setConnectTimeout(CONNECT_TIMEOUT);
            con.setReadTimeout(READ_TIMEOUT);
            con.setDoInput(true);
            con.setInstanceFollowRedirects(true);

            int responseCode = con.getResponseCode();
            AppLog.logMarker("bufferData code: " + responseCode + " onlyGetRangeSize " + onlyGetRangeSize);
            if (responseCode != HttpURLConnection.HTTP_PARTIAL && responseCode != HttpURLConnection.HTTP_OK) {
                logDebug("not supported code: " + responseCode);
                return 0;
            }

            int nTotalSize = 0;// 内容总长度

            String contentRange = con.getHeaderField("Content-Range");
            logDebug("---只是获取长度--Content-Range: " + contentRange);
            // A Content-Range such as bytes 0-999/48000 yields the part after the slash, 48000.
            if (!TextUtils.isEmpty(contentRange)) {
                String[] strArray = contentRange.split("/");
                if (strArray.length >= 2) {
                    String tmpTotalSize = strArray[1];
                    nTotalSize = CommUtils.toInt(tmpTotalSize);
                }
            } else{ // 没有Content-Range时使用Content-Length
                nTotalSize = con.getContentLength();
            }

            // A length of 10 or less is not used, so result stays 0 and run retries.
            if (nTotalSize > 10) {// 内容长度大于10
                rangeInfo.totalSize = nTotalSize;
                if (onlyGetRangeSize) {
                    logDebug("---只是获取长度--fileDataInfo.totalSize: " + rangeInfo.totalSize + " seek " + seekRatio);
                    this.engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);

                    // Example: 48000 bytes with seekRatio 0.5 start at 24000, and returning 1
                    // makes run call again with this offset; a ratio above 1 resets the start to
                    // 0.
                    rangeInfo.startPos = (int) (nTotalSize * seekRatio);
                    dataBuffer.readPos = rangeInfo.startPos;
                    if (rangeInfo.startPos > nTotalSize)
                        rangeInfo.startPos = 0;
                    return 1;
                }

                inputStream = con.getInputStream();
                DataInputStream input = new DataInputStream(inputStream);
                // A 200 reply carries the whole body, so skip to startPos.
                if (responseCode == HttpURLConnection.HTTP_OK && rangeInfo.startPos > 0) {
                    int toSkip = rangeInfo.startPos;
                    while (toSkip > 0) {
                        int skipped = input.skipBytes(toSkip);
                        if (skipped <= 0)
                            throw new java.io.EOFException();
                        toSkip -= skipped;
                    }
                }

                int readByteCount = 0;

                while (true) {
                    if (stopped) {
                        result = 3;
                        break;
                    }
                    if (rangeInfo.totalSize > 0 && rangeInfo.startPos >= rangeInfo.totalSize) {
                        result = 2;
                        break;
                    }

                    byte[] b;
                    AudioPacket audioPacket = new AudioPacket();
                    // When a chunk or less remains, only the rest is read and flagged as the end:
                    // startPos 45000 of 48000 reads 3000 bytes.
                    if((rangeInfo.startPos + READ_CHUNK_SIZE) >= rangeInfo.totalSize) {
                        b = new byte[(rangeInfo.totalSize - rangeInfo.startPos)];
                        audioPacket.ended = true;
                        audioPacket.data = b;
                        input.readFully(b);
                    } else {
                        b = new byte[READ_CHUNK_SIZE];
                        audioPacket.data = b;
                        // readFully throws if the stream ends early, which the catch turns into
                        // result 0.
                        input.readFully(b);
                    }

                    readByteCount = audioPacket.getDataLength();

                    if (readByteCount <= 0)
                        break;

                    // Each packet carries the total size in index, as in the local-file path.
                    audioPacket.index = rangeInfo.totalSize;
                    dataBuffer.bufferData(audioPacket, rangeInfo);

                    this.engine.sendCapacityToUI(audioPacket.getDataLength());
                }

                inputStream.close();
                input.close();
            }
        } catch (Exception e) {
            logDebug("Exception " + e.getMessage());
            AppLog.logStackTrace(e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        // Exceptions leave result at 0, so run backs off and retries.
        return result;
    }

}
