/*
 * Radio entry of type 35 showing an add-favorites prompt; clicking it does nothing.
 */
package cn.soltetro.protocol;

import android.view.View;

public class RadioCollectData extends RadioData{
	private static final long serialVersionUID = 1L;
	
	public RadioCollectData(){
		type = 35;
		name = "快去添加收藏吧";
	}

	@Override
	public void onClick(View v){
		
	}
}
