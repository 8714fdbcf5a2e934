/*
 * Builds one search screen list by joining three lists in order: hot keywords, event items and
 * history entries. sectionOffsets holds the boundaries between them, and getView uses these to
 * pick the row kind while the SectionIndexer methods use them for section lookups. sectionTags
 * gives each position a sticky header id. Hot rows become a flow of keyword chips, each with a
 * random background and a matching text colour, and their height is worked out by hand. Clicks
 * call back into searchFragment to add, remove or clear history, and keyword clicks start
 * SearchActivity with the keyword in the "kwd" extra.
 */
package cn.soltetro.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ActivityUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.SearchActivity;
import com.chinamobile.cloudapp.SearchFragment_Child;
import com.chinamobile.cloudapp.XCFlowLayout;
import com.chinamobile.cloudapp.bean.SearchItem;
import com.chinamobile.cloudapp.layout.Ad5Layout;
import com.chinamobile.cloudapp.layout.RecomHolder;
import cn.soltetro.stickylist.SectionListAdapter;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter implements View.OnClickListener,
		SectionIndexer, SectionListAdapter {
	private Context context = null;
	private ArrayList<SearchItem> hotspotList = null;
	private ArrayList<SearchItem> eventList = null;
	private ArrayList<SearchItem> historyList = null;
	private ArrayList<SearchItem> allItems = null;
	private ArrayList<String> sectionTags = null;
	private LayoutInflater inflater = null;
	private int[] sectionOffsets;
	private Character[] sectionLetters;
	private SearchFragment_Child searchFragment;
	public SearchResultAdapter(Context context,
			ArrayList<SearchItem> hotspotList,
			ArrayList<SearchItem> eventList,
			ArrayList<SearchItem> historyList,
			SearchFragment_Child searchFragment) {

		this.context = context;
		this.hotspotList = hotspotList;
		this.eventList = eventList;
		// All three lists must be non-null, since this log line and the addAll calls below read
		// them directly.
		AppLog.logMarker("mHotspotsList size "+eventList.size());
		this.historyList = historyList;
		this.searchFragment = searchFragment;
		
		inflater = LayoutInflater.from(context);

		allItems = new ArrayList<SearchItem>();
		sectionTags = new ArrayList<String>();

		// The order of the addAll calls fixes the positions. computeSectionOffsets assumes this
		// same order, so the two must change together.
		allItems.addAll(hotspotList);
		allItems.addAll(eventList);
		allItems.addAll(historyList);
		
		sectionOffsets = computeSectionOffsets();
		sectionLetters = createSectionLetters();

		// Hot items get header id 1, while events and history share id 2. Example: sizes 1, 3 and
		// 2 give tags 1,2,2,2,2,2.
		for (int i = 0; i < allItems.size(); i++) {
			if (i < hotspotList.size()) {
				sectionTags.add("1");
			} else {
				sectionTags.add("2");
			}
		}
  
	}

	/**
	 * Offsets in the combined list where each section begins, followed by the
	 * total item count.
	 * 
	 * @return An array of offsets for the beginning of each section.
	 */
	private int[] computeSectionOffsets() {
		// Example: sizes 1, 3 and 2 give {0,1,4,6}. A section with no items makes two neighbouring
		// entries equal.
		return new int[] {
				0,
				hotspotList.size(),
				hotspotList.size()
						+ eventList.size(),
				hotspotList.size()
						+ eventList.size()
						+ historyList.size(),
		};
	}

	/**
	 * Create the letters returned by {@link #getSections()}.
	 * 
	 * @return An array of letters
	 */
	private Character[] createSectionLetters() {
		// There are four letters, one for each entry of sectionOffsets, including the closing
		// total.
		return new Character[] { 'a', 'b', 'c', 'd' };
	}

	@Override
	public int getCount() {
		return allItems.size();
	}

	@Override
	public Object getItem(int position) {
		return allItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Hot keyword row. A new view is always inflated and convertView is ignored, so chips from
		// an earlier bind never pile up in the flow layout.
		if (position<sectionOffsets[1]) {
			
			convertView = inflater.inflate(R.layout.search_content_item2,
					parent, false);
			
    		XCFlowLayout mFlowLayout=(XCFlowLayout) convertView.findViewById(R.id.labellayout_for_serchitem);
			if(null!=hotspotList&&hotspotList.size()>0){
				String[] mItemValues = allItems.get(position).keywords;
				// One LayoutParams object is shared by every chip in this row.
				ViewGroup.MarginLayoutParams mLayoutParams = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
				mLayoutParams.leftMargin = 8;
				mLayoutParams.rightMargin = 8;
				mLayoutParams.topMargin = 18;
				mLayoutParams.bottomMargin = 18;
				for(int i=0;i<mItemValues.length;i++){
					//动态添加控件TextView
					TextView tv = new TextView(context);
					tv.setText(mItemValues[i]);//给TextView设置显示内容
					//以下代码只是给出了一些简单的TextView属性设置
					//设置随机背景
					final int bgres= randomBackgroundRes();
					tv.setBackgroundResource(bgres);
					//设置背景对应的文字颜色
					setKeywordColor(tv, bgres);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					//TextView设置点击监听
					tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView tv = (TextView) v;
							String text = tv.getText().toString();
							searchFragment.addHistory(text);
							
							Intent intent = new Intent();
							intent.setClass(context,
									SearchActivity.class);
							intent.putExtra("kwd",
									text);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ActivityUtils.startActivity(context, intent);
						}
					});
					//最后,将TextView添加到FlowLayout中去
					mFlowLayout.addView(tv, mLayoutParams);
				}
				
				
				// Estimates the wrapped height by hand. It starts with one line of the first
				// chip's height plus 36 (the 18 top and 18 bottom margins). Chip widths are added
				// up, and when the sum passes the screen width minus 20, another line is added and
				// the sum restarts at that chip's width. Example: screen 720 and chips of 300, 300
				// and 200 reach 800 > 700 on the third chip, which gives two lines.
				int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				
				TextView child0 = (TextView) mFlowLayout.getChildAt(0);
				if (child0!=null){
					child0.measure(widthMeasureSpec, heightMeasureSpec);
					int measureHeight=36+child0.getMeasuredHeight();
					int measureW=0;
					int showMeasureWmax=((WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getWidth();
					for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
						widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
						
						TextView child = (TextView) mFlowLayout.getChildAt(i);
						child.measure(widthMeasureSpec, heightMeasureSpec);
						measureW+=child.getMeasuredWidth();
						if((showMeasureWmax-20)<measureW){
							measureHeight+=child.getMeasuredHeight()+36;
							measureW=child.getMeasuredWidth();
						}
					}
					
					ViewGroup.LayoutParams layout = mFlowLayout.getLayoutParams();
					layout.height=measureHeight;
					mFlowLayout.setLayoutParams(layout);
				}
			}
			
		} else if ( position>=sectionOffsets[1]&&position<sectionOffsets[2]) {
			// Placeholder item in the events section. It is visible only when that section holds
			// exactly one item, this placeholder; otherwise it collapses to GONE.
			if(allItems.get(position).noData ){
				
				AlbumViewHolder holder=null;
		        
		        // A recycled view is reused only if its tag is an AlbumViewHolder; any other tag
		        // leads to a fresh inflate.
		        if(convertView != null ){
		        	Object obj = convertView.getTag();
		        	if (obj != null && obj instanceof AlbumViewHolder){
		        		holder=(AlbumViewHolder) (convertView.getTag());
		        	}	        	
		            
		        }
		        if (holder == null) {
		        	holder = new AlbumViewHolder();
		            convertView = View.inflate(context, R.layout.album_list_info_show2, null);
		            
		            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
		            convertView.setTag(holder);
		        }
		        
		        if (sectionOffsets[1]+1==sectionOffsets[2]) {
		        	convertView.setVisibility(View.VISIBLE);
				}else{
					convertView.setVisibility(View.GONE);
				}
		        
			}else{
				AppLog.logMarker("listview");
				// Sets hasRank on the shared data object before it is bound. A recycled view
				// tagged with a RecomHolder is rebound, and anything else gets a new Ad5Layout,
				// whose itemView becomes the row.
				final RecomBaseData recomdata=allItems.get(position).recomData;
				recomdata.hasRank = true;
				if(convertView==null || !(convertView.getTag() instanceof RecomHolder)){
					Ad5Layout adlayout = new Ad5Layout(context,
							parent, recomdata);
					if (adlayout != null) {
						convertView = adlayout.itemView;
						convertView.setTag(adlayout);
					}
				}else{
					RecomHolder hold = (RecomHolder)convertView
							.getTag();
					hold.bind(recomdata);
				}
			}
			

		} else {

			// History section. Type 0 items are keyword rows; any other type is the title row
			// whose click clears the history. Both kinds always inflate a new view.
			if (allItems.get(position).type == 0) {
				ItemViewHolder holder=new ItemViewHolder();
				convertView = inflater.inflate(R.layout.search_content_item1,
						parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
				holder.iconView.setVisibility(View.VISIBLE);
				holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.mainLayout);
				
				final String keyword = allItems.get(position).text;
				holder.textView.setText(keyword);
				
				// The icon removes this single keyword from the history. A tap elsewhere on the
				// row records the keyword, closes the popup and opens SearchActivity.
				holder.iconView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AppLog.logMarker("click imageIcon");
						searchFragment.removeHistory(keyword);
					}
				});
				holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String mtext = keyword;
						searchFragment.addHistory(mtext);
						searchFragment.dismissHistoryPopup();
						Intent intent = new Intent();
						intent.setClass(
								context,
								SearchActivity.class);
						intent.putExtra(
								"kwd", mtext);
						// FLAG_ACTIVITY_NEW_TASK lets the launch work when context is not an
						// Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ActivityUtils.startActivity(context, intent);
					}
				});
			} else {
				ItemViewHolder holder =new ItemViewHolder();
				convertView = inflater.inflate(R.layout.item_title_search,
						parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.text);
				holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);

				String title = allItems.get(position).text;
				holder.textView.setText(title);
				
				holder.linearLayout.setContentDescription("清空搜索历史记录"+title);
				
				holder.linearLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						searchFragment.clearSearch();
					}
				});
				
			}
		}

		return convertView;
	}



	private static class AlbumViewHolder {
        ImageView imageView;
    }
	private class ItemViewHolder {
		TextView textView;
		TextView secondTextView;
		TextView thirdTextView;
		TextView fourthTextView;
		ImageView iconView;
		RelativeLayout relativeLayout;
		LinearLayout linearLayout;
	}
	
	private class TitleViewHolder {
		TextView titleView;
	}

	class HeaderViewHolder {
		TextView titleText;
		TextView deleteButton;
		RelativeLayout space0Layout;
		RelativeLayout space9Layout;
		RelativeLayout spaceLayout;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		// When any history exists, every header gets the history title and the spacing views are
		// hidden. Otherwise position 0 gets the hot title and sectionOffsets[1] gets the events
		// title, with space9 shown only when the first event holds real data. Any other position
		// gets an empty title.
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.search_header_item, parent,
					false);
			holder.titleText = (TextView) convertView.findViewById(R.id.text);
			holder.deleteButton = (TextView) convertView.findViewById(R.id.delete);
			holder.space0Layout = (RelativeLayout)convertView.findViewById(R.id.search_space0);
			holder.space9Layout = (RelativeLayout)convertView.findViewById(R.id.search_space9);
			holder.spaceLayout = (RelativeLayout)convertView.findViewById(R.id.search_space);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		String title = "";

		if (historyList.size() > 0) {
			
			
			holder.spaceLayout.setVisibility(View.GONE);
			holder.space0Layout.setVisibility(View.GONE);
			title = "搜索记录";
		} else {
			if (position == sectionOffsets[0]) {
				title = "热门搜索";
				holder.space0Layout.setVisibility(View.GONE);
				holder.space9Layout.setVisibility(View.GONE);
			} else if (position == sectionOffsets[1]) {
				//有内容的时候才加
				if(eventList.size()!=0 && !eventList.get(0).noData){

				holder.space9Layout.setVisibility(View.VISIBLE);
				title = "时事热点";
				}else{
					holder.space9Layout.setVisibility(View.GONE);
					title = "时事热点";
				}
			}
		}
		holder.titleText.setText(title);
		holder.titleText.setContentDescription("\u00A0");
		return convertView;
	}

	
	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped. Example: with four offsets, section 7 maps to index 3
		// (the total count), and -1 maps to 0.
		if (section >= sectionOffsets.length) {
			section = sectionOffsets.length - 1;
		} else if (section < 0) {
			section = 0;
		}

		return sectionOffsets[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the index of the last offset not greater than position. Example: with {0,1,4,6},
		// position 2 first finds a larger offset at i=2, so it returns 1. Positions at or past the
		// total return 3.
		for (int i = 0; i < sectionOffsets.length; i++) {
			if (position < sectionOffsets[i]) {
				return i - 1;
			}
		}
		return sectionOffsets.length - 1;
	}

	@Override
	public Object[] getSections() {
		return sectionLetters;
	}

	@Override
	public long getHeaderId(int position) {
		// Parses the tag stored for this position, which gives 1 or 2.
		return Integer.valueOf(sectionTags.get(position));
	}

	@Override
	public void onClick(View v) {
		
		// Expects the clicked view's tag to be the keyword String and ignores untagged views. This
		// path records history, starts SearchActivity and then calls finish on the fragment.
		if(v.getTag()==null){
			return;
		}
		String text = (String)v.getTag();

		searchFragment.addHistory(text);

		Intent intent = new Intent();
		intent.setClass(context, SearchActivity.class);
		intent.putExtra("kwd", text);
		ActivityUtils.startActivity(context, intent);
		searchFragment.finish();
	}
	
	private int randomColorRes(){
		int[] all = {R.color.random_color1,R.color.random_color2,R.color.random_color3,R.color.random_color4};
		
		// Math.random() is in [0,1), so the index falls between 0 and 3.
		int index = (int)(Math.random() * all.length); 
		return all[index];
	}
	
	/**
	 * 随机返回一个背景颜色资源文件
	 */
	private int randomBackgroundRes(){
		// Picks one of nine backgrounds. Every one of them has a case in setKeywordColor.
		int[] all = {R.drawable.searchhotbg0_1,R.drawable.searchhotbg0_2,R.drawable.searchhotbg0_3,
				R.drawable.searchhotbg0_6,R.drawable.searchhotbg0_8
				,R.drawable.searchhotbg0_4,R.drawable.searchhotbg0_7
				,R.drawable.searchhotbg0_9,R.drawable.searchhotbg0_5
				};
		
		int index = (int)(Math.random() * all.length); 
		return all[index];
	}
	
	/**
	 * Gives the text a colour matched to the chosen background. An id with no case leaves the
	 * colour unchanged.
	 */
	private void setKeywordColor(TextView tv,int backgroundres){
		switch (backgroundres) {
		
		case R.drawable.searchhotbg0_5:
			tv.setTextColor(Color.parseColor("#fb6962"));
			break;
		case R.drawable.searchhotbg0_9:
			tv.setTextColor(Color.parseColor("#fe885d"));
			break;
		case R.drawable.searchhotbg0_7:
			tv.setTextColor(Color.parseColor("#4ba7fc"));
			break;
		case R.drawable.searchhotbg0_8:
			tv.setTextColor(Color.parseColor("#43d064"));
			break;
		case R.drawable.searchhotbg0_6:
			tv.setTextColor(Color.parseColor("#52c276"));
			break;
		case R.drawable.searchhotbg0_4:
			tv.setTextColor(Color.parseColor("#f178ff"));
			break;
		case R.drawable.searchhotbg0_3:
			tv.setTextColor(Color.parseColor("#67bdff"));
			break;
		case R.drawable.searchhotbg0_2:
			tv.setTextColor(Color.parseColor("#ff8400"));
			break;
		case R.drawable.searchhotbg0_1:
			tv.setTextColor(Color.parseColor("#feb04c"));
			break;

		default:
			break;
		}
		
	}
}
