/*
 * Holds one playback measurement record as a flat set of private fields with a getter and a setter
 * for each, and turns the record into a JSON export message by reflection. Setters only store
 * their argument; no field is checked here or derived from another. toJSON walks the fields
 * declared in this class and writes each non-null one into a "data" array as a name, a simple type
 * name and a string value, then adds fixed "table" and "database" properties. toJSONQuietly wraps
 * toJSON so callers get null instead of a checked exception.
 */
package mlab.android.speedvideo.sdk.upload;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * toJSON picks up every field declared here through getDeclaredFields, so adding, removing or
 * renaming a field changes the exported column set and names, and a static field would be exported
 * too.
 */
public class VideoInfoNew implements Serializable {
	
	/**
	 * String fields stay null until their setter is called, and toJSON leaves them out while they
	 * are null; an empty string is still exported.
	 */
	private String SDKEventFullInfo;
	private String VMOSFullInfo;
	private String NetworkInfoDetail;

	private String City;
	private String Province;
	private String Country;
	private String Street;

	private String MemRate;
	private String CPURate;

	private String NetworkOperatorName;
	private String APN;

	private String APPVersionName;
	private String RebufferInfo;
	private String UEModel;
	private String IMSI;
	private String IMEI;
	private String NetworkType;
	/**
	 * Primitive fields can never be null, so toJSON always exports them, as 0, 0.0 or false when
	 * never set; a reader of the export cannot tell an unset value from a real zero.
	 */
	private int MCC;
	private int MNC;
	/**
	 * GPSLatitude/GPSLongitude and BaiduLat/BaiduLon are separate double pairs; setting one pair
	 * does not fill the other, and all four are exported, as 0.0 when unset.
	 */
	private double GPSLatitude;
	private double GPSLongitude;
	private String VipUserId;
	private long CurrentTimeSeq;
	private String AccessID;
	private String ContentID;
	private String VideoURL;
	private String PLMN;
	private String LAC;
	private String CellID;
	private int ENodeBID;
	private int SINR;
	private int CellSignalStrength;
	private String NumBytesVideoServerIPs;
	private long TotalRxBytes;
	/**
	 * Stored as a boolean, while PlaySuccessFlagSeq is a separate int; toJSON exports this one as
	 * "true" or "false".
	 */
	private boolean PlaySuccessFlag;
	private long PlayRxBytes;
	private long EPGDelay;
	private String EPGCauseCode;
	private String VideoFormat;
	private long VideoAccessDelay;
	/**
	 * This is an int, so String.valueOf writes it as plain digits; 2350 becomes "2350" in the
	 * export.
	 */
	private int CreateToPlayLatency;
	private String FirstReachableHopIp;
	private String VideoHMSIPs;
	private int Width;
	private int Height;
	private long BufferedDuration;
	private long VideoSize;
	private String VideoServerISPName;
	private String VideoSourceType;
	private String ContentName;
	private long VideoDuration;
	private String UEIP;
	private String OriginalURL;
	private String VideoEncoding;
	private int FirstBufRxBytesFromCreate;
	private String OSNum;
	private int FirstBufRxBytesFromCreateOTT;
	private int SeekCount;
	/**
	 * The explicit 0 is the value Java gives any numeric field by default, so this field and
	 * TotalRebufLatency start at zero either way, and toJSON exports "0" for them until they are
	 * set.
	 */
	private int CountRebufTimes = 0;
	private long StartPlayTime;
	private long StopPlayTime;
	private long SeekDelay;
	private long TotalRebufLatency = 0;
	private long MaxSingleRebufLatency;
	private int PingNumBytesVideoServerAvgRTT;
	private long StartCreateTime;
	/**
	 * Unlike its neighbours, this name is lower case with underscores, and toJSON exports it
	 * exactly as written, so the export column is named create_to_play_timeOTT.
	 */
	private int create_to_play_timeOTT;
	private int DLSpeedForTotalProcessFromCreate;
	private int DlSpeedForPlay;
	/**
	 * Double fields are exported through String.valueOf, so 3.5 becomes "3.5" and a whole value
	 * such as 4 becomes "4.0"; NaN or infinity would be written as "NaN" or "Infinity".
	 */
	private double SQuality4Seconds;
	private double PeekDlSpeed;
	private double InitPeekDLSpeed4Seconds;
	private double BitRate;
	private long TotalPlayDuration;
	private double VMOS4Seconds;
	private int FirstReachableHopAvgRtt;
	private double InitEndDLSpeed;
	private double SLoading4Seconds;
	private int UEResolution;
	private double SStalling4Seconds;
	private int InitBufPeekThr;
	private int NetworkTypeSeq;
	private long PauseDurationWholeStage;
	private int PlaySuccessFlagSeq;
	private long BufferEndTime4Seconds;
	private long TotalPlayDurationWholeStage;
	private double StallingRatio;
	private long StallingDurationWholeStage;
	private int DLSpeedForTotalProcessFromCreateUserPercept;
	private int EPGSuccessFlag;
	private int InitialBufferingDownlinkRateUserperceived4Seconds;
	private int InitialBufferingDurationUserPercept4Seconds;
	private int DlSpeedForPlayUserPercept;
	private double BaiduLon;
	private double BaiduLat;
	private long StartCreateTimeSeq;
	/**
	 * quality, tmpStartCreateTime and create_to_play_timeOTT are the only field names that do not
	 * start with a capital letter, and each is exported under exactly that name.
	 */
	private String quality;
	/**
	 * This is a String, while StartCreateTime and StartCreateTimeSeq are long; the three are set
	 * independently, and nothing here keeps them in step.
	 */
	private String tmpStartCreateTime;
	private int LocalCellID;

	/**
	 * Leaves every field at its Java default, so callers create an empty record and fill it
	 * through the setters.
	 */
	public VideoInfoNew() {

	}

	/**
	 * Getters return the stored value with no copying or defaulting, so a String getter returns
	 * null until its setter has run.
	 */
	public String getAPN() {
		return APN;
	}

	public String getAPPVersionName() {
		return APPVersionName;
	}

	public String getAccessID() {
		return AccessID;
	}

	public double getBaiduLat() {
		return BaiduLat;
	}

	public double getBaiduLon() {
		return BaiduLon;
	}

	public double getBitRate() {
		return BitRate;
	}

	public long getBufferEndTime4Seconds() {
		return BufferEndTime4Seconds;
	}

	public long getBufferedDuration() {
		return BufferedDuration;
	}

	public String getCPURate() {
		return CPURate;
	}

	public String getCellID() {
		return CellID;
	}

	public int getCellSignalStrength() {
		return CellSignalStrength;
	}

	public String getCity() {
		return City;
	}

	public String getContentID() {
		return ContentID;
	}

	public String getContentName() {
		return ContentName;
	}

	public int getCountRebufTimes() {
		return CountRebufTimes;
	}

	public String getCountry() {
		return Country;
	}

	public int getCreateToPlayLatency() {
		return CreateToPlayLatency;
	}

	public int getCreate_to_play_timeOTT() {
		return create_to_play_timeOTT;
	}

	public long getCurrentTimeSeq() {
		return CurrentTimeSeq;
	}

	public int getDLSpeedForTotalProcessFromCreate() {
		return DLSpeedForTotalProcessFromCreate;
	}

	public int getDLSpeedForTotalProcessFromCreateUserPercept() {
		return DLSpeedForTotalProcessFromCreateUserPercept;
	}

	public int getDlSpeedForPlay() {
		return DlSpeedForPlay;
	}

	public int getDlSpeedForPlayUserPercept() {
		return DlSpeedForPlayUserPercept;
	}

	public int getENodeBID() {
		return ENodeBID;
	}

	public String getEPGCauseCode() {
		return EPGCauseCode;
	}

	public long getEPGDelay() {
		return EPGDelay;
	}

	public int getEPGSuccessFlag() {
		return EPGSuccessFlag;
	}

	public int getFirstBufRxBytesFromCreate() {
		return FirstBufRxBytesFromCreate;
	}

	public int getFirstBufRxBytesFromCreateOTT() {
		return FirstBufRxBytesFromCreateOTT;
	}

	public int getFirstReachableHopAvgRtt() {
		return FirstReachableHopAvgRtt;
	}

	public String getFirstReachableHopIp() {
		return FirstReachableHopIp;
	}

	public double getGPSLatitude() {
		return GPSLatitude;
	}

	public double getGPSLongitude() {
		return GPSLongitude;
	}

	public int getHeight() {
		return Height;
	}

	public String getIMEI() {
		return IMEI;
	}

	public String getIMSI() {
		return IMSI;
	}

	public int getInitBufPeekThr() {
		return InitBufPeekThr;
	}

	public double getInitEndDLSpeed() {
		return InitEndDLSpeed;
	}

	public double getInitPeekDLSpeed4Seconds() {
		return InitPeekDLSpeed4Seconds;
	}

	public int getInitialBufferingDownlinkRateUserperceived4Seconds() {
		return InitialBufferingDownlinkRateUserperceived4Seconds;
	}

	public int getInitialBufferingDurationUserPercept4Seconds() {
		return InitialBufferingDurationUserPercept4Seconds;
	}

	public String getLAC() {
		return LAC;
	}

	public int getLocalCellID() {
		return LocalCellID;
	}

	public int getMCC() {
		return MCC;
	}

	public int getMNC() {
		return MNC;
	}

	public long getMaxSingleRebufLatency() {
		return MaxSingleRebufLatency;
	}

	public String getMemRate() {
		return MemRate;
	}

	public String getNetworkInfoDetail() {
		return NetworkInfoDetail;
	}

	public String getNetworkOperatorName() {
		return NetworkOperatorName;
	}

	public String getNetworkType() {
		return NetworkType;
	}

	public int getNetworkTypeSeq() {
		return NetworkTypeSeq;
	}

	public String getNumBytesVideoServerIPs() {
		return NumBytesVideoServerIPs;
	}

	public String getOSNum() {
		return OSNum;
	}

	public String getOriginalURL() {
		return OriginalURL;
	}

	public String getPLMN() {
		return PLMN;
	}

	public long getPauseDurationWholeStage() {
		return PauseDurationWholeStage;
	}

	public double getPeekDlSpeed() {
		return PeekDlSpeed;
	}

	public int getPingNumBytesVideoServerAvgRTT() {
		return PingNumBytesVideoServerAvgRTT;
	}

	public long getPlayRxBytes() {
		return PlayRxBytes;
	}

	/**
	 * Returns false until setPlaySuccessFlag(true) is called, because a boolean field defaults to
	 * false.
	 */
	public boolean getPlaySuccessFlag() {
		return PlaySuccessFlag;
	}

	public int getPlaySuccessFlagSeq() {
		return PlaySuccessFlagSeq;
	}

	public String getProvince() {
		return Province;
	}

	public String getQuality() {
		return quality;
	}

	public String getRebufferInfo() {
		return RebufferInfo;
	}

	public String getSDKEventFullInfo() {
		return SDKEventFullInfo;
	}

	public int getSINR() {
		return SINR;
	}

	public double getSLoading4Seconds() {
		return SLoading4Seconds;
	}

	public double getSQuality4Seconds() {
		return SQuality4Seconds;
	}

	public double getSStalling4Seconds() {
		return SStalling4Seconds;
	}

	public int getSeekCount() {
		return SeekCount;
	}

	public long getSeekDelay() {
		return SeekDelay;
	}

	public long getStallingDurationWholeStage() {
		return StallingDurationWholeStage;
	}

	public double getStallingRatio() {
		return StallingRatio;
	}

	public long getStartCreateTime() {
		return StartCreateTime;
	}

	public long getStartCreateTimeSeq() {
		return StartCreateTimeSeq;
	}

	public long getStartPlayTime() {
		return StartPlayTime;
	}

	public long getStopPlayTime() {
		return StopPlayTime;
	}

	public String getStreet() {
		return Street;
	}

	public String getTmpStartCreateTime() {
		return tmpStartCreateTime;
	}

	public long getTotalPlayDuration() {
		return TotalPlayDuration;
	}

	public long getTotalPlayDurationWholeStage() {
		return TotalPlayDurationWholeStage;
	}

	public long getTotalRebufLatency() {
		return TotalRebufLatency;
	}

	public long getTotalRxBytes() {
		return TotalRxBytes;
	}

	public String getUEIP() {
		return UEIP;
	}

	public String getUEModel() {
		return UEModel;
	}

	public int getUEResolution() {
		return UEResolution;
	}

	public double getVMOS4Seconds() {
		return VMOS4Seconds;
	}

	public String getVMOSFullInfo() {
		return VMOSFullInfo;
	}

	public long getVideoAccessDelay() {
		return VideoAccessDelay;
	}

	public long getVideoDuration() {
		return VideoDuration;
	}

	public String getVideoEncoding() {
		return VideoEncoding;
	}

	public String getVideoFormat() {
		return VideoFormat;
	}

	public String getVideoHMSIPs() {

		return VideoHMSIPs;
	}

	public String getVideoServerISPName() {
		return VideoServerISPName;
	}

	public long getVideoSize() {
		return VideoSize;
	}

	public String getVideoSourceType() {
		return VideoSourceType;
	}

	public String getVideoURL() {
		return VideoURL;
	}

	public String getVipUserId() {
		return VipUserId;
	}

	/**
	 * Width and Height are stored separately from UEResolution, and nothing here derives one from
	 * the other.
	 */
	public int getWidth() {
		return Width;
	}

	/**
	 * Setters whose parameter has the field's exact name must write this.X; without it, the
	 * parameter would be assigned to itself and the field would keep its old value.
	 */
	public void setAPN(String APN) {
		this.APN = APN;
	}

	public void setAPPVersionName(String APPVersionName) {
		this.APPVersionName = APPVersionName;
	}

	/**
	 * Setters like this one assign without this. because the parameter differs from the field in
	 * the case of its first letter (accessID vs AccessID); renaming the parameter to match the
	 * field would silently stop the assignment from reaching the field.
	 */
	public void setAccessID(String accessID) {
		AccessID = accessID;
	}

	public void setBaiduLat(double baiduLat) {
		BaiduLat = baiduLat;
	}

	public void setBaiduLon(double baiduLon) {
		BaiduLon = baiduLon;
	}

	public void setBitRate(double bitRate) {
		BitRate = bitRate;
	}

	public void setBufferEndTime4Seconds(long bufferEndTime4Seconds) {
		BufferEndTime4Seconds = bufferEndTime4Seconds;
	}

	public void setBufferedDuration(long bufferedDuration) {
		BufferedDuration = bufferedDuration;
	}

	public void setCPURate(String CPURate) {
		this.CPURate = CPURate;
	}

	public void setCellID(String cellID) {
		CellID = cellID;
	}

	public void setCellSignalStrength(int cellSignalStrength) {
		CellSignalStrength = cellSignalStrength;
	}

	public void setCity(String city) {
		City = city;
	}

	public void setContentID(String contentID) {
		ContentID = contentID;
	}

	public void setContentName(String contentName) {
		ContentName = contentName;
	}

	/**
	 * Overwrites rather than adds, so a caller counting rebuffer events must pass the running
	 * total, not a single increment.
	 */
	public void setCountRebufTimes(int countRebufTimes) {
		CountRebufTimes = countRebufTimes;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public void setCreateToPlayLatency(int createToPlayLatency) {
		CreateToPlayLatency = createToPlayLatency;
	}

	public void setCreate_to_play_timeOTT(int create_to_play_timeOTT) {
		this.create_to_play_timeOTT = create_to_play_timeOTT;
	}

	public void setCurrentTimeSeq(long currentTimeSeq) {
		CurrentTimeSeq = currentTimeSeq;
	}

	public void setDLSpeedForTotalProcessFromCreate(int dLSpeedForTotalProcessFromCreate) {
		DLSpeedForTotalProcessFromCreate = dLSpeedForTotalProcessFromCreate;
	}

	public void setDLSpeedForTotalProcessFromCreateUserPercept(int dLSpeedForTotalProcessFromCreateUserPercept) {
		DLSpeedForTotalProcessFromCreateUserPercept = dLSpeedForTotalProcessFromCreateUserPercept;
	}

	public void setDlSpeedForPlay(int dlSpeedForPlay) {
		DlSpeedForPlay = dlSpeedForPlay;
	}

	public void setDlSpeedForPlayUserPercept(int dlSpeedForPlayUserPercept) {
		DlSpeedForPlayUserPercept = dlSpeedForPlayUserPercept;
	}

	public void setENodeBID(int eNodeBID) {
		ENodeBID = eNodeBID;
	}

	public void setEPGCauseCode(String ePGCauseCode) {
		EPGCauseCode = ePGCauseCode;
	}

	public void setEPGDelay(long ePGDelay) {
		EPGDelay = ePGDelay;
	}

	public void setEPGSuccessFlag(int ePGSuccessFlag) {
		EPGSuccessFlag = ePGSuccessFlag;
	}

	public void setFirstBufRxBytesFromCreate(int firstBufRxBytesFromCreate) {
		FirstBufRxBytesFromCreate = firstBufRxBytesFromCreate;
	}

	public void setFirstBufRxBytesFromCreateOTT(int firstBufRxBytesFromCreateOTT) {
		FirstBufRxBytesFromCreateOTT = firstBufRxBytesFromCreateOTT;
	}

	public void setFirstReachableHopAvgRtt(int firstReachableHopAvgRtt) {
		FirstReachableHopAvgRtt = firstReachableHopAvgRtt;
	}

	public void setFirstReachableHopIp(String firstReachableHopIp) {
		FirstReachableHopIp = firstReachableHopIp;
	}

	public void setGPSLatitude(double gPSLatitude) {
		GPSLatitude = gPSLatitude;
	}

	public void setGPSLongitude(double gPSLongitude) {
		GPSLongitude = gPSLongitude;
	}

	public void setHeight(int height) {
		Height = height;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}

	public void setInitBufPeekThr(int initBufPeekThr) {
		InitBufPeekThr = initBufPeekThr;
	}

	public void setInitEndDLSpeed(double initEndDLSpeed) {
		InitEndDLSpeed = initEndDLSpeed;
	}

	public void setInitPeekDLSpeed4Seconds(double initPeekDLSpeed4Seconds) {
		InitPeekDLSpeed4Seconds = initPeekDLSpeed4Seconds;
	}

	public void setInitialBufferingDownlinkRateUserperceived4Seconds(
			int initialBufferingDownlinkRateUserperceived4Seconds) {
		InitialBufferingDownlinkRateUserperceived4Seconds = initialBufferingDownlinkRateUserperceived4Seconds;
	}

	public void setInitialBufferingDurationUserPercept4Seconds(int initialBufferingDurationUserPercept4Seconds) {
		InitialBufferingDurationUserPercept4Seconds = initialBufferingDurationUserPercept4Seconds;
	}

	public void setLAC(String lAC) {
		LAC = lAC;
	}

	public void setLocalCellID(int localCellID) {
		LocalCellID = localCellID;
	}

	public void setMCC(int mCC) {
		MCC = mCC;
	}

	public void setMNC(int mNC) {
		MNC = mNC;
	}

	public void setMaxSingleRebufLatency(long maxSingleRebufLatency) {
		MaxSingleRebufLatency = maxSingleRebufLatency;
	}

	public void setMemRate(String memRate) {
		MemRate = memRate;
	}

	public void setNetworkInfoDetail(String networkInfoDetail) {
		NetworkInfoDetail = networkInfoDetail;
	}

	public void setNetworkOperatorName(String networkOperatorName) {
		NetworkOperatorName = networkOperatorName;
	}

	public void setNetworkType(String networkType) {
		NetworkType = networkType;
	}

	public void setNetworkTypeSeq(int networkTypeSeq) {
		NetworkTypeSeq = networkTypeSeq;
	}

	public void setNumBytesVideoServerIPs(String numBytesVideoServerIPs) {
		NumBytesVideoServerIPs = numBytesVideoServerIPs;
	}

	public void setOSNum(String oSNum) {
		OSNum = oSNum;
	}

	public void setOriginalURL(String originalURL) {
		OriginalURL = originalURL;
	}

	public void setPLMN(String pLMN) {
		PLMN = pLMN;
	}

	public void setPauseDurationWholeStage(long pauseDurationWholeStage) {
		PauseDurationWholeStage = pauseDurationWholeStage;
	}

	public void setPeekDlSpeed(double peekDlSpeed) {
		PeekDlSpeed = peekDlSpeed;
	}

	public void setPingNumBytesVideoServerAvgRTT(int pingNumBytesVideoServerAvgRTT) {
		PingNumBytesVideoServerAvgRTT = pingNumBytesVideoServerAvgRTT;
	}

	public void setPlayRxBytes(long playRxBytes) {
		PlayRxBytes = playRxBytes;
	}

	/**
	 * Sets only the boolean; PlaySuccessFlagSeq is a separate int and is not updated here.
	 */
	public void setPlaySuccessFlag(boolean playSuccessFlag) {
		PlaySuccessFlag = playSuccessFlag;
	}

	public void setPlaySuccessFlagSeq(int playSuccessFlagSeq) {
		PlaySuccessFlagSeq = playSuccessFlagSeq;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public void setRebufferInfo(String rebufferInfo) {
		RebufferInfo = rebufferInfo;
	}

	public void setSDKEventFullInfo(String sDKEventFullInfo) {
		SDKEventFullInfo = sDKEventFullInfo;
	}

	public void setSINR(int sINR) {
		SINR = sINR;
	}

	public void setSLoading4Seconds(double sLoading4Seconds) {
		SLoading4Seconds = sLoading4Seconds;
	}

	public void setSQuality4Seconds(double sQuality4Seconds) {
		SQuality4Seconds = sQuality4Seconds;
	}

	public void setSStalling4Seconds(double sStalling4Seconds) {
		SStalling4Seconds = sStalling4Seconds;
	}

	public void setSeekCount(int seekCount) {
		SeekCount = seekCount;
	}

	public void setSeekDelay(long seekDelay) {
		SeekDelay = seekDelay;
	}

	public void setStallingDurationWholeStage(long stallingDurationWholeStage) {
		StallingDurationWholeStage = stallingDurationWholeStage;
	}

	public void setStallingRatio(double stallingRatio) {
		StallingRatio = stallingRatio;
	}

	public void setStartCreateTime(long startCreateTime) {
		StartCreateTime = startCreateTime;
	}

	public void setStartCreateTimeSeq(long startCreateTimeSeq) {StartCreateTimeSeq = startCreateTimeSeq;}

	public void setStartPlayTime(long startPlayTime) {
		StartPlayTime = startPlayTime;
	}

	public void setStopPlayTime(long stopPlayTime) {
		StopPlayTime = stopPlayTime;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public void setTmpStartCreateTime(String tmpStartCreateTime) {
		this.tmpStartCreateTime = tmpStartCreateTime;
	}

	public void setTotalPlayDuration(long totalPlayDuration) {
		TotalPlayDuration = totalPlayDuration;
	}

	public void setTotalPlayDurationWholeStage(long totalPlayDurationWholeStage) {
		TotalPlayDurationWholeStage = totalPlayDurationWholeStage;
	}

	/**
	 * Overwrites rather than accumulates, and MaxSingleRebufLatency is not updated from this
	 * value.
	 */
	public void setTotalRebufLatency(long totalRebufLatency) {
		TotalRebufLatency = totalRebufLatency;
	}

	public void setTotalRxBytes(long totalRxBytes) {
		TotalRxBytes = totalRxBytes;
	}

	public void setUEIP(String uEIP) {
		UEIP = uEIP;
	}

	public void setUEModel(String uEModel) {
		UEModel = uEModel;
	}

	public void setUEResolution(int uEResolution) {
		UEResolution = uEResolution;
	}

	public void setVMOS4Seconds(double vMOS4Seconds) {
		VMOS4Seconds = vMOS4Seconds;
	}

	public void setVMOSFullInfo(String vMOSFullInfo) {
		VMOSFullInfo = vMOSFullInfo;
	}

	public void setVideoAccessDelay(long videoAccessDelay) {
		VideoAccessDelay = videoAccessDelay;
	}

	public void setVideoDuration(long videoDuration) {
		VideoDuration = videoDuration;
	}

	public void setVideoEncoding(String videoEncoding) {
		VideoEncoding = videoEncoding;
	}

	public void setVideoFormat(String videoFormat) {
		VideoFormat = videoFormat;
	}

	public void setVideoHMSIPs(String videoHMSIPs) {
		VideoHMSIPs = videoHMSIPs;
	}

	public void setVideoServerISPName(String videoServerISPName) {
		VideoServerISPName = videoServerISPName;
	}

	public void setVideoSize(long videoSize) {
		VideoSize = videoSize;
	}

	public void setVideoSourceType(String videoSourceType) {
		VideoSourceType = videoSourceType;
	}

	public void setVideoURL(String videoURL) {
		VideoURL = videoURL;
	}

	public void setVipUserId(String vipUserId) {
		VipUserId = vipUserId;
	}

	public void setWidth(int width) {
		Width = width;
	}

	// 通过反射把所有非空字段导出为 JSON，字段名即为导出的列名
	public String toJSON() throws IllegalAccessException {
		// getClass returns the runtime class, so for a subclass only that subclass's own declared
		// fields are exported, not the ones declared here.
		Class clazz = getClass();
		// getDeclaredFields also returns private fields, in no order the platform promises, so
		// code must not rely on the order of the "data" array's entries.
		Field[] fields = clazz.getDeclaredFields();
		JsonObject object = new JsonObject();
		JsonArray array = new JsonArray();

		// If reading any one field throws, the whole export stops with that exception and no
		// partial message is returned.
		for (Field field: fields) {
			// Each entry takes the form {"name": field name, "type": simple type name, "value":
			// text}; for Width = 1280 that is {"name":"Width","type":"int","value":"1280"}.
			JsonObject entry = new JsonObject();
			entry.addProperty("name", field.getName());
			// For the fields declared here, getSimpleName gives "String", "int", "long", "double"
			// or "boolean".
			entry.addProperty("type", field.getType().getSimpleName());
			// field.get needs no setAccessible for these private fields because the caller is this
			// same class. Primitive fields come back boxed and are never null, so only String
			// fields can take this branch.
			if (field.get(this) == null) {
				// The null value is put on an entry that is then dropped, since only the else
				// branch adds to the array; a null field therefore produces no entry at all.
				entry.add("value", null);
			} else {
				// Every value is exported as text whatever the field type, so consumers must parse
				// numbers and booleans back from strings; field.get is called a second time here
				// to read the value again.
				entry.addProperty("value", String.valueOf(field.get(this)));
				array.add(entry);
			}
		}

		// Every record produces the same outer shape: the collected entries under "data", plus
		// table and database names that are fixed here and do not depend on any field.
		object.add("data", array);
		object.addProperty("table", "clean_videoinfocollection_export");
		object.addProperty("database", "remoteqoe");
		return object.toString();
	}

	/**
	 * Returns the same text as toJSON, or null after an IllegalAccessException, so callers must
	 * check for null before sending or storing the result; runtime exceptions from toJSON are not
	 * caught and still propagate.
	 */
	public String toJSONQuietly() {
		String result = null;
		try {
			result = toJSON();
		} catch(IllegalAccessException ex) {
			// The printed stack trace is the only record of the failure; the caller sees just the
			// null.
			ex.printStackTrace();
		}

		return result;

	}
	
}
