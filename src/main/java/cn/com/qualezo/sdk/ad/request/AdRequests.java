package cn.com.qualezo.sdk.ad.request;

public class AdRequests {
}
