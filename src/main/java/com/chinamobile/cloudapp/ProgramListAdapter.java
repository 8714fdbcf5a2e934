/*
 * Feeds a ListView with a day's radio programs, choosing one of three row layouts by whether each
 * program is finished, airing now or still to come, and highlighting the row that matches what
 * PlayerManager is playing. Each row carries a hidden action strip, and expandedPosition records
 * the single open row; every expand or collapse calls notifyDataSetChanged so getView redraws the
 * rows. Row actions follow the same three types: finished programs replay or download through
 * detailsPage, the airing one starts the live radio, and upcoming ones open a dialog that
 * schedules an alarm through AlarmScheduler for the date chosen by dayOffset. Replay and download
 * read detailsPage, so setDetailsPage should be called before rows can be tapped.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.alarm.AlarmScheduler;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProgramListAdapter extends BaseAdapter implements OnClickListener
{
	/**
	 * Used for inflating rows, toasts, navigation and alarm lookups; when it is a NewPlayActivity,
	 * starting playback also shows its player view.
	 */
	private Context context;
	/**
	 * The list is held by reference, not copied, so changes made by the owner show up after the
	 * next notifyDataSetChanged.
	 */
	private ArrayList<ProgramData> programs = new ArrayList<ProgramData>();
	/**
	 * Caches the row's child views in the view tag so a recycled row skips findViewById; all three
	 * layouts share the same ids, so one holder fits each.
	 */
	private static class ViewHolder
	{
		RelativeLayout infoPart;
		TextView programName;
		TextView authorText;
		TextView playTimeText;
		TextView orderText;
		ImageView authorImage;
		View divider;
		RelativeLayout moreLayout;
		RelativeLayout textLayout;
		TextView errorText;
		TextView hisText;
		TextView downloadText;
		TextView playText;
	}
	/**
	 * Position of the one row whose action strip is open, or -1 when none is; getView compares
	 * each position against it.
	 */
	private int expandedPosition = -1;
	/**
	 * Supplies the radio for live play and downloads, and is handed whole to PlayerManager for
	 * replays.
	 */
	private RadioDetailsPageData detailsPage;
	/**
	 * Receives the program and today's date when an error report is started from a row.
	 */
	private BaseFragment fragment;
	public ProgramListAdapter(Context context, ArrayList<ProgramData> list,BaseFragment fragment)
	{
		this.context = context;
		this.fragment = fragment;
		programs = list;
	}
	
	public void setDetailsPage(RadioDetailsPageData detailsPage)
	{
		this.detailsPage = detailsPage;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty rather than throwing.
		return programs != null ? programs.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the ProgramData; row data is read from programs
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public int getViewTypeCount()
	{
		// Must match the three values getItemViewType returns, so the ListView only recycles a row
		// into a row of the same layout.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position)
	{
		// The type depends on the current clock, so the same row can move from upcoming (2) to
		// airing (1) to finished (0) across redraws.
		ProgramData info = programs.get(position);
		
		try
		{
			if(CommUtils.isPlayingNow(info.start_time, info.end_time))
			{
				return 1;
			}
			else if (CommUtils.isProgramOver(info.start_time, info.end_time))
			{
				return 0;
			}
			
			return 2;
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Computed once and captured by the click listeners below, so each action matches the
		// layout drawn for this pass.
		final int type = getItemViewType(position);
		final ProgramData data = programs.get(position);
		if (convertView == null)
		{
			holder = new ViewHolder();
			switch (type)
			{
				case 0:
					convertView = LayoutInflater.from(context).inflate(R.layout.item_play_live_replay, null);
					holder.infoPart = (RelativeLayout)convertView.findViewById(R.id.info_part);
					holder.programName = (TextView)convertView.findViewById(R.id.play_live_program_name);
					holder.orderText = (TextView)convertView.findViewById(R.id.play_live_replay_order);
					holder.playTimeText = (TextView)convertView.findViewById(R.id.play_live_play_time);
					holder.authorText = (TextView)convertView.findViewById(R.id.play_live_play_author);
					holder.authorImage = (ImageView)convertView.findViewById(R.id.play_author_img);
					holder.divider = convertView.findViewById(R.id.vlinealbum);
					holder.moreLayout = (RelativeLayout)convertView.findViewById(R.id.layout_more);
					holder.textLayout = (RelativeLayout)convertView.findViewById(R.id.textlayout);
					holder.errorText = (TextView)convertView.findViewById(R.id.text_error);
					holder.hisText = (TextView)convertView.findViewById(R.id.text_his);
					holder.downloadText = (TextView)convertView.findViewById(R.id.text_download);
					holder.playText = (TextView)convertView.findViewById(R.id.text_play);
					convertView.setTag(holder);
					break;
				case 1:
					convertView = LayoutInflater.from(context).inflate(R.layout.item_play_live_replay1, null);
					holder.infoPart = (RelativeLayout)convertView.findViewById(R.id.info_part);
					holder.programName = (TextView)convertView.findViewById(R.id.play_live_program_name);
					holder.orderText = (TextView)convertView.findViewById(R.id.play_live_replay_order);
					holder.playTimeText = (TextView)convertView.findViewById(R.id.play_live_play_time);
					holder.authorText = (TextView)convertView.findViewById(R.id.play_live_play_author);
					holder.authorImage = (ImageView)convertView.findViewById(R.id.play_author_img);
					holder.divider = convertView.findViewById(R.id.vlinealbum);
					holder.moreLayout = (RelativeLayout)convertView.findViewById(R.id.layout_more);
					holder.textLayout = (RelativeLayout)convertView.findViewById(R.id.textlayout);
					holder.errorText = (TextView)convertView.findViewById(R.id.text_error);
					holder.hisText = (TextView)convertView.findViewById(R.id.text_his);
					holder.downloadText = (TextView)convertView.findViewById(R.id.text_download);
					holder.playText = (TextView)convertView.findViewById(R.id.text_play);
					convertView.setTag(holder);
					break;
					
				case 2:
					convertView = LayoutInflater.from(context).inflate(R.layout.item_play_live_replay2, null);
					holder.infoPart = (RelativeLayout)convertView.findViewById(R.id.info_part);
					holder.programName = (TextView)convertView.findViewById(R.id.play_live_program_name);
					holder.orderText = (TextView)convertView.findViewById(R.id.play_live_replay_order);
					holder.playTimeText = (TextView)convertView.findViewById(R.id.play_live_play_time);
					holder.authorText = (TextView)convertView.findViewById(R.id.play_live_play_author);
					holder.authorImage = (ImageView)convertView.findViewById(R.id.play_author_img);
					holder.divider = convertView.findViewById(R.id.vlinealbum);
					holder.moreLayout = (RelativeLayout)convertView.findViewById(R.id.layout_more);
					holder.textLayout = (RelativeLayout)convertView.findViewById(R.id.textlayout);
					holder.errorText = (TextView)convertView.findViewById(R.id.text_error);
					holder.hisText = (TextView)convertView.findViewById(R.id.text_his);
					holder.downloadText = (TextView)convertView.findViewById(R.id.text_download);
					holder.playText = (TextView)convertView.findViewById(R.id.text_play);
					convertView.setTag(holder);
					break;
				default:
					break;
			}
		}
		else
		{
			// Safe to reuse because getItemViewType guarantees the recycled view was inflated for
			// this same type.
			holder = (ViewHolder)convertView.getTag();
		}
		
		
		final ViewHolder h = holder;
		// Whatever PlayerManager currently plays; for upcoming rows its id is used as the station
		// key when looking up or setting an alarm.
		final GeneralBaseData playing = PlayerManager.getInstance().getCurPlayData();
		// Set only for upcoming rows; decides further down whether the info area opens the booking
		// dialog.
		boolean book = false;
		if(type == 1)
		{
			h.orderText.setText("转播");
			PlayerManager oManager = PlayerManager.getInstance();
			// Play type 1 highlights the airing row unconditionally, while play type 5 highlights
			// it only when the current item has the same non-empty playback_url.
			if (oManager.getPlayType() == 1)
			{
				if (h.divider != null)
				{
					h.divider.setVisibility(View.VISIBLE);
					holder.programName.setTextColor(Color.parseColor("#ff4b09"));
				}
			}
			else if (oManager.getPlayType() == 5)
			{
				ProgramData tmpData = (ProgramData)oManager.getCurPlayData();
				// The empty-string check keeps programs without a replay link from matching each
				// other.
				if (tmpData.playback_url.equals(data.playback_url) && !tmpData.playback_url.equals(""))
				{
					if (h.divider != null)
					{
						h.divider.setVisibility(View.VISIBLE);
						holder.programName.setTextColor(Color.parseColor("#ff4b09"));
					}
				}
				else
				{
					if (h.divider != null)
					{
						h.divider.setVisibility(View.INVISIBLE);
						holder.programName.setTextColor(Color.parseColor("#000000"));
					}
				}
			}
			else
			{
				if (h.divider != null)
				{
					h.divider.setVisibility(View.INVISIBLE);
					holder.programName.setTextColor(Color.parseColor("#000000"));
				}
			}
		}
		else if(type == 2)
		{
			book = true;
			holder.divider.setVisibility(View.INVISIBLE);
			holder.programName.setTextColor(Color.parseColor("#000000"));
			// The alarm is keyed by the next airing's start time and the date from dayOffset; -1
			// and 1 both show the book label, 2 shows the booked label.
			int status = AlarmScheduler.checkExistingAlarm(context, playing.id, data.getNextProgramPlayTimeData().start_time, getDateString(dayOffset));
			if(status == -1 || status == 1){
				holder.orderText.setTextColor(Color.parseColor("#ff4b09"));
				holder.orderText.setText("预约");
				holder.orderText.setBackgroundResource(R.drawable.playback_book);
			}else if(status == 2){
				holder.orderText.setTextColor(Color.parseColor("#ff4b09"));
				holder.orderText.setText("已预约");
				holder.orderText.setBackgroundResource(R.drawable.playback_book);
			}			
		}
		else
		{
			PlayerManager oManager = PlayerManager.getInstance();
			
			// Finished programs without a playback_url hide the label entirely, since there is
			// nothing to replay.
			if (data == null || "".equals(data.playback_url))
			{
				holder.orderText.setVisibility(View.GONE);
			}
			else
			{
				holder.orderText.setVisibility(View.VISIBLE);
				holder.orderText.setText("回播");
				holder.orderText.setTextColor(Color.parseColor("#5fadef"));
				holder.orderText.setBackgroundResource(R.drawable.playback_back);
			}
			
			if (oManager.getPlayType() == 5)
			{
				ProgramData tmp = (ProgramData)oManager.getCurPlayData();
				// Highlights only the program whose replay is playing, matched by id with backDate
				// equal to "0".
				if (null != tmp && tmp.id.equals(data.id) && tmp.backDate.equals("0"))
				{
					holder.divider.setVisibility(View.VISIBLE);
					holder.programName.setTextColor(Color.parseColor("#ff4b09"));
					holder.orderText.setText("回播");
					holder.orderText.setTextColor(Color.parseColor("#ff4b09"));
					holder.orderText.setBackgroundResource(R.drawable.playback_book);
				}
				else
				{
					holder.divider.setVisibility(View.GONE);
					holder.programName.setTextColor(Color.parseColor("#000000"));
				}
			}
			else
			{
				holder.divider.setVisibility(View.INVISIBLE);
				holder.programName.setTextColor(Color.parseColor("#000000"));
			}
		}
		
		
		// Listeners are reattached on every getView because they capture this pass's position,
		// data and type; a recycled row would otherwise act on its old item.
		holder.moreLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// If the strip is hidden the tap opens it (or switches it to this row); if shown,
				// it closes it.
				if(h.textLayout.getVisibility() == View.GONE){
					toggleExpanded(v, position);
				}else{
					collapseExpanded(v,position);
				}
			}
		});
		
		holder.errorText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The error report always carries today's date, regardless of dayOffset.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(new Date());
				fragment.setProgram(data, date);
				fragment.showErrorPage();
				if(h.textLayout.getVisibility() == View.GONE){
					toggleExpanded(v, position);
				}else{
					collapseExpanded(v,position);
				}
			}
		});
		
		holder.hisText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				ActivityNavigator.openHistory(context);
			}
		});
		
		holder.downloadText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// Only finished programs with a playback_url are queued; a return value of 1 from
				// addRadioDownloads is the case that gets the confirmation toast.
				ArrayList<ProgramData> list = new ArrayList<ProgramData>();
				if(type == 0){
					AppLog.logMarker("today programData.playback_url " + data.playback_url);
					if(data != null && !"".equals(data.playback_url)){
						list.add(data);
						if(DownloadQueueManager.getInstance().addRadioDownloads(list, context, detailsPage.radio) == 1){
							CommUtils.showToast(context, data.name + "已加入下载列表");
						}
					}else{
						CommUtils.showToast(context, "该节目暂无法提供回播下载");
					}
				}else if(type == 1){
					CommUtils.showToast(context, "节目正在转播，稍后下载吧");
				}else if(type == 2){
					CommUtils.showToast(context, "节目尚未开始，稍后下载吧");
				}
				
				if(h.textLayout.getVisibility() == View.GONE){
					toggleExpanded(v, position);
				}else{
					collapseExpanded(v,position);
				}
			}
		});
		
		holder.playText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The play action follows the row type: replay for finished, live radio for
				// airing, booking dialog for upcoming.
				if(type == 0){
					playReplay(data,position);
				}else if(type == 1){
					playLiveRadio();
				}else if(type == 2){
					bookProgram(playing,data);
				}
				
				if(h.textLayout.getVisibility() == View.GONE){
					toggleExpanded(v, position);
				}else{
					collapseExpanded(v,position);
				}
			}
		});
		
		// Applied on every bind so a recycled row does not keep another row's open strip.
		if(expandedPosition == position){
			holder.textLayout.setVisibility(View.VISIBLE);
		}else{
			holder.textLayout.setVisibility(View.GONE);
		}
		
		if (data != null)
		{
			// An empty start_time blanks the time text instead of showing a lone dash.
			if (data.start_time.length() <= 0)
			{
				holder.playTimeText.setText("");
			}
			else
			{
				holder.playTimeText.setText(data.start_time + "-" + data.end_time);
			}
			
			if (data.name != null)
			{
				holder.programName.setText(data.name);
			}
			else
			{
				holder.programName.setText("");
			}
			holder.authorText.setText("");
			holder.authorText.setVisibility(View.GONE);
		}
		else
		{
			holder.programName.setText("");
			holder.playTimeText.setText("暂无节目信息");
			holder.authorText.setText("");
		}
		
		// Tapping the row body does the same as the play action for that type, without touching
		// the expanded strip.
		if(type == 0){
			holder.infoPart.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					playReplay(data, position);
				}
			});
		}else if(type == 1){
			holder.infoPart.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					playLiveRadio();
				}
			});
		}else if(type == 2){
			if(book){
				holder.infoPart.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v)
					{
						bookProgram(playing,data);
					}
				});
			}
		}
		
		return convertView;
	}
	
	@Override
	public void onClick(View v)
	{
	}
	
	/**
	 * Replaces the list and day offset but does not redraw; notifyDataSetChanged must follow for
	 * the rows to change.
	 */
	public void setPrograms(ArrayList<ProgramData> programs,int day)
	{
		this.programs = programs;
		this.dayOffset = day;
	}
	
	private int dayOffset;
	
	/**
	 * Turns an "HH:mm" start time into seconds since midnight, e.g. "08:30" gives 8*3600 + 30*60 =
	 * 30600; fewer than two parts yields 0.
	 */
	private int startSeconds(ProgramData data)
	{
		int second = 0;
		if (data != null)
		{
			String [] timer = data.start_time.split(":");
			int hour = 0;
			int min = 0;
			if (timer.length >= 2)
			{
				hour = CommUtils.toInt(timer[0]);
				min = CommUtils.toInt(timer[1]);
			}
			second = hour*60*60+min*60;
		}
		return second;
	}
	
	/**
	 * Same conversion for end_time, e.g. "23:59" gives 82800 + 3540 = 86340.
	 */
	private int endSeconds(ProgramData data)
	{
		int second = 0;
		if (data != null)
		{
			String [] timer = data.end_time.split(":");
			int hour = 0;
			int min = 0;
			if (timer.length >= 2)
			{
				hour = CommUtils.toInt(timer[0]);
				min = CommUtils.toInt(timer[1]);
			}
			second = hour*60*60+min*60;
		}
		return second;
	}

	
	
	/**
     * Toggles the expanded state of the view at a given <code>position</code>.
     * @param view the view on which the click occurred
     * @param position the position of the item to toggle
     */
    public void toggleExpanded(View view, int position) {
        // Tapping the open row closes it; tapping any other row moves the single open strip there,
        // e.g. open row 3 then tap 5 gives expandedPosition 5.
        if(position != expandedPosition){
        	expandedPosition = position;
        }else{
        	expandedPosition = -1;
        }
        notifyDataSetChanged();
    }
    
    public void collapseExpanded(View view, int position){
        	// Ignores both arguments and closes whatever row is open.
        	expandedPosition = -1;
        	notifyDataSetChanged();
    }
    
    /**
     * Picks the add or cancel prompt from the flag; both dialog buttons have empty callbacks.
     */
    private void showBookingDialog(boolean book){
    	String content = "";
		if(book){
			content = "是否添加预约";
		}else{
			content = "是否取消预约";
		}
    	MessageDialog oDialog = new MessageDialog(context,
 				"温馨提示",
 				content,
 				"取消","确定","", 
 			    null,
 			    new MessageDialog.ClickCallback(){
 			    @Override
 			    public void onClick3(View v){
 			    }
 			    
 			    },
 			    new MessageDialog.ClickCallback(){
 			    @Override
 			    public void onClick3(View v){
 			    }
 			    
 			    },null,null,true);
		 		oDialog.show();		
    }
    
    /**
     * Offset 0 gives today as yyyy-MM-dd; any other offset gives the day after today, e.g. offset
     * 1 on the 30th yields the 31st.
     */
    private String getDateString(int offset){
		if(offset == 0){
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(date);
		}else{
			Date date = new Date();
			Calendar cal = new GregorianCalendar();
	        cal.setTime(date);
	        cal.add(Calendar.DATE, 1);
	        date = cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(date);
		}
	}
	
	/**
	 * Wraps the page's radio in a one-item list and plays index 0; does nothing until
	 * setDetailsPage has supplied a page.
	 */
	private void playLiveRadio(){
		if(detailsPage != null){
			RadioListData list = new RadioListData();
			list.mList.add(detailsPage.radio);
			PlayerManager.getInstance().play(list,0,context);
			if(context != null && context instanceof NewPlayActivity){
				((NewPlayActivity)context).showPlayerView();
			}
		}
	}
	
	private void playReplay(ProgramData data,int position){
		if(data != null && !"".equals(data.playback_url)){
			// Passes the adapter position as the index into detailsPage, so row order and the
			// page's program order are treated as the same.
			PlayerManager.getInstance().play(detailsPage,position,context);
			if(context != null && context instanceof NewPlayActivity){
				((NewPlayActivity)context).showPlayerView();
			}
		}
	}
	
	private void bookProgram(final GeneralBaseData base, final ProgramData program){
		
		// The prompt follows the alarm status: -1 or 1 asks to add a booking, 2 asks to cancel it,
		// and any other status leaves the prompt empty.
		int status = AlarmScheduler.checkExistingAlarm(context, base.id, program.getNextProgramPlayTimeData().start_time, getDateString(dayOffset));
		String str = "";
		if(status == -1 || status == 1){
			str = "是否添加预约";
		}else if(status == 2){
			str = "是否取消预约";
		}
		
		if(program != null){
			final MessageDialog oDialog = new MessageDialog(context,
	 				"温馨提示",
	 				str,
	 				"取消","确定","", 
	 			    null,
	 			    new MessageDialog.ClickCallback(){
	 			    @Override
	 			    public void onClick3(View v){
	 			    }
	 			    
	 			    },
	 			    new MessageDialog.ClickCallback(){
	 			    @Override
	 			    public void onClick3(View v){	
	 			    	// Confirming hands the station and program to scheduleAlarm with the same
	 			    	// start time and date used for the lookup, then redraws so the row label
	 			    	// reflects the new alarm status.
	 			    	AlarmScheduler.scheduleAlarm(context, base.name, program.name, program.getNextProgramPlayTimeData().start_time, base.id, base.url, getDateString(dayOffset));
	 			    	notifyDataSetChanged();
	 			    }
	 			    
	 			    },null,null,true);
			 		oDialog.show();	
		}
	}
}
