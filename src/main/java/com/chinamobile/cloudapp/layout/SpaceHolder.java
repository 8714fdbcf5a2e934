/*
 * Holder for a spacer row in a recommendation list whose top and bottom lines are switched on per
 * item. The constructor inflates the row, hides the bottom and center lines, thins the top and
 * bottom lines to one pixel, and then binds the first item. Later bind calls only toggle
 * visibility and never touch the heights.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomSpaceData;

import com.chinamobile.cloudapp.R;

public class SpaceHolder extends RecomHolder {
    private View lineTop;
    private View lineBottom;
    private View lineCenter;

    public SpaceHolder(Context mContext, ViewGroup group, RecomBaseData data) {
		setup(mContext, group, data);
	}

	private void setup(Context mContext, ViewGroup group, RecomBaseData data) {
		createView(mContext, group);
		bind(data);
	}

    private void createView(Context mContext, ViewGroup group) {
        itemView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.recom_space, group, false);
        lineTop = itemView.findViewById(R.id.line_top);
        lineBottom = itemView.findViewById(R.id.line_bottom);
        lineCenter = itemView.findViewById(R.id.line_center);
        lineBottom.setVisibility(View.GONE);
        lineCenter.setVisibility(View.GONE);

        // LayoutParams heights are in pixels, so both lines become one pixel tall.
        lineTop.getLayoutParams().height = 1;
        lineBottom.getLayoutParams().height = 1;
    }

    @Override
	public void bind(RecomBaseData gb) {
		// A null item leaves the lines as they are. Items must be RecomSpaceData, as the cast
		// requires, and the center line stays hidden whatever the flags say.
		if (gb != null) {
            lineBottom.setVisibility(View.GONE);
            lineCenter.setVisibility(View.GONE);

            RecomSpaceData spaceData = (RecomSpaceData)gb;
            lineTop.setVisibility(spaceData.lineTop?View.VISIBLE:View.GONE);
            lineBottom.setVisibility(spaceData.lineBottom?View.VISIBLE:View.GONE);
		}
	}
}
