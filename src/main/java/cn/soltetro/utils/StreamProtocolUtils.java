/*
 * Fetches and unpacks a live audio stream over an HTTP/1.1 exchange written by hand on a raw
 * socket. runHttpProtocol sends one GET and reads the response header byte by byte. It then either
 * ends with a URL for the next attempt (redirects, pls and m3u/HTML playlists) or stays on the
 * connection and feeds AudioPacket objects to the LiveDataThread. The stream may be icy mp3, FLV,
 * packets synced on 0x82 0x00 0x00, or a run of HLS segments. The private readers below pull exact
 * byte counts, CRLF lines and chunked bodies off a DataInputStream for it, and shared state lives
 * in the thread's queue and counters and in many PlaybackEngine fields.
 */
package cn.soltetro.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.bean.M3uUrlItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;

import cn.soltetro.net.HostResolver;

/**
 * Holds only static methods and no fields, so any state carried from one run to the next sits in
 * the PlaybackEngine, PlayEngineData and LiveDataThread arguments.
 */
public class StreamProtocolUtils {

    /**
     * Scans the list in order and reports whether any item's title equals the given string
     * exactly, using the case-sensitive String.equals. An empty list yields false. The playlist
     * parser uses it so that a segment name already in the queue is not appended again. The result
     * is also written to the debug log.
     */
    public static boolean containsItem(String url, Vector<M3uUrlItem> list) {
        boolean isContain = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).title.equals(url)) {
                isContain = true;
                break;
            }
        }
        AppLog.logDebug("" + isContain);
        return isContain;
    }

    /**
     * Returns exactly len bytes, or throws EOFException if the stream ends first. A len of 0
     * returns an empty array without reading. A negative len makes the ByteArrayOutputStream
     * constructor throw IllegalArgumentException.
     */
    private static byte[] readBytes(DataInputStream in, int len) throws IOException {
        byte[] buf = new byte[8192];
        // The initial capacity is capped at the 8192-byte buffer size; the output stream grows
        // past that as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, buf.length));
        int remaining = len;
        while (remaining > 0) {
            // A single read may return fewer bytes than asked for, so the loop repeats until
            // remaining reaches zero. For example, len 20000 takes at least three reads, of up to
            // 8192, 8192 and 3616 bytes.
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            // Running out of data before len bytes is turned into EOFException, which reaches the
            // catch blocks of runHttpProtocol.
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Reads one byte at a time so that nothing past the '\n' is consumed. A buffering reader here
     * would pull body bytes that the callers still expect to read from the same DataInputStream.
     * Each '\r' is dropped. End of stream returns whatever was collected, so an empty result means
     * either an empty line or end of stream. Each byte is cast straight to a char, so only
     * single-byte characters come through unchanged.
     */
    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int ch;
        while ((ch = in.read()) >= 0 && ch != '\n') {
            if (ch != '\r') {
                line.append((char) ch);
            }
        }
        return line.toString();
    }

    // a chunked body whose first size line has been read up to its '\r': the data of every chunk, read
    // through the last (empty) chunk and the empty line after it, so none of it is left on the connection
    private static byte[] readChunks(DataInputStream in, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        // Consumes the '\n' that still follows the first size line, so the next byte read is chunk
        // data.
        readLine(in);
        // Trace for the body "5\r\nhello\r\n0\r\n\r\n", where the caller has consumed "5\r". This
        // readLine takes "\n". The loop reads "hello", skips "\r\n", then reads "0" and stops. The
        // trailer loop reads the final empty line, and the result is "hello".
        while (size > 0) {
            // Copies exactly size bytes of this chunk; a short stream throws EOFException out of
            // readBytes.
            out.write(readBytes(in, size));
            // Discards the CRLF that ends each chunk's data, so the next readLine starts on the
            // next size line.
            readLine(in);
            // The next size line is parsed as hexadecimal after its spaces are removed, so "1a2"
            // gives 418. A zero size ends the loop.
            size = CommUtils.parseInt(readLine(in).replaceAll(" ", ""), 16);
        }
        // Stops at the first empty line. Because readLine also returns "" at end of stream, a body
        // cut short here ends the loop instead of hanging.
        while (readLine(in).length() > 0) {
            // trailer fields
        }
        return out.toByteArray();
    }

    /**
     * Runs one connection attempt and returns an outcome code. 0 means the thread was stopped or a
     * stream loop ended normally, -1 means failure, -2 an unsupported format, and -5 that
     * GetErrorPara() reported 1. 1003 means a URL was stored in playData.m_shoutcastUrl or the HLS
     * wait ended, and 1008 means the next pls entry was stored there. httpProtocol is set to 1 and
     * CommUtils.prepare() is called before any network work.
     */
    @SuppressLint({"UseValueOf", "UseValueOf", "UseValueOf", "UseValueOf"})
    public static int runHttpProtocol(PlaybackEngine playbackEngine, PlayEngineData playData, LiveDataThread thread) {
        AppLog.logTrace("PlayEngineManager hls HttpProtocolThread run begin ");
        playbackEngine.httpProtocol = 1;
        CommUtils.prepare();

        // Declared outside the try so the outer catch can close them. httpSocket and httpdins are
        // later replaced by the connection of an HLS redirect, so these always refer to whichever
        // connection is current.
        Socket httpSocket = null;
        OutputStream httpostr = null;
        DataInputStream httpdins = null;

        try {
            httpSocket = new Socket();

            //连接
            if (thread.liveDataQueue != null && thread.liveDataQueue.size() == 0) {
                AppLog.logDebug("hls PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION");
                playbackEngine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION);
            }

            // When the station is not from the server list, a server-side lookup may return an
            // address for m_domain. In that case the address replaces m_domain for the connect.
            // When getAddressbyName is 0, it also replaces the Host header value.
            if (!playbackEngine.isFromSrvRadio()) {
                AppLog.logTrace("PlayEngineManager Http_Protocol 使用自定义电台 playData.m_domain " + playData.m_domain
                        + " getAddressbyName " + playbackEngine.getAddressbyName);
                String ipbyServer = PlaybackEngine.getIPbyServer(playData.m_domain);
                if (!TextUtils.isEmpty(ipbyServer)) {
                    playData.m_domain = ipbyServer;
                    //同时去除post号
                    boolean p = false;
                    // A colon after index 0 means m_host carried a port. The rebuilt host keeps
                    // that form by appending m_port, so "name:8000" becomes "ipbyServer:" plus
                    // m_port.
                    if (playData.m_host.indexOf(":") > 0) {
                        p = true;
                    }
                    if (playbackEngine.getAddressbyName == 0) {
                        if (p == false) {
                            playData.m_host = ipbyServer;
                        } else {
                            playData.m_host = ipbyServer + ":" + playData.m_port;
                        }
                    }
                }
            }
            AppLog.logDebug("hls PlayEngineManager Http_Protocol Domin " + playData.m_domain + " playData.m_port=" +
                    playData.m_port + " playData.m_host " + playData.m_host + "playData.m_path " + playData.m_path);

            // The socket connects to the resolved m_domain, while the Host header below uses
            // m_host, so the two can differ. The port string goes through CommUtils.toInt.
            InetSocketAddress isa = new InetSocketAddress(
                    HostResolver.resolve(playData.m_domain).getAddress(),
                    CommUtils.toInt(playData.m_port));
            AppLog.logDebug("hls PlayEngineManager connect start isa: " + isa);
            // Both the connect and every later read time out after 15000 ms. A read that times out
            // throws SocketTimeoutException, which lands in the outer catch and returns -1 (or the
            // inner catch once segment download has begun).
            httpSocket.connect(isa, 15000);
            AppLog.logDebug("hls PlayEngineManager connect end");
            httpSocket.setSoTimeout(15000);
            httpSocket.setKeepAlive(true);

            // Connection:Keep-Alive lets the HLS segment requests below reuse this socket.
            // icy-metadata:1 asks an icy server to interleave metadata blocks, which the mp3 loop
            // skips using the icy-metaint header.
            String httpMenssageString = "GET /" + playData.m_path
                    + " HTTP/1.1\r\nAccept: */*\r\n"
                    + "User-Agent: Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.93 Safari/537.36\r\n"
                    + "Host: " + playData.m_host + "\r\n"
                    + "Referer: http://bfq.cnr.cn/bfq2010/zgzs.html\r\n"
                    + "Pragma: no-cache,rate=1.000000,stream-time=0,stream-offset="
                    + "4294967295"
                    + ":"
                    + "4294967295,request-context=2,max-duration=0\r\n"
                    + "Pragma: xPlayStrm=1\r\n"
                    + "Pragma: xClientGUID={3300AD50-2C39-46c0-AE0A-EB8774A38239}\r\n"
                    + "icy-metadata:1\r\n" + "Connection:Keep-Alive\r\n"
                    + "Pragma: stream-switch-count=1\r\n"
                    + "Pragma: stream-switch-entry=ffff:1:0 \r\n" + "\r\n";

            AppLog.logDebug(httpMenssageString + "");

            httpostr = httpSocket.getOutputStream();
            httpdins = new DataInputStream(httpSocket.getInputStream());

            // getBytes() encodes the request with the platform default charset.
            httpostr.write(httpMenssageString.getBytes());
            // A one-byte buffer, reused for every header byte and for later byte-at-a-time reads.
            byte[] urlbytes = new byte[1];
            StringBuffer response = new StringBuffer(1024);
            // True when the previous header byte was '\n'. A '\r' arriving while it is true marks
            // the blank line that ends the header.
            boolean lineEnded = false;
            if (thread.liveDataQueue != null && thread.liveDataQueue.size() == 0) {
                AppLog.logDebug("hls PlaybackEngine.MSG_ARG2_PLAY_STATE_INTERACTION");
                playbackEngine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_INTERACTION);
            }

            int segmentIndex;
            // read the response header byte by byte until the empty line
            headerLoop:
            while (true) {
                // The stop flag is checked before each header byte, so a stop request is honoured
                // within one read or one socket timeout.
                if (thread.isStopped()) {
                    httpSocket.close();
                    httpdins.close();
                    httpostr.close();
                    return 0;
                }
                // End of stream before the blank line means the header never completed, so the
                // attempt fails with -1.
                if (httpdins.read(urlbytes) < 0) {
                    httpSocket.close();
                    httpdins.close();
                    httpostr.close();
                    return -1;
                }
                String cur = new String(urlbytes);
                response.append(cur);
                // For a header ending "...\r\n\r\n", the second '\r' arrives with lineEnded true.
                // The extra read then consumes the final '\n', so the next byte on the stream is
                // the first body byte.
                if (lineEnded && cur.equals("\r")) {
                    httpdins.read(urlbytes);
                    response.append(new String(urlbytes));
                    AppLog.logDebug("hls PlayEngineManager response" + response);

                    // The header counts as OK if "200" appears anywhere in its text, not only in
                    // the status line. Any case-insensitive "location" also lets it through to the
                    // redirect branch.
                    if (response.indexOf("200") < 0 && !CommUtils.containsIgnoreCase(response.toString(), "location")) {
                        if (thread.plsFlag == 1) {
                            playbackEngine.m_shoutcastUrlIndex++;
                            if (thread.liveDataQueue.size() > playbackEngine.m_shoutcastUrlIndex) {
                                String realUrl = thread.liveDataQueue.get(playbackEngine.m_shoutcastUrlIndex).url;
                                AppLog.logDebug("" + realUrl);
                                if (CommUtils.indexOfIgnoreCase(realUrl, "http://") < 0) {
                                    httpSocket.close();
                                    httpdins.close();
                                    httpostr.close();
                                    AppLog.logDebug("");
                                    return -1;
                                }
                                playData.m_shoutcastUrl = realUrl;
                                httpSocket.close();
                                httpdins.close();
                                httpostr.close();
                                return 1008;
                            }
                        }
                        playbackEngine.DemandSendMsgToUI(6, 21, 0);
                        httpSocket.close();
                        httpdins.close();
                        httpostr.close();
                        return -1;
                    }

                    // Redirect: the target is stored in m_shoutcastUrl and 1003 is returned, so
                    // this connection is closed without reading a body.
                    if (CommUtils.containsIgnoreCase(response.toString(), "location")) {
                        int locationIndex = CommUtils.indexOfIgnoreCase(response.toString(), "location");
                        String locationLine = response.toString().substring(locationIndex, response.toString().length());
                        String location = locationLine.substring(10, locationLine.indexOf("\r"));
                        if (CommUtils.indexOfIgnoreCase(location, "http://") < 0) {
                            httpSocket.close();
                            httpdins.close();
                            httpostr.close();
                            return -1;
                        }
                        playData.m_shoutcastUrl = location;
                        httpSocket.close();
                        httpdins.close();
                        httpostr.close();
                        return 1003;
                    }

                    // Re-reads the saved header as lines. Each line is split on ':', and the
                    // second field of the last Content-Type line wins. Spaces are stripped
                    // afterwards, so "Content-Type: audio/x-scpls" gives "audio/x-scpls". A value
                    // containing another ':' keeps only the part before it.
                    if (CommUtils.containsIgnoreCase(response.toString(), "content-type")) {
                        BufferedReader typeReader = new BufferedReader(new InputStreamReader(
                                new ByteArrayInputStream(response.toString().getBytes())));
                        String contentType = "";
                        while (true) {
                            String line = typeReader.readLine();
                            if (line == null) {
                                break;
                            }
                            if (line.indexOf(":") >= 0) {
                                String[] fields = line.split("\\:");
                                if (fields.length >= 2 && CommUtils.equalsIgnoreCase(fields[0], "content-type")) {
                                    contentType = fields[1];
                                }
                            }
                        }
                        String contentTypeTrim = contentType.replaceAll(" ", "");

                        // pls branch: plsFlag is set to 1 so that later failures step through the
                        // list. With Content-Length, exactly that many bytes are read via
                        // readBytes. Without it, one read of up to 1024 bytes is made, and any
                        // bytes it leaves unfilled stay zero and become '\0' characters in the
                        // text.
                        if (CommUtils.containsIgnoreCase(contentTypeTrim, "")) {
                            thread.plsFlag = 1;
                            String plsContent;
                            if (CommUtils.containsIgnoreCase(response.toString(), "content-length")) {
                                int urlLen = playbackEngine.GetContentLengthJNI(response.toString().getBytes());
                                AppLog.logDebug("pls url_len" + urlLen);
                                if (urlLen < 0) {
                                    httpSocket.close();
                                    httpdins.close();
                                    httpostr.close();
                                    return -1;
                                }
                                byte[] plsBytes = readBytes(httpdins, urlLen);
                                plsContent = new String(plsBytes);
                            } else {
                                byte[] plsBytes = new byte[1024];
                                httpdins.read(plsBytes);
                                plsContent = new String(plsBytes);
                            }
                            BufferedReader plsReader = new BufferedReader(new InputStreamReader(
                                    new ByteArrayInputStream(plsContent.getBytes())));
                            while (true) {
                                String line = plsReader.readLine();
                                if (line == null) {
                                    break;
                                }
                                if (CommUtils.containsIgnoreCase(line, "File")) {
                                    String[] fields = line.split("=");
                                    if (fields.length >= 2) {
                                        M3uUrlItem tmpItem = new M3uUrlItem();
                                        tmpItem.url = fields[1];
                                        AppLog.logDebug("pls tmpItem.ShoucastURL" + tmpItem.url);
                                        thread.liveDataQueue.add(tmpItem);
                                    }
                                }
                            }
                            // The entry at the current m_shoutcastUrlIndex is taken, which this
                            // branch does not reset. If the queue is not that long, control
                            // continues to the playlist check below instead of returning.
                            if (thread.liveDataQueue.size() > playbackEngine.m_shoutcastUrlIndex) {
                                String realUrl = thread.liveDataQueue.get(playbackEngine.m_shoutcastUrlIndex).url;
                                AppLog.logDebug("pls realUrl: " + realUrl);
                                if (CommUtils.indexOfIgnoreCase(realUrl, "http://") < 0) {
                                    httpSocket.close();
                                    httpdins.close();
                                    httpostr.close();
                                    AppLog.logDebug("");
                                    return -1;
                                }
                                playData.m_shoutcastUrl = realUrl;
                                httpSocket.close();
                                httpdins.close();
                                httpostr.close();
                                return 1008;
                            }
                        }

                        // m3u/m3u8 or HTML body: it is read whole, turned into lines, and each
                        // line becomes a queued url or an HLS segment.
                        if (CommUtils.containsIgnoreCase(contentTypeTrim, "mpegurl")
                                || CommUtils.containsIgnoreCase(contentTypeTrim, "text/html")) {
                            String urlContent;
                            // Without Content-Length, only the first line is read, one byte at a
                            // time up to the first CR or LF. For a non-chunked body that single
                            // line is all the text the parser sees.
                            if (!CommUtils.containsIgnoreCase(response.toString(), "content-length")) {
                                int readCount = 0;
                                StringBuffer lineBuffer = new StringBuffer(1024);
                                while (true) {
                                    if (thread.isStopped()) {
                                        httpSocket.close();
                                        httpdins.close();
                                        httpostr.close();
                                        return 0;
                                    }
                                    int read = httpdins.read(urlbytes);
                                    // End of stream before any byte fails with -1; end of stream
                                    // after some bytes simply ends the line.
                                    if (read < 0 && readCount == 0) {
                                        httpSocket.close();
                                        httpdins.close();
                                        httpostr.close();
                                        return -1;
                                    }
                                    if (read < 0 && readCount > 0) {
                                        break;
                                    }
                                    String ch = new String(urlbytes);
                                    readCount++;
                                    if (ch.equals("\r") || ch.equals("\n")) {
                                        break;
                                    }
                                    lineBuffer.append(ch);
                                }
                                urlContent = lineBuffer.toString();
                                // For a chunked body, the line just read is the first chunk size.
                                // readChunks then collects every chunk, and their joined data
                                // becomes the playlist text.
                                if (CommUtils.containsIgnoreCase(response.toString(), "chunked")) {
                                    int chunkSize = CommUtils.parseInt(urlContent.replaceAll(" ", ""), 16);
                                    if (chunkSize <= 0) {
                                        playbackEngine.DemandSendMsgToUI(6, 21, 0);
                                        httpSocket.close();
                                        httpdins.close();
                                        httpostr.close();
                                        return -1;
                                    }
                                    byte[] chunk = readChunks(httpdins, chunkSize);
                                    urlContent = new String(chunk);
                                }
                            } else {
                                // GetContentLengthJNI extracts the length from the raw header
                                // bytes. A zero or negative result sends the 6, 21, 0 message and
                                // returns -1.
                                int urlLen = playbackEngine.GetContentLengthJNI(response.toString().getBytes());
                                if (urlLen <= 0) {
                                    playbackEngine.DemandSendMsgToUI(6, 21, 0);
                                    httpSocket.close();
                                    httpdins.close();
                                    httpostr.close();
                                    return -1;
                                }
                                byte[] content = readBytes(httpdins, urlLen);
                                urlContent = new String(content);
                            }
                            // For HTML the spaces are turned into CRLF, so each space-separated
                            // token is parsed as its own line.
                            if (CommUtils.containsIgnoreCase(contentTypeTrim, "text/html")) {
                                urlContent = urlContent.replace(" ", "\r\n");
                            }
                            AppLog.logErrorTagged("hls", "-----hls url_Content " + urlContent);

                            BufferedReader playlistReader = new BufferedReader(new InputStreamReader(
                                    new ByteArrayInputStream(urlContent.getBytes())));
                            // found records whether any line was understood. hasSegments records
                            // whether this pass appended a new HLS segment. expectSegment marks
                            // that the previous line was #EXTINF. nowHLSTimeStamp carries that
                            // duration to the segment line.
                            boolean found = false;
                            boolean hasSegments = false;
                            boolean expectSegment = false;
                            double nowHLSTimeStamp = 0.0;
                            while (true) {
                                String line = playlistReader.readLine();
                                if (line == null) {
                                    break;
                                }
                                // the line after #EXTINF names a segment
                                if (expectSegment) {
                                    // The segment is keyed by its title (the raw playlist line),
                                    // and its weight keeps the #EXTINF duration in seconds for
                                    // timestamp spacing later. Since the line has no '#', it then
                                    // falls through to the URL checks below as well, so it also
                                    // produces a url entry.
                                    expectSegment = false;
                                    found = true;
                                    if (!containsItem(line, thread.liveDataQueue)) {
                                        M3uUrlItem tmpItem = new M3uUrlItem();
                                        tmpItem.title = line;
                                        tmpItem.weight = nowHLSTimeStamp;
                                        thread.liveDataQueue.addElement(tmpItem);
                                        hasSegments = true;
                                        thread.hlsState = 1;
                                        playbackEngine.hls_flag = 1;
                                        // hls_timeStamp keeps only the whole seconds, so a
                                        // duration of 9.984 becomes 9.
                                        playbackEngine.hls_timeStamp = (int) nowHLSTimeStamp;
                                        AppLog.logDebug("hls tmpItem.M3u8FileID " + tmpItem.title
                                                + " playbackEngine.hls_timeStamp " + playbackEngine.hls_timeStamp);
                                    }
                                }
                                // Every line containing '#' is consumed here. Only #EXTINF changes
                                // state; other tags are skipped by the continue.
                                if (line.indexOf("#") >= 0) {
                                    if (CommUtils.containsIgnoreCase(line, "#EXTINF")) {
                                        int indexOf = line.indexOf(":");
                                        // The duration is the text between the first ':' and the
                                        // last character, so "#EXTINF:10.0," gives "10.0" and
                                        // 10.0. If that parses to 0.0, the text starting two
                                        // characters after ':' is read again with toInt.
                                        double tsTimeStamp = CommUtils.parseDouble(line.substring(indexOf + 1, line.length() - 1));
                                        if (tsTimeStamp == 0.0) {
                                            indexOf++;
                                            tsTimeStamp = CommUtils.toInt(line.substring(indexOf, line.length()));
                                        }
                                        AppLog.logDebug("hls tsTimeStamp " + tsTimeStamp + " tempString2 " + line);
                                        found = true;
                                        expectSegment = true;
                                        nowHLSTimeStamp = tsTimeStamp;
                                    }
                                    continue;
                                }
                                // An absolute URL line is queued as a url entry and resets
                                // m_shoutcastUrlIndex to 0, so the first such entry is the one
                                // picked below.
                                if (CommUtils.indexOfIgnoreCase(line, "http://") >= 0) {
                                    found = true;
                                    playbackEngine.m_shoutcastUrlIndex = 0;
                                    M3uUrlItem tmpItem = new M3uUrlItem();
                                    tmpItem.url = line;
                                    thread.liveDataQueue.addElement(tmpItem);
                                } else if (CommUtils.containsIgnoreCase(line, "")) {
                                    int lastIndexOf = playData.m_path.lastIndexOf("/");
                                    String tempWithoutIP;
                                    if (lastIndexOf >= 0) {
                                        tempWithoutIP = playData.m_path.substring(0, lastIndexOf);
                                    } else {
                                        tempWithoutIP = "";
                                    }
                                    found = true;
                                    String tmpUrl = tempWithoutIP + "/" + line;
                                    String fullUrl = "http://" + playData.m_host + "/" + tmpUrl;
                                    playbackEngine.m_shoutcastUrlIndex = 0;
                                    M3uUrlItem tmpItem = new M3uUrlItem();
                                    tmpItem.url = fullUrl;
                                    thread.liveDataQueue.addElement(tmpItem);
                                }
                            }
                            // A body in which no line was recognised is treated as a failed
                            // playlist.
                            if (!found) {
                                playbackEngine.DemandSendMsgToUI(6, 21, 0);
                                httpSocket.close();
                                httpdins.close();
                                httpostr.close();
                                return -1;
                            }
                            String realUrl;
                            // Order of outcomes: new segments start the download loop from
                            // thread.retryCount. Otherwise, an HLS state already set means the
                            // playlist brought nothing new, so the method waits and returns 1003.
                            // Otherwise the url entry at m_shoutcastUrlIndex becomes the next URL.
                            if (thread.liveDataQueue.size() >= 1) {
                                if (hasSegments) {
                                    segmentIndex = thread.retryCount;
                                    break headerLoop;
                                }
                                // hlsState is already 1 while this pass added no new segment.
                                // waitForHls() pauses before 1003 is returned, so the playlist is
                                // polled again rather than re-fetched at once.
                                if (thread.hlsState == 1) {
                                    playbackEngine.waitForHls();
                                    AppLog.logDebug("");
                                    return 1003;
                                }
                                realUrl = thread.liveDataQueue.get(playbackEngine.m_shoutcastUrlIndex).url;
                            } else {
                                realUrl = "";
                            }
                            if (CommUtils.indexOfIgnoreCase(realUrl, "http://") < 0) {
                                httpSocket.close();
                                httpdins.close();
                                httpostr.close();
                                return -1;
                            }
                            AppLog.logDebug("hls m_shoutcastUrl realUrl: " + realUrl);
                            playData.m_shoutcastUrl = realUrl;
                            httpSocket.close();
                            httpdins.close();
                            httpostr.close();
                            return 1003;
                        }
                    }

                    // Second scan of the header, for direct streams. The loop collects
                    // Content-Type and icy-metaint line by line, and the format branches run only
                    // once readLine returns null, after every header line has been seen.
                    BufferedReader headerReader = new BufferedReader(new InputStreamReader(
                            new ByteArrayInputStream(response.toString().getBytes())));
                    String contentType = "";
                    String icy_metaint = "";
                    boolean hasMetaint = false;
                    while (true) {
                        String line = headerReader.readLine();
                        // End of header text: dispatch on the collected type. The mp3, FLV and wma
                        // branches below run in that order, and a branch that ends without
                        // returning falls through to the next.
                        if (line == null) {
                            String audioTypeTrim = contentType.replaceAll(" ", "");
                            AppLog.logDebug("PlaybackEngine audioTypeTrim" + audioTypeTrim);

                            // shoutcast mp3 stream
                            if (CommUtils.containsIgnoreCase(audioTypeTrim, "audio/mpeg")
                                    || (CommUtils.containsIgnoreCase(audioTypeTrim, "audio/mp3")
                                    || CommUtils.containsIgnoreCase(response.toString(), ""))) {
                                // icy-metaint gives the number of audio bytes between metadata
                                // blocks. Without the header, fixed 48000-byte reads are used and
                                // no metadata is skipped.
                                String metaintTrim = icy_metaint.replaceAll(" ", "");
                                int mtaint;
                                if (hasMetaint) {
                                    mtaint = CommUtils.toInt(metaintTrim);
                                } else {
                                    mtaint = 48000;
                                }
                                // Mode 1002 is announced to the thread before data flows, and the
                                // UI is told that buffering has started.
                                playbackEngine.m_audioMode = 1002;
                                thread.notifyDataType(playbackEngine.m_audioMode);
                                playbackEngine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);
                                playbackEngine.heartPara.container = "shoutcast";
                                playbackEngine.heartPara.audio_Content = "";
                                // Each round blocks in readFully until exactly mtaint bytes arrive
                                // (EOF throws to the outer catch). It then grows m_capacity,
                                // queues the bytes, resets reconnectCount and passes them to an
                                // active recording.
                                while (!thread.isStopped()) {
                                    // GetErrorPara() returning 1 ends the stream with -5 before
                                    // the next read.
                                    if (playbackEngine.GetErrorPara() == 1) {
                                        httpSocket.close();
                                        httpdins.close();
                                        httpostr.close();
                                        return -5;
                                    }
                                    playbackEngine.m_capacity += mtaint;
                                    playbackEngine.sendCapacityToUI(playbackEngine.m_capacity);
                                    // A new buffer is allocated every round because the queued
                                    // AudioPacket keeps a reference to it. Reusing one array would
                                    // overwrite data still waiting in the queue.
                                    byte[] shoucastBuffer = new byte[mtaint];
                                    httpdins.readFully(shoucastBuffer);
                                    if (thread.isStopped()) {
                                        break;
                                    }
                                    AppLog.logDebug("PlayEngineManager Buffering mtaint " + mtaint);
                                    AudioPacket nowPackage = new AudioPacket();
                                    nowPackage.data = shoucastBuffer;
                                    nowPackage.count = mtaint;
                                    nowPackage.audioMode = playbackEngine.m_audioMode;
                                    thread.enqueueData(nowPackage);
                                    playbackEngine.reconnectCount = 0;
                                    if (thread.recordThread != null && thread.recordThread.isRecording()) {
                                        thread.recordThread.writeBytes(shoucastBuffer);
                                    }
                                    // skip the icy metadata block
                                    if (hasMetaint) {
                                        // One length byte precedes each metadata block. GetMetaLen
                                        // turns it into the number of bytes to discard, so the
                                        // next round starts on audio again.
                                        byte[] metaLen = new byte[1];
                                        httpdins.read(metaLen);
                                        httpdins.readFully(new byte[playbackEngine.GetMetaLen(metaLen)]);
                                    }
                                }
                            }

                            // flv stream
                            if (CommUtils.containsIgnoreCase(audioTypeTrim, "")) {
                                // FLV branch. AACTimeLastStamp is reset so the first audio tag
                                // seeds the timestamp difference instead of producing one.
                                int flvState = 0;
                                playbackEngine.AACTimeLastStamp = 0L;
                                // Reads one byte at a time through the three values of flvState
                                // until its break condition. End of stream here returns -1.
                                while (!thread.isStopped()) {
                                    if (httpdins.read(urlbytes) < 0) {
                                        httpSocket.close();
                                        httpdins.close();
                                        httpostr.close();
                                        return -1;
                                    }
                                    String signature = new String(urlbytes);
                                    if (signature.equals("") && flvState == 2) {
                                        break;
                                    }
                                    int nextState = signature.equals("") && flvState == 1 ? 2 : flvState;
                                    if (signature.equals("")) {
                                        flvState = 1;
                                        continue;
                                    }
                                    flvState = nextState;
                                }
                                // Skips one byte, then reads a flags byte. The value 5 sets both
                                // the audio (4) and video (1) bits of the FLV header flags, and
                                // only then are video tags expected below.
                                httpdins.read();
                                boolean hasVideo = httpdins.read() == 5;
                                // Nine bytes are skipped before the three size bytes of the first
                                // tag are read.
                                httpdins.readFully(new byte[9]);
                                String size1 = Integer.toHexString(httpdins.read());
                                while (size1.length() < 2) {
                                    size1 = "0" + size1;
                                }
                                String size2 = Integer.toHexString(httpdins.read());
                                while (size2.length() < 2) {
                                    size2 = "0" + size2;
                                }
                                String size3 = Integer.toHexString(httpdins.read());
                                while (size3.length() < 2) {
                                    size3 = "0" + size3;
                                }
                                // The three size bytes are joined as two-digit hex, so 0x00 0x01
                                // 0x2C gives "00012c", which is 300. If read() hits end of stream
                                // it returns -1, whose hex form is eight f characters. The joined
                                // string then overflows int, and Integer.valueOf throws
                                // NumberFormatException, which the outer catch turns into -1.
                                int firstTagSize = Integer.valueOf(size1 + size2 + size3, 16);
                                if (firstTagSize + 7 + 4 <= 0) {
                                    httpSocket.close();
                                    httpdins.close();
                                    httpostr.close();
                                    return -1;
                                }
                                // The next four bytes are read and then zeroed. The zeroed array
                                // is reused below as a zero timestamp in the saved first audio
                                // tag.
                                byte[] tag = new byte[4];
                                httpdins.readFully(tag);
                                tag[0] = 0;
                                tag[1] = 0;
                                tag[2] = 0;
                                tag[3] = 0;
                                // The extra 7 bytes are the 3 stream-id bytes and the 4-byte
                                // previous-tag size, so the whole first tag is skipped without
                                // being decoded.
                                firstTagSize += 7;
                                httpdins.readFully(new byte[firstTagSize]);
                                // headerBuffer gathers the bytes of the first audio tag, which are
                                // later copied into flvRealFile. A tag body larger than the 1000
                                // bytes would throw ArrayIndexOutOfBoundsException and end in the
                                // outer catch with -1.
                                byte[] headerBuffer = new byte[1000];
                                int headerLength = 0;
                                playbackEngine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);
                                while (!thread.isStopped()) {
                                    // Each tag starts with a type byte. A type that matches none
                                    // of the cases below is passed over, and the next byte is read
                                    // as a type.
                                    int tagType = httpdins.read();
                                    if (tagType < 0) {
                                        httpSocket.close();
                                        httpdins.close();
                                        httpostr.close();
                                        return -1;
                                    }
                                    // script tag: skip
                                    if (tagType == 18) {
                                        // Skips the whole script tag. After the type and the three
                                        // size bytes come 4 timestamp bytes, 3 stream-id bytes,
                                        // the data and 4 previous-tag-size bytes, which is size +
                                        // 11 bytes in all.
                                        String script1 = Integer.toHexString(httpdins.read());
                                        while (script1.length() < 2) {
                                            script1 = "0" + script1;
                                        }
                                        String script2 = Integer.toHexString(httpdins.read());
                                        while (script2.length() < 2) {
                                            script2 = "0" + script2;
                                        }
                                        String script3 = Integer.toHexString(httpdins.read());
                                        while (script3.length() < 2) {
                                            script3 = "0" + script3;
                                        }
                                        int scriptSize = Integer.valueOf(script1 + script2 + script3, 16);
                                        if (scriptSize + 7 + 4 <= 0) {
                                            httpSocket.close();
                                            httpdins.close();
                                            httpostr.close();
                                            return -1;
                                        }
                                        scriptSize += 7;
                                        httpdins.readFully(new byte[scriptSize + 4]);
                                        continue;
                                    }
                                    // video tag: skip
                                    if (hasVideo && tagType == 9) {
                                        // Same skip of size + 11 bytes as for script tags. When
                                        // the header flags did not announce video, a 9 byte is
                                        // passed over like any unknown type.
                                        String video1 = Integer.toHexString(httpdins.read());
                                        while (video1.length() < 2) {
                                            video1 = "0" + video1;
                                        }
                                        String video2 = Integer.toHexString(httpdins.read());
                                        while (video2.length() < 2) {
                                            video2 = "0" + video2;
                                        }
                                        String video3 = Integer.toHexString(httpdins.read());
                                        while (video3.length() < 2) {
                                            video3 = "0" + video3;
                                        }
                                        int videoSize = Integer.valueOf(video1 + video2 + video3, 16);
                                        if (videoSize + 7 + 4 <= 0) {
                                            httpSocket.close();
                                            httpdins.close();
                                            httpostr.close();
                                            return -1;
                                        }
                                        videoSize += 7;
                                        httpdins.readFully(new byte[videoSize + 4]);
                                    }
                                    // audio tag
                                    if (tagType == 8) {
                                        // Only while urlIndex is 0, that is for the first audio
                                        // tag, is each header byte also copied into headerBuffer.
                                        if (thread.urlIndex == 0) {
                                            headerBuffer[headerLength] = Integer.valueOf(tagType).byteValue();
                                            headerLength++;
                                        }
                                        int sizeByte1 = httpdins.read();
                                        String dataSize1 = Integer.toHexString(sizeByte1);
                                        while (dataSize1.length() < 2) {
                                            dataSize1 = "0" + dataSize1;
                                        }
                                        if (thread.urlIndex == 0) {
                                            headerBuffer[headerLength] = Integer.valueOf(sizeByte1).byteValue();
                                            headerLength++;
                                        }
                                        int sizeByte2 = httpdins.read();
                                        String dataSize2 = Integer.toHexString(sizeByte2);
                                        while (dataSize2.length() < 2) {
                                            dataSize2 = "0" + dataSize2;
                                        }
                                        if (thread.urlIndex == 0) {
                                            headerBuffer[headerLength] = Integer.valueOf(sizeByte2).byteValue();
                                            headerLength++;
                                        }
                                        int sizeByte3 = httpdins.read();
                                        String dataSize3 = Integer.toHexString(sizeByte3);
                                        while (dataSize3.length() < 2) {
                                            dataSize3 = "0" + dataSize3;
                                        }
                                        if (thread.urlIndex == 0) {
                                            headerBuffer[headerLength] = Integer.valueOf(sizeByte3).byteValue();
                                            headerLength++;
                                        }
                                        // dataSize counts the sound-flags byte and everything
                                        // after it in the tag body, not the 11-byte tag header.
                                        int dataSize = Integer.valueOf(dataSize1 + dataSize2 + dataSize3, 16);

                                        // 解析时间戳
                                        String ts1 = Integer.toHexString(httpdins.read());
                                        while (ts1.length() < 2) {
                                            ts1 = "0" + ts1;
                                        }
                                        String ts2 = Integer.toHexString(httpdins.read());
                                        while (ts2.length() < 2) {
                                            ts2 = "0" + ts2;
                                        }
                                        String ts3 = Integer.toHexString(httpdins.read());
                                        while (ts3.length() < 2) {
                                            ts3 = "0" + ts3;
                                        }
                                        String ts4 = Integer.toHexString(httpdins.read());
                                        while (ts4.length() < 2) {
                                            ts4 = "0" + ts4;
                                        }
                                        // The extended byte ts4 becomes the high byte of a 32-bit
                                        // timestamp. ts1 to ts4 = 00 01 00 02 give "02000100" in
                                        // hex.
                                        playbackEngine.AACTimeStamp = Long.valueOf(ts4 + ts1 + ts2 + ts3, 16);
                                        // The first audio tag only seeds AACTimeLastStamp. Each
                                        // later tag sets timeStamp to the gap since the previous
                                        // one, so tags at 1000 and 1023 give 23.
                                        if (playbackEngine.AACTimeLastStamp == 0L) {
                                            playbackEngine.AACTimeLastStamp = playbackEngine.AACTimeStamp;
                                            playbackEngine.AACTimeStamp = 0L;
                                        } else {
                                            playbackEngine.timeStamp = (int) (playbackEngine.AACTimeStamp
                                                    - playbackEngine.AACTimeLastStamp);
                                            playbackEngine.AACTimeLastStamp = playbackEngine.AACTimeStamp;
                                        }
                                        // The three stream-id bytes are read but used only in the
                                        // saved header copy.
                                        byte[] streamId = new byte[3];
                                        httpdins.readFully(streamId);
                                        if (thread.urlIndex == 0) {
                                            // The saved copy gets a zero timestamp, while the
                                            // stream-id bytes are copied as read.
                                            tag[0] = 0;
                                            tag[1] = 0;
                                            tag[2] = 0;
                                            tag[3] = 0;
                                            System.arraycopy(tag, 0, headerBuffer, headerLength, tag.length);
                                            int pos = headerLength + tag.length;
                                            System.arraycopy(streamId, 0, headerBuffer, pos, streamId.length);
                                            headerLength = pos + streamId.length;
                                        }
                                        // A tag with an empty body reaches the break below and
                                        // ends the tag loop.
                                        if (dataSize != 0) {
                                            int soundFlags = httpdins.read();
                                            int configStart;
                                            // configStart marks where the per-packet body begins
                                            // in headerBuffer. headerLength is reset to it after
                                            // each packet, so later tags do not grow the buffer.
                                            if (thread.urlIndex == 0) {
                                                headerBuffer[headerLength] = Integer.valueOf(soundFlags).byteValue();
                                                headerLength++;
                                                configStart = headerLength;
                                            } else {
                                                configStart = headerLength;
                                            }
                                            if (!thread.isStopped()) {
                                                // The first audio packet decides the format, and
                                                // urlIndex 1 stops this block from running again for
                                                // the rest of the stream.
                                                if (thread.urlIndex == 0) {
                                                    thread.urlIndex = 1;
                                                    String flagBits = Integer.toBinaryString(soundFlags);
                                                    while (flagBits.length() < 8) {
                                                        flagBits = "0" + flagBits;
                                                    }
                                                    // The top four bits of the flags byte are the sound
                                                    // format. A flags byte of 0xAF (10101111) gives
                                                    // "1010". Only "0010" and "1010" are accepted;
                                                    // anything else returns -2.
                                                    String soundFormat = flagBits.substring(0, 4);
                                                    if (!soundFormat.equals("0010") && !soundFormat.equals("1010")) {
                                                        httpSocket.close();
                                                        httpdins.close();
                                                        httpostr.close();
                                                        return -2;
                                                    }
                                                    playbackEngine.heartPara.container = "";
                                                    if (soundFormat.equals("0010")) {
                                                        playbackEngine.heartPara.audio_Content = "";
                                                        playbackEngine.m_audioMode = 1000;
                                                    }
                                                    if (soundFormat.equals("1010")) {
                                                        playbackEngine.heartPara.audio_Content = "";
                                                        playbackEngine.m_audioMode = 1001;
                                                    }
                                                    thread.notifyDataType(playbackEngine.m_audioMode);
                                                    // AAC path. The packet type and the two config bytes
                                                    // are stored after the flags byte in headerBuffer,
                                                    // and the sampling index and channel count are read
                                                    // from the config bits.
                                                    if (playbackEngine.m_audioMode == 1001) {
                                                        // AAC sequence header: keep it as decoder config
                                                        int aacPacketType = httpdins.read();
                                                        headerBuffer[configStart] = Integer.valueOf(aacPacketType).byteValue();
                                                        configStart++;
                                                        int configByte1 = httpdins.read();
                                                        String configBits1 = Integer.toBinaryString(configByte1);
                                                        while (configBits1.length() < 8) {
                                                            configBits1 = "0" + configBits1;
                                                        }
                                                        headerBuffer[configStart] = Integer.valueOf(configByte1).byteValue();
                                                        int pos = configStart + 1;
                                                        int configByte2 = httpdins.read();
                                                        String configBits2 = Integer.toBinaryString(configByte2);
                                                        while (configBits2.length() < 8) {
                                                            configBits2 = "0" + configBits2;
                                                        }
                                                        headerBuffer[pos] = Integer.valueOf(configByte2).byteValue();
                                                        int end = pos + 1;
                                                        String configBits = configBits1 + configBits2;
                                                        if (aacPacketType == 0) {
                                                            // Bits 5 to 8 of the 16 config bits are the sampling
                                                            // index and bits 9 to 12 the channel count. Config
                                                            // bytes 0x12 0x10 (00010010 00010000) give index 4
                                                            // and 2 channels.
                                                            int sampleIndex = Integer.valueOf(configBits.substring(5, 9), 2);
                                                            playbackEngine.nChannels = Integer.valueOf(configBits.substring(9, 13), 2);
                                                            playbackEngine.aacSample_Index = sampleIndex;
                                                        } else {
                                                            // For a packet type other than 0, no config is
                                                            // parsed and fixed values of 1 channel and index 7
                                                            // are used.
                                                            playbackEngine.nChannels = 1;
                                                            playbackEngine.aacSample_Index = 7;
                                                        }
                                                        AppLog.logTrace(" playbackEngine.nChannels " + playbackEngine.nChannels
                                                                + " playbackEngine.aacSample_Index "
                                                                + playbackEngine.aacSample_Index);
                                                        playbackEngine.nChannels_decoder = playbackEngine.nChannels;
                                                        // The rest of this tag body is dataSize minus the
                                                        // flags byte, the packet type and the two config
                                                        // bytes.
                                                        if (dataSize - 4 > 0) {
                                                            byte[] rest = new byte[dataSize - 4];
                                                            httpdins.readFully(rest);
                                                            System.arraycopy(rest, 0, headerBuffer, end, rest.length);
                                                            end += rest.length;
                                                        }
                                                        // With the previous-tag size appended, flvRealFile
                                                        // holds the complete first tag. The continue skips
                                                        // the payload path, so this config tag is never
                                                        // queued as audio.
                                                        byte[] prevTagSize = new byte[4];
                                                        httpdins.readFully(prevTagSize);
                                                        System.arraycopy(prevTagSize, 0, headerBuffer, end, prevTagSize.length);
                                                        headerLength = end + prevTagSize.length;
                                                        playbackEngine.flvRealFile = new byte[headerLength];
                                                        System.arraycopy(headerBuffer, 0, playbackEngine.flvRealFile, 0, headerLength);
                                                        continue;
                                                    }
                                                    // The two rate bits are parsed as a decimal string,
                                                    // so "00", "01", "10" and "11" become 0, 1, 10 and
                                                    // 11, which is why the case labels look that way.
                                                    switch (CommUtils.toInt(flagBits.substring(4, 6))) {
                                                        case 0:
                                                            playbackEngine.nSamplesPerSec = 5500;
                                                            break;
                                                        case 1:
                                                            playbackEngine.nSamplesPerSec = 11025;
                                                            break;
                                                        case 10:
                                                            playbackEngine.nSamplesPerSec = 22050;
                                                            break;
                                                        case 11:
                                                            playbackEngine.nSamplesPerSec = 44100;
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    // Bit 6 selects 8- or 16-bit samples and bit 7
                                                    // selects mono or stereo.
                                                    if (CommUtils.toInt(flagBits.substring(6, 7)) == 0) {
                                                        playbackEngine.wBitsPerSample = 8;
                                                    } else {
                                                        playbackEngine.wBitsPerSample = 16;
                                                    }
                                                    if (CommUtils.toInt(flagBits.substring(7, 8)) == 0) {
                                                        playbackEngine.nChannels = 1;
                                                    } else {
                                                        playbackEngine.nChannels = 2;
                                                    }
                                                }
                                                // A body of only the flags byte, or one over 50000
                                                // bytes, fails with -1. The upper limit caps the
                                                // allocation below.
                                                if (dataSize - 1 <= 0) {
                                                    httpSocket.close();
                                                    httpdins.close();
                                                    httpostr.close();
                                                    return -1;
                                                }
                                                if (dataSize > 50000) {
                                                    httpSocket.close();
                                                    httpdins.close();
                                                    httpostr.close();
                                                    return -1;
                                                }
                                                if (!thread.isStopped()) {
                                                    // dataSize - 1 because the flags byte has already
                                                    // been read from this tag.
                                                    byte[] currentPackageData = new byte[dataSize - 1];
                                                    httpdins.readFully(currentPackageData);
                                                    AudioPacket nowPackage = new AudioPacket();
                                                    nowPackage.data = currentPackageData;
                                                    nowPackage.start = 0;
                                                    playbackEngine.m_capacity += dataSize;
                                                    playbackEngine.sendCapacityToUI(playbackEngine.m_capacity);
                                                    // Every packet adds to m_capacity, but only those
                                                    // longer than 16 bytes are recorded and queued.
                                                    if (nowPackage.getDataLength() > 16) {
                                                        if (thread.recordThread != null && thread.recordThread.isRecording()) {
                                                            // mp3 packets get a fixed timestamp of 26, while AAC
                                                            // packets use the measured gap when it is not
                                                            // negative.
                                                            if (playbackEngine.m_audioMode == 1000) {
                                                                playbackEngine.timeStamp = 26;
                                                            }
                                                            thread.recordThread.writeFrame(currentPackageData, dataSize,
                                                                    soundFlags, playbackEngine.timeStamp);
                                                        }
                                                        if (playbackEngine.m_audioMode == 1000) {
                                                            nowPackage.timestamp = 26L;
                                                        }
                                                        if (playbackEngine.m_audioMode == 1001
                                                                && playbackEngine.timeStamp >= 0) {
                                                            nowPackage.timestamp = playbackEngine.timeStamp;
                                                        }
                                                        thread.enqueueData(nowPackage);
                                                    }
                                                    if (!thread.isStopped()) {
                                                        // Skips the 4-byte previous-tag size so the next
                                                        // read lands on the next tag's type byte.
                                                        httpdins.readFully(new byte[4]);
                                                        headerLength = configStart;
                                                        continue;
                                                    }
                                                }
                                            }
                                            // Reached when a tag body is empty or the thread
                                            // stopped; it leaves the tag loop and falls through to
                                            // the checks below.
                                            break;
                                        }
                                    }
                                }
                            }

                            // An HTML body at this point is not a stream, so -2 is returned.
                            if (CommUtils.containsIgnoreCase(audioTypeTrim, "text/html")) {
                                httpSocket.close();
                                httpdins.close();
                                httpostr.close();
                                return -2;
                            }
                            if (CommUtils.containsIgnoreCase(audioTypeTrim, "")) {
                                httpSocket.close();
                                httpdins.close();
                                httpostr.close();
                                return -2;
                            }
                            if (CommUtils.containsIgnoreCase(audioTypeTrim, "")) {
                                httpSocket.close();
                                httpdins.close();
                                httpostr.close();
                                return -2;
                            }

                            // wma stream: collect the header up to "$"
                            byte[] wmaHeader = new byte[20000];
                            boolean afterDollar = false;
                            int wmaHeaderLen = 0;
                            while (!thread.isStopped()) {
                                if (httpdins.read(urlbytes) < 0) {
                                    httpSocket.close();
                                    httpdins.close();
                                    httpostr.close();
                                    return -1;
                                }
                                if (urlbytes.length <= 0) {
                                    httpSocket.close();
                                    httpdins.close();
                                    httpostr.close();
                                    return -1;
                                }
                                if (wmaHeaderLen >= wmaHeader.length) {
                                    httpSocket.close();
                                    httpdins.close();
                                    httpostr.close();
                                    return -1;
                                }
                                // The byte is stored before the marker test, but wmaHeaderLen is
                                // only advanced after it. The header length therefore runs up to
                                // and including the '$' and leaves out the marker byte.
                                wmaHeader[wmaHeaderLen] = urlbytes[0];
                                String ch = new String(urlbytes);
                                if (afterDollar && ch.equals("")) {
                                    playbackEngine.wmaHeader = wmaHeader;
                                    playbackEngine.wmaHeaderLen = wmaHeaderLen;
                                    // HttpGetPacketLen reads the collected header and sets
                                    // packetLen. A negative result fails with -1.
                                    if (playbackEngine.HttpGetPacketLen(playbackEngine.wmaHeader, playbackEngine.wmaHeaderLen) < 0) {
                                        httpSocket.close();
                                        httpdins.close();
                                        httpostr.close();
                                        return -1;
                                    }
                                    AppLog.logDebug("PlayEngineManager playbackEngine.packetLen " + playbackEngine.packetLen);
                                    // The three sync bytes of each packet are read separately, so
                                    // the buffer holds packetLen - 3 bytes; a packetLen of 1000
                                    // gives 997.
                                    if (playbackEngine.packetLen - 3 <= 0) {
                                        httpSocket.close();
                                        httpdins.close();
                                        httpostr.close();
                                        return -1;
                                    }
                                    byte[] packetData = new byte[playbackEngine.packetLen - 3];
                                    playbackEngine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);
                                    playbackEngine.heartPara.container = "";
                                    playbackEngine.heartPara.audio_Content = "";
                                    AudioFormat waveFormat = new AudioFormat();
                                    // Resynchronises on every packet. Any byte that breaks the
                                    // 130, 0, 0 sequence (130 is 0x82) restarts the search with
                                    // the next byte.
                                    while (!thread.isStopped()) {
                                        // data packets start with 0x82 0x00 0x00
                                        int read1 = httpdins.read();
                                        if (read1 < 0) {
                                            httpSocket.close();
                                            httpdins.close();
                                            httpostr.close();
                                            return -1;
                                        }
                                        if (read1 != 130) {
                                            continue;
                                        }
                                        int read2 = httpdins.read();
                                        if (read2 < 0) {
                                            httpSocket.close();
                                            httpdins.close();
                                            httpostr.close();
                                            return -1;
                                        }
                                        if (read2 != 0) {
                                            continue;
                                        }
                                        int read3 = httpdins.read();
                                        if (read3 < 0) {
                                            httpSocket.close();
                                            httpdins.close();
                                            httpostr.close();
                                            return -1;
                                        }
                                        if (read3 != 0) {
                                            continue;
                                        }
                                        playbackEngine.m_capacity += playbackEngine.packetLen;
                                        playbackEngine.sendCapacityToUI(playbackEngine.m_capacity);
                                        httpdins.readFully(packetData);
                                        // AnalysePayloadJNI extracts the audio payload and sets
                                        // payloadLen. Packets giving 0 are dropped, but their
                                        // length has already been added to m_capacity.
                                        byte[] payload = playbackEngine.AnalysePayloadJNI(packetData, playbackEngine.packetLen, 1);
                                        if (playbackEngine.payloadLen == 0) {
                                            continue;
                                        }
                                        // The first usable packet lets AnalyseFromHeaderJNI fill
                                        // the format fields, which are copied into waveFormat and
                                        // announced through notifyDataType before urlIndex becomes
                                        // 1.
                                        if (thread.urlIndex == 0) {
                                            if (playbackEngine.AnalyseFromHeaderJNI(playbackEngine.wmaHeader,
                                                    playbackEngine.wmaHeaderLen, playbackEngine.payloadLen) < 0) {
                                                httpSocket.close();
                                                httpdins.close();
                                                httpostr.close();
                                                return -1;
                                            }
                                            playbackEngine.m_recordPacketLen = playbackEngine.packetLen;
                                            waveFormat.cbSize = playbackEngine.cbSize;
                                            waveFormat.encodeOptPara = playbackEngine.encoudOptPara;
                                            waveFormat.nAvgBytesPerSec = playbackEngine.nAvgBytesPerSec;
                                            waveFormat.nBlockAlign = playbackEngine.nBlockAlign;
                                            waveFormat.nChannels = playbackEngine.nChannels;
                                            waveFormat.nSamplesPerSec = playbackEngine.nSamplesPerSec;
                                            waveFormat.wBitsPerSample = playbackEngine.wBitsPerSample;
                                            waveFormat.wFormatTag = playbackEngine.wFormatTag;
                                            thread.notifyDataType(playbackEngine.wFormatTag);
                                            if (thread.isStopped()) {
                                                break;
                                            }
                                            thread.urlIndex = 1;
                                        }
                                        AudioPacket nowPackage = new AudioPacket();
                                        nowPackage.data = payload;
                                        nowPackage.start = 0;
                                        // The same waveFormat object is attached to every packet
                                        // of the stream.
                                        nowPackage.callback = waveFormat;
                                        if (thread.recordThread != null && thread.recordThread.isRecording()) {
                                            // A recording gets the three sync bytes written back
                                            // in front of the packet data, so the recorded bytes
                                            // keep the framing of the original stream.
                                            thread.recordThread.writeByte(130);
                                            thread.recordThread.writeByte(0);
                                            thread.recordThread.writeByte(0);
                                            thread.recordThread.writeBytes(packetData);
                                        }
                                        if (thread.isStopped()) {
                                            break;
                                        }
                                        nowPackage.timestamp = playbackEngine.timeStamp;
                                        thread.enqueueData(nowPackage);
                                    }
                                    // Leaving the packet loop means the thread stopped, so the
                                    // connection is closed and 0 is returned.
                                    httpSocket.close();
                                    httpdins.close();
                                    httpostr.close();
                                    AppLog.logDebug("PlayEngineManager HttpProtocolThread run end ");
                                    return 0;
                                }
                                // afterDollar is true only for the byte that directly follows a
                                // '$'.
                                afterDollar = ch.equals("$");
                                wmaHeaderLen++;
                            }
                            httpSocket.close();
                            httpdins.close();
                            httpostr.close();
                            return 0;
                        }
                        // Header line of the form "name: value". Only the part between the first
                        // and second ':' becomes the value.
                        if (line.indexOf(":") >= 0) {
                            String[] fields = line.split("\\:");
                            if (fields.length >= 2) {
                                if (CommUtils.equalsIgnoreCase(fields[0], "content-type")) {
                                    contentType = fields[1];
                                }
                                // hasMetaint switches the mp3 loop to reading and skipping
                                // metadata after every icy_metaint bytes.
                                if (CommUtils.equalsIgnoreCase(fields[0], "icy-metaint")) {
                                    hasMetaint = true;
                                    icy_metaint = fields[1];
                                }
                                // While a pls list is active, a Content-Length header moves on to
                                // the next list entry (1008) instead of treating this response as
                                // a stream. When no entry is left, scanning continues.
                                if (CommUtils.equalsIgnoreCase(fields[0], "content-length") && thread.plsFlag == 1) {
                                    playbackEngine.m_shoutcastUrlIndex++;
                                    if (thread.liveDataQueue.size() > playbackEngine.m_shoutcastUrlIndex) {
                                        String realUrl = thread.liveDataQueue.get(playbackEngine.m_shoutcastUrlIndex).url;
                                        AppLog.logDebug("" + realUrl);
                                        if (CommUtils.indexOfIgnoreCase(realUrl, "http://") < 0) {
                                            httpSocket.close();
                                            httpdins.close();
                                            httpostr.close();
                                            AppLog.logDebug("");
                                            return -1;
                                        }
                                        playData.m_shoutcastUrl = realUrl;
                                        httpSocket.close();
                                        httpdins.close();
                                        httpostr.close();
                                        return 1008;
                                    }
                                }
                            }
                        }
                    }
                }
                // Remembers whether this byte ended a line, for the blank-line test on the next
                // byte.
                lineEnded = cur.equals("\n");
            }

            // download the hls segments one after another
            while (true) {
                // All segments up to the end of the queue are done. The resume index is saved, and
                // the method waits before returning 1003 so the playlist can be fetched again.
                if (segmentIndex >= thread.liveDataQueue.size()) {
                    thread.retryCount = segmentIndex;
                    httpSocket.close();
                    httpdins.close();
                    httpostr.close();
                    AppLog.logDebug("" + playData.m_shoutcastUrl);
                    playbackEngine.waitForHls();
                    return 1003;
                }
                M3uUrlItem tmpItem = thread.liveDataQueue.get(segmentIndex);
                // url entries carry no title, so TextUtils.isEmpty skips them here; only #EXTINF
                // segments are downloaded.
                if (TextUtils.isEmpty(tmpItem.title)) {
                    segmentIndex++;
                    continue;
                }
                String tmpUrl;
                boolean useSocket;
                //绝对路径
                if (CommUtils.containsIgnoreCase(tmpItem.title, "http://")) {
                    tmpUrl = tmpItem.title;
                    useSocket = false;
                } else {
                    AppLog.logDebug("hls playData.m_shoutcastUrl " + playData.m_shoutcastUrl
                            + " loop " + segmentIndex);
                    String tempWithoutIP = "";
                    if (TextUtils.isEmpty(playData.m_shoutcastUrl)) {
                        int lastIndexOf = playData.m_path.lastIndexOf("/");
                        if (lastIndexOf >= 0) {
                            tempWithoutIP = playData.m_path.substring(0, lastIndexOf);
                        }
                        if (tmpItem.title.indexOf("/") == 0) {
                            tmpUrl = "http://" + playData.m_host + tmpItem.title;
                        } else {
                            tmpUrl = tempWithoutIP + "/" + tmpItem.title;
                            tmpUrl = "http://" + playData.m_host + "/" + tmpUrl;
                        }
                        AppLog.logDebug("hls totalUrlString 0" + tmpUrl);
                        useSocket = true;
                    } else {
                        int lastIndexOf = playData.m_shoutcastUrl.lastIndexOf("/");
                        if (lastIndexOf >= 0) {
                            tempWithoutIP = playData.m_shoutcastUrl.substring(0, lastIndexOf);
                        }
                        tmpUrl = tempWithoutIP + "/" + tmpItem.title;
                        useSocket = true;
                    }
                }
                AppLog.logDebug("hls totalUrlString " + tmpUrl + " useSocket " + useSocket);

                int rangeSize = 0;
                // Start from the playlist connection. The catch below copies these back into
                // httpSocket and httpostr so it closes whichever connection was last in use.
                Socket segmentSocket = httpSocket;
                OutputStream segmentOutput = httpostr;
                try {
                    DataInputStream mRawInputStream;
                    InputStream inputStream;
                    HttpURLConnection uc;
                    int getContentLength;
                    if (useSocket) {
                        boolean isRedirect = false;
                        String local_m_regHost = "";
                        String local_m_regPort = "";
                        requestLoop:
                        while (true) {
                            String hostAndPath = tmpUrl.substring(7, tmpUrl.length());
                            String local_m_path = hostAndPath.substring(hostAndPath.indexOf("/") + 1, hostAndPath.length());
                            String aacMessage;
                            if (!isRedirect) {
                                // first request reuses the playlist connection
                                aacMessage = "GET /" + local_m_path
                                        + " HTTP/1.1\r\nAccept: */*\r\n"
                                        + "User-Agent: Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.93 Safari/537.36\r\n"
                                        + "Host: " + playData.m_host + "\r\n"
                                        + "Referer: http://bfq.cnr.cn/bfq2010/zgzs.html\r\n"
                                        + "Pragma: no-cache,rate=1.000000,stream-time=0,stream-offset="
                                        + "4294967295"
                                        + ":"
                                        + "4294967295,request-context=2,max-duration=0\r\n"
                                        + "Pragma: xPlayStrm=1\r\n"
                                        + "Pragma: xClientGUID={3300AD50-2C39-46c0-AE0A-EB8774A38239}\r\n"
                                        + "icy-metadata:1\r\n"
                                        + "Connection:Keep-Alive\r\n"
                                        + "Pragma: stream-switch-count=1\r\n"
                                        + "Pragma: stream-switch-entry=ffff:1:0 \r\n"
                                        + "\r\n";
                            } else {
                                // After a redirect, a new socket is opened to the Location host.
                                // httpdins and httpSocket are switched to it so that every close
                                // below acts on the new connection.
                                segmentSocket = new Socket();
                                AppLog.logDebug("hls PlayEngineManager Http_Protocol Domin " + playData.m_domain
                                        + " playData.m_port=" + playData.m_port + " playData.m_host "
                                        + playData.m_host + "playData.m_path " + playData.m_path);
                                InetSocketAddress isa2 = new InetSocketAddress(
                                        HostResolver.resolve(local_m_regHost.split(":")[0]).getAddress(),
                                        CommUtils.toInt(local_m_regPort));
                                AppLog.logDebug("hls PlayEngineManager connect start isa: " + isa2);
                                segmentSocket.connect(isa2, 15000);
                                AppLog.logDebug("hls PlayEngineManager connect end");
                                segmentSocket.setSoTimeout(15000);
                                segmentSocket.setKeepAlive(true);
                                String redirectMessage = "GET /" + local_m_path
                                        + " HTTP/1.1\r\nAccept: */*\r\n"
                                        + "User-Agent: Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/45.0.2454.93 Safari/537.36\r\n"
                                        + "Host: " + local_m_regHost + "\r\n"
                                        + "Referer: http://bfq.cnr.cn/bfq2010/zgzs.html\r\n"
                                        + "Pragma: no-cache,rate=1.000000,stream-time=0,stream-offset="
                                        + "4294967295"
                                        + ":"
                                        + "4294967295,request-context=2,max-duration=0\r\n"
                                        + "Pragma: xPlayStrm=1\r\n"
                                        + "Pragma: xClientGUID={3300AD50-2C39-46c0-AE0A-EB8774A38239}\r\n"
                                        + "icy-metadata:1\r\n"
                                        + "Connection:Keep-Alive\r\n"
                                        + "Pragma: stream-switch-count=1\r\n"
                                        + "Pragma: stream-switch-entry=ffff:1:0 \r\n"
                                        + "\r\n";
                                segmentOutput = segmentSocket.getOutputStream();
                                httpdins = new DataInputStream(segmentSocket.getInputStream());
                                httpSocket = segmentSocket;
                                aacMessage = redirectMessage;
                            }

                            AppLog.logDebug("" + aacMessage);
                            segmentOutput.write(aacMessage.getBytes());
                            byte[] headerByte = new byte[1];
                            StringBuffer segmentResponse = new StringBuffer(1024);
                            boolean segmentLineEnded = false;
                            // The segment header is read byte by byte as before. End of stream
                            // keeps segmentIndex in retryCount so the same segment is tried again.
                            while (!thread.isStopped()) {
                                int read = httpdins.read(headerByte);
                                if (read < 0) {
                                    httpSocket.close();
                                    httpdins.close();
                                    segmentOutput.close();
                                    AppLog.logDebug("" + read);
                                    thread.retryCount = segmentIndex;
                                    return 1003;
                                }
                                String cur2 = new String(headerByte);
                                segmentResponse.append(cur2);
                                if (segmentLineEnded && cur2.equals("\r")) {
                                    httpdins.read(headerByte);
                                    segmentResponse.append(new String(headerByte));
                                    AppLog.logDebug("" + segmentResponse);
                                    // Before the first audio frame, the mode is set to 1001 and
                                    // announced to the thread.
                                    if (thread.urlIndex == 0) {
                                        playbackEngine.heartPara.container = "";
                                        playbackEngine.heartPara.audio_Content = "";
                                        playbackEngine.m_audioMode = 1001;
                                        thread.notifyDataType(playbackEngine.m_audioMode);
                                        AppLog.logDebug("hls thread.hls_Flag " + thread.hlsState);
                                    }
                                    if (CommUtils.containsIgnoreCase(segmentResponse.toString(), "location")) {
                                        int locationIndex = CommUtils.indexOfIgnoreCase(segmentResponse.toString(), "location");
                                        String locationLine = segmentResponse.toString()
                                                .substring(locationIndex, segmentResponse.toString().length());
                                        // Same 10-character offset as for the playlist redirect,
                                        // so the header needs "Location: " with one space.
                                        String location = locationLine.substring(10, locationLine.indexOf("\r"));
                                        if (CommUtils.indexOfIgnoreCase(location, "http://") < 0) {
                                            httpSocket.close();
                                            httpdins.close();
                                            segmentOutput.close();
                                            return -1;
                                        }
                                        tmpUrl = location.substring(7, location.length());
                                        String hostWithPort = tmpUrl.substring(0, tmpUrl.indexOf("/"));
                                        int indexOf = hostWithPort.indexOf(":");
                                        String port;
                                        if (indexOf > 0) {
                                            indexOf++;
                                            port = hostWithPort.substring(indexOf, hostWithPort.length());
                                        } else {
                                            port = "80";
                                        }
                                        httpSocket.close();
                                        httpdins.close();
                                        segmentOutput.close();
                                        isRedirect = true;
                                        local_m_regHost = hostWithPort;
                                        local_m_regPort = port;
                                        continue requestLoop;
                                    }
                                    // A non-200 segment response saves segmentIndex so that
                                    // segment is retried, and returns 1003.
                                    if (segmentResponse.indexOf("200") < 0) {
                                        thread.retryCount = segmentIndex;
                                        AppLog.logDebug("hls response" + segmentResponse);
                                        return 1003;
                                    }
                                    // The body is read from the socket unless it is chunked, in
                                    // which case it is gathered into memory first.
                                    DataInputStream segmentIn = httpdins;
                                    // Without Content-Length, the first body line is read. Only a
                                    // chunked response uses it; otherwise rangeSize stays 0, and
                                    // the segment ends at the length check further down with 1003.
                                    if (!CommUtils.containsIgnoreCase(segmentResponse.toString(), "content-length")) {
                                        int readCount = 0;
                                        StringBuffer chunkLine = new StringBuffer(1024);
                                        while (true) {
                                            if (thread.isStopped()) {
                                                httpSocket.close();
                                                httpdins.close();
                                                segmentOutput.close();
                                                return 0;
                                            }
                                            int read2 = httpdins.read(headerByte);
                                            if (read2 < 0 && readCount == 0) {
                                                httpSocket.close();
                                                httpdins.close();
                                                segmentOutput.close();
                                                AppLog.logDebug("" + read2);
                                                return 1003;
                                            }
                                            if (read2 < 0 && readCount > 0) {
                                                break;
                                            }
                                            String ch = new String(headerByte);
                                            readCount++;
                                            if (ch.equals("\r") || ch.equals("\n")) {
                                                break;
                                            }
                                            chunkLine.append(ch);
                                        }
                                        String chunkSizeString = chunkLine.toString();
                                        if (CommUtils.containsIgnoreCase(segmentResponse.toString(), "chunked")) {
                                            rangeSize = CommUtils.parseInt(chunkSizeString.replaceAll(" ", ""), 16);
                                            if (rangeSize <= 0) {
                                                httpSocket.close();
                                                httpdins.close();
                                                segmentOutput.close();
                                                thread.retryCount = segmentIndex;
                                                AppLog.logDebug("hls rangeSize<0 " + rangeSize);
                                                return 1003;
                                            }
                                            byte[] chunks = readChunks(httpdins, rangeSize);
                                            // For chunked bodies the length used is the number of
                                            // bytes actually collected, not the first chunk size.
                                            rangeSize = chunks.length;
                                            segmentIn = new DataInputStream(new ByteArrayInputStream(chunks));
                                        }
                                    } else {
                                        // GetContentLengthJNI reads Content-Length from the raw
                                        // header; a negative value retries the segment.
                                        rangeSize = playbackEngine.GetContentLengthJNI(segmentResponse.toString().getBytes());
                                        if (rangeSize < 0) {
                                            AppLog.logDebug("hls rangeSize<0 " + rangeSize);
                                            httpSocket.close();
                                            httpdins.close();
                                            segmentOutput.close();
                                            thread.retryCount = segmentIndex;
                                            return 1003;
                                        }
                                    }
                                    // Both request paths end here with a stream in mRawInputStream
                                    // and a byte count in getContentLength for the frame loop.
                                    inputStream = null;
                                    getContentLength = rangeSize;
                                    uc = null;
                                    mRawInputStream = segmentIn;
                                    break requestLoop;
                                }
                                segmentLineEnded = cur2.equals("\n");
                            }
                            // Reached only if the thread stops while the segment header is being
                            // read.
                            httpSocket.close();
                            httpdins.close();
                            segmentOutput.close();
                            return 0;
                        }
                    } else {
                        // HttpURLConnection follows redirects itself, so no Location handling is
                        // needed on this path.
                        uc = (HttpURLConnection) new URL(tmpUrl).openConnection();
                        uc.setInstanceFollowRedirects(true);
                        int responseCode = uc.getResponseCode();
                        AppLog.logDebug("" + responseCode);
                        // Any code other than 200 or 206 leaves a length of 0, which ends at the
                        // 1003 return below.
                        if (responseCode != 206 && responseCode != 200) {
                            inputStream = null;
                            getContentLength = 0;
                            mRawInputStream = null;
                        } else {
                            String rangeResponse = uc.getHeaderField("Content-Range");
                            AppLog.logDebug("" + uc.getContentType());
                            if (thread.urlIndex == 0) {
                                playbackEngine.heartPara.container = "";
                                playbackEngine.heartPara.audio_Content = "";
                                playbackEngine.m_audioMode = 1001;
                                thread.notifyDataType(playbackEngine.m_audioMode);
                                AppLog.logDebug("hls thread.hls_Flag " + thread.hlsState);
                            }
                            if (!TextUtils.isEmpty(rangeResponse)) {
                                // The total after '/' in Content-Range is used as the length, so
                                // "bytes 0-999/5000" gives 5000. When the header is absent,
                                // getContentLength() is used instead, which is -1 when unknown and
                                // so leads to 1003.
                                String[] tempSplit = rangeResponse.split("/");
                                if (tempSplit.length >= 2) {
                                    rangeSize = CommUtils.toInt(tempSplit[1]);
                                }
                                getContentLength = rangeSize;
                            } else {
                                getContentLength = uc.getContentLength();
                            }
                            AppLog.logDebug("hls getContentLength " + getContentLength);
                            inputStream = uc.getInputStream();
                            mRawInputStream = new DataInputStream(inputStream);
                        }
                    }

                    AppLog.logDebug("hls aac rangeSize" + getContentLength);
                    // Walks the segment frame by frame. getSize counts the bytes consumed, and the
                    // loop ends once it reaches getContentLength or a frame cannot be parsed.
                    if (getContentLength > 0) {
                        int getSize = 0;
                        while (true) {
                            if (playbackEngine.m_audioMode == 1001) {
                                if (getSize < getContentLength) {
                                    // Reads two bytes and checks whether the first 12 bits are all
                                    // ones, the ADTS sync word.
                                    int tag0 = mRawInputStream.read();
                                    String string1 = Integer.toBinaryString(tag0);
                                    while (string1.length() < 8) {
                                        string1 = "0" + string1;
                                    }
                                    int tag1 = mRawInputStream.read();
                                    String string2 = Integer.toBinaryString(tag1);
                                    while (string2.length() < 8) {
                                        string2 = "0" + string2;
                                    }
                                    String syncWord = (string1 + string2).substring(0, 12);
                                    int afterSync = getSize + 2;
                                    int nextSize;
                                    // ADTS frame
                                    if (syncWord.equals("111111111111")) {
                                        String string3 = Integer.toBinaryString(mRawInputStream.read());
                                        while (string3.length() < 8) {
                                            string3 = "0" + string3;
                                        }
                                        String string4 = Integer.toBinaryString(mRawInputStream.read());
                                        while (string4.length() < 8) {
                                            string4 = "0" + string4;
                                        }
                                        String completeString3 = string3 + string4;
                                        // Of the next two bytes, bits 2 to 5 are the sampling
                                        // index and bits 7 to 9 the channel configuration. Bytes
                                        // 0x50 0x80 (01010000 10000000) give index 4 and 2
                                        // channels.
                                        String sample_index = completeString3.substring(2, 6);
                                        int nAACSampleFreqIndex = Integer.valueOf(sample_index, 2);
                                        String channelBits = completeString3.substring(7, 10);
                                        // The first frame of the whole stream builds a one-tag FLV
                                        // header in flvRealFile, the same form that the FLV branch
                                        // copies from the stream.
                                        if (thread.urlIndex == 0) {
                                            thread.urlIndex = 1;
                                            playbackEngine.nChannels = Integer.valueOf(channelBits, 2);
                                            playbackEngine.aacSample_Index = nAACSampleFreqIndex;
                                            playbackEngine.nChannels_decoder = playbackEngine.nChannels;
                                            AppLog.logDebug(""
                                                    + playbackEngine.nChannels + " aacSample_Index "
                                                    + playbackEngine.aacSample_Index);
                                            // FLV audio tag carrying the AAC decoder config
                                            playbackEngine.flvRealFile = new byte[19];
                                            // Layout: type 8 at byte 0, a 3-byte body size at
                                            // bytes 1 to 3, seven zero bytes for timestamp and
                                            // stream id, the flags and packet-type bytes, two
                                            // config bytes, then a 4-byte previous-tag size.
                                            playbackEngine.flvRealFile[0] = 8;
                                            byte[] dataSizeBytes = new byte[3];
                                            // Writes the value big-endian into three bytes, so 4
                                            // becomes 00 00 04. The 4 covers the flags,
                                            // packet-type and two config bytes.
                                            int dataSizeValue = 4;
                                            for (int i = dataSizeBytes.length - 1; i > -1; i--) {
                                                dataSizeBytes[i] = new Integer(dataSizeValue & 0xff).byteValue();
                                                dataSizeValue >>= 8;
                                            }
                                            playbackEngine.flvRealFile[1] = dataSizeBytes[0];
                                            playbackEngine.flvRealFile[2] = dataSizeBytes[1];
                                            playbackEngine.flvRealFile[3] = dataSizeBytes[2];
                                            for (int i = 4; i < 11; i++) {
                                                playbackEngine.flvRealFile[i] = 0;
                                            }
                                            // 175 is 0xAF, binary 10101111, whose top four bits
                                            // are the "1010" format that the FLV branch accepts.
                                            // Packet type 0 marks a config tag.
                                            Integer soundFormat = new Integer(175);
                                            playbackEngine.flvRealFile[11] = soundFormat.byteValue();
                                            Integer packetType = new Integer(0);
                                            playbackEngine.flvRealFile[12] = packetType.byteValue();
                                            String flvChannel = Integer.toBinaryString(playbackEngine.nChannels);
                                            while (flvChannel.length() < 4) {
                                                flvChannel = "0" + flvChannel;
                                            }
                                            while (sample_index.length() < 4) {
                                                sample_index = "0" + sample_index;
                                            }
                                            // Builds 16 config bits from a fixed 5-bit prefix, the
                                            // 4-bit index, a 4-bit channel field and three zeros.
                                            // Index "0100" with 2 channels gives
                                            // "0001001000010000", split into bytes 18 and 16.
                                            String haoshiString2 = "00010" + sample_index + flvChannel + "000";
                                            AppLog.logDebug("hls sample_index " + sample_index + " flvChannel " + flvChannel
                                                    + "" + haoshiString2);
                                            String secondString = haoshiString2.substring(0, 8);
                                            String thridString = haoshiString2.substring(8, 16);
                                            AppLog.logDebug("hls second " + secondString + " third " + thridString);
                                            int secondbyte = Integer.valueOf(secondString, 2);
                                            int thirdbyte = Integer.valueOf(thridString, 2);
                                            AppLog.logDebug("hls secondbyte " + secondbyte + " thirdbyte "
                                                    + thirdbyte);
                                            Integer byte2 = new Integer(secondbyte);
                                            playbackEngine.flvRealFile[13] = byte2.byteValue();
                                            Integer byte3 = new Integer(thirdbyte);
                                            playbackEngine.flvRealFile[14] = byte3.byteValue();
                                            byte[] tagSizeBytes = new byte[4];
                                            // 15 is the 11-byte tag header plus the 4 body bytes,
                                            // written as 00 00 00 0F.
                                            int tagSizeValue = 15;
                                            for (int i = tagSizeBytes.length - 1; i > -1; i--) {
                                                tagSizeBytes[i] = new Integer(tagSizeValue & 0xff).byteValue();
                                                tagSizeValue >>= 8;
                                            }
                                            playbackEngine.flvRealFile[15] = tagSizeBytes[0];
                                            playbackEngine.flvRealFile[16] = tagSizeBytes[1];
                                            playbackEngine.flvRealFile[17] = tagSizeBytes[2];
                                            playbackEngine.flvRealFile[18] = tagSizeBytes[3];
                                        }
                                        String string5 = Integer.toBinaryString(mRawInputStream.read());
                                        while (string5.length() < 8) {
                                            string5 = "0" + string5;
                                        }
                                        String string6 = Integer.toBinaryString(mRawInputStream.read());
                                        while (string6.length() < 8) {
                                            string6 = "0" + string6;
                                        }
                                        // The first 11 bits of the next two bytes, minus 6, give
                                        // the number of bytes read for this frame. Bytes 0x02 0x00
                                        // give 00000010000, which is 16, so 10 bytes are read.
                                        int nFrameLen = Integer.valueOf((string5 + string6).substring(0, 11), 2)
                                                .intValue() - 6;
                                        // A negative length only logs; control then reaches the
                                        // break below and the rest of the segment is not read.
                                        if (nFrameLen < 0) {
                                            AppLog.logDebug("hls frameLen < 0");
                                        } else {
                                            byte[] currentPackageData = new byte[nFrameLen];
                                            mRawInputStream.readFully(currentPackageData);
                                            if (nFrameLen >= 0) {
                                                AudioPacket nowPackage = new AudioPacket();
                                                nowPackage.data = currentPackageData;
                                                nowPackage.start = 0;
                                                nowPackage.timestamp = playbackEngine.timeStamp;
                                                playbackEngine.m_capacity += nFrameLen + 6;
                                                // nextSize is getSize + 6 + nFrameLen, matching the
                                                // 2 sync, 2 header and 2 length bytes plus the frame
                                                // read so far.
                                                nextSize = nFrameLen + 4 + afterSync;
                                                playbackEngine.sendCapacityToUI(playbackEngine.m_capacity);
                                                // The frame count is estimated as the segment length
                                                // divided by the frame size, and the per-frame time
                                                // is the segment duration divided by it. A 10.0 s
                                                // segment of 376000 bytes with 376-byte frames gives
                                                // 1000 frames and 10 ms. If a frame is larger than
                                                // the segment, the division by zero throws and the
                                                // catch moves on to the next segment.
                                                int lenMuInt = getContentLength / (nFrameLen + 6);
                                                playbackEngine.timeStamp = (int) (tmpItem.weight * 1000.0 / lenMuInt);
                                                // Frames of 16 bytes or less are counted and stepped
                                                // over but not queued.
                                                if (nFrameLen > 16) {
                                                    thread.enqueueData(nowPackage);
                                                } else {
                                                    AppLog.logDebug("hls  frameLen " + nFrameLen);
                                                }
                                                getSize = nextSize;
                                                continue;
                                            }
                                            AppLog.logDebug("hls frameLen < 0");
                                        }
                                    } else {
                                        // skip an ID3 tag
                                        int tag2 = mRawInputStream.read();
                                        nextSize = afterSync + 1;
                                        // Unless the three bytes are 73, 68, 51 (ASCII "ID3"),
                                        // they are stepped over, three bytes at a time, until a
                                        // sync word turns up.
                                        if (tag0 != 73 || tag1 != 68 || tag2 != 51) {
                                            getSize = nextSize;
                                            continue;
                                        }
                                        AppLog.logDebug("");
                                        byte[] tag = new byte[7];
                                        // The other seven bytes complete the 10-byte ID3 header.
                                        // GetTagLenFromFile gives a length from which those 10 are
                                        // subtracted, and the remainder is skipped.
                                        mRawInputStream.readFully(tag);
                                        int afterHeader = nextSize + 7;
                                        int temp = playbackEngine.GetTagLenFromFile(tag) - 10;
                                        AppLog.logDebug("" + temp);
                                        // A tag length of 10 or less ends the segment through the
                                        // break below.
                                        if (temp > 0) {
                                            mRawInputStream.readFully(new byte[temp]);
                                            nextSize = afterHeader + temp;
                                            getSize = nextSize;
                                            continue;
                                        }
                                    }
                                } else {
                                    AppLog.logDebug("hls getSize >= rangeSize " + getSize + " rangeSize " + getContentLength);
                                }
                                // Only HttpURLConnection resources are closed. The raw socket
                                // stays open because the next socket segment reuses it.
                                if (!useSocket) {
                                    if (inputStream != null) {
                                        inputStream.close();
                                    }
                                    if (mRawInputStream != null) {
                                        mRawInputStream.close();
                                    }
                                    mRawInputStream.close();
                                    if (uc != null) {
                                        uc.disconnect();
                                    }
                                }
                                break;
                            }
                        }
                        // httpostr follows segmentOutput, so after a redirect the next segment's
                        // first request goes over the redirected connection, which httpSocket and
                        // httpdins already point to.
                        httpostr = segmentOutput;
                        segmentIndex++;
                        continue;
                    }
                    // A segment with no positive length saves its index for a retry and returns
                    // 1003.
                    thread.retryCount = segmentIndex;
                    AppLog.logDebug("hls rangeSize 小于0 =" + getContentLength);
                    return 1003;
                } catch (Exception e) {
                    // Any exception while fetching a segment closes the connection in use and sets
                    // retryCount one past this segment, so the next run skips it.
                    httpSocket = segmentSocket;
                    httpostr = segmentOutput;
                    httpSocket.close();
                    httpdins.close();
                    httpostr.close();
                    AppLog.logDebug("hls Exception e " + e);
                    AppLog.logStackTrace(e);
                    thread.retryCount = segmentIndex + 1;
                    return 1003;
                }
            }
        } catch (Exception e) {
            // Failures before segment download (connect, header, playlist, stream parsing) close
            // whatever was opened. Errors during closing are only printed, and the result is -1.
            if (httpSocket != null) {
                try {
                    httpSocket.close();
                    if (httpdins != null) {
                        httpdins.close();
                    }
                    if (httpostr != null) {
                        httpostr.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            AppLog.logDebug("PlayEngineManager Exception e " + e);
            return -1;
        }
    }
}
