package mlab.android.speedvideo.sdk.traceroute;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the text output of one traceroute run. Line 0 is the header naming the destination; a hop
 * line is any line that contains "ms". Every public getter re-splits the whole text on "\n".
 */
public class TracerouteParser {

	static String TAG = TracerouteParser.class.getName();

	// return -1 when error, namely Traceroute failed
	public static int getFirstReachableHopNum(String tracerouteInfo) {
		// Only the first line containing "ms" counts. Its first run of digits becomes the hop
		// number, so -1 also comes back when no line contains "ms".
		int firstReachableHopNum = -1;

		if (null != tracerouteInfo) {

			String[] tracerouteInfoPerLine = tracerouteInfo.split("\n");
			String firstHopIp = getFirstHopIp(tracerouteInfo);

			for (int i = 0; i < tracerouteInfoPerLine.length; i++) {
				if (tracerouteInfoPerLine[i].contains("ms")) {
					String firstReachableHopInTraceroute = parseHopIp(tracerouteInfoPerLine[i]);
					firstReachableHopNum = parseHopNum(tracerouteInfoPerLine[i]);
					break;

				}
			}
		}
		return firstReachableHopNum;
	}
	
	/**
	 * Returns the last non-loopback IPv4 address over all interfaces, or "" when there is none or
	 * the interface list throws SocketException.
	 */
	private static String getLocalIpv4Address() {

		String localIpv4Address = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							localIpv4Address = inetAddress.getHostAddress().toString();
						}
					}
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return localIpv4Address;
	}
	
	// returns a copy without the largest value (the first one when tied)
	private static ArrayList<Double> removeMaxValue(ArrayList<Double> listOfRttValues){
		ArrayList<Double> listOfRttValuesAfterRemoving = new ArrayList<Double>(listOfRttValues);
		// Lists of 0 or 1 element come back unchanged, so a lone sample is kept. Example: [3.1,
		// 9.0, 2.5] gives [3.1, 2.5].
		if(null != listOfRttValuesAfterRemoving && 1 < listOfRttValuesAfterRemoving.size()){
			double maxValue = 0, temp;
			int count = 0, indexOfMaxValue = 0;
			for (Double i : listOfRttValuesAfterRemoving) {
				temp = i;
				// Count 0 seeds the maximum from the first element rather than from the initial 0.
				if (0 == count || temp > maxValue) {
					maxValue = temp;
					indexOfMaxValue = count;
				}
				count++;
			}
			listOfRttValuesAfterRemoving.remove(indexOfMaxValue);
		}
		return listOfRttValuesAfterRemoving;
	}

	// return "" when error, namely Traceroute failed
	public static String getFirstReachableHopIp(String tracerouteInfo) {
		// Takes the first dotted quad on the first "ms" line. The result is "" when there is no
		// such line or the line holds no IPv4 address.
		String firstReachableHopIp = "";

		if (null != tracerouteInfo) {
			String[] tracerouteInfoPerLine = tracerouteInfo.split("\n");
			String firstHopIp = getFirstHopIp(tracerouteInfo);
			for (int i = 0; i < tracerouteInfoPerLine.length; i++) {
				if (tracerouteInfoPerLine[i].contains("ms")) {
					String firstReachableHopInTraceroute = parseHopIp(tracerouteInfoPerLine[i]);
					firstReachableHopIp = parseHopIp(tracerouteInfoPerLine[i]);
					break;
				}

			}
		}
		return firstReachableHopIp;
	}

	// return an array of {averageRtt,minRtt,maxRtt,stdDev}; all -1 when error,
	// namely Traceroute failed
	public static long[] getFirstReachableHopRtt(String tracerouteInfo) {
		// Each entry is rounded half-up to whole milliseconds. An entry stays -1 when its helper
		// reports -1.
		long[] firstReachableHopRtt = new long[] { -1, -1, -1, -1 };

		if (null != tracerouteInfo) {
			String[] tracerouteInfoPerLine = tracerouteInfo.split("\n");
			String firstHopIp = getFirstHopIp(tracerouteInfo);
			for (int i = 0; i < tracerouteInfoPerLine.length; i++) {
				if (tracerouteInfoPerLine[i].contains("ms")) {
					String firstReachableHopInTraceroute = parseHopIp(tracerouteInfoPerLine[i]);
						firstReachableHopRtt[0] = averageRtt(tracerouteInfoPerLine[i]);
						firstReachableHopRtt[1] = minRtt(tracerouteInfoPerLine[i]);
						firstReachableHopRtt[2] = maxRtt(tracerouteInfoPerLine[i]);
						// stdDevRtt returns -1 for no samples, which stays -1 here. A value that
						// BigDecimal rejects leaves the previous -1. Example: 0.5 gives 1.
						try {
							// this may throw Exception when NumberFormatException
							firstReachableHopRtt[3] = new BigDecimal(stdDevRtt(tracerouteInfoPerLine[i]))
									.setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
						} catch (Exception e) {
						}
						break;
				}
			}
		}
		return firstReachableHopRtt;
	}

	// return -1 when error, namely Traceroute failed or there is just one
	// reachable hop in this Traceroute
	public static int getLastSecondReachableHopNum(String tracerouteInfo) {
		// There is no break, so the last "ms" line whose IP differs from the header IP wins. A
		// line with "ms" but no address parses to "", which also differs from the header IP.
		int lastSecondReachableHopNum = -1;
		
		if (null != tracerouteInfo) {
			String[] tracerouteInfoPerLine = tracerouteInfo.split("\n");
			String firstHopIp = getFirstHopIp(tracerouteInfo);
			for (int i = 0; i < tracerouteInfoPerLine.length; i++) {
				if (tracerouteInfoPerLine[i].contains("ms") && !firstHopIp.equals(parseHopIp(tracerouteInfoPerLine[i]))) {
					lastSecondReachableHopNum = parseHopNum(tracerouteInfoPerLine[i]);
				}
			}
		}
		return lastSecondReachableHopNum;
	}

	// return "" when error, namely Traceroute failed
	public static String getLastSecondReachableHopIp(String tracerouteInfo) {
		// Same selection as getLastSecondReachableHopNum: the last "ms" line whose IP is not the
		// header IP.
		String lastSecondReachableHopIp = "";
		if (null != tracerouteInfo) {
			String[] tracerouteInfoPerLine = tracerouteInfo.split("\n");
			String firstHopIp = getFirstHopIp(tracerouteInfo);
			for (int i = 0; i < tracerouteInfoPerLine.length; i++) {
				if (tracerouteInfoPerLine[i].contains("ms")
						&& !firstHopIp.equals(parseHopIp(tracerouteInfoPerLine[i]))) {
					lastSecondReachableHopIp = parseHopIp(tracerouteInfoPerLine[i]);
				}
			}
		}
		return lastSecondReachableHopIp;
	}

	// return an array of {averageRtt,minRtt,maxRtt,stdDev}; all -1 when error,
	// namely Traceroute failed or there is just one reachable hop in this Traceroute
	public static long[] getLastSecondReachableHopRtt(String tracerouteInfo) {
		// Every qualifying line overwrites entries 0-2, so the last one decides. Entry 3 keeps its
		// earlier value when the conversion throws.
		long[] lastSecondReachableHopRtt = new long[] { -1, -1, -1, -1 };

		if (null != tracerouteInfo) {
			String[] tracerouteInfoPerLine = tracerouteInfo.split("\n");
			String firstHopIp = getFirstHopIp(tracerouteInfo);
			for (int i = 0; i < tracerouteInfoPerLine.length; i++) {
				if (tracerouteInfoPerLine[i].contains("ms")
						&& !firstHopIp.equals(parseHopIp(tracerouteInfoPerLine[i]))) {
					lastSecondReachableHopRtt[0] = averageRtt(tracerouteInfoPerLine[i]);
					lastSecondReachableHopRtt[1] = minRtt(tracerouteInfoPerLine[i]);
					lastSecondReachableHopRtt[2] = maxRtt(tracerouteInfoPerLine[i]);
					try {
						// this may throw Exception when NumberFormatException
						lastSecondReachableHopRtt[3] = new BigDecimal(stdDevRtt(tracerouteInfoPerLine[i])).setScale(
								0, BigDecimal.ROUND_HALF_UP).longValue();
					} catch (Exception e) {
					}
				}
			}
		}
		return lastSecondReachableHopRtt;
	}

	// return -1 when error, namely Traceroute failed
	public static int getTotalHopsInTraceroute(String tracerouteInfo) {
		// Needs an IPv4 address in the header. The result is the hop number of the first later
		// line listing that same address.
		String firstHopIp = getFirstHopIp(tracerouteInfo);
		int hops = -1;
		
		if (null != firstHopIp && !firstHopIp.equals("") && null != tracerouteInfo) {
			String[] tracerouteInfoPerLine = tracerouteInfo.split("\n");
			for (int i = 0; i < tracerouteInfoPerLine.length; i++) {
				String hopIp = parseHopIp(tracerouteInfoPerLine[i]);
				// the hop whose IP is the destination IP from the header line
				if (0 != i && firstHopIp.equals(hopIp)) {
					hops = parseHopNum(tracerouteInfoPerLine[i]);
					break;
				}
			}
		}
		
		if(-1 != hops){
			// count the local host as well unless its address already appears
			if(null == tracerouteInfo || !tracerouteInfo.contains(getLocalIpv4Address())){
				hops ++;
			}
		}
		return hops;
	}

	/**
	 * Only line 0 is examined. The first dotted quad found there is returned, or "" when there is
	 * none.
	 */
	private static String getFirstHopIp(String tracerouteInfo) {
		String firstHopIp = "";

		if (null != tracerouteInfo) {
			String[] tracerouteInfoPerLine = tracerouteInfo.split("\n");
			for (int i = 0; i < tracerouteInfoPerLine.length; i++) {
				if (0 == i) {
					String ipv4Reg = "([0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+)";
					Pattern regex = Pattern.compile(ipv4Reg);
					Matcher matcher = regex.matcher(tracerouteInfoPerLine[i]);
					if (matcher.find()) {
						firstHopIp = tracerouteInfoPerLine[i].substring(matcher.start(0), matcher.end(0));
						// remove "()"
						firstHopIp = firstHopIp.replace("(", "").replace(")", "");
						break;
					}
				}
			}
		}

		return firstHopIp;
	}

	// return -1 when error, namely Traceroute failed
	private static int parseHopNum(String tracerouteInfoPerLine) {
		// The hop index must precede every other digit on the line, because the first run of
		// digits is taken. A run too large for an int leaves -1.
		int hopNum = -1;
		if (null != tracerouteInfoPerLine && tracerouteInfoPerLine.contains("ms")) {
			String hopNumReg = "[0-9]{1,}";
			Pattern regex = Pattern.compile(hopNumReg);
			Matcher matcher = regex.matcher(tracerouteInfoPerLine);
			if (matcher.find()) {
				try {
					// this may throw NumberFormatException
					hopNum = Integer.valueOf(tracerouteInfoPerLine.substring(matcher.start(0), matcher.end(0)));
				} catch (Exception e) {
				}
			}
		}
		return hopNum;
	}

	// return "" when error, namely Traceroute failed
	private static String parseHopIp(String tracerouteInfoPerLine) {
		String hopIp = "";
		if (null != tracerouteInfoPerLine && tracerouteInfoPerLine.contains("ms")) {
			String ipv4Reg = "[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+";
			Pattern regex = Pattern.compile(ipv4Reg);
			Matcher matcher = regex.matcher(tracerouteInfoPerLine);
			if (matcher.find()) {
				hopIp = tracerouteInfoPerLine.substring(matcher.start(0), matcher.end(0));
			}

		}
		return hopIp;
	}

	// return an ArrayList of rtt values in double type
	// return an empty ArrayList when error, namely Traceroute failed, or when
	// the line contains !H
	private static ArrayList<Double> parseRttValues(String tracerouteInfoPerLine) {
		ArrayList<Double> listOfRttValues = new ArrayList<Double>();

		// lines with !H are considered as non-reachable responses and yield no values
		if (null != tracerouteInfoPerLine && tracerouteInfoPerLine.contains("ms") && !tracerouteInfoPerLine.contains("!H")) {

			String rttReg = "[0-9]+\\.[0-9]+ ms|[0-9]+ ms";
			Pattern regex = Pattern.compile(rttReg);
			Matcher matcher = regex.matcher(tracerouteInfoPerLine);

			while (matcher.find()) {
				try {
					// this may throw NumberFormatException
					Double temp = Double.valueOf(matcher.group().replace(" ms", ""));
					listOfRttValues.add(temp);
				} catch (Exception e) {
				}
			}
		}

		return listOfRttValues;
	}

	// return -1 when error, namely Traceroute failed or this hop is a
	// non-replying hop or the IP of this hop is unreachable
	private static long averageRtt(String tracerouteInfoPerLine) {
		// Mean of the samples after dropping the single largest, rounded half-up. Example: [1.234,
		// 2.0, 3.5] keeps 1.234 and 2.0, mean 1.617, result 2.
		if (null != tracerouteInfoPerLine && tracerouteInfoPerLine.contains("ms") && !tracerouteInfoPerLine.contains("!H")) {
			double sumRtt = 0.0;
			int cnt = 0;
			
			ArrayList<Double> listOfRttValuesAfterRemoving = removeMaxValue(parseRttValues(tracerouteInfoPerLine));
			for (Double rttValue : listOfRttValuesAfterRemoving) {
				sumRtt += rttValue;
				cnt++;
			}
			if (0 != cnt) {
				try {
					// this may throw NumberFormatException
					return new BigDecimal(sumRtt / cnt).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
				} catch (Exception e) {
					return -1;
				}
			} 
		}
		return -1;
	}

	// return -1 when error, namely Traceroute failed or this hop is a
	// non-replying hop or the IP of this hop is unreachable
	private static long minRtt(String tracerouteInfoPerLine) {
		
		// Smallest sample after dropping the largest. If the line has "ms" but no parsable RTT,
		// the loop never runs and 0 is returned, not -1.
		if (null != tracerouteInfoPerLine && tracerouteInfoPerLine.contains("ms") && !tracerouteInfoPerLine.contains("!H")) {
			double minValue = 0, temp;
			int cnt = 0;
			ArrayList<Double> listOfRttValuesAfterRemoving = removeMaxValue(parseRttValues(tracerouteInfoPerLine));
			for (Double i : listOfRttValuesAfterRemoving) {
				temp = i;
				if (0 == cnt || temp < minValue) {
					minValue = temp;
				}
				cnt++;
			}
			try {
				// this may throw NumberFormatException
				return new BigDecimal(minValue).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
			} catch (Exception e) {
				return -1;
			}

		}
		return -1;
	}

	// return -1 when error, namely Traceroute failed or this hop is a
	// non-replying hop or the IP of this hop is unreachable
	private static long maxRtt(String tracerouteInfoPerLine) {
		// Largest remaining sample, i.e. the second largest parsed one. Example: [1.234, 2.0, 3.5]
		// gives 2. No samples gives 0.
		if (null != tracerouteInfoPerLine && tracerouteInfoPerLine.contains("ms") && !tracerouteInfoPerLine.contains("!H")) {
			double maxValue = 0, temp;
			int cnt = 0;
			ArrayList<Double> listOfRttValuesAfterRemoving = removeMaxValue(parseRttValues(tracerouteInfoPerLine));
			for (Double i : listOfRttValuesAfterRemoving) {
				temp = i;
				if (0 == cnt || temp > maxValue) {
					maxValue = temp;
				}
				cnt++;
			}
			try {
				// this may throw NumberFormatException
				return new BigDecimal(maxValue).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
			} catch (Exception e) {
				return -1;
			}
		}
		return -1;
	}

	// return -1 when error, namely Traceroute failed or this hop is a
	// non-replying hop or the IP of this hop is unreachable
	private static double stdDevRtt(String tracerouteInfoPerLine) {
		// Population standard deviation (divided by n) of the samples left after dropping the
		// largest. Example: [1.234, 2.0] has mean 1.617 and deviation 0.383.
		if (null != tracerouteInfoPerLine && tracerouteInfoPerLine.contains("ms") && !tracerouteInfoPerLine.contains("!H")) {
			ArrayList<Double> listOfRttValuesAfterRemoving = removeMaxValue(parseRttValues(tracerouteInfoPerLine));
			if(null != listOfRttValuesAfterRemoving && 0 < listOfRttValuesAfterRemoving.size()){
				double average = -1;
				average = average(listOfRttValuesAfterRemoving);
				// The parse regex has no sign, so a real mean never equals -1. Only the empty case
				// reaches the sentinel.
				if (-1 != average) {
					double sum = 0;
					for (Double i : listOfRttValuesAfterRemoving) {
						sum += (i - average) * (i - average);
					}
					return Math.sqrt(sum / listOfRttValuesAfterRemoving.size());
				}
			}
		}
		return -1;
	}

	/**
	 * Arithmetic mean, or -1 for a null or empty list.
	 */
	private static double average(List<Double> listOfValues) {
		if (null != listOfValues && 0 < listOfValues.size()) {
			double sum = 0.0;
			for (double value : listOfValues)
				sum += value;
			return sum / listOfValues.size();
		}
		return -1;
	}

}
