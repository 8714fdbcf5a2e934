package cn.com.qualezo.sdk.net;

public class HttpClient {
}
