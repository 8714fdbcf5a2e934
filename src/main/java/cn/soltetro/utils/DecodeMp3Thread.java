/*
 * Decodes an on-demand MP3 stream. initPlay reads a first 5000-byte block, skips any ID3 tag the
 * engine locates and fills firstFramePacket with 5000 bytes of audio. It then finds the first
 * frame header, converts bitrate_mp3 and derives totalDuration. run loops over blocks: the first
 * is built from firstFramePacket plus a top-up, and later ones come straight from fetchData. Each
 * block is decoded by the engine and its PCM is queued. A short read sets bufferExhausted, which
 * shrinks m_demandNeedData to the bytes received, marks the last block and leads to a finished
 * buffer. Engine fields such as m_demandNeedData, bitrate_mp3 and PCMLen are shared state written
 * and read across these steps.
 */
package cn.soltetro.utils;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.bean.PcmBuffer;

public class DecodeMp3Thread extends DataDecodeThread
{
    /**
     * Stays 0 until run consumes firstFramePacket. While it is 0, each initPlay call repeats the
     * full setup.
     */
    private int firstFrameDone = 0;

    // 总时长
    private int totalDuration;

    // 解码器状态
    private int decoderState = 0; // 0 - no inited; 1 - init

    // 记录上次的数据
    private int lastChannels;
    private int lastSampleRate;

    // 第一帧数据
    private int firstFramePos = 0;
    /**
     * Set to 1 on the first setup so that ResyncID3Pos runs at most once per thread.
     */
    private int id3Resynced = 0;
    private AudioPacket firstFramePacket = null;

    // 数据是否消费完
    private boolean bufferExhausted = false;
    /**
     * Set once a positive-length block is read after the stream ran short. The decode step then
     * queues that block's PCM followed by the finished marker.
     */
    boolean lastFrameSent = false;
    /**
     * Set when the engine reports m_demandFinish 1. After that, run takes the stop branch instead
     * of decoding.
     */
    private boolean decodeFinished = false;

    /**
     * Returns the controller's total unchanged. initPlay divides this same value by bitrate_mp3 to
     * get totalDuration.
     */
    public int shouldAdjustBuffer()
    {
        return controller.getTotalDuration();
    }

    @Override
    public int getChannelCount()
    {
        // The result is the sum of the controller's download value, the id3Resynced flag (0 or 1)
        // and firstFramePos. For example, 300 + 1 + 40 gives 341.
        return controller.getDownloadPercent() + id3Resynced + firstFramePos;
    }

    public DecodeMp3Thread(PlayEngineManager controller,
                           PlaybackEngine playbackEngine, PlayEngineData playEngineData)
    {
        super(controller, playbackEngine, playEngineData);
        // Every read and decode in this class is sized from m_demandNeedData, starting at 5000.
        playbackEngine.m_demandNeedData = 5000;
        firstFrameDone = 0;
        AppLog.logDebug("DecodeMp3Thread iInitAudioFinish = 0;");
    }

    @Override
    public int getDuration()
    {
        return this.totalDuration;
    }

    /**
     * 解码器初始化
     */
    private void initDecoder() {
        // Freeing first resets decoderState to 0, so InitMp3Pro always runs and repeated calls
        // still leave exactly one decoder.
        freeDecoder();
        if (decoderState == 0)
        {
            engine.InitMp3Pro(5000);
            decoderState = 1;
        }
    }

    /**
     * 释放解码器
     */
    private void freeDecoder() {
        if (decoderState == 1)
        {
            engine.FreeMp3DecoderPro();
            decoderState = 0;
        }
    }

    /**
     * 获取数据
     * @param length 长度
     * @return 数据包, 停止或无法获取时为null
     */
    private AudioPacket fetchData(int length) {
        // After a short packet has been seen, this returns null without reading again, so nothing
        // is requested past the end.
        if(length <= 0 || bufferExhausted) {
            return null;
        }
        AudioPacket result = null;
        do {
            result = controller.getPlayData(length);
            // A null packet or null data is re-requested straight away with no pause. The loop
            // ends only on data or termination.
            if (result == null || result.data == null) {
                AppLog.logDebug("DecodeMp3Thread getData: hd = null");
                if(terminated) {
                    return null;
                }
                continue;
            }
            // 假如缓冲不足
            if(result.data.length < length) {
                // A short packet marks the end of the stream. m_demandNeedData shrinks to its
                // length, so the decode of this block uses only the received bytes: 1200 when 1200
                // of 5000 arrive.
                engine.m_demandNeedData = result.data.length;
                bufferExhausted = true;
            }

            return result;
        }while (true);
    }

    private int initPlay()
    {
        // run sets firstFrameDone on its first block, so later loop iterations return 0 here at
        // once.
        if (firstFrameDone == 0)
        {
            // 请求一帧数据
            AudioPacket dbBuffer = fetchData(5000);
            if (dbBuffer == null)
            {
                AppLog.logMarker("DecodeMp3Thread InitPlay: db == null");
                return -1;
            }

            // 初始化解码器
            freeDecoder();
            initDecoder();

            AppLog.logMarker("DecodeMp3Thread InitPlay InitMp3 db.data.length " + dbBuffer.data.length);

            // id3头处理, 这里获取到id3头的长度
            int id3_len = 0;
            int id3_pos = 0;
            if (id3Resynced == 0)
            {
                id3Resynced = 1;
                // id3_pos is used below as the stream offset where audio starts after the tag.
                id3_pos = engine.ResyncID3Pos(dbBuffer.data, dbBuffer.data.length);
            }

            // When the tag runs past the first block, the rest of it is read and discarded in
            // 5000-byte steps plus one remainder read. Then firstFramePacket is the next 5000
            // bytes. For id3_pos 12000, 7000 bytes remain: one read of 5000, one of 2000, then the
            // packet.
            if (id3_pos > 5000)
            {
                id3_len = id3_pos - 5000;
                for (;;)
                {
                    if (terminated) {
                        break;
                    }
                    // 跳过剩余的id3数据
                    if (id3_len >= 5000)
                    {
                        dbBuffer = fetchData(5000);
                        if (dbBuffer == null)
                        {
                            return -2;
                        }
                        id3_len -= 5000;
                    }
                    else
                    {
                        dbBuffer = fetchData(id3_len);
                        if (dbBuffer == null)
                        {
                            return -3;
                        }
                        break;
                    }
                }
                firstFramePacket = fetchData(5000);
                if (firstFramePacket == null)
                {
                    return -4;
                }
            } else {
                // When the tag ends inside the first block, the tail after id3_pos is moved to the
                // front and id3_pos new bytes are appended. For id3_pos 600, 4400 bytes are copied
                // from offset 600 and 600 fetched bytes land at offset 4400.
                firstFramePacket = new AudioPacket();
                firstFramePacket.data = new byte[5000];
                AppLog.logMarker("DecodeMp3Thread m_FirstFrame.data = new byte[demandNeedData] " + 5000);
                id3_len = dbBuffer.data.length - id3_pos;
                // A negative value means id3_pos lies beyond the bytes read. Returning -6 avoids
                // an out-of-range copy.
                if (id3_len < 0) {
                    return -6;
                }
                System.arraycopy(dbBuffer.data, id3_pos, firstFramePacket.data, 0, id3_len);

                if (id3_pos > 0)
                {
                    dbBuffer = fetchData(id3_pos);

                    if (dbBuffer == null)
                    {
                        return -5;
                    }
                    id3_len = 5000 - id3_pos;
                    if (id3_len < 0) {
                        return -7;
                    }
                    System.arraycopy(dbBuffer.data, 0, firstFramePacket.data, id3_len, id3_pos);
                }
            }

            // 定位到第一帧的位置
            firstFramePos = engine.ResyncMp3Frame(firstFramePacket.data, 5000);

            AppLog.logMarker("DecodeMp3Thread InitPlay id3_pos " + id3_pos + " m_firstFramePos " + firstFramePos);
            // Scales by 1000/8, turning kilobits into bytes; 128 becomes 16000.
            engine.bitrate_mp3 = engine.bitrate_mp3 * 1000 / 8;
            AppLog.logMarker("DecodeMp3Thread InitPlay playbackEngine.bitrate_mp3 " + engine.bitrate_mp3);
            // 校验数据
            if (engine.m_audioMode == 0)
            {
                // If the engine's nonzero getCurTime disagrees with total / bitrate, the bitrate
                // is re-derived from them. A total of 4,800,000 at 16000 gives 300; a getCurTime
                // of 240 changes the bitrate to 20000.
                if (engine.getCurTime() != 0 && engine.bitrate_mp3 != 0 && controller.getTotalDuration() / engine.bitrate_mp3 != engine.getCurTime())
                {
                    engine.bitrate_mp3 = controller.getTotalDuration() / engine.getCurTime();
                }
            }
            engine.wBitsPerSample = 16;
            // 第一帧初始化
            if (lastChannels == engine.nChannels && lastSampleRate == engine.nSamplesPerSec && null != playThread)
            {
                // 停止并且清空
                playThread.stopPlayback();
            }
            // 计算总时长
            if (engine.m_audioMode == 0)
            {
                if (engine.bitrate_mp3 == 0)
                {
                    return -8;
                }
                // The engine's nonzero getCurTime takes precedence over the computed value. A zero
                // result ends setup with -9.
                totalDuration = controller.getTotalDuration() / engine.bitrate_mp3;
                int UIDuration = engine.getCurTime();
                // 根据控制引擎来判断
                AppLog.logDebug("DecodeMp3Thread UIDuration =" + UIDuration + "demandWholeTime " + totalDuration);
                if (UIDuration != 0 && UIDuration != totalDuration)
                {
                    totalDuration = UIDuration;
                }
                if (totalDuration == 0)
                {
                    return -9;
                }
            }
            // Checked again because modes other than 0 skip the earlier check, and the next line
            // divides by it.
            if (engine.bitrate_mp3 == 0)
            {
                return -8;
            }
            int curTime = controller.getDownloadPercent()  / engine.bitrate_mp3;
            // 播放进度更新
            engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND_TIME,
                    curTime, getDuration());
            // A zero-byte short read in fetchData can leave m_demandNeedData at 0. It is reset to
            // 5000 for the first block.
            if (engine.m_demandNeedData == 0)
            {
                engine.m_demandNeedData = 5000;
            }
        }
        return 0;
    }

    @Override
    public void run()
    {
        AppLog.logDebug("DecodeMp3Thread run begin " + this);
        CommUtils.prepareThread();

        for (; ; )
        {
            checkPauseAndWait();
            if (terminated)
            {
                break;
            }
            // Each negative code (-1 to -9) marks the setup step that failed. All of them end the
            // thread, but notifyEnd is called only when no stop was requested.
            int initResult = initPlay();
            if (initResult < 0)
            {
                AppLog.logMarker("PlayEngineManager DecodeMp3Thread InitPlay() " + initResult + " stop " + terminated);
                releasePlayer();
                if (!terminated)
                {
                    notifyEnd();
                }
                return;
            }
            AudioPacket dbMp3Frame = new AudioPacket();
            try
            {
                // ** 从服务器拿到mp3数据 **
                if (engine.m_demandNeedData > 0)
                {
                    dbMp3Frame.data = new byte[engine.m_demandNeedData];
                    // 解码第一帧数据
                    if (firstFrameDone == 0)
                    {
                        // The first block takes firstFramePacket from firstFramePos to its end, then
                        // firstFramePos new bytes. This way it starts on a frame header at full
                        // length; position 40 copies 4960 and fetches 40.
                        firstFrameDone = 1;
                        AppLog.logMarker("DecodeMp3Thread m_firstFramePos " + firstFramePos + "m_demandNeedData " + engine.m_demandNeedData);
                        if (engine.m_demandNeedData == 0)
                        {
                            engine.m_demandNeedData = 5000;
                        }
                        // A negative position means no frame header was found, so playback ends
                        // before the copy.
                        if (firstFramePos < 0)
                        {
                            releasePlayer();
                            notifyEnd();
                            return;
                        }
                        // 第一次复制截取后半段.
                        System.arraycopy(firstFramePacket.data, firstFramePos, dbMp3Frame.data, 0, engine.m_demandNeedData - firstFramePos);
                        // 第二次, 补齐剩余部分
                        if (firstFramePos > 0)
                        {
                            // If the stream already ran short during setup, no top-up is fetched.
                            // The block becomes empty with m_demandNeedData 0, so lastFrameSent
                            // stays false.
                            if (!bufferExhausted) {
                                AudioPacket remainder = fetchData(firstFramePos);
                                if (remainder == null)
                                {
                                    // Breaking out of the loop reaches the release at the end of
                                    // run without notifyEnd.
                                    break;
                                }
                                if (engine.m_demandNeedData == 0)
                                {
                                    engine.m_demandNeedData = 5000;
                                }
                                System.arraycopy(remainder.data, 0, dbMp3Frame.data, engine.m_demandNeedData - firstFramePos, firstFramePos);
                            } else {
                                engine.m_demandNeedData = 0;
                                dbMp3Frame.data = new byte[engine.m_demandNeedData];
                            }
                        }
                    }
                    else
                    {
                        if (!bufferExhausted) {
                            dbMp3Frame = fetchData(engine.m_demandNeedData);
                            if (dbMp3Frame == null)
                            {
                                AppLog.logDebug("DecodeMp3Thread mp3frame == null");
                                break;
                            }
                        } else {
                            engine.m_demandNeedData = 0;
                            dbMp3Frame.data = new byte[engine.m_demandNeedData];
                        }
                    }
                }
                else
                {
                    engine.m_demandNeedData = 0;
                    dbMp3Frame.data = new byte[engine.m_demandNeedData];
                }

                // 最后一帧
                if(engine.m_demandNeedData > 0 && bufferExhausted) {
                    lastFrameSent = true;
                }

                // ** 解码数据 **
                if (!decodeFinished)
                {
                    engine.m_demandFinish = 0;
                    byte[] pcmBuf = engine.decodeMp3FrameProNewEngine(dbMp3Frame.data, engine.m_demandNeedData, minBufferSize, CommUtils.toInt(bufferExhausted));
                    // On the engine's finish signal, a one-byte PCM buffer with PCMLen 1 is
                    // queued. It is marked finished only if the stream has already run short.
                    if (engine.m_demandFinish == 1)
                    {
                        decodeFinished = true;
                        if (bufferExhausted) {
                            finished = true;
                        }
                        pcmBuf = new byte[1];
                        engine.PCMLen = 1;
                    }
                    // Once lastFrameSent is set, the last block's PCM is queued, then an empty
                    // buffer marked finished.
                    if(engine.m_demandNeedData > 0 && lastFrameSent) {
                        if (null != pcmBuf) {
                            queueBuffer(new PcmBuffer(pcmBuf, engine.PCMLen, engine.sourceDataLen, finished, engine));
                        }
                        finished = true;
                        pcmBuf = new byte[0];
                        engine.PCMLen = 0;
                    }
                    if (null != pcmBuf)
                    {
                        queueBuffer(new PcmBuffer(pcmBuf, engine.PCMLen, engine.sourceDataLen, finished, engine));
                    }
                    // The block's data reference is dropped once its PCM has been queued.
                    if (dbMp3Frame != null)
                    {
                        dbMp3Frame.data = null;
                        dbMp3Frame = null;
                    }
                }
                else
                {
                    AppLog.logDebug("DecodeMp3Thread decodeError stop" + terminated);
                    // Reached on the iteration after decodeFinished is set. For playType 2, or
                    // when the stream has not run short, the thread ends with notifyEnd. Otherwise
                    // it sleeps 500 ms and returns without calling releasePlayer or notifyEnd.
                    if (engine.para.playType == 2)
                    {
                        releasePlayer();
                        notifyEnd();
                        return;
                    }
                    if (!bufferExhausted)
                    {
                        releasePlayer();
                        notifyEnd();
                        return;
                    }
                    else
                    {
                        if (terminated)
                        {
                            break;
                        }
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            AppLog.logStackTrace(e);
                        }
                        return;
                    }
                }
            } catch (Exception e)
            {
                AppLog.logDebug("DecodeMp3Thread run e " + e);
                releasePlayer();
                notifyEnd();
                return;
            }
        }
        // Reached by a break: termination or a failed fetch. It releases the player without
        // notifyEnd.
        releasePlayer();
        AppLog.logDebug("DecodeMp3Thread run end " + this);
    }

}
