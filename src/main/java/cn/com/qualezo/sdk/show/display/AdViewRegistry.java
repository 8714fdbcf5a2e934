package cn.com.qualezo.sdk.show.display;

public class AdViewRegistry {
}
