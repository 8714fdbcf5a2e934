package cn.com.qualezo.sdk.location;

public class LbsManager {
}
