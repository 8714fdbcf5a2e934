package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.cloudapp.SelectCityAdapter.dataHolder;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The city search overlay: an input line and the cities whose name or initials contain the input
 * (dataHolder.getSearchStr). Each row is tagged with its dataHolder for the click listener given
 * with the data. Hidden until showSearch.
 */
public class LayoutSearch extends LinearLayout {

	private EditText searchEdit;
	private ListView resultList;
	private ArrayList<dataHolder> holders = new ArrayList<dataHolder>();
	private final ArrayList<dataHolder> results = new ArrayList<dataHolder>();
	private final ResultAdapter adapter = new ResultAdapter();

	public LayoutSearch(Context context) {
		super(context);
		init(context);
	}

	public LayoutSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		searchEdit = new EditText(context);
		searchEdit.setSingleLine(true);
		searchEdit.setHint("输入城市名或拼音首字母");
		addView(searchEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		resultList = new ListView(context);
		resultList.setAdapter(adapter);
		addView(resultList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString());
			}
		});
		setVisibility(View.GONE);
	}

	public void setData(ArrayList<dataHolder> holders, AdapterView.OnItemClickListener listener) {
		this.holders = holders != null ? holders : new ArrayList<dataHolder>();
		resultList.setOnItemClickListener(listener);
		filter(searchEdit.getText().toString());
	}

	private void filter(String input) {
		results.clear();
		String key = input.trim().toLowerCase(Locale.getDefault());
		if (key.length() > 0) {
			for (dataHolder holder : holders) {
				if (holder.getSearchStr().toLowerCase(Locale.getDefault()).contains(key)) {
					results.add(holder);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void showSearch() {
		setVisibility(View.VISIBLE);
		searchEdit.setText("");
		searchEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void hideSearch() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
		setVisibility(View.GONE);
	}

	private class ResultAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			dataHolder holder = results.get(position);
			tv.setText(holder.text);
			tv.setTag(holder);
			return tv;
		}
	}
}
