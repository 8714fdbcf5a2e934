package mlab.android.speedvideo.sdk.traceroute;

import java.util.ArrayList;
import java.util.List;

/**
 * 多路复用。通过线程启动多个对每跳的探测,从而快速返回客户端至服务器路由表。
 */
final class HopProbeThread extends Thread {
    /** 当前线程列表 引用 */
    private static List<Thread> activeThreads = new ArrayList<Thread>();
    /** 返回可达跳的信息 */
    static List<String[]> results = new ArrayList<String[]>();
    /** 记录当前跳数 */
    private int hopNumber;
    /** 记录目标服务器地址 */
    private String host;

    /**
     * Create a thread
     * @param hopNumber 跳数
     * @param host 目标主机
     */
    public HopProbeThread(int hopNumber, String host) {
        this.hopNumber = hopNumber;
        this.host = host;
    }

    /**
     * 清空结果列表,在结束后调用该方法释放内存。
     */
    public static void clearResults() {
        synchronized (results) {
            // Not really synchronizing per results... more a synch at the class
            // level
            results.clear();
        }
    }
    
    /**
     * 检查是否还存在可活动的线程。
     * @return 存在活动线程时返回true
     */
    public static boolean hasActiveThreads() {
        return activeThreads.size() > 0;
    }
    
    /**
     * 返回当前活动线程个数。
     * @return 活动线程个数
     */
    public static int activeCount() {
        return activeThreads.size();
    }
    
    @Override
    public final void run() {
        // Registers only once the thread runs, so traceRoute counts a just-started thread late and
        // waits briefly for it.
        synchronized (activeThreads) {
            activeThreads.add(this);
        }
        try {
            // Each thread uses its own Traceroute, built from the current TracerouteConfig values.
            Traceroute traceroute = new Traceroute();
            String[] result = traceroute.pingHop(this.hopNumber, 
                this.host, false, null, null, null);
            synchronized (results) {
                // Every hop stores an array, even when nothing answered. If pingHop throws, no
                // result is stored.
                results.add(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after any exception too, so the wait loops in traceRoute can end.
        synchronized (activeThreads) {
            activeThreads.remove(this);
        }
    }
}
