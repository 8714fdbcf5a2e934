/*
 * Builds and fills one grid cell from a ContentBaseData. The constructor inflates the cell layout,
 * sizes its image area to a third of the screen width, wires the touch and click listeners, and
 * then calls bind. bind can be called again with new data to reuse the same views. Each call first
 * resets every optional label to hidden, then branches on whether the data is a Content or a
 * ContentGeneralBaseData. It hands the underlying GeneralBaseData to showTag, showTimeOrEpisode,
 * showPoints and showPlayInfo, and each of these reveals only the labels that data carries.
 * contentData holds the current item; the click listener forwards to it, and showTag reads its
 * fallback tag color.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumCollectData;
import cn.soltetro.protocol.AlbumDetailsPageData;
import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioCollectData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.MusicData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.video.VideoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class AdGridHolder {
    Context context;
    public View rootView;
    RelativeLayout imageLayout;
    TextView cornerText;
    TextView smallCornerText;
    TextView topRightText;
    TextView bottomRightText;
    TextView titleText;
    TextView subtitleText, subtitle1Text;
    View itemView3;
    ImageView imageView;
    View imageCover;
    View bottomLayout;
    /**
     * Default text of cornerText. It is written again on every bind because showPoints may replace
     * it with the points string.
     */
    private static final String liveLabel = "直播";

    /**
     * Item currently shown, replaced by each bind. The click listener does nothing while it is
     * null.
     */
    private ContentBaseData contentData;
    /**
     * Background of the root view as inflated. It is captured once so bind can put it back after a
     * collect-type item has set the background to null.
     */
    private Drawable defaultBackground;
    /**
     * Text colors of cornerText as inflated. bind restores them because showPoints may have
     * recolored the label.
     */
    private ColorStateList defaultCornerColors;

    /**
     * Inflates without attaching to viewContainer, so the caller must add rootView itself.
     */
    public AdGridHolder(Context context, ViewGroup viewContainer, ContentBaseData data) {
        this.context = context;
        setupHolder(context, viewContainer, data);
    }

    private void setupHolder(Context context, ViewGroup viewContainer, ContentBaseData data) {
        this.contentData = data;
        // The views must exist before bind touches them, so inflation has to come first.
        inflateView(context, viewContainer);
        bind(data);
    }

    private void inflateView(Context context, ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, container only supplies layout parameters and the returned view
        // is the layout's own root.
        rootView = inflater.inflate(R.layout.recom_ad1_grid_layout, container, false);
        RelativeLayout baseLayout = (RelativeLayout) rootView;
        bottomLayout = rootView.findViewById(R.id.bottom_show_layout);
        imageLayout = (RelativeLayout) baseLayout.findViewById(R.id.image_layout);
        cornerText = (TextView) baseLayout.findViewById(R.id.corner_sw);
        smallCornerText = (TextView) rootView.findViewById(R.id.corner_sw_small);
        bottomRightText = (TextView) rootView.findViewById(R.id.bootom_right_con);
        // Both right-hand labels start hidden; only showTag and showTimeOrEpisode make them
        // visible again.
        bottomRightText.setVisibility(View.GONE);
        topRightText = (TextView) rootView.findViewById(R.id.top_right_con);
        topRightText.setVisibility(View.GONE);
        titleText = (TextView) baseLayout.findViewById(R.id.title);
        subtitleText = (TextView) baseLayout.findViewById(R.id.subtitle);
        subtitle1Text = (TextView) baseLayout.findViewById(R.id.subtitle1);
        itemView3 = rootView;
        imageView = (ImageView) baseLayout.findViewById(R.id.image);
        imageCover = baseLayout.findViewById(R.id.image_cover);
        // bind() restores liveLabel and this color on every bind, and showPoints() may replace
        // this text and its color.
        cornerText.setText(liveLabel);
        defaultCornerColors = cornerText.getTextColors();

        // The image box is a third of the screen minus 8dp, and 8dp less tall than wide. For
        // example, with 4dp = 8px on a 1080px screen, the width is (1080 - 16) / 3 = 354 and the
        // height is 354 - 16 = 338.
        int offsetPadding = CommUtils.dip2px(context, 4.0f);
        int imageWidth = (CommUtils.getScreenWidth() - offsetPadding * 2) / 3;
        imageLayout.getLayoutParams().width = imageWidth;
        imageLayout.getLayoutParams().height = imageWidth - offsetPadding * 2;


        // Field initializers run before the constructor body, so touchListener and clickListener
        // are already non-null here.
        itemView3.setOnTouchListener(touchListener);
        itemView3.setOnClickListener(clickListener);
        defaultBackground = itemView3.getBackground();
    }

    /**
     * Every view this method may change is reset first, so nothing from the previously bound item
     * remains. A null data hides the whole cell instead.
     */
    public void bind(ContentBaseData data) {
        this.contentData = data;
        subtitleText.setVisibility(View.VISIBLE);
        topRightText.setVisibility(View.GONE);
        cornerText.setVisibility(View.GONE);
        cornerText.setText(liveLabel);
        cornerText.setTextColor(defaultCornerColors);
        smallCornerText.setVisibility(View.GONE);
        subtitle1Text.setVisibility(View.GONE);
        bottomRightText.setVisibility(View.GONE);
        // findViewById returns null when the layout has no view with that id, so bottomLayout is
        // checked here and in showPlayInfo.
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
        if (contentData != null) {
            bottomRightText.setVisibility(View.GONE);
            if (contentData instanceof Content) {
                Content content = (Content) contentData;
                rootView.setVisibility(View.VISIBLE);
                // _do is the action code of the first background action, or 0 when there is no
                // action. Only the value 9 shows the corner label and picks the first of the two
                // spoken descriptions below.
                int _do = 0;
                if (content.background.actionList.size() > 0) {
                    _do = content.background.actionList.get(0)._do;
                }
                if (_do == 9) {
                    cornerText.setVisibility(View.VISIBLE);
                } else {
                    cornerText.setVisibility(View.GONE);
                }
                // A null or empty title hides the title view instead of showing blank text.
                setTextOrHide(titleText, content.getTitle());
                subtitleText.setTextColor(rootView.getContext().getResources().getColor(R.color.default_text_0));
                subtitleText.setText(content.getSubLine1());

                if (TextUtils.isEmpty(content.getSubLine1()))
                    subtitleText.setVisibility(View.GONE);
                // A subline starting with the marker [5.1] hides the corner label, but only if the
                // first action's data casts to AlbumDetailsPageData and has at least one list
                // entry. Any failure on the way is caught and printed, and the label keeps the
                // visibility set above.
                if (content.getSubLine1().startsWith("[5.1]")) {
                    try {
                        AlbumDetailsPageData aData = (AlbumDetailsPageData) content.background.actionList.get(0).iData;
                        String id = aData.mData.mList.get(0).id;
                        cornerText.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A non-breaking space replaces the text that accessibility services would read
                // for these two views, which leaves itemView3's description as the spoken label.
                titleText.setContentDescription("\u00a0");
                subtitleText.setContentDescription("\u00a0");


                String pic_url = content.background.pic_url;
                DisplayImageOptions imageOption = SolteTroApplication.getAlbumOption();
                CommUtils.displayImage(imageView, pic_url, imageOption);
                if (_do == 9) {
                    itemView3.setContentDescription("播放电台-" + content.title.text + "-" + content.subtitle1.text);
                } else {
                    itemView3.setContentDescription("进入专辑-" + content.title.text);
                }
                // Restores the inflated background, which a collect-type item bound earlier may
                // have removed.
                itemView3.setBackgroundDrawable(defaultBackground);

                // The four helpers run only when there is an action. showPoints runs after the
                // corner decision above, so a non-empty points value makes the label visible even
                // when _do is not 9.
                if (content.background.actionList.size() > 0) {
                    GeneralBaseData general = content.background.actionList.get(0).iData;
                    showTag(general);
                    showTimeOrEpisode(general);
                    showPoints(general);
                    showPlayInfo(general);
                }
            } else if (contentData instanceof ContentGeneralBaseData) {
                GeneralBaseData data1 = ((ContentGeneralBaseData) contentData).data;
                rootView.setVisibility(View.VISIBLE);
                if (data1 instanceof MusicData) {
                    // Music data hides the corner label only for type 110, and radio data only for
                    // types 35 and 36. All other data hides it.
                    if (data1.type == 110) {
                        cornerText.setVisibility(View.GONE);
                    } else {
                        cornerText.setVisibility(View.VISIBLE);
                    }
                } else if (data1 instanceof RadioData) {
                    if (data1.type == 36
                            || data1.type == 35) {
                        cornerText.setVisibility(View.GONE);
                    } else {
                        cornerText.setVisibility(View.VISIBLE);
                    }
                    itemView3.setContentDescription("播放电台-" + data1.name);
                } else {
                    cornerText.setVisibility(View.GONE);
                    itemView3.setContentDescription("进入专辑-" + data1.name);
                }

                // Collect-type items are drawn without the row background; every other item gets
                // the inflated one back.
                if (data1 instanceof RadioCollectData || data1 instanceof AlbumCollectData) {
                    itemView3.setBackgroundDrawable(null);
                } else {
                    itemView3.setBackgroundDrawable(defaultBackground);
                }

                showTag(data1);
                showTimeOrEpisode(data1);
                showPoints(data1);
                showPlayInfo(data1);
                // In this branch the title view is hidden and the item's title goes into the
                // subtitle view. That view's visibility still follows getSubLine1, not getTitle.
                titleText.setVisibility(View.GONE);
                subtitleText.setText(data1.getTitle());
                if (TextUtils.isEmpty(data1.getSubLine1()))
                    subtitleText.setVisibility(View.GONE);

                DisplayImageOptions imageOption = SolteTroApplication.getAlbumOption();

                // Types 35 and 36 switch both the subtitle color and the image-loading options to
                // the collect set.
                if (data1.type == 36
                        || data1.type == 35) {
                    subtitleText.setTextColor(rootView.getContext().getResources().getColor(R.color.default_text_1));
                    imageOption = SolteTroApplication.getCollectOption();
                } else {
                    subtitleText.setTextColor(rootView.getContext().getResources().getColor(R.color.default_text_0));
                }

                titleText.setContentDescription("\u00a0");
                subtitleText.setContentDescription("\u00a0");

                String logo = data1.logo;

                // Music items load their picture from pic instead of logo and show the singer
                // line. Everything else hides that line.
                if (data1 instanceof MusicData) {
                    logo = ((MusicData) data1).pic;
                    subtitle1Text.setVisibility(View.VISIBLE);
                    subtitle1Text.setText(((MusicData) data1).getSingerStr());
                } else {
                    subtitle1Text.setVisibility(View.GONE);
                }


                CommUtils.displayImage(imageView, logo, imageOption);
            }
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides the view without clearing its old text. Otherwise the text is set
     * and the view shown.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only VideoPlayData carries points. When the value is non-empty it takes over cornerText,
     * overriding any visibility, text and color set earlier in bind.
     */
    private void showPoints(GeneralBaseData data1) {
        String points = "";
        if (data1 != null && data1 instanceof VideoPlayData) {
            points = ((VideoPlayData) data1).points;
        }

        if (!TextUtils.isEmpty(points)) {
            // split takes a regular expression, so the dot is escaped. For example, "8.5" gives
            // ["8", "5"], so cornerText shows "8." and smallCornerText shows "5". A value "9" with
            // no dot leaves smallCornerText hidden and cornerText shows "9".
            String[] pointArrs = points.split("\\.");

            cornerText.setVisibility(View.VISIBLE);
            cornerText.setTextColor(context.getResources().getColor(R.color.corner_lt_txt));

            if (pointArrs != null && pointArrs.length > 1) {
                smallCornerText.setVisibility(View.VISIBLE);
                smallCornerText.setTextColor(context.getResources().getColor(R.color.corner_lt_txt));

                cornerText.setText(pointArrs[0] + ".");
                smallCornerText.setText(pointArrs[1]);
            } else {
                cornerText.setText(points);
            }
        }
    }

    /**
     * Fills bottomRightText with a play duration for news-typed videos, or with the latest episode
     * text for episodes. In every other case the label stays hidden, as bind left it.
     */
    private void showTimeOrEpisode(GeneralBaseData data1) {
        if (data1 != null) {
            if (data1 instanceof VideoPlayData) {
                VideoPlayData vData = (VideoPlayData) data1;
                String typeName = vData.pro_type;
                String recordTime = vData.play_time;
                String timeMsg = "";
                if (!TextUtils.isEmpty(recordTime) && "新闻".equals(typeName)) {
                    try {
                        // play_time is read as whole seconds and passed on in milliseconds, then
                        // shown as two zero-padded numbers. For example, a result of {2, 5} prints
                        // "02:05". A non-numeric value throws, timeMsg stays empty, and the label
                        // is not shown.
                        int[] playInfo = VideoUtils.splitMinutesSeconds(Integer.parseInt(recordTime) * 1000);
                        timeMsg = String.format("%02d:%02d", playInfo[0], playInfo[1]);
                    } catch (Exception e) {

                    }
                    if (!TextUtils.isEmpty(timeMsg)) {
                        bottomRightText.setVisibility(View.VISIBLE);
                        bottomRightText.setText(timeMsg);
                    }
                }
            } else if (data1 instanceof EpisodePlayData) {
                EpisodePlayData episodePlayData = (EpisodePlayData) data1;
                String episodeTxt = episodePlayData.lastEpisode;
                if (!TextUtils.isEmpty(episodeTxt)) {
                    bottomRightText.setVisibility(View.VISIBLE);
                    bottomRightText.setText(episodeTxt);
                }
            }
        }
    }

    /**
     * Shows the top-right tag for video and episode data. The tag takes its text from tn and its
     * color from bc. When tn is empty it falls back to stn and sbc, and the tag is hidden if stn
     * is empty too. An empty color string falls back to contentData's tag color, and the
     * background must be a GradientDrawable for the cast to succeed.
     */
    private void showTag(GeneralBaseData data1) {
        if (data1 != null && data1 instanceof VideoPlayData) {
            topRightText.setVisibility(View.VISIBLE);
            VideoPlayData vData = (VideoPlayData) data1;
            String typeName = vData.tn;
            if (!TextUtils.isEmpty(typeName)) {
                topRightText.setText(typeName);
                if (!TextUtils.isEmpty(vData.bc)) {
                    ((GradientDrawable) topRightText.getBackground()).setColor(ContentBaseData.convertTagColor(vData.bc));
                } else {
                    ((GradientDrawable) topRightText.getBackground()).setColor(contentData.getTagColor());
                }
            } else {
                String secondtypeName = vData.stn;
                topRightText.setText(secondtypeName);

                if (!TextUtils.isEmpty(vData.sbc)) {
                    ((GradientDrawable) topRightText.getBackground()).setColor(ContentBaseData.convertTagColor(vData.sbc));
                } else {
                    ((GradientDrawable) topRightText.getBackground()).setColor(contentData.getTagColor());
                }
                // The text and color are set first, so an empty stn still leaves them written
                // before the view is hidden.
                if (TextUtils.isEmpty(secondtypeName)) {
                    topRightText.setVisibility(View.GONE);
                }
            }
        }
        if (data1 != null && data1 instanceof EpisodePlayData) {
            topRightText.setVisibility(View.VISIBLE);
            EpisodePlayData eData = (EpisodePlayData) data1;
            String typeName = eData.tn;
            if (!TextUtils.isEmpty(typeName)) {
                topRightText.setText(typeName);
                if (!TextUtils.isEmpty(eData.bc)) {
                    ((GradientDrawable) topRightText.getBackground()).setColor(ContentBaseData.convertTagColor(eData.bc));
                } else {
                    ((GradientDrawable) topRightText.getBackground()).setColor(contentData.getTagColor());
                }
            } else {
                String secondtypeName = eData.stn;
                topRightText.setText(secondtypeName);

                if (!TextUtils.isEmpty(eData.sbc)) {
                    ((GradientDrawable) topRightText.getBackground()).setColor(ContentBaseData.convertTagColor(eData.sbc));
                } else {
                    ((GradientDrawable) topRightText.getBackground()).setColor(contentData.getTagColor());
                }
                if (TextUtils.isEmpty(secondtypeName)) {
                    topRightText.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Shows the bottom bar with the send time and play count, for video, episode and news-list
     * data only.
     */
    private void showPlayInfo(GeneralBaseData data1) {
        if (bottomLayout != null && data1 != null && (data1 instanceof VideoPlayData
                || data1 instanceof EpisodePlayData
                || data1 instanceof CNGetNewsListBySelectedPageData)) {
            // These views are looked up on every call rather than kept in fields.
            TextView timeView = (TextView) rootView.findViewById(R.id.send_time_text);
            TextView countView = (TextView) rootView.findViewById(R.id.play_count_text);
            View timeLayout = rootView.findViewById(R.id.send_time_layout);
            bottomLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.GONE);

            // The time row appears for news-list data and for news-typed video or episode data.
            // The time text is formatted whenever create_time is non-empty, even while its row
            // stays hidden.
            if (!TextUtils.isEmpty(data1.create_time)) {
                if (data1 instanceof VideoPlayData) {
                    String typeName = ((VideoPlayData) data1).pro_type;
                    if ("新闻".equals(typeName)) {
                        timeLayout.setVisibility(View.VISIBLE);
                    }
                } else if (data1 instanceof EpisodePlayData) {
                    String typeName = ((EpisodePlayData) data1).pro_type;
                    if ("新闻".equals(typeName)) {
                        timeLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    timeLayout.setVisibility(View.VISIBLE);
                }
                timeView.setText(CommUtils.formatTime(data1.create_time, context));
            }

            // A missing play count prints as 0 rather than hiding the counter.
            String playCount = "0";
            if (!TextUtils.isEmpty(data1.play_count)) {
                playCount = AppUtils.formatPlayCount(data1.play_count);
            }
            countView.setText(playCount + "次播放");
        }
    }

    /**
     * Shows imageCover while the finger is down, as press feedback over the image.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            AppLog.logTrace("touchListener " + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imageCover.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    // touch up触发click事件，否则touch事件将被消费
                    v.performClick();
                // ACTION_UP falls through on purpose so that the cover is hidden after the click
                // fires.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    imageCover.setVisibility(View.GONE);
                    break;
            }
            // Returning true consumes every event, which is why the click has to be triggered by
            // hand on ACTION_UP.
            return true;
        }
    };

    /**
     * Delegates to the item bound at click time, so a rebound holder opens the new item.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (contentData != null)
                contentData.OnClick(v);
        }
    };

}
