package com.chinamobile.cloudapp.cloud.weather.protocol;

import java.io.Serializable;

/**
 * 天气信息 of GetWeatherProtocol's reply (mapped by fastjson from its first entry).
 */
public class WeatherData implements Serializable {

    private static final long serialVersionUID = 1L;
}
