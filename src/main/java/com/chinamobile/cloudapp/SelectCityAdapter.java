/*
 * Holds the city list as letter groups for an ExpandableListView. groupKeys gives the group order,
 * cityMap maps each key to its cities, and holders keeps every city in one flat list. The data
 * comes either from setData, with collections loaded from a serialized dataSave, or from
 * buildGroups, which parses LocationHelper.CITY_MAP. Each child row is tagged with its dataHolder
 * so click handlers can read the chosen city.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.soltetro.utils.LocationHelper;
import cn.soltetro.utils.PinyinHelper;

import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.sina.weibo.sdk.register.mobile.PinyinUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class SelectCityAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	/**
	 * Every key in groupKeys must have a list here, because getChildrenCount and getChild
	 * dereference the lookup without a check.
	 */
	private HashMap<String, ArrayList<dataHolder>> cityMap = new HashMap<String, ArrayList<dataHolder>>();
	private ArrayList<String> groupKeys = new ArrayList<String>();
	private ArrayList<dataHolder> holders = new ArrayList<dataHolder>();
	
	public SelectCityAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getGroupCount() {
		return groupKeys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return cityMap.get(groupKeys.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupKeys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return cityMap.get(groupKeys.get(groupPosition)).get(childPosition);
		
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_elist_title, null);
		}
		((TextView)convertView.findViewById(R.id.item_title)).setText(getGroup(groupPosition).toString());
		// A clickable header handles the touch itself, so tapping a letter row does not collapse
		// its group in the list.
		convertView.setClickable(true);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_elist_sub, null);
		}
		((TextView)convertView.findViewById(R.id.item_sub)).setText(((dataHolder) getChild(groupPosition, childPosition)).text);
		// SelectCityActivity.onChildClick casts this tag back to dataHolder.
		convertView.setTag(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		// Combined ids ignore the group, so children at the same position in different groups
		// share an id; hasStableIds reports false.
		return childId;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return groupId;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public int indexOfGroup(String group){
		// Returns -1 when the key is absent, and 0 only when groupKeys is null.
		return groupKeys != null ? groupKeys.indexOf(group) : 0;
	}
	
	public ArrayList<dataHolder> getHolders() {
		return holders;
	}

	/**
	 * Serialized form of the three collections that setData takes, field for field.
	 */
	public static class dataSave implements Serializable {
		private static final long serialVersionUID = 1L;
		public HashMap<String, ArrayList<dataHolder>> hashMap;
		public ArrayList<String> keys;
		public ArrayList<dataHolder> holders;
	}
	
	public static class dataHolder implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		public String text;
		public String pinyin;
		public String firstLetter;
		public String firstLetterAll;
		
		/**
		 * text must not be empty, because substring(0, 1) throws on "".
		 * SolteTroApplication.mContext must be set before this runs.
		 */
		public dataHolder(String text) {
			super();
			this.text = text;
			this.pinyin = PinyinUtils.getInstance(SolteTroApplication.mContext).getPinyin(text);
			// The initials of the first character become the group key in buildGroups.
			this.firstLetter = PinyinHelper.getFirstLetters(text.substring(0, 1));
			this.firstLetterAll = PinyinHelper.getFirstLetters(text);
			// Lowercased so that every search string uses one case for its initials.
			this.firstLetterAll = this.firstLetterAll.toLowerCase();
		}
		
		public String getSearchStr(){
			// For a holder whose firstLetterAll is "bj", this is the city text, a space, then
			// "bj".
			return text + " " + firstLetterAll;
		}
		
	}
	
	public void setData(HashMap<String, ArrayList<dataHolder>> hashMap,
			ArrayList<String> keys, ArrayList<dataHolder> holders) {
		// No copies are made; the caller's collections become the adapter's state.
		this.cityMap = hashMap;
		this.groupKeys = keys;
		this.holders = holders;
	}
	
	public void buildGroups(){
		// Only the odd-indexed "-" segments are kept, each a "、"-separated run of city names. For
		// "a-x、y-b-z" that gives "x、y" and "z", joined into "x、y、z、". String.split then drops the
		// trailing empty piece, leaving x, y and z.
		String[] citys = LocationHelper.CITY_MAP.split("-");
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < citys.length; i += 2) {
			sb.append(citys[i]);
			sb.append("、");
		}
		String[] cityMaps = sb.toString().split("、");
		// Every name that reaches dataHolder must be non-empty, so two adjacent separators in the
		// source would throw here.
		this.holders = new ArrayList<dataHolder>();
		for (int i = 0; i < cityMaps.length; i++) {
			dataHolder holder = new dataHolder(cityMaps[i]);
			holders.add(holder);
		}
		// Sorting the holders first means each group's list is built already in Collator order.
		Collections.sort(holders, new DataHolderComparator());
		for (dataHolder holder : holders) {
			String key = holder.firstLetter;
			// groupKeys and cityMap are added to, not cleared, so this is meant for a freshly
			// constructed adapter.
			if (this.groupKeys.contains(key))
				this.cityMap.get(key).add(holder);
			else {
				this.groupKeys.add(key);
				ArrayList<dataHolder> _citys = new ArrayList<SelectCityAdapter.dataHolder>();
				_citys.add(holder);
				this.cityMap.put(key, _citys);
			}
		}
		// Group order follows Locale.CHINA collation of the keys.
		Collections.sort(groupKeys, new ChineseStringComparator());
	}
	
    public class ChineseStringComparator implements Comparator{  
           
        public int compare(Object object1,Object object2){  
             return compareStrings((String)object1,(String)object2);   
        }  
           
        public int compareStrings(String str1, String str2){         
            Collator cmp = Collator.getInstance(Locale.CHINA);          
            // A new Collator is fetched for each comparison, and the result is reduced to -1, 0 or
            // 1.
            return (cmp.compare(str1, str2) < 0) ? -1 : (cmp.compare(str1,str2)>0? 1 : 0);         
        }  
    }
	
    public class DataHolderComparator implements Comparator{  
        
        public int compare(Object object1,Object object2){  
             return compareHolders((dataHolder)object1,(dataHolder)object2);   
        }  
           
        public int compareHolders(dataHolder str1, dataHolder str2){         
            Collator cmp = Collator.getInstance(Locale.CHINA);          
            // Same collation as ChineseStringComparator, applied to each holder's city text.
            return (cmp.compare(str1.text, str2.text) < 0) ? -1 : (cmp.compare(str1.text,str2.text)>0? 1 : 0);         
        }  
    }
    
}
