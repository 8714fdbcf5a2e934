package cn.com.qualezo.sdk.model.constant;

public enum AdRequestExtra {
}
