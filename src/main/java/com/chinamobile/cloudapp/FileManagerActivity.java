/*
 * Lists the entries of one directory in a ListView and lets the user go into subdirectories or
 * open files with a viewer chosen by MIME type. onCreate reads the directory from the "rootpath"
 * extra, falling back to the parent of the app's files directory, and fills fileList with one map
 * per entry. Tapping a directory starts a new instance of this activity on that path;
 * long-pressing a file records its index and shows the copy dialog. Confirming starts a CopyThread
 * that copies the file into a "yt" folder on external storage, posting progress to handler, which
 * drives the shared progressDialog.
 */
package com.chinamobile.cloudapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.FileUtils2;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeMap;

public class FileManagerActivity extends BaseSecondFragmentActivity {
	private String rootPath = null;
	/**
	 * One map per listed entry, keyed "APath", "name", "length" and "time"; the adapter shows the
	 * last three, and the listeners use the list position to find "APath".
	 */
	private ArrayList<TreeMap<String, String>> fileList = new ArrayList<TreeMap<String, String>>();
	private ProgressDialog progressDialog = null;
	/**
	 * Position of the file chosen by long-press for copying, or -1 when none; the copy dialog is
	 * built only when it is non-negative, and the Yes button resets it.
	 */
	private int selectedIndex = -1;

	private static final int MSG_PROGRESS = 1;
	private static final int MSG_DISMISS = 2;
	private static final int DIALOG_COPY = 1;

	/**
	 * Created with the activity on the UI thread, so the copy thread changes the progress dialog
	 * only through messages here; messages that arrive once the activity is finishing are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!FileManagerActivity.this.isFinishing()) {
				switch (msg.what) {
				case MSG_PROGRESS:
					// arg1 carries the running byte count, which matches the dialog maximum set to
					// the file length.
					progressDialog.setProgress(msg.arg1);
					break;
				case MSG_DISMISS:
					progressDialog.dismiss();
					break;
				}
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 is the list position, which indexes fileList directly because the adapter is
			// backed by the same list.
			TreeMap<String, String> map = fileList.get(arg2);
			File f = new File(map.get("APath"));
			if (f.isDirectory()) {
				// Each directory level is its own activity instance, so Back returns to the parent
				// listing.
				Intent intent = new Intent(FileManagerActivity.this, FileManagerActivity.class);
				intent.putExtra("rootpath", map.get("APath"));
				startActivity(intent);
			}
			else if (f.isFile()) {
				Intent it = new Intent();
				// 设置打开关于多媒体文件的方式
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.setAction(Intent.ACTION_VIEW);
				// 按文件类型调用系统应用打开文件
				String type = FileUtils2.getMimeType(f);
				it.setDataAndType(Uri.fromFile(f), type);
				startActivity(it);
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			TreeMap<String, String> map = fileList.get(arg2);
			File f = new File(map.get("APath"));
			// Only regular files get the copy dialog; returning false for a directory leaves the
			// long-press unconsumed.
			if (f.isFile()) {
				selectedIndex = arg2;
				showDialog(DIALOG_COPY);
				return true;
			}
			return false;
		}
	};

	@Override
	protected Dialog onCreateDialog(int dialogid) {
		Dialog dlg = null;
		super.onCreateDialog(dialogid);
		switch (dialogid) {
		case DIALOG_COPY:
			// With no selection the method returns null and no dialog is created; the Yes handler
			// reads selectedIndex when clicked, not when the dialog is built.
			if (selectedIndex >= 0) {
				dlg = new AlertDialog.Builder(this)
				.setMessage("Copy this file")
				.setPositiveButton(R.string.Warn_Yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int whichButton) {
								TreeMap<String, String> map = fileList.get(selectedIndex);
								selectedIndex = -1;
								File file = new File(map.get("APath"));
								progressDialog = new ProgressDialog(FileManagerActivity.this);
								progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								// The maximum is the file length in bytes cast to int, so progress
								// counts bytes; a 5,000-byte file fills the bar after 5,000 bytes.
								progressDialog.setMax((int)file.length());
								progressDialog.setCancelable(true);
								progressDialog.show();
								// The copy runs off the UI thread; only progress and dismissal
								// come back through handler.
								CopyThread ct = new CopyThread();
								ct.file = file;
								ct.start();

							}
						}).setNegativeButton(R.string.Warn_No1, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int whichButton) {
							}
						}).create();
			}
			break;
		}
		return dlg;
	}

	private boolean copyFile(File file) {
		int copy_size = 0;
		// The copy keeps only the source's file name, and an existing file at that path is deleted
		// first, so copying two files with the same name keeps only the later one.
		final String str = Environment.getExternalStorageDirectory().getPath()+"/yt/" + file.getName();
		File copyFile = new File(str);
		// Creates the yt folder if needed before the output stream is opened.
		copyFile.getParentFile().mkdirs();
		if (copyFile.exists()) {
			copyFile.delete();
		}

		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			FileOutputStream fos = new FileOutputStream(copyFile);
			byte[] b = new byte[1024];
			int ret = -1;
			try {
				// Reads up to 1024 bytes at a time until read returns -1, writing each chunk and
				// posting the running total; a 2,500-byte file posts 1024, 2048 and 2500.
				while ((ret = fis.read(b)) >= 0) {
					fos.write(b, 0, ret);
					copy_size += ret;
					Message msg = handler.obtainMessage(MSG_PROGRESS, copy_size, 0);
					handler.sendMessage(msg);
				}
				// Dismissal is queued after every progress message, so the handler processes it
				// last.
				Message msg = handler.obtainMessage(MSG_DISMISS, 0, 0);
				handler.sendMessage(msg);
				fis.close();
				fos.close();
			}
			catch (IOException e) {
				progressDialog.dismiss();
				AppLog.logStackTrace(e);
			}
		}
		catch (FileNotFoundException e) {
			progressDialog.dismiss();
			AppLog.logStackTrace(e);
		}
		// The result is true on every path; failures show only in the log.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addHandler(handler);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			rootPath = extras.getString("rootpath");
		}
		if (rootPath == null) {
			// Without an extra, browsing starts at the parent of the app's private files
			// directory.
			rootPath = getFilesDir().getParent();
		}

		File f = new File(rootPath);
		// 如果是目录，那么就列出子项，给出选择
		if (!f.isFile()) {
			File[] file = f.listFiles();
			int len = file == null ? 0 : file.length;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int i = 0; i < len; i++) {
				TreeMap<String, String> map = new TreeMap<String, String>();
				map.put("APath", file[i].getAbsolutePath());
				map.put("name", file[i].getName());
				if (file[i].isFile()) {
					// Files show their byte count; directories show the literal "path" in the
					// length column.
					map.put("length", String.valueOf(file[i].length()));
				}
				else {
					map.put("length", "path");
				}
				map.put("time", sdf.format(new Date(file[i].lastModified())));
				fileList.add(map);
			}

			// The three keys map in order to the three TextViews of the filemanager row layout.
			SimpleAdapter adapter = new SimpleAdapter(this, fileList, R.layout.filemanager, new String[] { "name",
					"length", "time" }, new int[] { R.id.fmname, R.id.fmlength, R.id.fmtime });
			ListView lt = new ListView(this);
			lt.setAdapter(adapter);
			lt.setOnItemClickListener(itemClickListener);
			lt.setOnItemLongClickListener(itemLongClickListener);
			lt.setBackgroundColor(0xff000000);
			setContentView(lt);
		}

	}

	// 拷贝文件线程
	private class CopyThread extends Thread {
		public File file;
		public void run() {
			CommUtils.prepareWorkerThread();
			super.run();

			// The boolean result is ignored; the handler messages are the only feedback.
			copyFile(file);
		}
	}

}
