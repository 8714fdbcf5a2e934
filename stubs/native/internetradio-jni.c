/*
 * Stand-in for the radio engine's native library (libinternetradio-jni: MP3/WMA/AAC decoders and
 * the MMS/RTMP protocol helpers), which can't be had here. PlaybackEngine loads it when the class is
 * first used, and SolteTroApplication creates a PlaybackEngine at start, so without a library of this
 * name nothing starts. It decodes and builds nothing: every call that returns data answers NULL, every
 * call that returns a number answers -1 (failed / not found), so the engine takes its own error paths.
 * The pom builds it with the machine's gcc for the tests and the start command.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_cn_soltetro_utils_PlaybackEngine_InitMp3Decoder(JNIEnv *env, jobject self, jint engineType) {
}

JNIEXPORT void JNICALL Java_cn_soltetro_utils_PlaybackEngine_FreeMp3DecoderPro(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_InitMp3Pro(JNIEnv *env, jobject self, jint bitrate) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_mp3BufFullPro(JNIEnv *env, jobject self, jint mp3FilelengthInput) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_decodeMp3FrameProNew(JNIEnv *env, jobject self, jbyteArray pcmBufferyou, jint realLength, jint frameSize) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_decodeMp3FrameProNewEngine(JNIEnv *env, jobject self, jbyteArray pcmBufferyou, jint realLength, jint frameSize, jint hasAudio1116) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_Bufferingframe(JNIEnv *env, jobject self, jbyteArray mp3BufToInput, jint mp3FilelengthInput) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_BufferingframePro(JNIEnv *env, jobject self, jbyteArray mp3BufToInput, jint mp3FilelengthInput, jint fileSize) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_decodeMp3FramePro(JNIEnv *env, jobject self, jint realLength, jint framesize, jint hasAudio1116) {
    return NULL;
}

JNIEXPORT void JNICALL Java_cn_soltetro_utils_PlaybackEngine_FreeMp3Decoder(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_FindFrame(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetFrameData(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetFrameLength(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT void JNICALL Java_cn_soltetro_utils_PlaybackEngine_ResetMp3Time(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_ResyncID3Pos(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_ResyncMp3Frame(JNIEnv *env, jobject self, jbyteArray data, jint len) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_DecodeRecordMp3File(JNIEnv *env, jobject self, jbyteArray newSourceData, jint filePostion, jint audioLength, jint startPosition) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_AnalyseMp3Frame(JNIEnv *env, jobject self, jint dataPosition, jint frameLength, jint mp3DataSize, jint startPosition) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_CloseRecordMp3File(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_mp3BufFull(JNIEnv *env, jobject self, jint mp3FilelengthInput) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_Getstreamids(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT void JNICALL Java_cn_soltetro_utils_PlaybackEngine_DealMMSHeader(JNIEnv *env, jobject self, jbyteArray data, jint headerlen, jint pakgetlen) {
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetFlvStandardHeader(JNIEnv *env, jobject self, jbyteArray data) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_SendCommand(JNIEnv *env, jobject self, jbyteArray buf, jint len, jint offset, jint size, jint timestamp, jint streamid) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_confirmMediaFormat(JNIEnv *env, jobject self, jbyteArray data) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_getWmaDuration(JNIEnv *env, jobject self, jbyteArray data) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_getStrV(JNIEnv *env, jobject self, jbyteArray srcstr, jbyteArray buf, jbyteArray key) {
    return -1;
}

JNIEXPORT void JNICALL Java_cn_soltetro_utils_PlaybackEngine_realChecksum(JNIEnv *env, jobject self, jbyteArray src, jbyteArray seed, jbyteArray checkSum) {
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetErrorPara(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_get16M(JNIEnv *env, jobject self, jbyteArray buffer, jint inI) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_Get15SendString(JNIEnv *env, jobject self, jbyteArray CheckSum, jint Timestamp) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_Get33SendString(JNIEnv *env, jobject self, jbyteArray guid, jint Timestamp) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_Get48SendString(JNIEnv *env, jobject self, jbyteArray transport, jint ID) {
    return NULL;
}

JNIEXPORT void JNICALL Java_cn_soltetro_utils_PlaybackEngine_audecNew(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_audecInit(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_audecGetPCM(JNIEnv *env, jobject self, jint len) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_audecDecode(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT void JNICALL Java_cn_soltetro_utils_PlaybackEngine_audecDelete(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_audecInput(JNIEnv *env, jobject self, jbyteArray wmaBuffer, jint bufLen) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetaudecState(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_stringutf16(JNIEnv *env, jobject self, jbyteArray srcstr, jint srclen) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_stringutf16f8(JNIEnv *env, jobject self, jbyteArray srcstr, jint srclen, jbyteArray buf, jint buflen) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_getWmaPacketLen(JNIEnv *env, jobject self, jbyteArray wmaHead) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_InitAAcFile(JNIEnv *env, jobject self, jint AudioMode, jint samplerate, jbyteArray buffer, jint len) {
    return -1;
}

JNIEXPORT void JNICALL Java_cn_soltetro_utils_PlaybackEngine_FreeAAcDecoder(JNIEnv *env, jobject self) {
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_AnalyseAAcFrame(JNIEnv *env, jobject self, jbyteArray pData, jint frameLen, jint demandAACLength) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_decodeMp3Frame(JNIEnv *env, jobject self, jint realLen, jint frameLen) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetHandShakeMsg(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT void JNICALL Java_cn_soltetro_utils_PlaybackEngine_recordAudecInit(JNIEnv *env, jobject self, jint nBitrate, jint nChannels, jint nSamplesPerSec, jint wFormatTag, jint nBlockAlign, jint waveType, jint size) {
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetAMFCreateStream(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetAMFConnection(JNIEnv *env, jobject self, jstring app, jstring pageurl) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetAMFConPart(JNIEnv *env, jobject self, jbyteArray data) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetAMFConPartHeader(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetMMSASFHeader(JNIEnv *env, jobject self, jint handype) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSendPlayHeader2(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSetT(JNIEnv *env, jobject self, jbyteArray pHdr) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSetT2(JNIEnv *env, jobject self, jbyteArray pHdr) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetpHdr(JNIEnv *env, jobject self, jbyteArray data) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_getWmaPara(JNIEnv *env, jobject self, jbyteArray wmafileHead, jint len) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSessionID(JNIEnv *env, jobject self, jbyteArray pRecvBuf) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_HttpGetPacketLen(JNIEnv *env, jobject self, jbyteArray pRecvBuf, jint nRecLen) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_interpheader(JNIEnv *env, jobject self, jbyteArray decoderBuf, jint offset, jint len) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_AnalysePayloadJNI(JNIEnv *env, jobject self, jbyteArray data, jint realDataSize, jint mode) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_AnalyseFromHeaderJNI(JNIEnv *env, jobject self, jbyteArray decoderBuf, jint offset, jint frameLen) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_DecodeRaData(JNIEnv *env, jobject self, jbyteArray raData, jint iSipr, jint iInter) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_Base64Decode(JNIEnv *env, jobject self, jbyteArray buf) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetRaPacketData(JNIEnv *env, jobject self, jbyteArray raData, jint filelength) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetRaPCM(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetHandShakeServerData(JNIEnv *env, jobject self, jbyteArray data, jbyteArray SignBuff) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetRtmpAACPing(JNIEnv *env, jobject self, jint mode) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetHeaderObject(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetHeaderExtensionObject(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetHeaderExtendedContentDesObject(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetHeaderCodecListObject(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetTagLenFromFile(JNIEnv *env, jobject self, jbyteArray pRecvBuf) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetFileObject(JNIEnv *env, jobject self, jint source, jint streamId, jint activeFlag, jint axt_type, jint res) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetDataObject(JNIEnv *env, jobject self, jint metaData, jint streamId) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetControl(JNIEnv *env, jobject self, jbyteArray encBootIV) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetControl0(JNIEnv *env, jobject self, jbyteArray strvidfore) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetPacketLen(JNIEnv *env, jobject self, jbyteArray pRecvBuf) {
    return -1;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetMetaLen(JNIEnv *env, jobject self, jbyteArray pRecvBuf) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetRtspPacket(JNIEnv *env, jobject self, jbyteArray rtspPacket, jint rtspPacketLen) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetRtmpServerData(JNIEnv *env, jobject self, jbyteArray pRecvBuf) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSendPlay(JNIEnv *env, jobject self, jstring playPara) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetStreamObject(JNIEnv *env, jobject self, jbyteArray pRecvBuf, jint dataLen) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetContentLengthJNI(JNIEnv *env, jobject self, jbyteArray pRecvBuf) {
    return -1;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSendServerBW(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSendServerBWHeader(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSendConnectionHeader(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSendPlayHeader(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSendStreamHeader(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSendPing(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetSendPingHeader(JNIEnv *env, jobject self) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_cn_soltetro_utils_PlaybackEngine_GetIntFromBytes(JNIEnv *env, jobject self, jbyteArray data) {
    return -1;
}
