package cn.com.qualezo.sdk.ad.util;

public class StringUtil {
}
