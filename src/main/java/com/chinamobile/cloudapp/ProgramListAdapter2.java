/*
 * List adapter for a station's program schedule, used in two modes set by listType: playback of
 * past programs (-1) and booking of upcoming ones (1). getView binds each row's name, time and
 * action label, and wires tap handlers on it. Those handlers call playPlayback, the alarm-based
 * booking dialog, the download queue, history and the fragment's error page. At most one row is
 * expanded to show its action strip, tracked by selectedPosition. After its own action, each
 * action button also flips that expansion. updatePrograms sets both the data and the mode, and
 * callers must refresh the list afterwards.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.alarm.AlarmScheduler;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.layout.MessageDialog;
import com.chinamobile.cloudapp.lib.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ProgramListAdapter2 extends BaseAdapter implements View.OnClickListener { 
    
    private Context context;
    private ArrayList<ProgramData> programs =new ArrayList<ProgramData>();
    /**
     * Index of the single expanded row, or -1 when none is expanded.
     */
    private int selectedPosition = -1;//被点击事件
    private BaseFragment fragment;
    /**
     * Must be set before a playback row is played or downloaded, since both read from it.
     */
    private RadioDetailsPageData detailsPage;
    
    public void setDetailsPage(RadioDetailsPageData detailsPage) {
		this.detailsPage = detailsPage;
	}

	private int listType=-1;   //listType=-1代表回播选项卡使用，listType =1代表预约页面使用
    
    public ProgramListAdapter2(Context context,ArrayList<ProgramData> programs, BaseFragment fragment) {
        super(); 
        this.context =context;        
        this.fragment = fragment;
        this.programs = programs;
    }
    
    @Override  
    public int getCount() { 
        if(programs != null)
        {
        	return programs.size();
        }
        else
        {
        	return 0;
        }  
    } 
    
    @Override  
    public Object getItem(int position) { 
        return position; 
    } 
    
    @Override  
    public long getItemId(int position) { 
        return position; 
    } 
    
	/**
	 * Tapping a different row moves the expansion there, and tapping the expanded row collapses
	 * it. With selectedPosition 3, toggleSelection(3) gives -1 and toggleSelection(5) gives 5.
	 */
	public void toggleSelection(View view, int position) {   //展开按钮事件
		
		if (position != selectedPosition) {
			selectedPosition = position;
		} else {
			selectedPosition = -1;
		}
		notifyDataSetChanged();
	}
	
	public void clearSelection(View view, int position) {  //收缩文本事件
		selectedPosition = -1;
		notifyDataSetChanged();
	}    
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ProgramViewHolder holder;
		ProgramData programData = programs.get(position);
		if (convertView == null) {
			holder = new ProgramViewHolder();
			// The two modes inflate different layouts but look up the same view ids, so the same
			// holder fields serve both.
			switch (listType) {
			case -1: 							//回播选项卡
				convertView = LayoutInflater.from(context).inflate(R.layout.item_play_live_replay, null);
				holder.infoPart = (RelativeLayout) convertView.findViewById(R.id.info_part);
				holder.programName = (TextView) convertView.findViewById(R.id.play_live_program_name);
				holder.orderText = (TextView) convertView.findViewById(R.id.play_live_replay_order);
				holder.timeText = (TextView) convertView.findViewById(R.id.play_live_play_time);
				holder.authorText = (TextView) convertView.findViewById(R.id.play_live_play_author);
				holder.authorImage = (ImageView) convertView.findViewById(R.id.play_author_img);
				holder.dividerView = convertView.findViewById(R.id.vlinealbum);
				holder.moreLayout=(RelativeLayout)convertView.findViewById(R.id.layout_more);
				holder.textLayout=(RelativeLayout)convertView.findViewById(R.id.textlayout);
				holder.errorText=(TextView)convertView.findViewById(R.id.text_error);
				holder.historyText=(TextView)convertView.findViewById(R.id.text_his);
				holder.downloadText=(TextView)convertView.findViewById(R.id.text_download);
				holder.playText=(TextView)convertView.findViewById(R.id.text_play);
				break;
			case 1:								//预约选项卡
				convertView = LayoutInflater.from(context).inflate(R.layout.item_play_live_replay2, null);
				holder.infoPart = (RelativeLayout) convertView.findViewById(R.id.info_part);
				holder.programName = (TextView) convertView.findViewById(R.id.play_live_program_name);
				holder.orderText = (TextView) convertView.findViewById(R.id.play_live_replay_order);
				holder.timeText = (TextView) convertView.findViewById(R.id.play_live_play_time);
				holder.authorText = (TextView) convertView.findViewById(R.id.play_live_play_author);
				holder.authorImage = (ImageView) convertView.findViewById(R.id.play_author_img);
				holder.dividerView = convertView.findViewById(R.id.vlinealbum);
				holder.moreLayout=(RelativeLayout)convertView.findViewById(R.id.layout_more);
				holder.textLayout=(RelativeLayout)convertView.findViewById(R.id.textlayout);
				holder.errorText=(TextView)convertView.findViewById(R.id.text_error);
				holder.historyText=(TextView)convertView.findViewById(R.id.text_his);
				holder.downloadText=(TextView)convertView.findViewById(R.id.text_download);
				holder.playText=(TextView)convertView.findViewById(R.id.text_play);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ProgramViewHolder) convertView.getTag();
		}

		GeneralBaseData generalBaseData=PlayerManager.getInstance().getCurPlayData();       //当前正在播放节点数据
		
		boolean isBookProgram = false;   //标识当前节目是否是预约节目
		// In playback mode the order button appears only when there is a playback URL. The row
		// counts as live and gets the accent colour when the player holds a ProgramData with the
		// same id and backDate "-1".
		if (this.listType == -1) {      //属于回播列表,设置节目名称，名称颜色，以及节目时间点，和回播按钮背景色
			//当播放url为无法访问的url时，则将回播按钮隐藏
			if (programData!=null && !"".equals(programData.playback_url)) {   //有回播url
				holder.orderText.setVisibility(View.VISIBLE);
				holder.orderText.setText("回播");
				holder.orderText.setTextColor(Color.parseColor("#5fadef"));
				holder.orderText.setBackgroundResource(R.drawable.playback_back);
			}else{
				holder.orderText.setVisibility(View.GONE);
			}
			
			//判断某个节目是否为当前正在播放的直播节目
			ProgramData selectProgramData = PlayerManager.getInstance().getCurPlayData() instanceof ProgramData ? (ProgramData)PlayerManager.getInstance().getCurPlayData() : null;  //设置当前直播节目
			
			if (selectProgramData!=null && programData.id.equals(selectProgramData.id) && selectProgramData.backDate.equals("-1")) {// 正在播放的直播节目
				holder.dividerView.setVisibility(View.VISIBLE);      //将时间线设置为激活颜色
				holder.programName.setTextColor(Color.parseColor("#ff4b09"));   //将节目设置为激活颜色
				holder.orderText.setText("回播");
				holder.orderText.setTextColor(Color.parseColor("#ff4b09"));
				holder.orderText.setBackgroundResource(R.drawable.playback_book);

			} else {
				
				holder.programName.setTextColor(Color.parseColor("#000000"));
				holder.dividerView.setVisibility(View.GONE);
			}

		} else if (this.listType == 1) {   //属于预约列表，设置节目名称，名称颜色，以及节目时间点，和预约按钮背景色
			holder.dividerView.setVisibility(View.INVISIBLE);
			//验证是否已经预约过
			int result = AlarmScheduler.checkExistingAlarm(context, generalBaseData.id,programData.getNextProgramPlayTimeData().start_time,formatDate(listType));

			if (result == -1 || result == 1) {
				holder.orderText.setTextColor(Color.parseColor("#ff4b09"));
				holder.orderText.setText("预约");
				holder.orderText.setBackgroundResource(R.drawable.playback_book);
				isBookProgram = true;
			} else {
				if (result == 2) {
					holder.orderText.setTextColor(Color.parseColor("#ff4b09"));
					holder.orderText.setText("已预约");
					holder.orderText.setBackgroundResource(R.drawable.playback_book);
				}
				isBookProgram = true;
			}

		}

				  
		// The handler reads the row's current expansion from textLayout's visibility: a hidden
		// strip selects this row and a visible one clears the selection.
		holder.moreLayout.setOnClickListener(new View.OnClickListener(){				//展开或关闭按钮事件

			@Override
			public void onClick(View v) {
				if(holder.textLayout.getVisibility()==View.GONE){
					toggleSelection(v, position);
				} else {
					clearSelection(v, position);
				}
				
			}
			
		});
			
		if (selectedPosition == position) {											//更新节目文本收缩情况
			holder.textLayout.setVisibility(View.VISIBLE);
		}else{
			holder.textLayout.setVisibility(View.GONE);
		}
		
		if (programData != null) {										//更新节目名称和时间
			
			// An empty start time blanks the time text; otherwise it is shown as start-end.
			if (programData.start_time.length() <= 0) {
				holder.timeText.setText("");
			} else {
				holder.timeText.setText(
						programData.start_time + "-" + programData.end_time);
			}
			
			if (programData.name != null) {
				holder.programName.setText(programData.name);
			} else {
				holder.programName.setText("");
			}

		} else {
			holder.programName.setText("");
			holder.timeText.setText("暂无节目信息");
			holder.authorText.setText("");
		}
		
		holder.errorText.setOnClickListener(new View.OnClickListener(){          //错误报告
			@Override
			public void onClick(View v) {				
				// The date prefix passed to the error page, with a trailing space, is yesterday in
				// playback mode and tomorrow in booking mode.
				String format = "";
				Calendar calendar = Calendar.getInstance();
				if(listType == -1){
					calendar.add(Calendar.DAY_OF_MONTH,-1);
					format = new SimpleDateFormat("yyyy-MM-dd ")
						.format(calendar.getTime());
				}else if(listType == 1){
					calendar.add(Calendar.DAY_OF_MONTH,1);
					format = new SimpleDateFormat("yyyy-MM-dd ")
						.format(calendar.getTime());
				}
				fragment.setProgram(programData, format);
				fragment.showErrorPage();
				if(holder.textLayout.getVisibility()==View.GONE){
					toggleSelection(v, position);
				} else {
					clearSelection(v, position);
				}
			}
					
		});
		
		holder.historyText.setOnClickListener(new View.OnClickListener(){          //个人历史记录
					@Override
					public void onClick(View v) {				
						ActivityNavigator.openHistory(context);
					}
							
			});

		holder.downloadText.setOnClickListener(new View.OnClickListener(){          //下载节目
			@Override
			public void onClick(View v) {				
				ArrayList<ProgramData> listData = new ArrayList<ProgramData>();
				// Downloads are offered only in playback mode and only when the program has a
				// playback URL. The toast appears only when addRadioDownloads returns 1.
				if (listType == -1) {
					AppLog.logMarker("programData.playback_url "+programData.playback_url);
					if(programData!=null && !"".equals(programData.playback_url)){
						listData.add(programData);
						int result = DownloadQueueManager.getInstance().addRadioDownloads(listData,context,detailsPage.radio);
						if(result == 1){
							CommUtils.showToast(context, programData.name+"已加入下载列表");
						}
					}else{
						CommUtils.showToast(context, "该节目暂无法提供回播下载");
					}				
				}else{
					CommUtils.showToast(context, "节目尚未开始，稍后下载吧");
				}
				if(holder.textLayout.getVisibility()==View.GONE){
					toggleSelection(v, position);
				} else {
					clearSelection(v, position);
				}
			}
					
	    });

		holder.playText.setOnClickListener(new View.OnClickListener(){          //播放节目
			@Override
			public void onClick(View v) {				

				if (listType == -1) {             //回播中的播放，只需要选中即可
					playPlayback(programData, position);
				} else if (listType == 1) {       //预约中的播放，需要提示进行预约
					showBookingDialog(generalBaseData, programData);
				}
				
				if(holder.textLayout.getVisibility()==View.GONE){
					toggleSelection(v, position);
				} else {
					clearSelection(v, position);
				}
			}
					
	    });
					
		// In booking mode a row's info area gets a handler only when isBookProgram is set, and
		// getView sets it for every booking-mode row.
		if (this.listType == -1) {							//相应回播和预约按钮事件
			holder.infoPart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playPlayback(programData, position);
				}

			});
		} else if (this.listType == 1) {
			if (isBookProgram) {
				holder.infoPart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showBookingDialog(generalBaseData, programData);
					}

				});
			}

		}
		return convertView;
	}
	          
    /**
     * Turns an "HH:mm" start time into seconds since midnight: "08:30" gives 8*3600 + 30*60 =
     * 30600. A string with fewer than two parts gives 0.
     */
    private int startSeconds(ProgramData data) {          //当前节目开始时间点
		int ret = 0;
		if (data != null) {
			String[] arr = data.start_time.split(":");
			int h = 0;
			int m = 0;
			if (arr.length >= 2) {
				h = CommUtils.parseInt(arr[0]);
				m = CommUtils.parseInt(arr[1]);
			}
			ret = (h * 3600) + (m * 60);
		}

		return ret;

	}
    
    /**
     * Same conversion as startSeconds, applied to end_time.
     */
    private int endSeconds(ProgramData data) {        //当前节目结束时间点
        int ret = 0;
        if(data != null){
	        String endTime = data.end_time;
	        String[] array = endTime.split(":");
	        int hours = 0;
			int minutes = 0;
			if(array.length >= 2){
				hours = CommUtils.parseInt(array[0]);
				minutes = CommUtils.parseInt(array[1]);
			}
	        ret = (hours * 3600) + (minutes * 60);
        }
        return ret;
    }
    
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Replaces both the list and the mode without calling notifyDataSetChanged, so the caller must
	 * refresh the view.
	 */
	public void updatePrograms(ArrayList<ProgramData> datas, int listType) {
		this.programs = datas;
		this.listType = listType;
	}
	
    //listType=0,当前日期，listType=1,后一天日期
	private String formatDate(int listType) {
		String dataValue;
		if (listType == 0) {
			Date nowDate = new Date();
			dataValue = new SimpleDateFormat("yyyy-MM-dd").format(nowDate);
		} else {
			Date nowDate = new Date();
			Calendar cal = new GregorianCalendar();
			cal.setTime(nowDate);
			cal.add(Calendar.DATE, 1);
			nowDate = cal.getTime();
			dataValue = new SimpleDateFormat("yyyy-MM-dd").format(nowDate);
		}
		return dataValue;
	}
	
	//播放回播节目
	private void playPlayback(ProgramData programData, int position) {
		// Does nothing when the program has no playback URL. Otherwise it passes the row position
		// with detailsPage to the player and shows the player view when the host is a
		// NewPlayActivity.
		if(!"".equals(programData.playback_url)){
			PlayerManager.getInstance().play(detailsPage, position, context);
			if(context!=null && context instanceof NewPlayActivity){
				((NewPlayActivity)context).showPlayerView();
			}
		}
	}
	
	//show dialog to book
	private void showBookingDialog(GeneralBaseData data, final ProgramData program) {
		String message = "";
		final GeneralBaseData generalBaseData = data;
		final ProgramData programData = program;
		// The same alarm lookup as in getView decides the prompt: -1 or 1 asks to add a booking,
		// and 2 asks to cancel it.
		int result = AlarmScheduler.checkExistingAlarm(context,
				generalBaseData.id,
				programData.getNextProgramPlayTimeData().start_time,
				formatDate(listType));

		if (result == -1 || result == 1) {
			message = "是否添加预约";
		} else if (result == 2) {
			message = "是否取消预约";
		}
		if (programData != null) {
			new MessageDialog(context, "温馨提示",
					message, "取消", "确定", "", null,
					new MessageDialog.ClickCallback() {

						@Override
						public void onClick3(View v) {
						}

					},
					new MessageDialog.ClickCallback() {

						@Override
						public void onClick3(View v) {
							// After scheduleAlarm, the adapter redraws so each row's alarm lookup
							// runs again and the labels match the new alarm state.
							AlarmScheduler.scheduleAlarm(context,
									generalBaseData.name,
									programData.name,
									programData
											.getNextProgramPlayTimeData().start_time,
									generalBaseData.id,
									generalBaseData.url,
									formatDate(listType));
							notifyDataSetChanged();
						}

					}, null, null, true).show();
		}
	}
	
	private static class ProgramViewHolder {
		RelativeLayout infoPart;
		TextView programName;
		TextView timeText;
		TextView authorText;
		ImageView authorImage;
		View dividerView;
		TextView orderText;
		RelativeLayout moreLayout;						 //此区域可以点击展开至收缩
		RelativeLayout textLayout;						 //此区域为展开后的文本
		TextView errorText;
		TextView historyText;
		TextView downloadText;
		TextView playText;		
	}

}
