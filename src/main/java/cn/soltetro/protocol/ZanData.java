/*
 * Item with a string count starting at "0", a boolean flag and type 51. Clicks are ignored.
 */
package cn.soltetro.protocol;

import android.view.View;

public class ZanData extends RecomBaseData{
	private static final long serialVersionUID = 2L;
	public String count = "0";
	public boolean isZan = false;
	
	@Override
	public void OnClick(View v) {
		
	}
	
	public ZanData(){
		 type = 51;
	}
}
