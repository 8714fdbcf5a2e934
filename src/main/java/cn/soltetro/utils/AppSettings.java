/*
 * Keeps the app's user settings as int fields, each backed by a key=value line in a per-system
 * settings file, behind one lazily created shared instance. The first getInstance call runs the
 * constructor, which calls loadSettings: that resolves the file path, writes the current values
 * through serialize if the file is missing, then parses every line back into the fields.
 * Boolean-style settings are stored as 1 or 0 and read back by comparing with 1. Each setter
 * updates its field and at once rewrites the whole file through saveSettings, so callers have no
 * separate save step.
 */
package cn.soltetro.utils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class AppSettings {
	// 实例
	private static AppSettings instance = null;
	/**
	 * Builds and loads the instance on the first call only; later calls return the same object, so
	 * the file is not reread unless loadSettings is called again.
	 */
	public static AppSettings getInstance() {
		if ( instance == null ){
			instance = new AppSettings();
		}
		return instance;
	}
	/**
	 * Replaces the shared instance; passing null makes the next getInstance call construct a fresh
	 * one and load it from the file.
	 */
	public static void setInstance(AppSettings instance) {
		AppSettings.instance = instance;
	}

	/**
	 * 可播电台显示方式 
	 */
	private static final String keyAvailableChannels = "available_channels";
	/**
	 * These initializer defaults last only while the file lacks the key; loadSettings overwrites
	 * every field whose key it finds.
	 */
	private int availableChannels = 0;

	/**
	 * 服务商 
	 */
	private static final String keyServiceProvider = "service_provider";
	private int serviceProvider = 1 ;

	/**
	 * 默认电台 
	 */
	private static final String keyDefaultRadio = "defualt_radio";
	/**
	 * The key strings above are exactly what is stored in the file, so changing one would leave
	 * values in existing files unread.
	 */
	private int defaultRadio = 1 ;

	/**
	 * 点中停止按钮时是否退出应用程序 
	 */
	private static final String keyStopExit = "stop_exit";
	private int stopExit = 1 ;
	/**
	 * 启用推送功能
	 */
	private static final String keyEnablePush = "enable_push";
	private int enablePush = 1 ;
	/**
	 * 检查更新
	 */
	private static final String keyCheckUpdate = "check_update";
	private int checkUpdate = 1 ;
	/**
	 * 流量控制
	 */
	private static final String keyTrafficControl = "traffic_control";
	private int trafficControl = 0 ;
	/**
	 * 检查流量超限
	 */
	private static final String keyCheckOverflow = "check_overflow";
	private int checkOverflow = 0 ;
	/**
	 * 最大条数
	 */
	private static final String keyMaxNumber = "max_number";
	/**
	 * Combined with trafficPercentage by getScaledMaxNumber.
	 */
	private int maxNumber = 30 ;
	/**
	 * 流量百分比
	 */
	private static final String keyTrafficPercentage = "traffic_percentage";
	private int trafficPercentage = 90;
	/**
	 * 播放缓冲区时间 
	 */
	private static final String keyPlayBuffer = "play_buffer";
	/**
	 * When the file does not exist yet, loadSettings replaces this default with 1 or 3 depending
	 * on CommUtils.useShortPlayBuffer.
	 */
	private int playBuffer = 1;
	/**
	 * 到底自动加载
	 */
	private static final String keyAutoLoad = "auto_load";
	private int autoLoad = 0;
	/**
	 * 锁屏播放
	 */
	private static final String keyLockScreen = "lock_screen";
	private int lockScreen = 1;
	/**
	 * 设置页选项
	 */
	private static final String keySettingChecked = "setting_checked";
	private int settingChecked = 0;

	/**
	 * Private, so instances come only from getInstance or setInstance; construction reads the
	 * file, so it does file I/O.
	 */
	private AppSettings(){
		loadSettings();
	}
	
	public int getMaxNumber() {
		return maxNumber;
	}

	public int getPlayBuffer() {
		return playBuffer;
	}

	public int getTrafficPercentage() {
		return trafficPercentage;
	}
	
	public float getScaledMaxNumber(){
		// Applies the percentage in float arithmetic: with the defaults 30 and 90 this gives 30 *
		// 90 / 100 = 27.0.
		return (float)(getMaxNumber()) * (float)getTrafficPercentage()/(float)100;
	}

	public boolean isAvailableChannels() {
		// Any stored value other than 1, such as 2 read from the file, counts as false here and in
		// the other is* getters.
		return availableChannels==1;
	}

	public boolean isStopExit() {
		return stopExit==1;
	}
	
	public boolean isLockScreen(){
		return lockScreen==1;
	}

	public boolean isAutoLoad() {
		return autoLoad==1;
	}

	public boolean isEnablePush() {
		return enablePush==1;
	}
	
	public boolean isCheckOverflow(){
		return checkOverflow==1;
	}

	public boolean isCheckUpdate(){
		return checkUpdate==1;
	}
	public boolean isServiceProvider() {
		return serviceProvider==1;
	}

	public boolean isDefaultRadio() {
		return defaultRadio==1;
	}

	public boolean isTrafficControl() {
		return this.trafficControl==1;
	}
	
	void appendParameter(StringBuffer strB, String key, int value) {
		appendParameter(strB, key, Integer.toString(value));
	}
	
	void appendParameter(StringBuffer strB, String key, double value) {
		appendParameter(strB, key, Double.toString(value));
	}
	
	void appendParameter(StringBuffer strB, String key, String value) {
		// Writes one key=value line ending in a newline, the format loadSettings splits on '=';
		// each line also goes to the debug log.
		strB.append(key).append("=").append(value).append("\n");
		AppLog.logDebug("Parameters.addLine " + key + " " + value);
	}
	
	/**
	 * Emits all fourteen settings in a fixed order; loadSettings matches lines by key, so order
	 * does not affect reading.
	 */
	public String serialize(){
		StringBuffer strB = new StringBuffer();
		appendParameter(strB, keyAvailableChannels, availableChannels);
		appendParameter(strB, keyCheckUpdate, checkUpdate);
		appendParameter(strB, keyServiceProvider, serviceProvider);
		appendParameter(strB, keyTrafficControl, trafficControl);
		appendParameter(strB, keyCheckOverflow, checkOverflow);
		appendParameter(strB, keyMaxNumber, maxNumber);
		appendParameter(strB, keyTrafficPercentage, trafficPercentage);
		appendParameter(strB, keyPlayBuffer, playBuffer);
		appendParameter(strB, keyDefaultRadio, defaultRadio);
		appendParameter(strB, keyStopExit, stopExit);
		appendParameter(strB, keyEnablePush, enablePush);
		appendParameter(strB, keyAutoLoad, autoLoad);
		appendParameter(strB, keyLockScreen, lockScreen);
		appendParameter(strB, keySettingChecked, settingChecked);
		return strB.toString();
	}
	
	/**
	 * Can be called again to reread the file; keys present overwrite their fields and absent keys
	 * leave fields as they are.
	 */
	public void loadSettings(){
		//文件路径尚未设置时先初始化
		if (SolteTroApplication.gFilePath==null || SolteTroApplication.gFilePath.equals("")) {
			CommUtils.initFilePath();
		}
		//读取配置文件
		String settingFile = SolteTroApplication.gFilePath + SolteTroApplication.getSysID() + "_all_setting_mark" ;
    	File configFile  =  new  File(settingFile);
    	try {  
    		//如果配置文件不存在则让其等于默认值
    		if( !configFile .exists()) {
                    //配置文件尚不存在时先设置播放缓冲区的值
            		if(CommUtils.useShortPlayBuffer()){
            			playBuffer = 1 ;
            		}else{
            			playBuffer = 3 ;
            		}
    			// The new file is filled with serialize output, so the read loop below reads back
    			// exactly the current in-memory values.
    			configFile.createNewFile() ;
    			FileOutputStream fOut = new FileOutputStream( configFile ,  false);   
    			fOut.write( serialize().getBytes() ) ;
    			fOut.close() ;
    			AppLog.logDebug("配置文件不存在") ;
    		}
            
            InputStreamReader read= new  InputStreamReader( new  FileInputStream(configFile),  "gbk" ); 
            BufferedReader bufreader = new  BufferedReader(read);  
            String oneLine = "" ;
            while ((oneLine = bufreader.readLine()) !=  null ){
            	AppLog.logDebug("配置文件存在准备读: " + oneLine) ;
            	// Splitting drops trailing empty strings, so "max_number=" yields one element and
            	// is skipped, while "a=b=c" uses only b.
            	String[] values = oneLine.split("\\=");
				if ( values.length >= 2 ){
					if ( values[0].equals(keyAvailableChannels) ){
						// Integer.parseInt throws on a non-numeric value; the catch below then
						// logs it and later lines are not read, leaving their fields unchanged.
						availableChannels = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyCheckUpdate) ){
						checkUpdate = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyServiceProvider) ){
						serviceProvider = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyTrafficControl) ){
						trafficControl = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyCheckOverflow) ){
						checkOverflow = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyMaxNumber) ){
						maxNumber = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyTrafficPercentage) ){
						trafficPercentage = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyPlayBuffer) ){
						playBuffer = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyDefaultRadio) ){
						defaultRadio = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyStopExit) ){
						stopExit = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyEnablePush) ){
						enablePush = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyAutoLoad) ){
						autoLoad = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keyLockScreen) ){
						lockScreen = Integer.parseInt( values[1] );
					}
					if ( values[0].equals(keySettingChecked) ){
						settingChecked = Integer.parseInt( values[1] );
					}
            	}
            }
            read.close();
            bufreader.close();
    	} catch (Exception e) {
    		// Any I/O or parse failure is only logged; fields keep whatever values were set before
    		// it.
    		AppLog.logStackTrace(e) ;
    	} 
	}
	
	/**
	 * Rewrites the whole file with the current values, but only if the file already exists;
	 * otherwise the change is kept only in memory.
	 */
	private void saveSettings(){
		String settingFile = SolteTroApplication.gFilePath + SolteTroApplication.getSysID() + "_all_setting_mark" ;
    	File configFile  =  new  File(settingFile) ;
    	try {  
    		if ( configFile.exists() ){
    			FileOutputStream fOut = new FileOutputStream( configFile ,  false);
    			fOut.write( serialize().getBytes() ) ;
    			fOut.close() ;
    		}
        } catch (IOException e) {
        	AppLog.logStackTrace(e);
        } 
	}

	/**
	 * Stores any int with no range check and persists it immediately.
	 */
	public void setMaxNumber(int maxNumber) {
		this.maxNumber = maxNumber;
		saveSettings();
	}

	/**
	 * Maps true to 1 and false to 0, the form the is* getters test; the other boolean setters
	 * follow the same pattern.
	 */
	public void setAvailableChannels(boolean availableChannels) {
		if ( availableChannels ){
			this.availableChannels = 1;
		} else {
			this.availableChannels = 0;
		}
		saveSettings();
	}

	public void setStopExit(boolean stopExit) {
		if ( stopExit ){
			this.stopExit = 1;
		} else {
			this.stopExit = 0;
		}
		saveSettings();
	}

	public boolean isSettingChecked() {
		return settingChecked == 1;
	}

	public void setSettingChecked(boolean checked) {
		this.settingChecked = checked ? 1 : 0;
		saveSettings();
	}

	public void setLockScreen(boolean lockScreen) {
		if ( lockScreen ){
			this.lockScreen = 1;
		} else {
			this.lockScreen = 0;
		}
		saveSettings();
	}

	public void setAutoLoad(boolean autoLoad) {
		if ( autoLoad ){
			this.autoLoad = 1;
		} else {
			this.autoLoad = 0;
		}
		saveSettings();
	}

	public void setEnablePush(boolean enablePush) {
		if ( enablePush ){
			this.enablePush = 1;
		} else {
			this.enablePush = 0;
		}
		saveSettings();
	}

	public void setCheckOverflow(boolean checkOverflow) {
		if ( checkOverflow ){
			this.checkOverflow = 1;
		} else {
			this.checkOverflow = 0;
		}
		saveSettings();
	}

	public void setCheckUpdate(boolean checkUpdate){
		if ( checkUpdate ){
			this.checkUpdate = 1;
		} else {
			this.checkUpdate = 0;
		}
		saveSettings();
	}
	/**
	 * Same effect as setCheckUpdate: stores 1 or 0 and saves.
	 */
	public void setCheckUpdateValue(boolean checkUpdate) {
		if ( checkUpdate ){
			this.checkUpdate = 1;
		} else {
			this.checkUpdate = 0;
		}
		saveSettings();
	}

	public void setPlayBuffer(int playBuffer) {
		this.playBuffer = playBuffer;
		saveSettings();
	}

	/**
	 * Same effect as setMaxNumber.
	 */
	public void setMaxNumberValue(int maxNumber) {
		this.maxNumber  = maxNumber;
		saveSettings();
		
	}

	/**
	 * Takes a whole-number percentage, which getScaledMaxNumber divides by 100.
	 */
	public void setTrafficPercentage(int trafficPercentage) {
		this.trafficPercentage = trafficPercentage ;
		saveSettings();
	}

	public void setServiceProvider(boolean serviceProvider) {
		if ( serviceProvider ){
			this.serviceProvider = 1;
		} else {
			this.serviceProvider = 0;
		}
		saveSettings();
	}

	public void setDefaultRadio(boolean defaultRadio) {
		if ( defaultRadio ){
			this.defaultRadio = 1;
		} else {
			this.defaultRadio = 0;
		}
		saveSettings();
	}

	public void setTrafficControl(boolean trafficControl) {
		if ( trafficControl ){
			this.trafficControl = 1;
		} else {
			this.trafficControl = 0;
		}
		saveSettings();
	}

}
