/*
 * Declares one native method that maps four doubles and three ints to a double array, and loads
 * the library that implements it.
 */
package com.huawei.mlab;

public class Mobile_MOS_INF {

    public native double[] mCalcVMOSValue(double input1, double input2, double input3, double input4, int input5, int input6, int input7);

    static {
        // Runs once when the class initializes, so the native method is bound before any call; a
        // missing library throws UnsatisfiedLinkError.
        System.loadLibrary("Mobile_MOS_INF");
    }

}
