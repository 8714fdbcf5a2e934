/*
 * Carries descriptive metadata about one video playback (size, duration, bitrate, dimensions,
 * URLs, codec, profile and several content and EPG strings) that SpeedSDKAgent.onVideoInitInfo
 * posts to the event looper. Fields start at sentinel values (0, -1, null, or H264/HIGH), and
 * refreshValuesWithNewInfo merges a newer instance into this one, copying only the fields the
 * newer one actually set. After merging, a missing bitrate is derived from videoSize and duration,
 * so the order in which those three fields are merged matters.
 */
package mlab.android.speedvideo.sdk;

import mlab.android.speedvideo.sdk.cons.VideoCodec;
import mlab.android.speedvideo.sdk.cons.VideoProfile;

public class SVInitInfo {
	/**
	 * Zero or below counts as unknown; the merge then tries to derive it from videoSize and
	 * duration.
	 */
	private double bitrate = 0;
	private long duration = 0;
	private long videoSize = 0;
	private int height = 0;
	private int width = 0;
	private String videoUrl = null;
	private String VipUserId = null;
	private String VideoSourceType = null;
	private String VideoFormat = null;
	private String AccessID = null;
	private String ContentID = null;
	/**
	 * -1 means unset; since the merge copies any incoming value of 0 or more, an explicit 0 does
	 * overwrite an earlier 1.
	 */
	private int EPGSuccessFlag = -1;
	private String EPGCauseCode = null;
	private long EPGDelay = 0;
	private String ContentName = null;
	private String VideoHMSIPs = null;
	private String OriginalUrl = null;
	private String CPURate = null;
	private String MemRate = null;
	/**
	 * These defaults apply until a merge brings non-null replacements; the setters can still store
	 * null directly.
	 */
	private VideoCodec videoCodec = VideoCodec.H264;
	private VideoProfile videoProfile = VideoProfile.HIGH;
	
	
	public String getAccessID() {
		return AccessID;
	}
	public double getBitrate() {
		return bitrate;
	}
	public String getCPURate() {
		return CPURate;
	}
	public String getContentID() {
		return ContentID;
	}
	public String getContentName() {
		return ContentName;
	}
	public long getDuration() {
		return duration;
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
	public int getHeight() {
		return height;
	}
	public String getMemRate() {
		return MemRate;
	}
	public String getOriginalUrl() {
		return OriginalUrl;
	}
	public VideoCodec getVideoCodec() {
		return videoCodec;
	}
	public String getVideoFormat() {
		return VideoFormat;
	}
	public String getVideoHMSIPs() {
		return VideoHMSIPs;
	}
	public VideoProfile getVideoProfile() {
		return videoProfile;
	}
	public long getVideoSize() {
		return videoSize;
	}
	public String getVideoSourceType() {
		return VideoSourceType;
	}
	public String getVideoUrl() {
		return videoUrl;
	}
	public String getVipUserId() {
		return VipUserId;
	}
	public int getWidth() {
		return width;
	}
	
	/**
	 * Merges initInfo into this object field by field: numbers replace the current value only when
	 * positive, strings only when non-null and non-empty, and codec and profile only when
	 * non-null, so an update that leaves a field at its default never wipes data recorded earlier.
	 */
	public SVInitInfo refreshValuesWithNewInfo(SVInitInfo initInfo) {
		// A null argument leaves every field as it was and still returns this.
		if(initInfo != null) {
			if(initInfo.getBitrate() > 0)
				this.bitrate = initInfo.getBitrate();
			
			if(initInfo.getDuration() > 0)
				this.duration = initInfo.getDuration();
			
			if(initInfo.getVideoSize() > 0)
				this.videoSize = initInfo.getVideoSize();
			
			if(initInfo.getVideoCodec() != null)
				this.videoCodec = initInfo.getVideoCodec();
			
			if(initInfo.getVideoProfile() != null)
				this.videoProfile = initInfo.getVideoProfile();
			
			// URLs must be non-empty as well as non-null to replace the stored ones.
			if(initInfo.getVideoUrl() != null && initInfo.getVideoUrl().length() > 0)
				this.videoUrl = initInfo.getVideoUrl();
			
			if(initInfo.getOriginalUrl() != null && initInfo.getOriginalUrl().length() > 0)
				this.OriginalUrl = initInfo.getOriginalUrl();
			
			// Runs after videoSize and duration are merged, so either object may have supplied
			// them, and only when neither object gave a positive bitrate; an already positive
			// bitrate is never recomputed.
			if(this.bitrate <= 0 && this.videoSize > 0 && this.duration > 0) {
				// All operands are long, so each division truncates before the result is widened
				// to double: videoSize 1,280,000,000 and duration 10,000 give 10,240,000,000 /
				// 10,000 = 1,024,000, then / 1000 = 1024, then / 1024 = 1.0, while videoSize
				// 12,800,000 with the same duration reaches 10 / 1000 = 0 and ends at 0.
				this.bitrate = (((this.videoSize<<3)/this.duration))/1000 / 1024;
			}		
			
			if(initInfo.getHeight() > 0)
				this.height = initInfo.getHeight();
			
			if(initInfo.getWidth() > 0)
				this.width = initInfo.getWidth();
			
			if(initInfo.getVipUserId() != null && !initInfo.getVipUserId().equals(""))
				this.VipUserId = initInfo.getVipUserId();
			
			if(initInfo.getVideoSourceType() != null && !initInfo.getVideoSourceType().equals(""))
				this.VideoSourceType = initInfo.getVideoSourceType();
			
			if(initInfo.getVideoFormat() != null && !initInfo.getVideoFormat().equals(""))
				this.VideoFormat = initInfo.getVideoFormat();
			
			if(initInfo.getAccessID() != null && !initInfo.getAccessID().equals(""))
				this.AccessID = initInfo.getAccessID();
			
			if(initInfo.getContentID() != null && !initInfo.getContentID().equals(""))
				this.ContentID = initInfo.getContentID();
			
			// Uses >= 0 rather than > 0 so that 0 is accepted as a real flag value.
			if(initInfo.getEPGSuccessFlag() >= 0)
				this.EPGSuccessFlag = initInfo.getEPGSuccessFlag();
			
			if(initInfo.getEPGCauseCode() != null && !initInfo.getEPGCauseCode().equals(""))
				this.EPGCauseCode = initInfo.getEPGCauseCode();
			
			if(initInfo.getEPGDelay() > 0)
				this.EPGDelay = initInfo.getEPGDelay();
			
			if(initInfo.getContentName() != null && !initInfo.getContentName().equals(""))
				this.ContentName = initInfo.getContentName();
			
			if(initInfo.getVideoHMSIPs() != null && !initInfo.getVideoHMSIPs().equals(""))
				this.VideoHMSIPs = initInfo.getVideoHMSIPs();
			
			if(initInfo.getCPURate() != null && !initInfo.getCPURate().equals(""))
				this.CPURate = initInfo.getCPURate();
			
			if(initInfo.getMemRate() != null && !initInfo.getMemRate().equals(""))
				this.MemRate = initInfo.getMemRate();						
			
		}
		// Returning this lets the caller chain the merge or assign its result.
		return this;
	}
	
	public void setAccessID(String accessID) {
		AccessID = accessID;
	}
	public void setBitrate(double bitrate) {
		this.bitrate = bitrate;
	}
	public void setCPURate(String cPURate) {
		CPURate = cPURate;
	}
	public void setContentID(String contentID) {
		ContentID = contentID;
	}
	public void setContentName(String contentName) {
		ContentName = contentName;
	}
	public void setDuration(long duration) {
		this.duration = duration;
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
	public void setHeight(int height) {
		this.height = height;
	}
	public void setMemRate(String memRate) {
		MemRate = memRate;
	}
	public void setOriginalUrl(String originalUrl) {
		OriginalUrl = originalUrl;
	}
	public void setVideoCodec(VideoCodec videoCodec) {
		this.videoCodec = videoCodec;
	}
	public void setVideoFormat(String videoFormat) {
		VideoFormat = videoFormat;
	}
	public void setVideoHMSIPs(String videoHMSIPs) {
		VideoHMSIPs = videoHMSIPs;
	}
	public void setVideoProfile(VideoProfile videoProfile) {
		this.videoProfile = videoProfile;
	}
	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}
	public void setVideoSourceType(String videoSourceType) {
		VideoSourceType = videoSourceType;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public void setVipUserId(String vipUserId) {
		VipUserId = vipUserId;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * Lists the fields for logging; OriginalUrl, CPURate and MemRate are not included.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("bitrate: ").append(bitrate)
			.append(", duration:").append(duration)
			.append(", videoSize: ").append(videoSize)
			.append(", height:").append(height)
			.append(", width:").append(width)
			.append(", videoUrl: ").append(videoUrl)
			.append(", videoCodec: ").append(videoCodec)
			.append(", videoProfile:").append(videoProfile)
			.append(", VipUserId:").append(VipUserId)
			.append(", VideoSourceType:").append(VideoSourceType)
			.append(", VideoFormat:").append(VideoFormat)
			.append(", AccessID:").append(AccessID)
			.append(", ContentID:").append(ContentID)
			.append(", EPGSuccessFlag:").append(EPGSuccessFlag)
			.append(", EPGCauseCode:").append(EPGCauseCode)
			.append(", EPGDelay:").append(EPGDelay)
			.append(", ContentName:").append(ContentName)
			.append(", VideoHMSIPs:").append(VideoHMSIPs)
			;
		return sb.toString();
	}
}
