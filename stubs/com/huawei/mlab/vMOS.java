// Stand-in for the Java side of the native vMOS scoring library (libvMOS3.1), which can't be had here.
// The score is computed only by the native library: without it, the call throws UnsatisfiedLinkError,
// and the SDK's own check (SdkEnv.isVmosEnabled, set when System.loadLibrary("vMOS3.1") fails) keeps
// it from being called. Nothing here computes or fakes a score.
package com.huawei.mlab;

public class vMOS {
    /**
     * Scores the given video segments; the result holds at least the vMOS, quality, smoothness and
     * buffer scores, in that order.
     */
    public native double[] mCalcVMOSValue_Full(VideoFullInfo[] infos, int count);
}
