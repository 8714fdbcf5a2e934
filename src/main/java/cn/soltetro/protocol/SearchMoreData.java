/*
 * List row of type 17 that passes its title to a registered listener when tapped.
 */
package cn.soltetro.protocol;

import android.view.View;

//【更多】
public class SearchMoreData extends RecomBaseData {

    private static final long serialVersionUID = 2L;

    public String title = "";
    private OnViewClickListener mSearchAll;

    public SearchMoreData(){
        type = 17;
    }
    
    @Override
	public void OnClick(View v) {
    	// Before setSearchMoreOnClick is called, a click does nothing.
    	if (mSearchAll != null) {
    		mSearchAll.onClick(v, title);
		}
	}

    public void setSearchMoreOnClick(OnViewClickListener listener){
        mSearchAll = listener;
    }
}
