package cn.com.qualezo.sdk.ad.model;

public enum AdType {
}
