/*
 * Saves and loads objects with Java serialization, through files or streams, and makes deep copies
 * by writing an object to memory and reading it back. It also wraps wait and notifyAll on a shared
 * monitor object. Errors are logged rather than thrown: the readers return null on failure and
 * deepCopy returns the original object.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationUtil
{

	/**
	 * 从文件中读取类对象。
	 * 
	 * @param path
	 *            文件路径。
	 * @return 类对象。
	 */
	public static Object readObjectFromFile(String path)
	{
		// null is returned when path is null, the file does not exist or reading fails.
		Object temp = null;
		if (path != null)
		{
			File file = new File(path);
			if (file.exists())
			{
				FileInputStream in;
				try
				{
					in = new FileInputStream(file);
					// readObject closes its ObjectInputStream, which also closes in.
					temp = readObject(in);
					in.close();
				}
				catch (Exception e)
				{
					AppLog.logStackTrace(e);
					AppLog.logDebugTagged("*", "mDownloadFileList.size():" + e.getMessage());
				}

			}
		}
		return temp;
	}

	/**
	 * 从流中读取类对象。
	 * 
	 * @param in
	 *            输入流。
	 * @return 类对象。
	 */
	public static Object readObject(InputStream in)
	{
		ObjectInputStream oi;
		Object temp = null;
		try
		{
			oi = new ObjectInputStream(in);
			// The stored class must be loadable and compatible with the serialized form; any
			// failure is logged and null is returned.
			temp = oi.readObject();
			oi.close();
		}
		catch (Exception e)
		{
			AppLog.logStackTrace(e);

		}
		return temp;
	}

	/**
	 * 进行深度复制操作。
	 * 
	 * @param obj
	 *            源类对象。
	 * @return 复制后的类对象。
	 */
	public static Object deepCopy(Object obj)
	{
		// Starting from the original means any failure returns obj itself instead of null.
		Object temp = obj;
		try
		{
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			ObjectOutputStream oo = new ObjectOutputStream(bo);
			// The whole object graph must be Serializable; otherwise the exception is logged and
			// obj is returned.
			oo.writeObject(obj);
			// Closing flushes the stream's buffer before its bytes are read back.
			oo.close();
			ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
			Object b = readObject(bi);
			if (b != null)
			{
				temp = b;
			}
		}
		catch (Exception e)
		{
			AppLog.logStackTrace(e);
		}

		return temp;
	}

	/**
	 * 将类对象写入文件中。
	 * 
	 * @param obj
	 *            类对象。
	 * @param path
	 *            文件路径。
	 */
	public static void writeObjectToFile(Object obj, String path)
	{
		// A null or empty path writes nothing.
		if (TextUtils.isEmpty(path))
		{
			return;
		}
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try
		{
			ObjectOutputStream oo = new ObjectOutputStream(byteArrayOutputStream);
			oo.writeObject(obj);
			oo.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AppLog.logStackTrace(e);
		}
		InputStream input_stream_copy = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
		int temp = 0;
		try
		{
			// For an in-memory stream this is the count of serialized bytes, so an empty buffer
			// skips the file write.
			temp = input_stream_copy.available();
		}
		catch (Exception e)
		{
			AppLog.logStackTrace(e);
		}
		if (temp > 0)
		{
			FileUtils2.saveStreamToFile(input_stream_copy, path);
		}

		try
		{
			byteArrayOutputStream.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AppLog.logStackTrace(e);
		}
		try
		{
			input_stream_copy.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AppLog.logStackTrace(e);
		}
	}

	public static void waitOn(Object o)
	{
		if (o != null)
		{
			// wait requires owning the monitor of o. The caller returns after notifyAllOn(o), or
			// early after an interrupt, which is only logged.
			synchronized(o)
			{
				try
				{
					o.wait();
				}
				catch (InterruptedException e)
				{
					AppLog.logStackTrace(e);
				}
			}
		}
	}
	
	public static void waitOnTimeout(Object o, long timeout)
	{
		if (o != null)
		{
			synchronized(o)
			{
				try
				{
					// The timeout is in milliseconds, and 0 waits with no time limit.
					o.wait(timeout);
				}
				catch (InterruptedException e)
				{
					AppLog.logStackTrace(e);
				}
			}
		}
	}
	
	public static void notifyAllOn(Object o) {
		if (o != null)
		{
			synchronized(o)
			{
				// Wakes every thread waiting in waitOn or waitOnTimeout on the same object.
				o.notifyAll();
			}
		}
	}
}
