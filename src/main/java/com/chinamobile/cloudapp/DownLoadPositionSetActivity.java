/*
 * Lets the user pick either primary external storage or a second writable storage volume as the
 * download location. onCreate looks up the views, then refreshStorageInfo measures each volume,
 * fills the "other / app / free" texts and two-level progress bars, chooses the second volume's
 * path into currentPath, sets sdWritable, and marks the saved choice. The click handlers read
 * currentPath and sdWritable when clicked and compare the saved DownloadPathConfig path with the
 * target. On confirmation they pause every download, clear the DownloadQueueManager instance,
 * update labels and check marks, and save the new path.
 */
package com.chinamobile.cloudapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DownloadPathConfig;
import cn.soltetro.utils.StoragePaths;

import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.io.File;
import java.util.List;

public class DownLoadPositionSetActivity extends BaseSecondFragmentActivity{
	private ProgressBar phoneProgressBar,sdProgressBar;
	private TextView phoneOtherText,phoneRadioText,phoneAvailableText,sdOtherText,sdRadioText,sdAvailableText;
	private TextView phoneTitle,sdTitle;
	private ImageView phoneCheckImage,sdCheckImage;
	private RelativeLayout phonePathLayout,sdPathLayout;
	/**
	 * Set by refreshStorageInfo to the second volume's root, or to its Android/data app directory
	 * when only that could be created; stays empty when just one writable path is found.
	 */
	private String currentPath = "";
	/**
	 * Becomes false only when neither the app folder nor the app-private folder can be created on
	 * the second volume.
	 */
	private boolean sdWritable = true;
	private LinearLayout sdLayout;
	private TextView errorText,tipText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.download_position_set);
    	mCurActivityShowMenu.add(R.id.menu_exit);	
    	initTitleBar();
    	setTitle("下载位置");
    	// findViews has to run before refreshStorageInfo, because refreshStorageInfo writes to the
    	// view fields it fills.
    	findViews();
    	refreshStorageInfo();
    	bindClickListeners();
    }
    
    private void bindClickListeners(){
    	tipText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityNavigator.openActivity(DownLoadPositionSetActivity.this, SDTipActivity.class);
			}
		});
    	phonePathLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
				final DownloadPathConfig config = new DownloadPathConfig();
				// Nothing happens when phone storage is already selected. Downloads are paused and
				// the queue manager instance is cleared only when the user confirms the switch.
				if(!config.getDownloadPath().equals(path)){
					new AlertDialog.Builder(DownLoadPositionSetActivity.this).setTitle("提示").setMessage("如果切换存储位置将导致原存储文件不能继续被访问,请问是否继续您的操作？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							DownloadQueueManager.getInstance().pauseAll();
							DownloadQueueManager.setInstance(null);
							phoneTitle.setText("手机存储(正在使用)");
							sdTitle.setText("SD卡存储");
							
							phoneTitle.setContentDescription("下载存储位置为手机存储");
							phonePathLayout.setContentDescription("下载存储位置为手机内部存储");
							sdPathLayout.setContentDescription("下载存储位置为手机内部存储,点击可以切换为SD卡存储");
							
							sdCheckImage.setVisibility(View.GONE);
							phoneCheckImage.setVisibility(View.VISIBLE);
							// The path is saved only in the confirm branch; cancelling leaves the
							// config and the labels unchanged.
							config.saveDownloadPath(path);
					}}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
					}}).show();
				}
				
			}
		});
    	
    	sdPathLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An unwritable second volume only shows a toast and offers no switch dialog.
				if(!sdWritable){
					Toast.makeText(DownLoadPositionSetActivity.this, "由于系统限制，和我看无法获得此SD卡的读写权限，您无法设置此SD卡作为存储位置", Toast.LENGTH_LONG).show();
				}else{
					final DownloadPathConfig config = new DownloadPathConfig();
					// currentPath can be the app-private directory rather than the volume root, so
					// the comparison is against whatever refreshStorageInfo chose.
					if(!config.getDownloadPath().equals(currentPath)){
						new AlertDialog.Builder(DownLoadPositionSetActivity.this).setTitle("提示").setMessage("如果切换存储位置将导致原存储文件不能继续被访问,请问是否继续您的操作？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								DownloadQueueManager.getInstance().pauseAll();
								DownloadQueueManager.setInstance(null);
								phoneTitle.setText("手机存储");
								sdTitle.setText("SD卡存储(正在使用)");
								
								phoneTitle.setContentDescription("下载存储位置为SD卡存储");
								phonePathLayout.setContentDescription("下载存储位置为SD卡存储,点击可以切换为手机内部存储");
								sdPathLayout.setContentDescription("下载存储位置为SD卡存储");
								
								sdCheckImage.setVisibility(View.VISIBLE);
								phoneCheckImage.setVisibility(View.GONE);
								config.saveDownloadPath(currentPath);
						}}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								
						}}).show();
					}
				}
				
			}
		});
    }
    private void refreshStorageInfo(){
    	List<String> storagePaths = StoragePaths.getWritableStoragePaths();
    	// With more than one writable path, the primary path is treated as phone storage and the
    	// first other path as the SD card; otherwise only phone storage is shown.
    	if(storagePaths.size() > 1){//有内部存储和SD卡的情况
    		
    		double totalSpace,freeSpace,radioSpace;
    		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        	totalSpace = CommUtils.getTotalSpace(path);
        	freeSpace = CommUtils.getAvailableSpace(path);
        	File radioDirectory = new File(path+File.separator+SolteTroApplication.getAppBaseFolder()+File.separator+"download"+File.separator);
        	File radioProgramDirectory = new File(path+File.separator+SolteTroApplication.getAppBaseFolder()+File.separator+"download_program"+File.separator);
        	// App usage is the combined size of the download and download_program folders under
        	// the app base folder.
        	radioSpace = CommUtils.getFolderSize(radioDirectory)+CommUtils.getFolderSize(radioProgramDirectory);
        	// per1 is the percentage used by everything except app downloads, per2 the total used
        	// percentage, both truncated. Example: total 100 GB, free 40, app 2 gives per1 = 58
        	// and per2 = 60.
        	int per1 = (int)(((totalSpace-freeSpace-radioSpace)/totalSpace)*100);
			int per2 = (int)(((totalSpace-freeSpace)/totalSpace)*100);
			phoneOtherText.setText("其他"+CommUtils.formatSize(totalSpace-freeSpace-radioSpace));
			phoneRadioText.setText("爱上"+CommUtils.formatSize(radioSpace));
			phoneAvailableText.setText("可用"+CommUtils.formatSize(freeSpace));
			// If app data exists but is too small to move the truncated percentage, per2 is raised
			// by one. Example: total 100, free 40.5, app 0.2 gives per1 = per2 = 59, so per2
			// becomes 60.
			if(per1 == per2&& per2 < 99 && radioSpace != 0){
				per2++;
			}
			int per3 = 0;
			// The secondary bar is stretched to at least 5 points past the primary when that stays
			// under 100. In the 58/60 example the gap is 2, so per3 = 63. Once per1 reaches 95,
			// per3 falls back to per2, which is where the one-point bump above shows.
			if(per2-per1 <5 && per1+5 < 100)
				per3 = per1+5;
			else 
				per3 = per2;
			phoneProgressBar.setMax(100);
			phoneProgressBar.setProgress(per1);
			phoneProgressBar.setSecondaryProgress(per3);
			
			
    		// The loop skips the primary path, handles the first other path, then breaks, so at
    		// most one extra volume is shown.
    		for(int i = 0;i < storagePaths.size();i++){
    			if(storagePaths.get(i).equals(path)){
    				continue;
    			}else{
    				currentPath = storagePaths.get(i) ;//锁定SD卡的位置
    				File folder = new File(currentPath+File.separator+SolteTroApplication.getAppBaseFolder());
    				// When the base folder already exists or mkdirs succeeds, currentPath stays at
    				// the volume root, sdWritable stays true, and tipText is not touched.
    				if(!folder.exists()){
    					if(!folder.mkdirs()){
    						//不能创建文件夹，改用应用私有目录，仍失败则提示用户错误
    						String sdPath = currentPath+File.separator+"Android"+File.separator+"data"+File.separator+"com.chinamobile.cloudapp"+File.separator+SolteTroApplication.getAppBaseFolder();
    						File sdFolder = new File(sdPath);
    						AppLog.logTrace("sd path "+sdPath);
    						boolean isCreate = sdFolder.exists();
    						
    						if(!isCreate){
    						AppLog.logTrace("sd path cache "+SolteTroApplication.mContext.getExternalCacheDir().getPath());
    							isCreate = sdFolder.mkdirs();
    						}
    						AppLog.logTrace("sd path is create "+isCreate);
    						if(!isCreate){
    							sdWritable = false;
    							errorText.setText("(无SD卡读写权限)");
    							tipText.setVisibility(View.VISIBLE);
    						}else{
    							tipText.setVisibility(View.GONE);
    							sdWritable = true;
    							// The fallback succeeded, so downloads on this volume go under the
    							// app's Android/data directory instead of the root.
    							currentPath = storagePaths.get(i)+File.separator+"Android"+File.separator+"data"+File.separator+"com.chinamobile.cloudapp";
    						}
    					}
    				}
    				// The SD section is shown even when it is unwritable, so the error text and
    				// tip remain visible.
    				sdLayout.setVisibility(View.VISIBLE);
    				// Space figures are measured on the volume root, not on currentPath, and the
    				// app folders are looked up under the root as well.
    				totalSpace = CommUtils.getTotalSpace(storagePaths.get(i));
    	        	freeSpace = CommUtils.getAvailableSpace(storagePaths.get(i));
    	        	radioDirectory = new File(storagePaths.get(i)+File.separator+SolteTroApplication.getAppBaseFolder()+File.separator+"download"+File.separator);
    	        	radioProgramDirectory = new File(storagePaths.get(i)+File.separator+SolteTroApplication.getAppBaseFolder()+File.separator+"download_program"+File.separator);
    	        	radioSpace = CommUtils.getFolderSize(radioDirectory)+CommUtils.getFolderSize(radioProgramDirectory);
    	        	per1 = (int)(((totalSpace-freeSpace-radioSpace)/totalSpace)*100);
    				per2 = (int)(((totalSpace-freeSpace)/totalSpace)*100);
    				sdOtherText.setText("其他"+CommUtils.formatSize(totalSpace-freeSpace-radioSpace));
    				sdRadioText.setText("爱上"+CommUtils.formatSize(radioSpace));
    				sdAvailableText.setText("可用"+CommUtils.formatSize(freeSpace));
    				if(per1 == per2&& per2 < 99 &&radioSpace != 0){
    					per2++;
    				}
    				per3 = 0;
    				if(per2-per1 <5 && per1+5 < 100)
    					per3 = per1+5;
    				else 
    					per3 = per2;
    				sdProgressBar.setMax(100);
    				sdProgressBar.setProgress(per1);
    				sdProgressBar.setSecondaryProgress(per3);

    				break;
    			}
    		}
        	DownloadPathConfig config = new DownloadPathConfig();
    		// Any saved path other than the primary storage root is treated as the SD choice.
    		if(config.getDownloadPath().equals(Environment.getExternalStorageDirectory().getAbsolutePath())){
    			phoneTitle.setContentDescription("下载存储位置为手机存储");
    			phonePathLayout.setContentDescription("下载存储位置为手机内部存储");
    			sdPathLayout.setContentDescription("下载存储位置为手机内部存储,点击可以切换为SD卡存储");
    			
    			phoneTitle.setText("手机存储(正在使用)");
        		sdTitle.setText("SD卡存储");
        		
        		phoneCheckImage.setVisibility(View.VISIBLE);
        		sdCheckImage.setVisibility(View.GONE);
    		}else{
    			phoneTitle.setContentDescription("下载存储位置为SD卡存储");
    			phonePathLayout.setContentDescription("下载存储位置为SD卡存储,点击可以切换为手机内部存储");
    			sdPathLayout.setContentDescription("下载存储位置为SD卡存储");
    			
    			phoneTitle.setText("手机存储");
        		sdTitle.setText("SD卡存储(正在使用)");
        		
        		sdCheckImage.setVisibility(View.VISIBLE);
        		phoneCheckImage.setVisibility(View.GONE);
        		// Re-saving replaces whatever SD path was stored with the path just chosen, for
        		// example the app-private directory after a fallback.
        		config.saveDownloadPath(currentPath);
    		}
    		
        	
    	}else{
    		// Only one writable path: phone storage is marked as in use regardless of the saved
    		// path, nothing is saved, and the SD section is left as the layout defines it.
    		double totalSpace,freeSpace,radioSpace;
    		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        	totalSpace = CommUtils.getTotalSpace(path);
        	freeSpace = CommUtils.getAvailableSpace(path);
        	File radioDirectory = new File(path+File.separator+SolteTroApplication.getAppBaseFolder()+File.separator+"download"+File.separator);
        	File radioProgramDirectory = new File(path+File.separator+SolteTroApplication.getAppBaseFolder()+File.separator+"download_program"+File.separator);
        	radioSpace = CommUtils.getFolderSize(radioDirectory)+CommUtils.getFolderSize(radioProgramDirectory);
        	int per1 = (int)(((totalSpace-freeSpace-radioSpace)/totalSpace)*100);
			int per2 = (int)(((totalSpace-freeSpace)/totalSpace)*100);
			// Unlike the two-volume branch, this one sets no description on sdPathLayout.
			phoneTitle.setText("手机存储(正在使用)");
			phoneTitle.setContentDescription("下载存储位置为手机存储");
			phonePathLayout.setContentDescription("下载存储位置为手机内部存储");
    		
			phoneOtherText.setText("其他"+CommUtils.formatSize(totalSpace-freeSpace-radioSpace));
			phoneRadioText.setText("爱上"+CommUtils.formatSize(radioSpace));
			phoneAvailableText.setText("可用"+CommUtils.formatSize(freeSpace));
			if(per1 == per2&& per2 < 99 &&radioSpace != 0){
				per2++;
			}
			int per3 = 0;
			if(per2-per1 <5 && per1+5 < 100)
				per3 = per1+5;
			else 
				per3 = per2;
			phoneProgressBar.setMax(100);
			phoneProgressBar.setProgress(per1);
			phoneProgressBar.setSecondaryProgress(per3);
			phoneCheckImage.setVisibility(View.VISIBLE);
    	}
    }
    private void findViews(){
    	phoneProgressBar = (ProgressBar)findViewById(R.id.progress);
    	sdProgressBar = (ProgressBar)findViewById(R.id.sdProgress);
    	
    	phoneOtherText = (TextView)findViewById(R.id.other_text);
    	phoneRadioText = (TextView)findViewById(R.id.radio_text);
    	phoneAvailableText = (TextView)findViewById(R.id.available_text);

    	sdOtherText =  (TextView)findViewById(R.id.sd_other_text);
    	sdRadioText =  (TextView)findViewById(R.id.sd_radio_text);
    	sdAvailableText =  (TextView)findViewById(R.id.sd_available_text);
    	
    	phonePathLayout = (RelativeLayout)findViewById(R.id.ph_path_layout);
    	sdPathLayout = (RelativeLayout)findViewById(R.id.sd_path_layout);
    	
    	phoneCheckImage = (ImageView)findViewById(R.id.checkImage1);
    	sdCheckImage = (ImageView)findViewById(R.id.checkImage2);
    	
    	sdLayout = (LinearLayout)findViewById(R.id.sdLayout);
    	
    	phoneTitle = (TextView)findViewById(R.id.title);
    	sdTitle = (TextView)findViewById(R.id.sdtitle);
    	errorText = (TextView)findViewById(R.id.ertitle);
    	// The dp_fool text is made visible when the SD card is unwritable, and clicking it opens
    	// SDTipActivity.
    	tipText = (TextView)findViewById(R.id.dp_fool);
    }
    
}
