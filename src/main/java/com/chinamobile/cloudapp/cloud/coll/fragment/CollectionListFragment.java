/*
 * Lists one kind of collected item, chosen by the type argument, straight from a database cursor;
 * each row is a plain TextView that opens the matching play or detail page when tapped.
 * newInstance stores the type in the arguments. loadData, called by the base fragment, subscribes
 * the handler to CollectManager, reads the type, queries the cursor and attaches the adapter. When
 * CollectManager reports a video or music collection change, the handler requeries that cursor and
 * redraws the list, and onDestroy unsubscribes it.
 */
package com.chinamobile.cloudapp.cloud.coll.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.db.bean.CollectMusicBean;
import com.chinamobile.cloudapp.cloud.db.bean.CollectRadioBean;
import com.chinamobile.cloudapp.cloud.db.bean.CollectVideoBean;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;

public class CollectionListFragment extends BaseInitFragment{

    /**
     * Read by bindView as 0 for video, 1 for music and 2 for radio; stays 0 if the fragment has no
     * arguments.
     */
    private int type = 0;
    private ListView listView;
    private CursorListAdapter adapter;
    
    /**
     * Cursor returned by CollectManager for type; the adapter wraps this same cursor, so
     * requerying it updates the rows.
     */
    private Cursor cursor;
    
    /**
     * Only the add and cancel codes for videos and music trigger a requery; every other message is
     * ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // collection changes: requery the cursor
                case CollectManager.VIDEO_ADD_CODE:
                case CollectManager.VIDEO_CANCEL_CODE:
                case CollectManager.MUSIC_ADD_CODE:
                case CollectManager.MUSIC_CANCEL_CODE:
                    DebugLog.debug("collect", "", "flush cursor.getCount()=" + cursor.getCount() +":type="+type);
                    refreshCursor();
                    
                    break;
                    
                default:
                    break;
            }
        }
    };
    
    /**
     * Passing type through the arguments Bundle lets the framework restore it when it recreates
     * the fragment.
     */
    public static CollectionListFragment newInstance(int type)
    {
        CollectionListFragment fragment = new CollectionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews()
    {
        listView = (ListView) contentView.findViewById(R.id.listView);
    }
    
    @Override
    public void loadData()
    {
        // The handler is added here and removed in onDestroy; readArguments must run before
        // queryCursor because the query uses type.
        CollectManager.getInstance(getActivity()).addListener(handler);
        readArguments();
        cursor = queryCursor();
        
        // A null cursor leaves the list without an adapter, and refreshCursor then does nothing.
        if(cursor != null)
        {
            adapter = new CursorListAdapter(getActivity(), cursor, true);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        CollectManager.getInstance(getActivity()).removeListener(handler);
    }

    private void readArguments()
    {
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // A Bundle lacking the key gives -1, which matches no case in bindView, so rows would
            // show no text.
            type  = bundle.getInt("type", -1);
        }
    }
    
    class CursorListAdapter extends CursorAdapter
    {

        public CursorListAdapter(Context context, Cursor c, boolean autoRequery)
        {
            super(context, c, autoRequery);
        }

        /**
         * Rows need no layout: a bare TextView is created and bindView fills it.
         */
        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            return new TextView(context);
        }

        /**
         * Converts the current cursor row to the bean for the fragment's type and sets a click
         * listener capturing that bean, so a recycled view opens the item it currently shows.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            // type: 0 video, 1 music, 2 radio
            switch (type)
            {
                case 0:
                    final CollectVideoBean item = CollectManager.getInstance(context).toVideoBean(cursor);
                    ((TextView)view).setText(item.getName());
                    view.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // This local type is the bean's tag and shadows the fragment's type
                            // field; only the episode and radio tags open a page here.
                            String type = item.getTag();

                            if ("episode".equals(type))
                            {
                                EpisodePlayData eData = BeanConverter.collectVideoToEpisodePlay(item);
                                ActivityNavigator.openVideoDetail(v.getContext(), eData, false);
                            }
                            else if ("radio".equals(type))
                            {
                                VideoPlayData vData = BeanConverter.collectVideoToVideoPlay(item);
                                ActivityNavigator.openVideoDetail(v.getContext(), vData, false);
                            }
                        }
                    });
                    break;
                    
                case 1:
                    final CollectMusicBean musicItem = CollectManager.getInstance(context).toMusicBean(cursor);
                    ((TextView)view).setText(musicItem.getName());
                    view.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // The converter may return null, in which case the tap does nothing.
                            SingleMusicListData data = BeanConverter.collectMusicToSingleList(musicItem);
                            if(data != null)
                            {
                                ActivityNavigator.openPlayPage(v.getContext(), data, 0, null);
                            }
                        }   
                    });
                    break;
                    
                case 2:
                    final CollectRadioBean radioItem = CollectManager.getInstance(context).toRadioBean(cursor);
                    ((TextView)view).setText(radioItem.getName());
                    view.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // Radio items open the play page and album items open the album
                            // details page; other tags are ignored.
                            if("radio".equals(radioItem.getTag()))
                            {
                                RadioListData data = BeanConverter.collectRadioToRadioList(radioItem);
                                if(data != null)
                                {
                                    ActivityNavigator.openPlayPage(v.getContext(), data, 0, null);
                                }
                            }
                            else if ("album".equals(radioItem.getTag()))
                            {
                                AlbumDetailsPageData data = BeanConverter.collectRadioToAlbumDetails(radioItem);
                                if(data != null)
                                {
                                    ActivityNavigator.openAlbumDetailsPage(v.getContext(), data, true);
                                }
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
        }
        
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_collection_list;
    }
    
    
    /**
     * Queries CollectManager for the fragment's type; loadData calls it once.
     */
    public Cursor queryCursor()
    {
        return CollectManager.getInstance(getActivity()).queryCursor(type);
    }
    
    /**
     * Requeries only a cursor that is still open, then redraws; if loadData found no cursor, this
     * does nothing.
     */
    private void refreshCursor()
    {
        if(cursor != null && !cursor.isClosed())
        {
            cursor.requery();
            
            if(adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }

}
