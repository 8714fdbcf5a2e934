/*
 * Installs a process-wide handler for uncaught exceptions that records the full stack trace,
 * including each nested cause, through AppLog and SolteTroProvider. When AppLog.debugEnabled is
 * set, it also writes the trace to a timestamped file on external storage. init must be called on
 * the instance to install it. The static helpers handleException and getStackTrace can also be
 * called directly to record an exception that was caught.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.os.Environment;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * <li/> 应用程序未捕获异常处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	// 单例模式, 全局只有一个
	private static CrashHandler instance = null;
	// 系统默认的未捕获异常处理器
	private Thread.UncaughtExceptionHandler defaultHandler = null;

	public static CrashHandler getInstance() {
		// 单例模式
		if (instance == null) {
			// Created lazily on the first call; creating it does not install it, only init does.
			instance = new CrashHandler();
		}
		return instance;
	}

	// 单例模式, 构造方法私有化
	private CrashHandler() {
	}

	/**
	 * 初始化
	 */
	public void init(Context context) {
		AppLog.logDebug("ExceptionHandler init");
		SolteTroProvider.writeExc("SolteTro Start", "ExceptionHandler init");
		// The previous default is captured before this instance replaces it, so uncaughtException
		// can hand over to it; swapping these two steps would capture this instance instead.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置系统的"默认未捕获异常处理器"为本类之实例
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 发生未捕获异常时被调用
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		AppLog.logDebug("ExceptionHandler uncaughtException");
		// handleException returns false on every path, so the saved default handler runs whenever
		// one existed. The process is killed only when none was installed.
		boolean handleException = handleException("UncaughException", ex);

		if (!handleException && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			// 否则, 结束进程
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	/**
	 * 通过exception对象获取到堆栈信息.
	 * 
	 * @param e
	 *            异常对象
	 * @return 堆栈信息字符串
	 */
	public static String getStackTrace(Throwable e) {
		StringWriter stringWriter = new StringWriter();

		PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);

		// 解决多层嵌套异常的堆栈信息获取.
		Throwable cause = e.getCause();
		// Walks getCause until null and appends each cause's full trace after the outer one, from
		// outermost to innermost.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		String result = stringWriter.toString();
		printWriter.close();

		return result;
	}

	/**
	 * 根据throwable, 拿到错误信息并记录, 调试模式下另存文件到本地
	 * 
	 * @param type
	 *            异常类型
	 * @param ex
	 *            异常内容
	 * @return true表示异常已被处理; false表示异常未被处理
	 */
	public static boolean handleException(String type, Throwable ex) {
		String get = getStackTrace(ex);
		AppLog.logDebug("ExceptionHandler HandlerException " + get);
		SolteTroProvider.writeExc(type, get);
		// The file copy is only written when debug logging is on; the provider record is written
		// either way.
		if (AppLog.debugEnabled) {
			writeLog(type, get);
		}
		return false;
	}

	// 将异常内容写入外部存储的 Exception 目录
	public static void writeLog(String fileName, String content) {
		// Folder is external storage root, then the app base folder, then "Exception".
		String baseDir = Environment.getExternalStorageDirectory() + "/" + SolteTroApplication.getAppBaseFolder()
				+ "/Exception";
		try {
			CommUtils.createFolder(baseDir);
			// Name is the type plus current millis, e.g. type "UncaughException" at 123 ms gives
			// "UncaughException123.txt".
			String fName = baseDir + "/" + fileName + System.currentTimeMillis() + ".txt";
			File file = new File(fName);
			if (!file.exists()) {
				file.createNewFile();
			}
			byte[] bytes = content.getBytes();
			int b = bytes.length;
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(bytes, 0, b);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
