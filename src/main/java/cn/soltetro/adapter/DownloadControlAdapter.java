/*
 * Shows a checklist of programs, each paired with a checked flag at the same index. Those flags
 * are reset to false whenever the program list is set. Each row's look comes from
 * getDownloadState, which first searches the download folder tree for a file named after the
 * program and then scans the download queue for a task with the program's playback URL. Only
 * checked rows still in state -10 count as selected, and that count is pushed to a hosting
 * ProgramDownloadControlActivity. A row tap toggles its flag, pushes the new count, redraws the
 * list and syncs the external select-all box.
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

public class DownloadControlAdapter extends BaseAdapter {
	private ArrayList<ProgramData> mPrograms;
	private LayoutInflater mInflater;
	private CheckBox selectAllBox;
	
	
	// 复选框选择状态
	private ArrayList<Boolean> mCheckedStates;
	private Context mContext;

	public DownloadControlAdapter(ArrayList<ProgramData> programs,
			Context context, CheckBox selectAll) {
		this.selectAllBox = selectAll;
		mPrograms = programs;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// One false flag per program. getView and getSelectedCount read mCheckedStates and
		// mPrograms with the same index, so both lists must stay the same size.
		mCheckedStates = new ArrayList<Boolean>();
		for (int i = 0; i < mPrograms.size(); i++) {
			mCheckedStates.add(false);
		}
	}

	/**
	 * Rebuilds the flags to match the new list but does not redraw, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setPrograms(ArrayList<ProgramData> programs) {
		mPrograms = programs;
		if (mCheckedStates != null) {
			mCheckedStates.clear();
		} else {
			mCheckedStates = new ArrayList<Boolean>();
		}

		for (int i = 0; i < mPrograms.size(); i++) {
			mCheckedStates.add(false);
		}
	}

	/**
	 * Flips only the flag, with no count update or redraw; the row click listener in getView does
	 * both right after. A position outside the list throws IndexOutOfBoundsException.
	 */
	public void toggleItem(int position) {
		boolean checked = mCheckedStates.get(position);
		mCheckedStates.set(position, !checked);
	}

	/**
	 * Sets every flag, including rows that are not selectable. The count it reports still only
	 * includes rows in state -10. The view is not redrawn here.
	 */
	public void selectAll(boolean select) {
		for (int i = 0; i < mCheckedStates.size(); i++) {
			mCheckedStates.set(i, select);
		}

		int count = getSelectedCount();
		notifySelectionChanged(count);
	}

	/**
	 * Returns true for an empty list. Flags of non-selectable rows are checked too, so any
	 * unchecked row makes the result false.
	 */
	public boolean isAllChecked() {
		boolean allChecked = true;
		for (int i = 0; i < mCheckedStates.size(); i++) {
			if (!mCheckedStates.get(i)) {
				allChecked = false;
				break;
			}
		}
		return allChecked;
	}

	/**
	 * Hands out the live list, so changes made by the caller change the adapter's selection.
	 */
	public ArrayList<Boolean> getCheckedStates() {
		return mCheckedStates;
	}

	/**
	 * Each element must be a ProgramData or the cast throws. Every program whose id equals a
	 * downloaded item's id gets downloadState 2, then the list redraws.
	 */
	public void markDownloaded(ArrayList<GeneralBaseData> downloaded) {
		for (int i = 0; i < downloaded.size(); i++) {
			ProgramData item = (ProgramData)downloaded.get(i);
			for (int j = 0; j < mPrograms.size(); j++) {
				ProgramData bean = mPrograms.get(j);
				if (item.id.equals(bean.id)) {
					bean.downloadState = 2;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Counts checked rows whose computed state is -10. Each checked row costs a folder walk plus a
	 * queue scan. Example: three checked rows, one of them already saved as a file (state 0),
	 * gives 2.
	 */
	public int getSelectedCount() {
		int count = 0;
		for (int i = 0; i < mCheckedStates.size(); i++) {
			Boolean checked = mCheckedStates.get(i);
			if (checked) {
				 ProgramData pd = mPrograms.get(i);
				 if (getDownloadState(pd) == -10) {
						count++;
					}
			}
		}

		return count;
	}
	
	/**
	 * The count is dropped unless the context is a ProgramDownloadControlActivity.
	 */
	protected void notifySelectionChanged(int count) {
			if (mContext != null && mContext instanceof ProgramDownloadControlActivity) {
				((ProgramDownloadControlActivity)mContext).updateSelectedCount(count);
			}
	}
	
	@Override
	public int getCount() {
		return mPrograms.size();
	}

	@Override
	public Object getItem(int position) {
		return mPrograms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are reused through a ViewHolder stored in the view's tag. Only a freshly inflated
		// view looks up its children.
		ViewHolder holder;
		final ProgramData p = mPrograms.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.program_download_control_item, null);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.main);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.checkImage = (ImageView) convertView
					.findViewById(R.id.check_image);
			holder.upTimeView = (TextView)convertView.findViewById(R.id.up_time);
			holder.durationView = (TextView)convertView.findViewById(R.id.duration_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.durationView.setText(p.start_time+"-"+p.end_time);
		// Rows already downloaded or queued show the disabled box whatever their flag says.
		if (getDownloadState(p) != -10) {
			holder.rootLayout.setContentDescription("选中今天回播节目:" + p.name);
			CommUtils.setViewDrawable(
					holder.checkImage, R.drawable.comm_checkbox_unenable);
		} else {
			 
			if (mCheckedStates.get(position)) {
				holder.rootLayout.setContentDescription("取消选中今天回播节目:" + p.name);
				CommUtils.setViewDrawable(
						holder.checkImage, R.drawable.comm_checkbox_checked);
			} else {
				holder.rootLayout.setContentDescription("选中今天回播节目:" + p.name);
				CommUtils.setViewDrawable(
						holder.checkImage, R.drawable.comm_checkbox_unchecked);
			}	
		}

		holder.titleView.setText(p.name);

		// The listener is re-created on every bind so that it captures the current position. The
		// count is pushed before the redraw, and the select-all box is synced from isAllChecked
		// last.
		holder.rootLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				toggleItem(position);
				int count = getSelectedCount();
				notifySelectionChanged(count);
				
				notifyDataSetChanged();
				boolean allchecked = false;
				allchecked=isAllChecked();
		
                 if(allchecked){
                	 selectAllBox.setChecked(true);
                 }else{
                	 selectAllBox.setChecked(false);
                 }
			}
		});
		return convertView;
	}
	
	public class ViewHolder {
		LinearLayout rootLayout;
		TextView titleView;
		ImageView checkImage;
		TextView upTimeView;
		TextView durationView;
		TextView subtitleView;
		TextView infoView;
	}

	
	// -10: neither downloaded nor in the task list; 0: already downloaded;
	// 1: task running; 2: task present but not running
	public int getDownloadState(ProgramData p) {
		// A saved file wins and returns 0 at once; otherwise the result starts at -10. A null task
		// list leaves it at -10. If several tasks share the playback URL, the last one scanned
		// decides between 1 and 2.
		int downloadState = -10;
		if (isDownloadedProgram(p, FileUtils2.getDownloadProgramFolder())) {
			return 0;
		}
		else {
		ArrayList<DownloadData> dwnloadingtasks = DownloadQueueManager
				.getInstance().getAllTasks();
		if (dwnloadingtasks == null) {
			return downloadState;
		}
		
		for (int i = 0; i < dwnloadingtasks.size(); i++) {
			DownloadData data = dwnloadingtasks.get(i);
			String params = data.url;
			if (params.equals(p.playback_url)) {
				if(data.running()){
					downloadState = 1;
				}else{
					downloadState =2;
				}
			}
		}
		}
		return downloadState;
	}

	// 判断是否已下载
	private boolean isDownloadedProgram(GeneralBaseData program, String dirname) {
		// Looks in FileUtils2.getDownloadProgramFolder() for the program's download name followed
		// by ".aac".
		return containsFileRecursive(((ProgramData) program).getDownLoadName()
				+ ".aac", FileUtils2.getDownloadProgramFolder());
	}

	private boolean containsFileRecursive(String text, String dirname) {
		// Depth-first search that stops at the first hit. The match is a substring test, so
		// "x.aac" also matches "ax.aac.tmp". A missing or unreadable directory makes listFiles
		// return null, which counts as not found.
		boolean bFound = false;
		File dir = new File(dirname);
		File files[] = dir.listFiles();
		int i;
		if (files == null) {
			return false;
		}
		for (i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				bFound = containsFileRecursive(text, files[i].getPath());
				if (bFound) {
					break;
				}
			} else {
				String fileName = files[i].getName();
				if (fileName.indexOf(text) >= 0) {
					bFound = true;
					break;
				}
			}
		}
		return bFound;
	}
}
