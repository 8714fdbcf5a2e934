package cn.com.qualezo.sdk.ad.constant;

public enum EventType {
}
