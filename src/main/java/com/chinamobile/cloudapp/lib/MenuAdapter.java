/*
 * Shows the items of an Android Menu as list rows with a title and icon. The count and items are
 * read from the menu on each call, so the list follows later changes to the menu once it is
 * refreshed.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;

public class MenuAdapter extends BaseAdapter implements View.OnClickListener{
    private Menu menu;
    private Context context;
    private class MenuItemHolder{
        TextView title;
        ImageView icon;
    }
    public MenuAdapter(Context context, Menu menu){
        this.context = context;
        this.menu = menu;
    }
    @Override
    public int getCount() {
        return menu.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the MenuItem; callers take the item from
        // the menu themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows carry their holder in the tag, so only new rows are inflated and looked up.
        MenuItemHolder holder = null;  
        if (convertView == null) {  
            convertView = LayoutInflater.from(context).inflate(  
                    R.layout.menu_item, null);  
            holder = new MenuItemHolder();  
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }else{
            holder = (MenuItemHolder)convertView.getTag();
        }
        holder.title.setText(menu.getItem(position).getTitle());
        holder.icon.setImageDrawable(menu.getItem(position).getIcon());
        return convertView;
    }

    @Override
    public void onClick(View v) {
    }
}
