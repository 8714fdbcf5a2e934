package cn.com.qualezo.sdk.ad.model;

public class AdContent {
}
