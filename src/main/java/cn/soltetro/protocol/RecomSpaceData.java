/*
 * A blank spacer row of type TypeSpace whose two flags mark top and bottom lines; clicks do
 * nothing.
 */
package cn.soltetro.protocol;

import android.view.View;

public class RecomSpaceData extends RecomBaseData {
	private static final long serialVersionUID = 1L;
	
	public boolean lineTop = true;
	public boolean lineBottom = true;
	// 简单的 留空 的 实现 
	public RecomSpaceData(){
		type = TypeSpace;
	}

	@Override
	public void OnClick(View v) {
		
	}
	
}
