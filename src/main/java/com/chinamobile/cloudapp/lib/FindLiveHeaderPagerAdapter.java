/*
 * Supplies the header ViewPager with pages of category cells. The constructor splits the items
 * into groups of layoutMode * 4 and builds every page view up front. A page is one row (mode 1) or
 * two rows (mode 2) of square cells, each a quarter of the screen wide. With more than one group
 * the count is Integer.MAX_VALUE, and instantiateItem maps any position onto the prebuilt pages
 * and groups by modulo, so swiping is endless with no new views. Pages are never destroyed; each
 * is detached and re-added when instantiated again.
 */
package com.chinamobile.cloudapp.lib;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;

import java.util.ArrayList;

public class FindLiveHeaderPagerAdapter extends PagerAdapter
{
	private ArrayList<GeneralBaseData> items;
	private BaseFragmentActivity activity;
	private ArrayList<ArrayList<GeneralBaseData>> groups;
	private ArrayList<PageHolder> pages = new ArrayList<PageHolder>();
	/**
	 * Mode 1 gives four cells per page in one row and mode 2 gives eight in two rows; any other
	 * value builds no pages.
	 */
	private int layoutMode = 1;

    FindLiveHeaderPagerAdapter(ArrayList<GeneralBaseData> items, BaseFragmentActivity activity, int layoutMode){
        this.items = items;
        this.activity = activity;
        this.layoutMode = layoutMode;
        int itemsPerPage = layoutMode * 4;
        // Groups are consecutive chunks. For example, 19 items in mode 2 give groups of 8, 8 and
        // 3.
        int pageCount = CommUtils.getPageCount(this.items.size(), itemsPerPage);
        groups = new ArrayList<ArrayList<GeneralBaseData>>();
        ArrayList<GeneralBaseData> group = null;
        
        for (int i = 0; i < this.items.size(); i++)
        {
        	if (i % itemsPerPage == 0)
        	{
        		group = new ArrayList<GeneralBaseData>();
        		groups.add(group);
        	}
        	group.add(this.items.get(i));
        }
        
        // With two pages, four views are built. The current page and both neighbours then each get
        // a distinct view, since one view cannot sit in the container twice.
        if (pageCount == 2)
        	pageCount = 4;
        
        LayoutInflater inflate = activity.getLayoutInflater();
        PageHolder pageHolder = null;
        
        //屏幕宽度
        int screen_w = CommUtils.getScreenWidth();
        //将图片放在布局中,单行4个视图
        if (layoutMode == 1)
        {
            for (int i = 0; i < pageCount; i++)
            {
            	// Page i shows group i % groups.size(), so 4 pages over 2 groups alternate 0, 1,
            	// 0, 1.
            	int groupIndex = i%groups.size();
            	
            	LinearLayout lt = inflateRow(inflate);	
                pageHolder = new PageHolder();
                pageHolder.view = lt;
                pages.add(pageHolder);
                for(int j = 0 ; j < itemsPerPage ; j++){
                    // Cells are made only for existing items; a last group of 3 leaves 5 of 8
                    // slots empty.
                    if (j <groups.get(groupIndex).size())
                    {
	                    GridItemHolder holder = new GridItemHolder(activity, groups.get(groupIndex).get(j));
	                    pageHolder.cells.add(holder);
	                    lt.addView(holder.root);
	                    ViewGroup.LayoutParams layoutParams = holder.root.getLayoutParams();
	                    layoutParams.width = screen_w / 4;
	                    layoutParams.height = screen_w / 4;
                    }
                }
            }
        }
        else if (layoutMode == 2)
        {
            for (int i = 0; i < pageCount; i++)
            {
            	
            	int groupIndex = i%groups.size();
            	
            	LinearLayout ltPage = inflateRow(inflate);	
        		ltPage.setOrientation(LinearLayout.VERTICAL);
            	LinearLayout lt1 = inflateRow(inflate);
                LinearLayout lt2 = inflateRow(inflate);
                ltPage.addView(lt1);
                ltPage.addView(lt2);
                pageHolder = new PageHolder();
                pageHolder.view = ltPage;
                pages.add(pageHolder);
                for(int j = 0 ; j < itemsPerPage ; j++){
                	LinearLayout ltView;
                	// Items 0 to 3 go in the top row, items 4 to 7 in the bottom row.
                	if (j < 4)
                		ltView = lt1;
                	else
                		ltView = lt2;
                    if (j <groups.get(groupIndex).size())
                    {
	                    GridItemHolder holder = new GridItemHolder(activity, groups.get(groupIndex).get(j));
	                    pageHolder.cells.add(holder);
	                    ltView.addView(holder.root);
	                    ViewGroup.LayoutParams layoutParams = holder.root.getLayoutParams();
	                    layoutParams.width = screen_w / 4;
	                    layoutParams.height = screen_w / 4;
                    }
                }
            }
        } 
    }

    private LinearLayout inflateRow(LayoutInflater inflater)
    {
        // Inflated with no parent; the caller attaches the row.
        return (LinearLayout) inflater.inflate(R.layout.recom_four_layout, null);
    }

    class PageHolder{
        public View view;
        public ArrayList<GridItemHolder> cells = new ArrayList<GridItemHolder>();
        /**
         * Expects datas to have at least as many entries as there are cells.
         */
        public void bind(ArrayList<GeneralBaseData> datas){
            for(int i = 0 ; i < cells.size() ; i++){
                cells.get(i).bind(datas.get(i));
            }
        }
    }
    
    class GridItemHolder{
        RelativeLayout root;
        ImageView logo;
        View clickView;
        TextView titleView;
        GeneralBaseData data;
        public GridItemHolder(BaseFragmentActivity activity, GeneralBaseData data){
            LayoutInflater inflate = activity.getLayoutInflater();
            	root = (RelativeLayout) inflate.inflate(R.layout.category_grid_item,
                    null);
        	
            findViews();
            bind(data);
        }
        private void findViews(){
            logo = (ImageView) root.findViewById(R.id.logoImg);
            clickView = root.findViewById(R.id.clickview);
	            titleView = (TextView) root.findViewById(R.id.title);
            
            // A tap anywhere on the cell goes to the onClick of the data item bound most recently.
            root
                    .setOnClickListener(clickListener);
        }
        public void bind(GeneralBaseData data){
            this.data = data;
	            titleView.setText(this.data.name);
	            activity.imageLoader.displayImage(data.icon, logo, SolteTroApplication.getCategoryOption());
        }
        private View.OnClickListener clickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                if (data != null)
                	data.onClick(v);
            }
        };
    }

    /**
     * Nothing is removed here; pages stay in the container and are reused through the detach and
     * re-add in instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
    }

    @Override
    public int getCount()
    {
    	// Returns 0 or 1 for that many groups; two or more groups give Integer.MAX_VALUE for
    	// endless paging.
    	return groups.size() <= 1 ?  groups.size() : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = null;
        if (pages.size() == 0)
            return view;

        // For example, position 300 with 3 pages and 3 groups uses page 0 and group 0.
        PageHolder pageHolder = pages.get(position % pages.size());
        pageHolder.bind(groups.get(position % groups.size()));
        view = pageHolder.view;
        
        // 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
        container.removeView(view);
        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader loader)
    {
    }

    @Override
    public Parcelable saveState()
    {
        // No state is saved, and restoreState ignores what it receives.
        return null;
    }
}
