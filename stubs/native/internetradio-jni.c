/*
 * Stand-in for the radio engine's native library (libinternetradio-jni: MP3/WMA/AAC decoders and
 * the MMS/RTMP protocol helpers), which can't be had here. PlaybackEngine loads it when the class is
 * first used, and SolteTroApplication creates a PlaybackEngine at start, so without a library of this
 * name nothing starts.
 * MP3 (live shoutcast streams and on-demand files over HTTP) is taken as far as the engine's own
 * Java code needs: the functions those paths call find the MPEG audio frames by their headers (sync,
 * version, layer, bitrate, sample rate, padding, channel mode give each frame's length), skip an ID3v2
 * tag, set the fields the Java side reads (bitrate_mp3, nSamplesPerSec, nChannels, wBitsPerSample,
 * PCMLen, sourceDataLen, m_demandFinish, mp3DecodeError) and answer each whole frame with silent
 * 16-bit PCM of the frame's length (a frame split between two calls is kept for the next one). No
 * sound is decoded. AAC (DecodeLiveAACThread) likewise: in AAC mode 1001 (an HLS list's or an FLV
 * stream's frames, one a call, taken out of their ADTS or FLV frame by the data thread) each call is
 * one frame of the rate and channels the stream's header gave; otherwise the data is an ADTS file's,
 * whose frames are found by their headers (sync, layer, sample rate, channels, length); each frame
 * answers silent PCM of its 1024 samples and sets nSamplesPerSec, nChannels, wBitsPerSample, PCMLen,
 * aacDecodeError. Everything else (the other MP3 and AAC calls, WMA, RealAudio, MMS, RTMP, RTSP)
 * decodes and builds nothing: a call that returns data answers NULL, one that returns a number
 * answers -1 (failed / not found), so the engine takes its own error paths.
 * The pom builds it with the machine's gcc for the tests and the start command.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define ENGINE(name, ...) JNICALL Java_cn_soltetro_utils_PlaybackEngine_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)
#define NONE(...) JNIEXPORT void ENGINE(__VA_ARGS__) {}
#define FAIL(...) JNIEXPORT jint ENGINE(__VA_ARGS__) { return -1; }
#define EMPTY(...) JNIEXPORT jbyteArray ENGINE(__VA_ARGS__) { return NULL; }

/* ---- MPEG audio frames ---- */

/* the longest frame: an ADTS frame's (13-bit length; MPEG audio's is 2881 bytes: MPEG 2.5 layer II, 160 kbit/s at 8 kHz, padded) */
#define MAX_FRAME 8191

struct frame {
    int version;   /* 3 MPEG 1, 2 MPEG 2, 0 MPEG 2.5 */
    int layer;     /* 1, 2 or 3 */
    int bitrate;   /* kbit/s */
    int rate;      /* samples per second */
    int channels;
    int samples;   /* per channel */
    int length;    /* bytes, header included */
};

static const int BITRATES[2][3][15] = {
    { /* MPEG 1: layer I, II, III */
        { 0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448 },
        { 0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384 },
        { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 } },
    { /* MPEG 2 and 2.5: layer I, II, III */
        { 0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256 },
        { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 },
        { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 } } };
static const int RATES[4][3] = { { 11025, 12000, 8000 }, { 0, 0, 0 }, { 22050, 24000, 16000 }, { 44100, 48000, 32000 } };

/* Reads the 4-byte frame header at h; 0 when it is none (no sync, a reserved or free-format value). */
static int read_header(const unsigned char *h, struct frame *f) {
    if (h[0] != 0xFF || (h[1] & 0xE0) != 0xE0) {
        return 0;
    }
    int version = (h[1] >> 3) & 3, layerBits = (h[1] >> 1) & 3;
    int bitrateIndex = h[2] >> 4, rateIndex = (h[2] >> 2) & 3, padding = (h[2] >> 1) & 1;
    if (version == 1 || layerBits == 0 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
        return 0;
    }
    f->version = version;
    f->layer = 4 - layerBits;
    f->bitrate = BITRATES[version == 3 ? 0 : 1][f->layer - 1][bitrateIndex];
    f->rate = RATES[version][rateIndex];
    f->channels = (h[3] >> 6) == 3 ? 1 : 2;
    if (f->layer == 1) {
        f->samples = 384;
        f->length = (12 * f->bitrate * 1000 / f->rate + padding) * 4;
    } else {
        f->samples = f->layer == 3 && version != 3 ? 576 : 1152;
        f->length = f->samples / 8 * f->bitrate * 1000 / f->rate + padding;
    }
    return 1;
}

/* A frame at pos that belongs to the stream: the format found first, or (before one is found) a
 * frame followed by another header or by the end of the data. */
static int frame_at(const unsigned char *data, int len, int pos, const struct frame *format, struct frame *f) {
    struct frame next;
    if (pos + 4 > len || !read_header(data + pos, f)) {
        return 0;
    }
    if (format->rate != 0) {
        return f->version == format->version && f->layer == format->layer && f->rate == format->rate;
    }
    return pos + f->length + 4 > len || read_header(data + pos + f->length, &next);
}

/* One decoder: whether its frames are ADTS (AAC) or MPEG audio, the format of its stream, the bytes
 * of a frame not yet whole, the bytes consumed. */
struct decoder {
    int adts;
    struct frame format;
    unsigned char rest[MAX_FRAME];
    int restLen;
    int consumed;
};

static struct decoder live, pro;

static void reset(struct decoder *d) {
    memset(d, 0, sizeof(*d));
}

static void set_int(JNIEnv *env, jobject self, const char *name, jint value) {
    jclass cls = (*env)->GetObjectClass(env, self);
    (*env)->SetIntField(env, self, (*env)->GetFieldID(env, cls, name, "I"), value);
    (*env)->DeleteLocalRef(env, cls);
}

static void set_format(JNIEnv *env, jobject self, const struct frame *f) {
    set_int(env, self, "nSamplesPerSec", f->rate);
    set_int(env, self, "nChannels", f->channels);
    set_int(env, self, "wBitsPerSample", 16);
}

/* Sets PCMLen to pcm and, when there is some, the engine's format to f: silent PCM of that length, NULL for none. */
static jbyteArray answer(JNIEnv *env, jobject self, const struct frame *f, int pcm) {
    set_int(env, self, "PCMLen", pcm);
    if (pcm == 0) {
        return NULL;
    }
    set_format(env, self, f);
    return (*env)->NewByteArray(env, pcm);
}

static int adts_at(const unsigned char *data, int len, int pos, const struct frame *format, struct frame *f);

/*
 * Takes len more bytes of the stream into d and answers the whole frames among them (MPEG audio or
 * ADTS, with what d kept from the last call) as silent PCM, setting PCMLen to its length and the
 * engine's format to the stream's; NULL (PCMLen 0) when no frame was whole. last drops a frame the
 * stream ends inside.
 */
static jbyteArray decode(JNIEnv *env, jobject self, struct decoder *d, jbyteArray input, jint len, int last) {
    int total = 0, pos = 0, pcm = 0, head = d->adts ? 7 : 4;
    struct frame f;
    unsigned char *data;
    if (input == NULL || len < 0) {
        len = 0;
    } else if (len > (*env)->GetArrayLength(env, input)) {
        len = (*env)->GetArrayLength(env, input);
    }
    data = malloc(d->restLen + len + 1);
    memcpy(data, d->rest, d->restLen);
    if (len > 0) {
        (*env)->GetByteArrayRegion(env, input, 0, len, (jbyte *) data + d->restLen);
    }
    total = d->restLen + len;
    while (pos + head <= total) {
        if (!(d->adts ? adts_at : frame_at)(data, total, pos, &d->format, &f)) {
            pos++;
            continue;
        }
        if (pos + f.length > total) {
            break;
        }
        d->format = f;
        pcm += f.samples * f.channels * 2;
        pos += f.length;
    }
    d->consumed += pos;
    /* what is left is less than a frame (or than a header), so it fits */
    d->restLen = last ? 0 : total - pos;
    memcpy(d->rest, data + total - d->restLen, d->restLen);
    free(data);
    return answer(env, self, &d->format, pcm);
}

/* live MP3 (DecodeLiveMp3Thread) */

JNIEXPORT void ENGINE(InitMp3Decoder, jint engineType) {
    reset(&live);
}

JNIEXPORT void ENGINE(FreeMp3Decoder) {
    reset(&live);
}

/* one packet of the stream; mp3DecodeError 1 when it held no whole frame */
JNIEXPORT jbyteArray ENGINE(DecodeRecordMp3File, jbyteArray newSourceData, jint filePostion, jint audioLength, jint startPosition) {
    jbyteArray pcm = decode(env, self, &live, newSourceData, filePostion, 0);
    set_int(env, self, "mp3DecodeError", pcm == NULL ? 1 : 0);
    return pcm;
}

/* on-demand MP3 (DecodeMp3Thread) */

JNIEXPORT jint ENGINE(InitMp3Pro, jint bitrate) {
    reset(&pro);
    return 0;
}

JNIEXPORT void ENGINE(FreeMp3DecoderPro) {
    reset(&pro);
}

/* The length of the ID3v2 tag data begins with (0: none). */
JNIEXPORT jint ENGINE(ResyncID3Pos, jbyteArray data, jint len) {
    unsigned char h[10];
    if (data == NULL || len < 10 || (*env)->GetArrayLength(env, data) < 10) {
        return 0;
    }
    (*env)->GetByteArrayRegion(env, data, 0, 10, (jbyte *) h);
    if (memcmp(h, "ID3", 3) != 0 || (h[6] | h[7] | h[8] | h[9]) & 0x80) {
        return 0;
    }
    return 10 + (h[6] << 21 | h[7] << 14 | h[8] << 7 | h[9]) + (h[5] & 0x10 ? 10 : 0);
}

/* Where the first frame of data begins (-1: none); sets bitrate_mp3 (kbit/s) and the format. */
JNIEXPORT jint ENGINE(ResyncMp3Frame, jbyteArray data, jint len) {
    struct frame none, f;
    unsigned char *bytes;
    int pos, found = -1;
    if (data == NULL || len <= 0) {
        return -1;
    }
    if (len > (*env)->GetArrayLength(env, data)) {
        len = (*env)->GetArrayLength(env, data);
    }
    memset(&none, 0, sizeof(none));
    bytes = malloc(len);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) bytes);
    for (pos = 0; pos + 4 <= len; pos++) {
        if (frame_at(bytes, len, pos, &none, &f)) {
            found = pos;
            break;
        }
    }
    free(bytes);
    if (found >= 0) {
        set_int(env, self, "bitrate_mp3", f.bitrate);
        set_format(env, self, &f);
    }
    return found;
}

/* One block of the file (realLength bytes; hasAudio1116 1 for its last); with no bytes left the
 * decoder is done (m_demandFinish 1). sourceDataLen is the bytes consumed since InitMp3Pro. */
JNIEXPORT jbyteArray ENGINE(decodeMp3FrameProNewEngine, jbyteArray pcmBufferyou, jint realLength, jint frameSize, jint hasAudio1116) {
    jbyteArray pcm;
    if (realLength <= 0 && pro.restLen == 0) {
        set_int(env, self, "PCMLen", 0);
        set_int(env, self, "m_demandFinish", 1);
        return NULL;
    }
    pcm = decode(env, self, &pro, pcmBufferyou, realLength, hasAudio1116 != 0 || realLength <= 0);
    set_int(env, self, "sourceDataLen", pro.consumed);
    return pcm;
}

/* ---- AAC (DecodeLiveAACThread) ---- */

static const int AAC_RATES[13] = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350 };

/* Reads the 7-byte ADTS header at h; 0 when it is none (no sync, another layer, a reserved rate, no channel configuration). */
static int read_adts(const unsigned char *h, struct frame *f) {
    int rateIndex = (h[2] >> 2) & 15, channels = (h[2] & 1) << 2 | h[3] >> 6;
    if (h[0] != 0xFF || (h[1] & 0xF6) != 0xF0 || rateIndex > 12 || channels == 0) {
        return 0;
    }
    f->rate = AAC_RATES[rateIndex];
    f->channels = channels == 7 ? 8 : channels;
    f->samples = 1024;
    f->length = (h[3] & 3) << 11 | h[4] << 3 | h[5] >> 5;
    return f->length > 7;
}

/* An ADTS frame at pos that belongs to the stream: of the rate and channels found first. */
static int adts_at(const unsigned char *data, int len, int pos, const struct frame *format, struct frame *f) {
    return pos + 7 <= len && read_adts(data + pos, f)
        && (format->rate == 0 || (f->rate == format->rate && f->channels == format->channels));
}

/* The decoder and its mode (1001: one frame a call, else an ADTS file's frames). */
static struct decoder aac;
static int aacMode;

static jint get_int(JNIEnv *env, jobject self, const char *name) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jint value = (*env)->GetIntField(env, self, (*env)->GetFieldID(env, cls, name, "I"));
    (*env)->DeleteLocalRef(env, cls);
    return value;
}

/* AudioMode 1001: the rate is the sampling frequency index (aacSample_Index), the channels nChannels_decoder. */
JNIEXPORT jint ENGINE(InitAAcFile, jint AudioMode, jint samplerate, jbyteArray buffer, jint len) {
    reset(&aac);
    aac.adts = 1;
    aacMode = AudioMode;
    if (AudioMode == 1001) {
        aac.format.rate = samplerate >= 0 && samplerate < 13 ? AAC_RATES[samplerate] : 0;
        aac.format.channels = get_int(env, self, "nChannels_decoder");
        aac.format.samples = 1024;
    }
    return 0;
}

/* frameLen bytes of the stream: silent PCM of the whole frames among them; NULL (aacDecodeError 1) when none. */
JNIEXPORT jbyteArray ENGINE(AnalyseAAcFrame, jbyteArray pData, jint frameLen, jint demandAACLength) {
    jbyteArray pcm;
    if (aacMode == 1001) {
        pcm = answer(env, self, &aac.format, pData != NULL && frameLen > 0 && (*env)->GetArrayLength(env, pData) > 0
                ? aac.format.samples * aac.format.channels * 2 : 0);
    } else {
        pcm = decode(env, self, &aac, pData, frameLen, 0);
    }
    set_int(env, self, "aacDecodeError", pcm == NULL);
    return pcm;
}

/* ---- everything else decodes and builds nothing ---- */

FAIL(mp3BufFullPro, jint mp3FilelengthInput)
EMPTY(decodeMp3FrameProNew, jbyteArray pcmBufferyou, jint realLength, jint frameSize)
FAIL(Bufferingframe, jbyteArray mp3BufToInput, jint mp3FilelengthInput)
FAIL(BufferingframePro, jbyteArray mp3BufToInput, jint mp3FilelengthInput, jint fileSize)
EMPTY(decodeMp3FramePro, jint realLength, jint framesize, jint hasAudio1116)
FAIL(FindFrame)
EMPTY(GetFrameData)
FAIL(GetFrameLength)
NONE(ResetMp3Time)
EMPTY(AnalyseMp3Frame, jint dataPosition, jint frameLength, jint mp3DataSize, jint startPosition)
FAIL(CloseRecordMp3File)
FAIL(mp3BufFull, jint mp3FilelengthInput)
FAIL(Getstreamids)
NONE(DealMMSHeader, jbyteArray data, jint headerlen, jint pakgetlen)
EMPTY(GetFlvStandardHeader, jbyteArray data)
EMPTY(SendCommand, jbyteArray buf, jint len, jint offset, jint size, jint timestamp, jint streamid)
FAIL(confirmMediaFormat, jbyteArray data)
FAIL(getWmaDuration, jbyteArray data)
FAIL(getStrV, jbyteArray srcstr, jbyteArray buf, jbyteArray key)
NONE(realChecksum, jbyteArray src, jbyteArray seed, jbyteArray checkSum)
FAIL(GetErrorPara)
FAIL(get16M, jbyteArray buffer, jint inI)
EMPTY(Get15SendString, jbyteArray CheckSum, jint Timestamp)
EMPTY(Get33SendString, jbyteArray guid, jint Timestamp)
EMPTY(Get48SendString, jbyteArray transport, jint ID)
NONE(audecNew)
FAIL(audecInit)
EMPTY(audecGetPCM, jint len)
FAIL(audecDecode)
NONE(audecDelete)
FAIL(audecInput, jbyteArray wmaBuffer, jint bufLen)
FAIL(GetaudecState)
EMPTY(stringutf16, jbyteArray srcstr, jint srclen)
EMPTY(stringutf16f8, jbyteArray srcstr, jint srclen, jbyteArray buf, jint buflen)
FAIL(getWmaPacketLen, jbyteArray wmaHead)
NONE(FreeAAcDecoder)
EMPTY(decodeMp3Frame, jint realLen, jint frameLen)
EMPTY(GetHandShakeMsg)
NONE(recordAudecInit, jint nBitrate, jint nChannels, jint nSamplesPerSec, jint wFormatTag, jint nBlockAlign, jint waveType, jint size)
EMPTY(GetAMFCreateStream)
EMPTY(GetAMFConnection, jstring app, jstring pageurl)
EMPTY(GetAMFConPart, jbyteArray data)
EMPTY(GetAMFConPartHeader)
EMPTY(GetMMSASFHeader, jint handype)
EMPTY(GetSendPlayHeader2)
EMPTY(GetSetT, jbyteArray pHdr)
EMPTY(GetSetT2, jbyteArray pHdr)
FAIL(GetpHdr, jbyteArray data)
FAIL(getWmaPara, jbyteArray wmafileHead, jint len)
EMPTY(GetSessionID, jbyteArray pRecvBuf)
FAIL(HttpGetPacketLen, jbyteArray pRecvBuf, jint nRecLen)
FAIL(interpheader, jbyteArray decoderBuf, jint offset, jint len)
EMPTY(AnalysePayloadJNI, jbyteArray data, jint realDataSize, jint mode)
FAIL(AnalyseFromHeaderJNI, jbyteArray decoderBuf, jint offset, jint frameLen)
FAIL(DecodeRaData, jbyteArray raData, jint iSipr, jint iInter)
EMPTY(Base64Decode, jbyteArray buf)
EMPTY(GetRaPacketData, jbyteArray raData, jint filelength)
EMPTY(GetRaPCM)
EMPTY(GetHandShakeServerData, jbyteArray data, jbyteArray SignBuff)
EMPTY(GetRtmpAACPing, jint mode)
EMPTY(GetHeaderObject)
EMPTY(GetHeaderExtensionObject)
EMPTY(GetHeaderExtendedContentDesObject)
EMPTY(GetHeaderCodecListObject)
FAIL(GetTagLenFromFile, jbyteArray pRecvBuf)
EMPTY(GetFileObject, jint source, jint streamId, jint activeFlag, jint axt_type, jint res)
EMPTY(GetDataObject, jint metaData, jint streamId)
EMPTY(GetControl, jbyteArray encBootIV)
EMPTY(GetControl0, jbyteArray strvidfore)
FAIL(GetPacketLen, jbyteArray pRecvBuf)
FAIL(GetMetaLen, jbyteArray pRecvBuf)
EMPTY(GetRtspPacket, jbyteArray rtspPacket, jint rtspPacketLen)
FAIL(GetRtmpServerData, jbyteArray pRecvBuf)
EMPTY(GetSendPlay, jstring playPara)
EMPTY(GetStreamObject, jbyteArray pRecvBuf, jint dataLen)
FAIL(GetContentLengthJNI, jbyteArray pRecvBuf)
EMPTY(GetSendServerBW)
EMPTY(GetSendServerBWHeader)
EMPTY(GetSendConnectionHeader)
EMPTY(GetSendPlayHeader)
EMPTY(GetSendStreamHeader)
EMPTY(GetSendPing)
EMPTY(GetSendPingHeader)
FAIL(GetIntFromBytes, jbyteArray data)
