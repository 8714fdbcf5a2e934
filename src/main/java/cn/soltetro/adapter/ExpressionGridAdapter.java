package cn.soltetro.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One page of chat expressions: each cell shows the drawable named like the item ("ee_1" ...);
 * the "delete_expression" cell shows the delete key.
 */
public class ExpressionGridAdapter extends ArrayAdapter<String> {

	public ExpressionGridAdapter(Context context, int textViewResourceId, List<String> names) {
		super(context, textViewResourceId, names);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
		int size = (int) (36 * getContext().getResources().getDisplayMetrics().density);
		image.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
		String name = getItem(position);
		int resId = getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
		if (resId == 0 && "delete_expression".equals(name)) {
			resId = android.R.drawable.ic_input_delete;
		}
		image.setImageResource(resId);
		return image;
	}
}
