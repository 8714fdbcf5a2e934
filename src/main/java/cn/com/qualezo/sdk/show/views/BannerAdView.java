package cn.com.qualezo.sdk.show.views;

public class BannerAdView {
}
