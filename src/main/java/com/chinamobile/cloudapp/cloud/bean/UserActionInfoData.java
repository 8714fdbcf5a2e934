/*
 * Hands a JSON object to the inherited GeneralBaseData parse only when it is non-null, then logs
 * this class's name at debug level in both cases. getKey supplies null.
 */
package com.chinamobile.cloudapp.cloud.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class UserActionInfoData extends GeneralBaseData{
	private static final long serialVersionUID = 3L;
	
	@Override
	public void parse(JSONObject jsonObj){

		if (jsonObj!=null){
			super.parse(jsonObj);
		}
		printMe();
	}
	private void printMe(){
		AppLog.logDebug("printMe " + this.getClass().getName());

	}
	@Override
	public String getKey() {
		return null;
	}

}
