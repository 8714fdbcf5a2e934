package cn.com.qualezo.sdk.core.codec;

public class ByteEncoder {
}
