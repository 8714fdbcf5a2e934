/*
 * Lists exception records from the app's ExcInfo content provider, showing each record's time and
 * name. Tapping a row opens AllExcDetailActivity with that row's name, time and content; a long
 * press asks whether to delete the row. The options menu clears all records, shows a count for
 * each exception name, or writes every record to a log file on external storage. The cursor cr,
 * reloaded by refreshList, backs the list rows, the detail extras, the summary, the export and the
 * delete.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class AllExcListActivity extends Activity {
	
	/**
	 * Menu ids are offset from Menu.FIRST and matched in onOptionsItemSelected.
	 */
	private static final int MENU_CLEAR = Menu.FIRST;
	private static final int MENU_STAT = Menu.FIRST + 1;
	private static final int MENU_EXPORT = Menu.FIRST + 2;
	
	/**
	 * Ids for showDialog. onCreateDialog builds each dialog on its first show, and onPrepareDialog
	 * refreshes the summary and save messages on every show.
	 */
	private static final int DIALOG_SUMMARY = 1;
	private static final int DIALOG_SAVE = 2;
	private static final int DIALOG_DELETE = 3;
	
	private Cursor cr = null;
	private String savedPath = null;
	/**
	 * -1 means no row is chosen; a long press sets it, and a confirmed delete resets it.
	 */
	private int selectedPosition = -1;
	private Uri uri = null;
	private String  logFileName = null;
	
	/**
	 * One name with its occurrence count for the summary dialog.
	 */
	private class ExceptionCount {
		public String name = null;
		public int count = 0;
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loglist);
		// Provider uri built from the package name.
		uri = Uri.parse("content://" + getPackageName() + ".SolteTroProvider/ExcInfo");
		// Appended to the nq_log directory path on export.
		logFileName = "/SolteTroException.log";
		refreshList();
	}

	private int refreshList() {
		ContentResolver resolver = getContentResolver();
		ListView listview = (ListView) findViewById(R.id.loglist);
		SimpleCursorAdapter adapterThis;

		// Queries every row; SimpleCursorAdapter needs an _id column, which the delete also uses.
		cr = resolver.query(uri, null, null, null, null);
		Log.d("soltetro", "cr.query " + cr);
		if (cr != null && cr.getCount() > 0) {
			// Only walks the cursor to its end; the adapter moves the cursor itself for each row.
			cr.moveToFirst();
			while (cr.moveToNext())
				;
			// has selected at least one record
			this.startManagingCursor(cr);
		}
		else {
			Log.d("AndroidTools", "query exc info select as null " + cr);
			if (cr != null)
				Log.d("AndroidTools", "query exc info select as null num " + cr.getCount());
			if (cr != null)
				this.startManagingCursor(cr);
		}

		// Maps the time column to logtime and name to logcontent in each row view.
		adapterThis = new SimpleCursorAdapter(this, R.layout.logview, cr,
			new String[] {"time", "name"},
			new int[] {R.id.logtime, R.id.logcontent});
		
		listview.setAdapter(adapterThis);
		listview.setOnItemClickListener(itemClickListener);
		listview.setOnItemLongClickListener(itemLongClickListener);
		
		adapterThis.notifyDataSetChanged();
		// Always 0, and the callers ignore it.
		return 0;
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(AllExcListActivity.this, AllExcDetailActivity.class);
			// The list position equals the cursor row, because the adapter is backed by this
			// cursor.
			cr.moveToPosition(position);
			intent.putExtra("name", cr.getString(cr.getColumnIndex("name")));
			intent.putExtra("time", cr.getString(cr.getColumnIndex("time")));
			intent.putExtra("content", cr.getString(cr.getColumnIndex("content")));
			AllExcListActivity.this.startActivity(intent);
		}
	};
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> av, View view, int pos, long id) {
			// Remembered so the confirm button of the delete dialog knows which row to remove.
			selectedPosition = pos;
			AllExcListActivity.this.showDialog(DIALOG_DELETE);
			return true;
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add(0, MENU_CLEAR, 1, "清除异常数据");
		menu.add(0, MENU_STAT, 2, "统计异常数据");
		menu.add(0, MENU_EXPORT, 3, "输出到文件");
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		switch(item.getItemId()) { 
		case MENU_CLEAR:
			ContentResolver resolver;
			resolver = getContentResolver();
			// A null selection deletes every row; the list is then requeried.
			resolver.delete(uri, null, null);
			refreshList();
			break;
		case MENU_STAT:
			showDialog(DIALOG_SUMMARY);
			break;
		case MENU_EXPORT:
			// Exports only when the cursor has rows; otherwise the save dialog reports no data.
			if (Environment.getExternalStorageState() != null && cr != null && cr.getCount() > 0) {
				File fp = new File(Environment.getExternalStorageDirectory().getPath() + "/nq_log");
				File logFile = new File(fp.getPath() + logFileName);
				FileWriter fw = null;
				StringBuilder sb = new StringBuilder();

				if (!fp.exists())
					fp.mkdirs();
				if (!logFile.exists())
					try {logFile.createNewFile();} catch (IOException e) { e.printStackTrace(); }
				// FileWriter replaces any earlier file content.
				try { fw = new FileWriter(logFile); } catch (IOException e) { e.printStackTrace(); }

				// moveToFirst followed by do-while includes the first row. Each record is written
				// as "name: time", then content, then a blank line.
				cr.moveToFirst();
				do {
					sb.append(cr.getString(cr.getColumnIndex("name")) + ": ")
						.append(cr.getString(cr.getColumnIndex("time")) + "\n")
						.append(cr.getString(cr.getColumnIndex("content")) + "\n\n");
				} while(cr.moveToNext());
				
				if (fw != null)
					try { fw.append(sb.toString()); fw.flush(); fw.close(); } catch ( IOException e ) { e.printStackTrace(); }
				// Null when the writer could not be opened, so the dialog then reports no data.
				savedPath = (fw != null) ? logFile.getPath() : null;
			}
			else
				savedPath = null;
			showDialog(DIALOG_SAVE);
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		AlertDialog alertDialog;
		
		switch (id) {
		case DIALOG_SUMMARY:
			ArrayList<ExceptionCount> mlist = new ArrayList<ExceptionCount>();
			StringBuilder sb = new StringBuilder();
			String name;
			ExceptionCount ec;
			
			// Counts each name by a linear search. Example: names A, B, A give "Summary:", then
			// "A: 2" and "B: 1", in first-seen order.
			if (cr!= null && cr.getCount() > 0) {
				cr.moveToFirst();
				do {
					name = cr.getString(cr.getColumnIndex("name"));
					int i;
					for (i = 0; i < mlist.size(); i++) {
						ec = mlist.get(i);
						if (name.equals(ec.name)) {
							ec.count++;
							break;
						}
					}
					
					// i reaching the size means no existing entry matched this name.
					if (i == mlist.size()) {
						ec = new ExceptionCount();
						ec.name = name;
						ec.count = 1;
						mlist.add(ec);
					}
				} while (cr.moveToNext());
			}
			sb.append("Summary:");
			if (mlist.size() > 0) {
				for(ExceptionCount p: mlist)
					sb.append("\n" + p.name + ": ").append(p.count);
			}
			
			// The dialog here is the AlertDialog built in onCreateDialog.
			alertDialog = (AlertDialog) dialog;
			Log.d("CMTEST", "Count message " + sb.toString());
			alertDialog.setMessage(sb.toString());
			break;
		// The message is reset on each show because onCreateDialog ran only for the first one.
		case DIALOG_SAVE:
			((AlertDialog) dialog).setMessage(savedPath != null ? "Save data in " + savedPath : "No data to save");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		super.onCreateDialog(id);
		
		switch(id) {
		case DIALOG_SUMMARY:
			// The initial message is always replaced by onPrepareDialog before showing.
			dialog = new AlertDialog.Builder(this)
			.setMessage("Just a test")
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create();
			break;
		case DIALOG_SAVE:
			// The path chosen here only covers the first show; onPrepareDialog sets the message
			// again each time.
			if (savedPath != null) {
				dialog = new AlertDialog.Builder(this)
				.setMessage("Save data in " + savedPath)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
			}
			else {
				dialog = new AlertDialog.Builder(this)
				.setMessage("No data to save")
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
			}
			break;
		case DIALOG_DELETE:
			// Built only when rows exist and one is selected; otherwise null is returned.
			if (cr != null && cr.getCount() > 0 && this.selectedPosition >= 0) {
				dialog = new AlertDialog.Builder(this)
				.setMessage("是否确定删除这一项？")
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// selectedPosition is read at confirm time, so the row from the latest
						// long press is deleted.
						cr.moveToPosition(AllExcListActivity.this.selectedPosition);
						AllExcListActivity.this.getContentResolver()
							.delete(AllExcListActivity.this.uri, "_id=" + cr.getInt(cr.getColumnIndex("_id")), null);
						// Requeries so the list no longer shows the deleted row.
						refreshList();
						AllExcListActivity.this.selectedPosition = -1;
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.create();
			}
			break;
		default:
			break;
		}
		return dialog;
	}
	
}
