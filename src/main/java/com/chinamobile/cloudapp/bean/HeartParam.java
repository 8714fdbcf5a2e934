/*
 * Serializable set of stream parameters: protocol, audio content, channels, sample rate, bits per
 * sample, container and URL, all strings.
 */
package com.chinamobile.cloudapp.bean;

import java.io.Serializable;

public class HeartParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String protocol = "";
    public String audio_Content = "";
    public String audio_Channels = "";
    public String audio_SampleRate = "";
    public String audio_BitPerSample = "";
    public String container = "";//封装格式
    public String realUrl = "";
}
