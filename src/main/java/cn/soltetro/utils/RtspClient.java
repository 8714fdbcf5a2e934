/*
 * Runs one live radio session over RTSP on a single TCP socket, then keeps reading media from that
 * socket until the task stops. startRtspPlayback connects and sends OPTIONS. It then picks one of
 * two handshakes by whether the reply carries a RealChallenge1 header. Each handshake sends its
 * requests in a fixed CSeq order, reads every reply through readRtspResponse, and takes session,
 * control and header data from PlaybackEngine helpers. readRtspResponse stops exactly at the end
 * of a header block, so a Content-Length body or a binary frame can be read next from the same
 * stream. The engine and the LiveDataThread hold all shared state: UI status, byte counters,
 * format setup, recording and the packet queue.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import cn.soltetro.net.HostResolver;
import com.chinamobile.cloudapp.bean.AudioPacket;

/**
 * Holds only static helpers; all per-session state lives in the PlaybackEngine and LiveDataThread
 * passed in.
 */
public class RtspClient {

    /**
     * RTSP 完整协议流程。
     *
     * @param engine 播放引擎实例，提供 JNI、UI 通知等方法
     * @param playData 播放参数
     * @param taskRef 当前播放任务（用于存取格式初始化状态与录音）
     */
    public static int startRtspPlayback(PlaybackEngine engine, PlayEngineData playData,
                                        LiveDataThread taskRef) {
        // Returns 0 when the task is stopped or the loop ends, and -1 for most failed requests, a
        // missing Content-Length or any exception. It returns -2 when GetpHdr rejects the
        // description in the RealChallenge1 branch. The stop flag is polled before nearly every
        // write and after every blocking read, so a stop ends the session at the next step, with
        // the socket and streams closed before returning.
        AppLog.logDebug("PlayEngineManager RTSPThread run begin ");


        // These are declared outside the try so the catch block can close whatever was opened
        // before a failure; they stay null if the failure came first.
        Socket rtspSocket = null;
        DataInputStream rtspInStream = null;
        OutputStream rtspOutStream = null;
        engine.rtspProtocol = 1;
        CommUtils.prepareNetwork();
        try {
            rtspSocket = new Socket();
            // The UI is told the connection phase has started before the DNS lookup and the
            // connect, which can block for up to the 15000 ms connect timeout.
            engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION);

            if (!engine.isFromSrvRadio()) // 如果是自定义电台的话，要到网络上去实时取得节目的服务器IP
            {
                AppLog.logDebug("PlayEngineManager Rtsp_Protocol 使用自定义电台");

                // When getIPbyServer returns an empty string, the original domain is kept.
                // Otherwise both domain and host are overwritten, so OPTIONS (built from m_host)
                // and the later requests (built from m_domain) reach the same server.
                String result = PlaybackEngine.getIPbyServer(playData.m_domain);
                if (!TextUtils.isEmpty(result)) {
                    playData.m_domain = result;
                    playData.m_host = result;
                }
            }

            AppLog.logDebug("hls PlayEngineManager Http_Protocol Domin " + playData.m_domain
                    + " playData.m_port=" + playData.m_port + " playData.m_host "
                    + playData.m_host + "playData.m_path " + playData.m_path);

            // The resolved address and the port parsed from m_port form the endpoint; the 15000
            // passed to connect is its timeout in milliseconds.
            HostResolver hostAddress = HostResolver.resolve(playData.m_domain);
            InetSocketAddress isa = new InetSocketAddress(hostAddress.getAddress(),
                    CommUtils.parseInt(playData.m_port));
            AppLog.logDebug("hls PlayEngineManager connect start isa: " + isa);
            rtspSocket.connect(isa, 15000);
            AppLog.logDebug("hls PlayEngineManager connect end");
            rtspOutStream = rtspSocket.getOutputStream();
            rtspInStream = new DataInputStream(rtspSocket.getInputStream());

            // Once connected, the UI moves to the interaction state for the whole request
            // exchange.
            engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_INTERACTION);

            // OPTIONS is always the first request (CSeq 1) and is the only one addressed through
            // m_host. Its header values are sent exactly as written, and its reply decides which
            // handshake follows.
            String sendM = "OPTIONS rtsp://"
                    + playData.m_host
                    + "/"
                    + playData.m_path
                    + " RTSP/1.0\r\n"
                    + "CSeq: 1\r\n"
                    + "ClientChallenge: 9e26d33f2984236010ef6253fb1887f7\r\n"
                    + "PlayerStarttime: [28/03/2003:22:50:23 00:00]\r\n"
                    + "CompanyID: KnKV4M4I/B2FjJ1TToLycw==\r\n"
                    + "GUID: 00000000-0000-0000-0000-000000000000\r\n\r\n";

            AppLog.logMarker("PlayEngineManager sendM:" + sendM);
            rtspOutStream.write(sendM.getBytes());

            // This stop check comes after the write, so a stop at this point still sends OPTIONS
            // but never waits for its reply.
            if (taskRef.isStopped()) {
                rtspSocket.close();
                rtspInStream.close();
                rtspOutStream.close();
                return 0;
            }

            // read response

            String response = readRtspResponse(
                    rtspInStream, taskRef);
            // readRtspResponse leaves the stream at the first byte after the blank line, so
            // nothing beyond the header block has been consumed.
            AppLog.logMarker("PlayEngineManager response:" + response);
            // Connect failed
            if (response.indexOf("200") < 0) {
                // Success is judged by the text "200" appearing anywhere in the reply. The
                // "NoResponse" string returned at end of stream does not contain it, so it counts
                // as a failure and gives -1.
                if (rtspSocket != null) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                }
                return -1;
            }

            int ret = 0;
            // indexOf gives -1 when the header is absent, which selects the first branch; any
            // position of 0 or more selects the RealChallenge1 branch.
            ret = response.indexOf("RealChallenge1:");
            AppLog.logDebug("PlayEngineManager response ret:" + ret);

            // This branch, without RealChallenge1, sends DESCRIBE, GET_PARAMETER, SETUP with TCP
            // interleaving on channels 0-1, then PLAY, using CSeq 2 to 5 in that order.
            if (ret < 0) {

                // send describe
                sendM = "DESCRIBE rtsp://"
                        + playData.m_domain + "/" + playData.m_path + " RTSP/1.0\r\n"
                        + "Accept: application/sdp\r\n" + "CSeq: 2\r\n\r\n";
                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }
                AppLog.logDebug("PlaybackEngine sendDscribe:" + sendM);
                rtspOutStream.write(sendM.getBytes());

                response = readRtspResponse(rtspInStream,
                        taskRef);

                if (response.indexOf("200") < 0) {
                    if (rtspSocket != null) {
                        rtspSocket.close();
                        rtspInStream.close();
                        rtspOutStream.close();
                    }
                    return -1;
                }

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // GetContentLengthJNI takes the body length from the DESCRIBE header text; a
                // negative value ends the session with -1. readFully then blocks until exactly len
                // bytes arrive, or throws at end of stream, which lands in the catch.
                int len = engine.GetContentLengthJNI(response
                        .getBytes());
                if (len < 0) {
                    if (rtspSocket != null) {
                        rtspSocket.close();
                        rtspInStream.close();
                        rtspOutStream.close();
                    }
                    return -1;

                }
                byte[] sdpdata = new byte[len];
                rtspInStream.readFully(sdpdata);

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }
                // wmaHeader
                byte[] dataWmaHeader = engine.Base64Decode(sdpdata);

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // The decoded header is stored on the engine, but its length comes from
                // engine.RtspHeaderLen rather than from the array. The same array is passed again
                // to AnalyseFromHeaderJNI on the first audio packet.
                engine.wmaHeader = dataWmaHeader;
                engine.wmaHeaderLen = engine.RtspHeaderLen;
                byte[] control0 = engine.GetControl0(sdpdata);
                byte[] control = engine.GetControl(sdpdata);

                // These strings are built with the platform default charset; control0Str being
                // empty is the test that chooses the URL form below.
                String contString = new String(control);
                String control0Str = new String(control0);

                // send getParameter
                if (TextUtils.isEmpty(control0Str)) {
                    sendM = "GET_PARAMETER rtsp://" + playData.m_domain + "/"
                            + playData.m_path + " RTSP/1.0\r\n"
                            + "CSeq: 3\r\n\r\n";
                } else {
                    sendM = "GET_PARAMETER " + control0Str
                            + " RTSP/1.0\r\n"
                            + "CSeq: 3\r\n\r\n";
                }

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // GET_PARAMETER (CSeq 3) must succeed before SETUP is attempted.
                AppLog.logDebug("PlaybackEngine sendPARAMETER:" + sendM);
                rtspOutStream.write(sendM.getBytes());
                // read response
                response = readRtspResponse(
                        rtspInStream, taskRef);
                if (response.indexOf("200") < 0) {
                    if (rtspSocket != null) {
                        rtspSocket.close();
                        rtspInStream.close();
                        rtspOutStream.close();
                    }
                    return -1;
                }

                // send SETUP
                if (TextUtils.isEmpty(control0Str)) {
                    sendM = "SETUP rtsp://"
                            + playData.m_domain
                            + "/"
                            + playData.m_path
                            + "/"
                            + contString
                            + " RTSP/1.0\r\n"
                            + "CSeq: 4\r\n"
                            + "Transport: RTP/AVP/TCP;unicast;interleaved=0-1;ssrc=183ad6d6;mode=PLAY\r\n\r\n";
                } else {
                    sendM = "SETUP " + control0Str + "/"
                            + contString
                            + " RTSP/1.0\r\n"
                            + "CSeq: 4\r\n"
                            + "Transport: RTP/AVP/TCP;unicast;interleaved=0-1;ssrc=183ad6d6;mode=PLAY\r\n\r\n";
                }

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                AppLog.logDebug("PlaybackEngine sendSetup:" + sendM);
                rtspOutStream.write(sendM.getBytes());
                response = readRtspResponse(
                        rtspInStream, taskRef);

                if (response.indexOf("200") < 0) {
                    if (rtspSocket != null) {
                        rtspSocket.close();
                        rtspInStream.close();
                        rtspOutStream.close();
                    }
                    return 0;
                }

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // GetSessionID takes the Session value from the SETUP reply. It is echoed in PLAY
                // and in every later heartbeat, so it must be parsed before anything else is sent.
                byte[] cSessionId = engine
                        .GetSessionID(response.getBytes());
                String cSession = new String(cSessionId);

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // PLAY
                if (TextUtils.isEmpty(control0Str)) {
                    // PLAY (CSeq 5) asks for the stream from position 0 onward.
                    sendM = "PLAY rtsp://"
                            + playData.m_domain
                            + "/"
                            + playData.m_path
                            + " RTSP/1.0\r\n"
                            + "Session: "
                            + cSession
                            + "\r\n"
                            + "CSeq: 5\r\n"
                            + "Range: npt=0.000-\r\n\r\n";
                } else {
                    sendM = "PLAY " + control0Str + " RTSP/1.0\r\n"
                            + "Session: " + cSession + "\r\n"
                            + "CSeq: 5\r\n"
                            + "Range: npt=0.000-\r\n\r\n";
                }

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                AppLog.logDebug("PlaybackEngine sendPlay:" + sendM);
                rtspOutStream.write(sendM.getBytes());
                response = readRtspResponse(
                        rtspInStream, taskRef);

                if (response.indexOf("200") < 0) {
                    if (rtspSocket != null) {
                        rtspSocket.close();
                        rtspInStream.close();
                        rtspOutStream.close();
                    }
                    return -1;
                }

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // halfByte is reused by the loop that skips non-media text. count continues the
                // CSeq numbering at 6 because PLAY used 5.
                byte[] halfByte = new byte[1];
                boolean startedTime = false;
                long time1 = 0;
                long time2 = 0;
                int count = 6;
                // The UI moves to buffering just before the first media frame is read.
                engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);

                // One AudioFormat is created per session and shared by every packet as its
                // callback. Its fields are filled once, on the first packet that carries payload.
                AudioFormat format = new AudioFormat();
                engine.heartPara.container = "asf";
                engine.heartPara.audio_Content = "wma";

                // Each pass starts with a 4-byte read. The block is either a '$' interleaved frame
                // or the start of a text reply, such as the answer to a heartbeat.
                while (!taskRef.isStopped()) {
                    // startedTime is false at the start and after each heartbeat, so time1 always
                    // holds the second in which the current 30-second window began.
                    if (!startedTime) {
                        startedTime = true;
                        time1 = System.currentTimeMillis() / 1000;
                    }
                    time2 = System.currentTimeMillis() / 1000;
                    // 每隔30秒发送一次心跳
                    if (time2 - time1 > 30) {
                        // The heartbeat is only checked between frames, so a long gap in incoming
                        // data delays it until the blocking read below returns. With time1 = 100
                        // and time2 = 131, 131 - 100 = 31 > 30, which sends a GET_PARAMETER with
                        // the next CSeq.
                        if (TextUtils.isEmpty(control0Str)) {
                            sendM = "GET_PARAMETER rtsp://"
                                    + playData.m_domain + "/" + playData.m_path
                                    + " RTSP/1.0\r\n"
                                    + "Accept-Charset: UTF-8, *;q=0.1\r\n"
                                    + "X-Accept-Authentication: Negotiate, NTLM, Digest, Basic\r\n"
                                    + "Accept-Language: zh-cn, *;q=0.1\r\n"
                                    + "Session: " + cSession + "\r\n"
                                    + "CSeq: " + count + "\r\n\r\n";
                        } else {
                            sendM = "GET_PARAMETER " + control0Str
                                    + " RTSP/1.0\r\n"
                                    + "Accept-Charset: UTF-8, *;q=0.1\r\n"
                                    + "X-Accept-Authentication: Negotiate, NTLM, Digest, Basic\r\n"
                                    + "Accept-Language: zh-cn, *;q=0.1\r\n"
                                    + "Session: " + cSession + "\r\n"
                                    + "CSeq: " + count + "\r\n\r\n";
                        }

                        // CSeq goes up by one per heartbeat. The replies are not read here; they
                        // are skipped by the text branch when they arrive in the stream.
                        count++;
                        rtspOutStream.write(sendM.getBytes());
                        startedTime = false;
                    }

                    // read heads 4 bytes
                    byte[] headsData = new byte[4];
                    // readFully blocks until 4 bytes arrive; end of stream throws and ends the
                    // session with -1 through the catch.
                    rtspInStream.readFully(headsData);
                    if (taskRef.isStopped()) break;

                    // In RTSP interleaved framing a block starts with '$', a channel byte and a
                    // two-byte length. Here the channel byte is not checked, and the length is
                    // taken with get16M at offset 2.
                    if (headsData[0] == '$') {
                        // read bodys
                        int bodyLen = engine.get16M(headsData, 2);
                        if (taskRef.isStopped()) break;

                        // A frame shorter than 16 bytes ends the session with 0, before any of its
                        // bytes are counted.
                        if (bodyLen < 16) {
                            if (rtspSocket != null) {
                                rtspSocket.close();
                                rtspInStream.close();
                                rtspOutStream.close();
                            }
                            return 0;

                        }
                        // m_capacity is a running total of frame body bytes for the whole session
                        // and is sent to the UI on every frame.
                        engine.m_capacity += bodyLen;
                        engine.sendCapacityToUI(engine.m_capacity);

                        byte[] bodysData = new byte[bodyLen];
                        if (taskRef.isStopped()) break;

                        rtspInStream.readFully(bodysData);
                        if (taskRef.isStopped()) break;

                        // The value get16M reads at offset 14 of the body, minus 4, is the packet
                        // length requested. If GetRtspPacket returns a different size, the actual
                        // array length wins: a value of 500 asks for 496, and a returned 480-byte
                        // packet makes tailLen 480.
                        int tailLen = engine.get16M(bodysData, 14);
                        tailLen -= 4;
                        byte[] bytePack = engine.GetRtspPacket(
                                bodysData, tailLen);
                        int packetLen = bytePack.length;

                        if (tailLen != packetLen)
                            tailLen = packetLen;

                        if (taskRef.isStopped()) break;

                        // m_recordPacketLen and the length given to analysis both equal the size
                        // of the packet actually passed on.
                        engine.m_recordPacketLen = tailLen;
                        // AnalysePayloadJNI reports its result through engine.payloadLen. When
                        // that is 0, the frame is dropped before format setup, recording and
                        // queueing.
                        byte[] audioOut = engine.AnalysePayloadJNI(
                                bytePack, tailLen, 0);

                        if (engine.payloadLen == 0) // AnalysePayloadJNI返回为0，不能发packet给player.
                            continue;

                        // formatInitialized on the task stays 0 until the first usable packet, so
                        // the header is analysed once per task. AnalyseFromHeaderJNI fills engine
                        // fields such as cbSize and nChannels, which are copied into the shared
                        // AudioFormat; a negative result ends the session with -1.
                        if (taskRef.formatInitialized == 0)
                        {
                            // analysis asf header info

                            int leng = engine.AnalyseFromHeaderJNI(
                                    dataWmaHeader, engine.RtspHeaderLen,
                                    engine.payloadLen);
                            if (leng < 0) {
                                if (rtspSocket != null) {
                                    rtspSocket.close();
                                    rtspInStream.close();
                                    rtspOutStream.close();
                                }
                                return -1;
                            }
                            format.cbSize = engine.cbSize;
                            format.encodeOptPara = engine.encoudOptPara;
                            format.nAvgBytesPerSec = engine.nAvgBytesPerSec;
                            format.nBlockAlign = engine.nBlockAlign;
                            format.nChannels = engine.nChannels;
                            format.nSamplesPerSec = engine.nSamplesPerSec;
                            format.wBitsPerSample = engine.wBitsPerSample;
                            format.wFormatTag = engine.wFormatTag;

                            // The task learns the format tag before the first packet is queued.
                            // The flag is set only after analysis succeeds, so a failure above
                            // leaves it at 0.
                            taskRef.notifyDataType(engine.wFormatTag);
                            taskRef.formatInitialized = 1;
                        }

                        // Each packet carries the analysed audio from offset 0 and the engine's
                        // current timeStamp, with the shared format as its callback.
                        AudioPacket pkt = new AudioPacket();
                        pkt.data = audioOut;
                        pkt.start = 0;
                        pkt.callback = format;
                        pkt.timestamp = engine.timeStamp;

                        // Recording receives the raw packet from GetRtspPacket, not the analysed
                        // audio, and only while the recorder reports that it is recording.
                        if (taskRef.recordThread != null && taskRef.recordThread.isRecording()) {
                            taskRef.recordThread.writeBytes(bytePack);
                        }

                        taskRef.enqueueData(pkt);
                        if (taskRef.isStopped()) break;

                    } // End if (headsData[0] == '$')

                    else

                    {
                        // Non-'$' data is skipped byte by byte until a line feed followed by a
                        // carriage return; one more byte is then consumed, so the next pass starts
                        // on a frame header. The four bytes already read are taken as the start of
                        // that text and are not inspected.
                        if (taskRef.isStopped()) break;

                        boolean bSpace = false;
                        // A -1 from read at end of stream ends this skip loop; the outer loop then
                        // calls readFully, which throws and leads to -1.
                        while (!taskRef.isStopped()
                                && rtspInStream.read(halfByte) >= 0) {
                            String halfStr = new String(halfByte);

                            if (bSpace && halfStr.equals("\r")) {
                                rtspInStream.read(halfByte);
                                break;
                            }

                            if (halfStr.equals("\n")) {
                                bSpace = true;
                            } else
                                bSpace = false;
                        }
                    } // End else
                } // End while
            } else {
                // RealMedia 流
                engine.m_audioMode = 1004;
                // In the RealChallenge1 branch the task is told the audio mode before any further
                // request. DESCRIBE, one or two SETUPs, SET_PARAMETER and PLAY follow, numbered
                // CSeq 2 to 6.
                taskRef.notifyDataType(engine.m_audioMode);
                byte[] challenge1 = new byte[64];
                AppLog.logDebug("PlayEngineManager PlayEngineManager.LIVE_TYPE_RA " + "RealChallenge1:");
                // getStrV copies the RealChallenge1 value from the OPTIONS reply into the 64-byte
                // challenge1 buffer, which later feeds realChecksum.
                engine.getStrV(response.getBytes(), challenge1, "RealChallenge1:".getBytes());
                AppLog.logDebug("PlayEngineManager getStrV");

                // send describe
                sendM = "DESCRIBE rtsp://"
                        + playData.m_domain + "/" + playData.m_path + " RTSP/1.0\r\n"
                        + "CSeq: 2\r\n" + "Accept: application/sdp\r\n\r\n";
                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }
                AppLog.logDebug("PlayEngineManager sendDscribe:" + sendM);
                rtspOutStream.write(sendM.getBytes());

                response = readRtspResponse(rtspInStream, taskRef);
                AppLog.logDebug("PlayEngineManager response:" + response);

                if (response.indexOf("200") < 0) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return -1;
                }

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // The Content-Length read works as in the other branch, but here the body is kept
                // as text in raAsfHeader with its byte count and is not Base64-decoded.
                int len = engine.GetContentLengthJNI(response.getBytes());
                if (len < 0) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return -1;
                }
                AppLog.logDebug("PlayEngineManager len:" + len);
                byte[] sdpdata = new byte[len];
                rtspInStream.readFully(sdpdata);
                engine.raAsfHeaderLength = len;
                engine.raAsfHeader = new String(sdpdata);

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // GetpHdr, GetSetT and GetSetT2 all parse the same description body, and GetpHdr
                // also sets engine fields such as nSamplesPerSec. wBitsPerSample falls back to 16
                // when it is still 0. That happens before the hdrRes check, so it is set even when
                // the session then returns -2.
                int hdrRes = engine.GetpHdr(sdpdata);
                byte[] setT = engine.GetSetT(sdpdata);
                byte[] setT2 = engine.GetSetT2(sdpdata);
                AppLog.logDebug("PlayEngineManager GetpHdr res:" + hdrRes + " nSamplesPerSec " + engine.nSamplesPerSec);
                if (engine.wBitsPerSample == 0) {
                    engine.wBitsPerSample = 16;
                }
                if (hdrRes < 0) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return -2;
                }

                // setT names the stream for the first SETUP; setT2 may be null.
                String streamName = new String(setT);
                byte[] challenge2 = new byte[64];
                byte[] checksum = new byte[34];
                // realChecksum fills challenge2 and checksum from challenge1. Only the lengths it
                // leaves in challenge2Len and checksumLen are turned into text, so unused buffer
                // bytes are not sent.
                engine.realChecksum(challenge2, checksum, challenge1);
                String challenge2Str = new String(challenge2, 0, engine.challenge2Len);
                String checksumStr = new String(checksum, 0, engine.checksumLen);

                // send SETUP
                sendM = "SETUP rtsp://"
                        + playData.m_domain + "/" + playData.m_path + "/" + streamName
                        + " RTSP/1.0\r\n"
                        + "CSeq: 3\r\n"
                        + "RealChallenge2: " + challenge2Str + ", sd=" + checksumStr + "\r\n"
                        + "Transport: x-pn-tng/tcp;mode=play,rtp/avp/tcp;unicast;mode=play\r\n\r\n";
                // The first SETUP carries the computed challenge response and has no session yet,
                // so a Session header appears only in the later requests.
                AppLog.logDebug("PlayEngineManager sendSetup:" + sendM);

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                rtspOutStream.write(sendM.getBytes());
                response = readRtspResponse(rtspInStream, taskRef);
                AppLog.logDebug("PlayEngineManager response:" + response);

                if (response.indexOf("200") < 0) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return -1;
                }

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // The session id from the first SETUP reply is reused for the second SETUP,
                // SET_PARAMETER, PLAY and every Ping heartbeat.
                byte[] cSessionId = engine.GetSessionID(response.getBytes());
                String cSession = new String(cSessionId);

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // 第二路流与第一路不同时需要单独 SETUP
                if (setT2 != null) {
                    // A second SETUP (CSeq 4) is sent only when setT2 names a different stream;
                    // when it is skipped, CSeq goes from 3 to 5. Its reply is checked for "200"
                    // but not kept.
                    String streamName2 = new String(setT2);
                    if (!streamName2.equals(streamName)) {
                        sendM = "SETUP rtsp://"
                                + playData.m_domain + "/" + playData.m_path + "/" + streamName2
                                + " RTSP/1.0\r\n"
                                + "CSeq: 4\r\n"
                                + "Transport: x-pn-tng/tcp;mode=play\r\n"
                                + "Session: " + cSession + "\r\n\r\n";
                        rtspOutStream.write(sendM.getBytes());
                        if (readRtspResponse(rtspInStream, taskRef).indexOf("200") < 0) {
                            rtspSocket.close();
                            rtspInStream.close();
                            rtspOutStream.close();
                            return -1;
                        }
                        if (taskRef.isStopped()) {
                            rtspSocket.close();
                            rtspInStream.close();
                            rtspOutStream.close();
                            return 0;
                        }
                    }
                }

                // SET_PARAMETER subscribes to rules 0 and 1 on streams 0 and 1. The stop flag is
                // next checked only after PLAY has been built.
                sendM = "SET_PARAMETER rtsp://"
                        + playData.m_domain + "/" + playData.m_path
                        + " RTSP/1.0\r\n"
                        + "CSeq: 5\r\n"
                        + "Subscribe: stream=0;rule=0,stream=0;rule=1,stream=1;rule=0,stream=1;rule=1\r\n"
                        + "Session: " + cSession + "\r\n\r\n";
                rtspOutStream.write(sendM.getBytes());
                if (readRtspResponse(rtspInStream, taskRef).indexOf("200") < 0) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return -1;
                }

                // PLAY
                sendM = "PLAY rtsp://"
                        + playData.m_domain + "/" + playData.m_path
                        + " RTSP/1.0\r\n"
                        + "CSeq: 6\r\n"
                        + "User-Agent: RealMedia Player HelixDNAClient/15.0.2.72 (win32)\r\n"
                        + "Session: " + cSession + "\r\n"
                        + "Range: npt=0-\r\n\r\n";

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                AppLog.logDebug("PlayEngineManager sendPlay:" + sendM);
                rtspOutStream.write(sendM.getBytes());
                response = readRtspResponse(rtspInStream, taskRef);
                AppLog.logDebug("PlayEngineManager response:" + response);

                if (response.indexOf("200") < 0) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return -1;
                }

                if (taskRef.isStopped()) {
                    rtspSocket.close();
                    rtspInStream.close();
                    rtspOutStream.close();
                    return 0;
                }

                // count starts at 7 because PLAY used CSeq 6. lastPacket tells DecodeRaData
                // whether the task was stopped during the current frame.
                boolean startedTime = false;
                long time1 = 0;
                int count = 7;
                byte[] halfByte = new byte[1];
                engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);
                // m_durationTime is reset and heartPara set to ra before any frame is read.
                engine.m_durationTime = 0;
                engine.heartPara.container = "ra";
                engine.heartPara.audio_Content = "ra";
                int lastPacket = 0;

                while (!taskRef.isStopped()) {
                    // read heads 4 bytes
                    byte[] headsData = new byte[4];
                    rtspInStream.readFully(headsData);
                    if (taskRef.isStopped()) break;

                    // Only interleaved frames on channel 0 are decoded; other channels and any
                    // text reply fall through to the skip loop below.
                    if (headsData[0] == '$' && headsData[1] == 0) {
                        if (taskRef.isStopped()) break;

                        // read bodys
                        int bodyLen = engine.get16M(headsData, 2);
                        byte[] bodysData = new byte[bodyLen];
                        if (taskRef.isStopped()) break;

                        rtspInStream.readFully(bodysData);
                        if (taskRef.isStopped()) break;

                        // A body shorter than 1 byte, or shorter than 9 bytes when its first byte
                        // is not 64, ends the session with -1. For a body that does not start with
                        // 64, 9 bytes are taken off the counted length: a 200-byte body is counted
                        // and decoded as 191.
                        if (bodyLen < 1 || (bodysData[0] != 64 && bodyLen < 9)) {
                            rtspSocket.close();
                            rtspInStream.close();
                            rtspOutStream.close();
                            return -1;
                        }

                        // GetRaPacketData receives the full body length, while DecodeRaData, the
                        // recorder and m_capacity receive the reduced length.
                        byte[] raData = engine.GetRaPacketData(bodysData, bodyLen);
                        if (bodysData[0] != 64) {
                            bodyLen -= 9;
                        }
                        engine.m_capacity += bodyLen;
                        engine.sendCapacityToUI(engine.m_capacity);
                        // lastPacket becomes 1 only if the stop flag flips after the body was
                        // read, because the earlier checks break out before decoding.
                        if (taskRef.isStopped()) {
                            lastPacket = 1;
                        }
                        engine.DecodeRaData(raData, bodyLen, lastPacket);

                        if (taskRef.recordThread != null && taskRef.recordThread.isRecording()) {
                            taskRef.recordThread.writeChunk(raData, bodyLen);
                        }

                        if (taskRef.isStopped()) break;

                        // Here the heartbeat timer is checked after each decoded channel-0 frame
                        // rather than before the read. A SET_PARAMETER Ping goes out once more
                        // than 30 seconds have passed, and its reply is later skipped by the text
                        // loop.
                        if (!startedTime) {
                            startedTime = true;
                            time1 = System.currentTimeMillis() / 1000;
                        }
                        // 每隔30秒发送一次心跳
                        if (System.currentTimeMillis() / 1000 - time1 > 30) {
                            startedTime = false;
                            sendM = "SET_PARAMETER * RTSP/1.0\r\n"
                                    + "CSeq: " + count + "\r\n"
                                    + "Ping: Pong\r\n"
                                    + "Session: " + cSession + "\r\n\r\n";
                            rtspOutStream.write(sendM.getBytes());
                            count++;
                        }
                        continue;
                    }

                    if (taskRef.isStopped()) break;

                    // The skip logic is the same as in the other branch: bytes are discarded up to
                    // a blank line, so the next 4-byte read lands on a frame header.
                    boolean bSpace = false;
                    while (!taskRef.isStopped()
                            && rtspInStream.read(halfByte) >= 0) {
                        String halfStr = new String(halfByte);

                        if (bSpace && halfStr.equals("\r")) {
                            rtspInStream.read(halfByte);
                            break;
                        }

                        if (halfStr.equals("\n")) {
                            bSpace = true;
                        } else
                            bSpace = false;
                    }
                } // End while
            }

            // On a normal exit after a stop, the socket is closed first, then both streams.
            rtspSocket.close();
            rtspInStream.close();
            rtspOutStream.close();
        } catch (Exception ex) {
            // Any exception, including end of stream inside readFully or a connect timeout, closes
            // whatever was opened and returns -1; a failure while closing is only printed.
            if (rtspSocket != null) {
                try {
                    rtspSocket.close();
                    if (rtspInStream != null)
                        rtspInStream.close();
                    if (rtspOutStream != null)
                        rtspOutStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return -1;
        }

        AppLog.logDebug("PlayEngineManager RTSPThread run end ");

        return 0;
    }

    /**
     * Reads one RTSP header block a byte at a time and returns it as text. A block ends when a
     * carriage return follows a line feed, and the byte after it is appended too. For "RTSP/1.0
     * 200 OK\r\nCSeq: 1\r\n\r\n", the \n after "1" sets bSpace, the next \r ends the loop, and the
     * final \n is appended, leaving the stream at the first body byte. Returns "NoResponse" if the
     * task is already stopped or the stream ends first; a stop mid-read returns the partial text.
     */
    public static String readRtspResponse(
            DataInputStream rtspInStream, LiveDataThread taskRef) throws IOException {
        // Reading one byte at a time keeps the stream from being read past the header block,
        // because the caller reads the body or binary frames next.
        byte[] halfByte = new byte[1];
        StringBuffer response = new StringBuffer(512);
        // 根据两个\r\n就表示http头结束继续读转循环保证后面读到的是流数据
        boolean bSpace = false;
        if (!taskRef.isStopped()) {
            while (!taskRef.isStopped()) {
                int len = rtspInStream.read(halfByte);
                // A -1 from read means the stream has ended before a complete header block.
                if (len < 0)
                    return "NoResponse";

                String halfStr = new String(halfByte);
                response.append(halfStr);

                if (bSpace && halfStr.equals("\r")) {
                    // One more byte is read to finish the line ending before returning.
                    rtspInStream.read(halfByte);
                    String str = new String(halfByte);
                    response.append(str);
                    break;
                }

                if (halfStr.equals("\n")) {
                    bSpace = true;
                } else
                    bSpace = false;
            }
        } else
            return "NoResponse";
        return response.toString();
    }
}
