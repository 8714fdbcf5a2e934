/*
 * Holds one station's details and its day schedule, parsed from a JSON object. parse fills radio,
 * rebuilds the schedule from the program array with each entry linked back to radio and stamped
 * with a date, and sorts it. It then copies the schedule into the inherited mList. getCurProgram
 * and getCurProgramIndex use the device clock to find the entry on air, and they share
 * curProgramIndex as a hint between calls.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioDetailsPageData extends BaseListData { // 节目排期信息
    
	private static final long serialVersionUID = 1L;
    /**
     * radio.parse also reads program into radio.programList, so the schedule is held both there
     * and in program.
     */
    public RadioData radio = new RadioData();
    public ArrayList<ProgramData> program = new ArrayList<ProgramData>(); // 节目排期
    /**
     * This is only a hint. A stale value past the end of the list is skipped by the bounds check
     * before use.
     */
    private int curProgramIndex = 0; // 上次找到的当前节目位置

    public RadioDetailsPageData() {
        super();
        // 赋初值
        type = 5; // 电台详情
    }

    /**
     * Unlike RadioData, only the array form of program is read here. A JSONException in the loop
     * skips the sort and the copy into mList, leaving program partly filled.
     */
    void parse(JSONObject uJobject, String backDate) {
        if (uJobject != null) {
        	radio.parse(uJobject);
            
            // 解析列表
            try {
            	JSONArray uMediaArray = JsonUtils.getJSONArray(uJobject, "program");
            	if (uMediaArray != null && uMediaArray.length() > 0) {
            		for (int j = 0; j < uMediaArray.length(); j++) {
            			ProgramData announcer = new ProgramData();
            			announcer.parse((JSONObject) uMediaArray.get(j));
            			announcer.backDate = backDate;
            			program.add(announcer);
            			announcer.radio = radio;
            		}
            	}
            	SortProgramList(program); // 排序
            	
            	for (int k = 0; k < program.size(); k++) {
            		mList.add(program.get(k));
            	}

            } catch (JSONException e) {
            	AppLog.logStackTrace(e);
            }
            
            
        }
        printMe();
    }
    
    /**
     * Times are compared as zero-padded "HH:mm" strings, which sort like clock times. A program
     * matches when start <= now < end; one whose end (not empty) sorts before its start ends after
     * midnight (23:00-00:00, 23:00-01:00), and matches when start <= now or now < end. The cached
     * index is tried first, and a full scan updates it. Returns null when no entry matches.
     */
    public ProgramData getCurProgram() {
    	ProgramData result = null;
    	if (program != null) {
	    	// 得到现在是哪个节目
	    	SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");       
	        Date curDate = new Date(System.currentTimeMillis());//获取当前时间    
	  		String  str = formatter.format(curDate);    
	  		
	  		String time = str;
	  		
	  		// 使用上次的列表对象进行查找
	  		if (curProgramIndex < program.size()) {
		  		ProgramData lastCurProgram = program.get(curProgramIndex);
		  		
		  		if (isOnAir(time, lastCurProgram)) {
		  			result = lastCurProgram;
		  			return result;
		  		}
	  		}
	
			
			// The scan returns the first match in list order, so overlapping entries resolve to
			// the earlier one.
			for (int index = 0; index < program.size(); index++) {
		  		ProgramData aProgram = program.get(index);
		  		
		  		if (isOnAir(time, aProgram)) {
		  			curProgramIndex = index; // 记住位置，下次先查这里
		  			result =  aProgram;
		  			break;
		  		}
		  	}
    	}
		return result;
    }

    /** Whether the program is on air at time ("HH:mm"), as getCurProgram says. */
    private static boolean isOnAir(String time, ProgramData aProgram) {
    	int comp1 = time.compareTo(aProgram.start_time);
    	int comp2 = time.compareTo(aProgram.end_time);
    	// An empty end_time takes the plain test. Any time sorts after "", so such a program never
    	// matches.
    	if (aProgram.end_time.length() > 0 && aProgram.end_time.compareTo(aProgram.start_time) < 0) {
    		return (comp1 >= 0) || (comp2 < 0);
    	}
    	return (comp1 >= 0) && (comp2 < 0);
    }

    /**
     * Unlike getCurProgram, this tries entry 0 first rather than the cached index, and it never
     * writes curProgramIndex. With no match it returns that cached value unchanged, which is 0 if
     * it was never set.
     */
    public int getCurProgramIndex() {
        int result = curProgramIndex;
        if (program != null) {
        	// 得到现在是哪个节目
        	SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");       
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间    
      		String  str = formatter.format(curDate);    
      		
      		String time = str;
      		
      		// 先检查第一个节目
      		if (0 < program.size()) {
      			ProgramData lastCurProgram = program.get(0);
      		
      		
	      		if (isOnAir(time, lastCurProgram)) {
	      			result = 0;
	      			return result;
	      		}
      		}
      		
  			for (int index = 0; index < program.size(); index++) {
		  		ProgramData aProgram = program.get(index);
		  		
		  		
		  		if (isOnAir(time, aProgram)) {
		  			result = index;
		  			break;
		  		}
		  	}
      		
        }
		return result;
    }
    

    public static void SortProgramList(ArrayList<ProgramData> programs) { // 节目按开始时间排序，结束时间不晚于00:00的排在后面
    	// Collections.sort is stable, so entries with equal start_time keep their parsed order.
    	// Comparison is plain string order, so times must be zero-padded.
    	Collections.sort(programs, new Comparator<ProgramData>() {// 排序
			@Override
			public int compare(ProgramData lhs, ProgramData rhs) {
				int result = 0;
				result = compareStartTime(lhs, rhs);
				return result;
			}
			
			int compareStartTime(ProgramData lhs, ProgramData rhs) {
				int result = 0;
				result = lhs.start_time.compareTo(rhs.start_time);
				return result;
			}
			
		});
    	
    	
    	// 把结束时间不晚于00:00的排在后面
    	for (int i = 0; i < programs.size() - 1; i++) {
    		ProgramData program = programs.get(0);
    		if (program.end_time.compareTo("00:00") <= 0) { // 节目结束时间不晚于00:00
    			programs.remove(0);
    			programs.add(program);
    		} else {
    			break;
    		}
    	}
    }

    private void printMe() { // 测试使用
        AppLog.logDebug("printMe " + getClass().getName());
    }
}
