/*
 * Backs a checkable list of programs for batch download, where checkedStates holds one flag per
 * entry of programs at the same index and both are rebuilt together in the constructor and
 * setPrograms. Whether a row is selectable is decided on every call by getDownloadState, which
 * searches the download folder on disk and then the shared download queue; only state -10 counts
 * as selectable. A row click toggles its flag, pushes the checked-and-selectable count to the
 * hosting activity when it is the download-control activity, redraws the list and syncs the
 * select-all checkbox passed in.
 */
package cn.soltetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.FileUtils2;

import com.chinamobile.cloudapp.ProgramDownloadControlActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.downloadmanager.DownloadData;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;

import java.io.File;
import java.util.ArrayList;

public class ProgramDownloadAdapter extends BaseAdapter {

	private ArrayList<ProgramData> programs;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * 选择按钮对应的选择状态 true：选中 false 未被选中
	 */
	private ArrayList<Boolean> checkedStates;
	/**
	 * Select-all box that a row click ticks when every flag is true and clears otherwise.
	 */
	private CheckBox checkBox;
	
	public ProgramDownloadAdapter(ArrayList<ProgramData> programs,
			Context context, CheckBox checkBox) {
		super();
		this.checkBox = checkBox;
		this.programs = programs;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

		checkedStates = new ArrayList<>();
		for (int i = 0; i < this.programs.size(); i++) {
			checkedStates.add(false);
		}
	}

	/**
	 * Resets every flag to false so the two lists stay index-aligned; it does not call
	 * notifyDataSetChanged itself.
	 */
	public void setPrograms(ArrayList<ProgramData> programs) {
		this.programs = programs;
		if (checkedStates != null) {
			checkedStates.clear();
		} else {
			checkedStates = new ArrayList<>();
		}
		for (int i = 0; i < this.programs.size(); i++) {
			checkedStates.add(false);
		}
	}

	/**
	 * Flips one flag only; redraw and count updates are left to the caller, as the row click
	 * listener does.
	 */
	public void toggleItem(int position) {
		boolean checked = checkedStates.get(position);
		checkedStates.set(position, !checked);
	}

	/**
	 * Sets every flag and reports the new selectable count, but does not redraw the rows.
	 */
	public void checkAll(boolean checked) {
		for (int i = 0; i < checkedStates.size(); i++) {
			checkedStates.set(i, checked);
		}
		notifySelectedCount(countCheckedAvailable());
	}

	/**
	 * True for an empty list; disabled rows still need their flag set, so after checkAll(true)
	 * this holds even for them.
	 */
	public boolean isAllChecked() {
		for (int i = 0; i < checkedStates.size(); i++) {
			if (!checkedStates.get(i))
				return false;
		}
		return true;
	}

	public ArrayList<Boolean> getCheckedStates() {
		return checkedStates;
	}

	/**
	 * Each element of pds is cast to ProgramData and matched by id; every matching program gets
	 * downloadState 2, then the list is redrawn.
	 */
	public void markDownloaded(ArrayList<GeneralBaseData> pds) {
		for (int i = 0; i < pds.size(); i++) {
			ProgramData pd = (ProgramData) pds.get(i);

			for (int j = 0; j < programs.size(); j++) {
				ProgramData pp = programs.get(j);
				if (pd.id.equals(pp.id)) {
					pp.downloadState = 2;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 返回可下载的数量
	 */
	public int countCheckedAvailable() {
		// Counts positions both checked and in state -10. Example: flags [true, true, false] where
		// the first program's file is already on disk give 1. Each position triggers a full folder
		// scan and queue walk.
		int count = 0;
		for (int i = 0; i < checkedStates.size(); i++) {
			boolean checked = checkedStates.get(i);
			ProgramData pd = programs.get(i);
			if (checked && getDownloadState(pd) == -10) {
				count++;
			}
		}
		return count;
	}

	public class ItemHolder {
		TextView subtitle;
		LinearLayout mainLayout;
		ImageView checkImage;

		TextView upTimeView;
		TextView durationView;
		TextView startTime;
		TextView titleView;
	}

	protected void notifySelectedCount(int count) {
		if (context != null
				&& context instanceof ProgramDownloadControlActivity) {
			((ProgramDownloadControlActivity) context)
					.updateSelectedCount(count);
		}
	}

	@Override
	public int getCount() {
		return programs.size();
	}

	@Override
	public Object getItem(int position) {
		return programs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ProgramData pd = programs.get(position);

		final ItemHolder item;
		if (convertView == null) {
			item = new ItemHolder();
			convertView = inflater.inflate(
					R.layout.program_download_control_item, null);
			item.mainLayout = (LinearLayout) convertView
					.findViewById(R.id.main);
			item.titleView = (TextView) convertView.findViewById(R.id.title);
			item.checkImage = (ImageView) convertView
					.findViewById(R.id.check_image);
			item.upTimeView = (TextView) convertView.findViewById(R.id.up_time);
			item.durationView = (TextView) convertView
					.findViewById(R.id.duration_time);
			convertView.setTag(item);
		} else {
			item = (ItemHolder) convertView.getTag();
		}

		item.durationView.setText(pd.start_time + "-" + pd.end_time);
		// Unavailable rows show the disabled box whatever their flag; the accessibility
		// description announces the action a click would take.
		if (getDownloadState(pd) != -10) {
			CommUtils.setViewDrawable((View) item.checkImage, R.drawable.comm_checkbox_unenable);
			item.mainLayout.setContentDescription("选中昨天回播节目:"+pd.name);
		} else if (checkedStates.get(position)) {
			item.mainLayout.setContentDescription("取消选中昨天回播节目:"+pd.name);
			CommUtils.setViewDrawable((View) item.checkImage, R.drawable.comm_checkbox_checked);
		} else {
			item.mainLayout.setContentDescription("选中昨天回播节目:"+pd.name);
			CommUtils.setViewDrawable((View) item.checkImage, R.drawable.comm_checkbox_unchecked);
		}

		item.titleView.setText(pd.name);
		// Reattached on every bind so it captures this call's position; a recycled row would
		// otherwise toggle the position it was first built for.
		item.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleItem(position);
				notifySelectedCount(countCheckedAvailable());
				notifyDataSetChanged();
				if (isAllChecked()) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			}
		});

		return convertView;
	}

	/**
	 * 根据内容的URL获取下载的状态
	 */
	public int getDownloadState(ProgramData pd) {
		// 从本地检查是否已经下载过
		if (isDownloaded(pd, FileUtils2.getDownloadProgramFolder()))
			return 0;

		// Returns 0 when a matching .aac file is on disk; otherwise -10 unless a queued task has
		// the same URL as playback_url, giving 1 if running and 2 if not. The loop does not break,
		// so the last match decides: a running task followed by a stopped one with the same URL
		// yields 2.
		ArrayList<DownloadData> downs = DownloadQueueManager.getInstance()
				.getAllTasks();
		if (downs == null) {
			return -10;
		}
		int ret = -10;
		for (int i = 0; i < downs.size(); i++) {
			DownloadData dd = downs.get(i);
			if (dd.url.equals(pd.playback_url)) {
				ret = dd.running() ? 1
						: 2;
			}
		}
		return ret;
	}

	private boolean isDownloaded(GeneralBaseData data, String folder) {
		ProgramData pd = (ProgramData) data;
		return containsFile(pd.getDownLoadName() + ".aac",
				FileUtils2.getDownloadProgramFolder());
	}

	/**
	 * Recurses into subfolders and matches by substring, so the name also matches longer file
	 * names containing it; a missing directory makes listFiles return null and the result false.
	 */
	private boolean containsFile(String name, String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					if (containsFile(name, files[i].getPath())) {
						return true;
					}
				} else {
					if (files[i].getName().indexOf(name) >= 0) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
