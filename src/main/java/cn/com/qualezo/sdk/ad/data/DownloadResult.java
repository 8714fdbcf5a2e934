package cn.com.qualezo.sdk.ad.data;

public class DownloadResult {
}
