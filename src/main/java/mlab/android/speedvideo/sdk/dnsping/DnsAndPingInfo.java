/*
 * Holds one DNS lookup and ping measurement as public fields. Each field starts at -1, or "-1" for
 * the string ping fields, so a value that was never filled reads as failed or not measured.
 * DnsResolver fills the DNS fields, the ping code fills the RTT, loss and TTL fields, and clone
 * gives a shallow copy.
 */
package mlab.android.speedvideo.sdk.dnsping;

import java.io.Serializable;

/**
 * @类名: DnsAndPingInfo
 * @说明: 封装DNS解析与Ping信息的结构
 * 
 */
public final class DnsAndPingInfo implements Serializable, Cloneable {

	/**
	 * 成员解释：
	 * 
	 * DNSLatency:解析该url的DNS耗时，应用层视角，单位ms,为-1代表解析失败
	 * ServerHostIPNum：解析该url获得的IP数量
	 * PingLostRate：ping丢包率，为-1代表ping失败或者未进行该测试
	 * PingAvgRTT：平均时延，单位ms
	 * PingMaxRTT：最大时延，单位ms
	 * PingMinRTT：最小时延，单位ms
	 * PingAvgTTL：平均TTL
	 * PingMaxTTL：最大TTL
	 * PingMinTTL：最小TTL
	 * WebServerIPs：映射的ip，多个以逗号分隔
	 */

	/** dns解析耗时 */
	public long DNSLatency = -1;
	/** 一个地址映射的所有ip个数 */
	public int ServerHostIPNum = -1;
	/** ping丢包率 */
	public String PingLostRate = "-1";
	/** 平均时延 */
	public String PingAvgRTT = "-1";
	/** 最大时延 */
	public String PingMaxRTT = "-1";
	/** 最小时延 */
	public String PingMinRTT = "-1";
	/** 平均ttl */
	public int PingAvgTTL = -1;
	/** 最大ttl */
	public int PingMaxTTL = -1;
	/** 最小ttl */
	public int PingMinTTL = -1;

	/**
	 * Starts empty rather than null. DnsResolver sets it to the comma-joined resolved addresses,
	 * and Pinger then overwrites it with the single address it pinged.
	 */
	public String WebServerIPs = new String();

	@Override
	public final Object clone() {
		return this.cloneInfo();
	}

	
	/**
	 * @描述:克隆函数
	 * @return 一个来自本类的对象
	 */
	private DnsAndPingInfo cloneInfo() {
		DnsAndPingInfo sdpi = null;
		try {
			// Object.clone copies the fields one by one, so the copy shares the same String
			// instances, which cannot change.
			sdpi = (DnsAndPingInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return sdpi;
	}

	@Override
	public final String toString() {
		// RedirectedUrl is always printed as null because no field stands behind it.
		return "DnsAndPingInfo [DNSLatency=" + DNSLatency + ", ServerHostIPNum=" + ServerHostIPNum
				+ ", PingLostRate=" + PingLostRate + ", PingAvgRTT=" + PingAvgRTT + ", PingMaxRTT=" + PingMaxRTT
				+ ", PingMinRTT=" + PingMinRTT + ", PingAvgTTL=" + PingAvgTTL + ", PingMaxTTL=" + PingMaxTTL
				+ ", PingMinTTL=" + PingMinTTL + ", WebServerIPs=" + WebServerIPs + ", RedirectedUrl=" + (String) null
				+ "]";
	}
}
