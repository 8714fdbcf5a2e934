// Stand-in for the input record of the native vMOS scoring library (see vMOS.java): one played
// video segment, as the speed-video SDK fills it.
package com.huawei.mlab;

public class VideoFullInfo {
    private double initialBufferTime;
    private double videoPlayDuration;
    private double stallingRatio;
    private double videoBitrate;
    private int videoResolution;
    private int videoCode;
    private int videoCodeProfile;

    public double getInitialBufferTime() {
        return initialBufferTime;
    }

    public void setInitialBufferTime(double initialBufferTime) {
        this.initialBufferTime = initialBufferTime;
    }

    public double getVideoPlayDuration() {
        return videoPlayDuration;
    }

    public void setVideoPlayDuration(double videoPlayDuration) {
        this.videoPlayDuration = videoPlayDuration;
    }

    public double getStallingRatio() {
        return stallingRatio;
    }

    public void setStallingRatio(double stallingRatio) {
        this.stallingRatio = stallingRatio;
    }

    public double getVideoBitrate() {
        return videoBitrate;
    }

    public void setVideoBitrate(double videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setVideoResolution(int videoResolution) {
        this.videoResolution = videoResolution;
    }

    public int getVideoCode() {
        return videoCode;
    }

    public void setVideoCode(int videoCode) {
        this.videoCode = videoCode;
    }

    public int getVideoCodeProfile() {
        return videoCodeProfile;
    }

    public void setVideoCodeProfile(int videoCodeProfile) {
        this.videoCodeProfile = videoCodeProfile;
    }
}
