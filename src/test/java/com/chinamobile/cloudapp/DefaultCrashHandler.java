package com.chinamobile.cloudapp;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The JVM's default handler of uncaught exceptions under the tests, set again at each test's start (surefire's
 * listener in pom.xml), as a device's own handler is there under the app's: the app's CrashHandler, which
 * SolteTroApplication installs each time it is created (once per process on a device, once per test here), keeps the
 * handler it finds and hands a crash on to it. (Left to itself, from the second test on CrashHandler found itself there
 * and called itself until a StackOverflowError, so a crash on any thread neither ended the run nor showed.) As a
 * device's does, it prints the crash and ends the process, so the run fails.
 */
public class DefaultCrashHandler extends RunListener implements Thread.UncaughtExceptionHandler {

    private volatile Description test;

    @Override
    public void testStarted(Description description) {
        test = description;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        System.err.println("FATAL EXCEPTION: " + thread.getName() + " (during " + test + ")");
        e.printStackTrace();
        System.exit(10);
    }
}
