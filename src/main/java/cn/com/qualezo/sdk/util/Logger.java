package cn.com.qualezo.sdk.util;

public class Logger {
}
