package cn.com.qualezo.sdk.model.entity;

public class TouchInfo {
}
