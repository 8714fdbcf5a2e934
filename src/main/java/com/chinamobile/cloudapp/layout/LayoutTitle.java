/*
 * Custom RelativeLayout that inflates a title bar layout into itself and lets callers set its
 * title text; both constructors go through initView, so creation from code or from XML yields the
 * same children.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;

public class LayoutTitle extends RelativeLayout {
	
	private Context context;
	private RelativeLayout titleLayout;
	private TextView titleText,moreText;
	
	public LayoutTitle(Context context) {
		super(context);
		this.context=context;
		initView();
		
	}
	
	public LayoutTitle(Context context, AttributeSet attr) {
		super(context,attr);
		this.context=context;
		initView();
		
	}

	//初始化
	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.layout_title, this);

		titleLayout=(RelativeLayout) findViewById(R.id.rLayout);
		titleText=(TextView) findViewById(R.id.title);
		moreText=(TextView) findViewById(R.id.more);
	}
	
	/**
	 * The null check covers a layout with no view of id title, since findViewById then returns
	 * null.
	 */
	public void setTitle(String str){
		if(titleText!=null){
			titleText.setText(str);
		}
	}


}
