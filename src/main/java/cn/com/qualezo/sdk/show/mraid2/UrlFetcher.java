package cn.com.qualezo.sdk.show.mraid2;

public class UrlFetcher {
}
