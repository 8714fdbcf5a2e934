/*
 * Inflates and fills one comment row of a live session from a CNLiveCommentPageData. The row shows
 * the commenter's photo, name and time, plus either a text body or a picture. For picture
 * comments, text holds the image URL, and the image is fetched through ImageLoader. A tag on
 * contentImage records which URL the row currently wants, so a callback left over from an earlier
 * bind is dropped. The constructor inflates and then binds, and bind may run again on the same
 * view with other data.
 */
package com.chinamobile.cloudapp.cloud.news.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DateFormatHelper;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNLiveCommentPageData;
import com.chinamobile.cloudapp.layout.RecomHolder;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class NewsLiveCommentLayout extends RecomHolder{
    private Context mContext;
    /**
     * Kept as a field so the asynchronous load callback can reach the view and read its current
     * tag.
     */
    private ImageView contentImage;
    public NewsLiveCommentLayout(Context context,ViewGroup parent,
            final RecomBaseData d){
        init(context, parent, d);
    }
    
    private void init(Context context,ViewGroup parent,
            final RecomBaseData data){
        this.data = data;   
        inflateLayout(context, parent,data.type);
        bind(data);
    }
    private void inflateLayout(Context context,ViewGroup parent,final int type){
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        mContext=context;
        itemView = inflater.inflate(R.layout.item_live_comment,parent, false);
    }
    @Override
    public void bind(RecomBaseData d) {
        this.data = d;
        if(data != null)
        {   
            itemView.setVisibility(View.VISIBLE);
            // Requires a RecomAdData whose first content entry is a ContentGeneralBaseData holding
            // a CNLiveCommentPageData.
            CNLiveCommentPageData temp_data = (CNLiveCommentPageData)((ContentGeneralBaseData)((RecomAdData)d).contentList.get(0)).data;
            ImageView logo = (ImageView)itemView.findViewById(R.id.iv_logo);
            contentImage = (ImageView)itemView.findViewById(R.id.iv_content);
            TextView djName = (TextView)itemView.findViewById(R.id.tv_dj_name);
            TextView time = (TextView)itemView.findViewById(R.id.tv_time);
            TextView content=(TextView)itemView.findViewById(R.id.tv_content);
            // type must not be null. Only "pic" selects the picture branch; any other value is
            // shown as plain text.
            if(temp_data.type.equals("pic")){
            	contentImage.setVisibility(View.VISIBLE);
                // A load starts only when the tag is missing or names a different URL. Rebinding
                // the same picture comment therefore keeps the bitmap already shown and skips a
                // second fetch.
                if((null == contentImage.getTag())
                        || (!TextUtils.equals(contentImage.getTag().toString(),temp_data.text))){
                    contentImage.setTag(temp_data.text);
                	// The load targets a throwaway ImageView, so the library never sets the bitmap
                	// on contentImage itself; onLoadingComplete decides what contentImage shows.
                	ImageLoader.getInstance().displayImage(temp_data.text,new ImageView(mContext),new ImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// Drops the result if the row has since been rebound to a different
							// URL, so a slow load cannot overwrite a newer picture.
							if(!TextUtils.equals(String.valueOf(contentImage.getTag()), imageUri)){
								return;
							}
							int images_width=loadedImage.getWidth();
							int images_height=loadedImage.getHeight();
							// The target width is the screen width minus 28 dp of margin. Narrower
							// images are scaled up to that width with their aspect ratio kept, and
							// wider ones are shown unchanged. Example: if w is 996 px and the
							// image is 500 x 300, scale_height is 300 * 996 / 500 = 597 by integer
							// division, and the bitmap is created at 996 x 596.
							int w = CommUtils.getScreenWidth() - CommUtils.dip2px(mContext, 28);
							if(images_width<w){//原来小
								int scale_height = images_height * w / images_width;
								contentImage.setImageBitmap(Bitmap.createScaledBitmap(loadedImage, w, scale_height - 1, true));
							}else{
								contentImage.setImageBitmap(loadedImage);
							}
							
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}});
                }      
            	content.setVisibility(View.GONE);
            }else{
            	content.setVisibility(View.VISIBLE);
            	content.setText(temp_data.text);
                contentImage.setVisibility(View.GONE);
            }
           
            // The photo is loaded with the application's DJ display options rather than the
            // default ones.
            CommUtils.displayImageWithOptions(logo, temp_data.dj_photo, SolteTroApplication.getDjOption());
            djName.setText(temp_data.dj_name);
            // this_time must parse as a long; it is shown as an absolute yyyy/MM/dd HH:mm:ss
            // timestamp.
            time.setText(DateFormatHelper.formatDate(Long.valueOf(temp_data.this_time), "yyyy/MM/dd HH:mm:ss"));    
            
        }
        else
        {   
            itemView.setVisibility(View.GONE);
        }   
    }
}
