package cn.com.qualezo.sdk.track.core;

public class TrackManager {
}
