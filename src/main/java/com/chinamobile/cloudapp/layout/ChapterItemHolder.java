/*
 * Builds and fills one chapter row for the SecSpecialListActivity list. The constructor inflates
 * the row, finds its views and binds the first content entry of a RecomAdData; bind can be called
 * again when the view is reused. The row shows the name, logo, praise and listen counts, upload
 * time and duration, plus an action panel that is visible only while the activity's adapter
 * reports this holder's position as selected. The error, share and download buttons call
 * toggleSelection on that adapter after their work, and the praise button keeps the local
 * PraiseStore, the chapter model and a praise request in step.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.ApraisePage;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.UpApraiseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PraiseData;
import cn.soltetro.utils.PraiseStore;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.SecSpecialListActivity;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

public class ChapterItemHolder extends RecomHolder {
	ImageView headImage;
	ImageView moreImage;
	TextView titleText;
	View dividerView;
	TextView upTimeText;
	TextView praiseCountText;
	TextView addGoodNumberText;
	ImageView praiseImage;
	TextView durationText;
	ImageView durationImage;
	TextView goodNumberText;
	TextView errorText;
	TextView shareText;
	TextView pointGoodText;
	ImageView goodImage;
	TextView downloadText;
	RelativeLayout textLayout;


	/**
	 * The hosting activity, taken from the constructor's context; it supplies the adapter,
	 * resources and error page used by bind.
	 */
	SecSpecialListActivity activity;
	LinearLayout playLayout;
	/**
	 * Created on the first praise tap and reused by later taps on this holder.
	 */
	Handler handler;

	private int index;
	/**
	 * Listeners below read this field when clicked rather than a copy taken at bind time, so
	 * setPosition also retargets listeners that are already installed.
	 */
	private int position;

	/**
	 * Reads the data field at tap time, so a later bind changes where taps go without replacing
	 * the listener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (data != null) {
				data.OnClick(v);
			}
		}
	};

	public ChapterItemHolder(Context context, ViewGroup parent, RecomBaseData data, int index, int position) {
		// Inflation and binding happen in the constructor, so itemView is ready as soon as it
		// returns.
		setup(context, parent, data, position);
	}

	/**
	 * The row this holder's view now shows, for a recycled view bound to another row.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	private void setup(Context context, ViewGroup parent, RecomBaseData data, int position) {
		this.data = data;
		// Throws ClassCastException unless the context is a SecSpecialListActivity.
		this.activity = (SecSpecialListActivity) context;
		this.position = position;
		// initViews must run before bind, because bind writes into the views it looks up.
		initViews(context, parent, data.type);
		bind(data);
	}

	private void initViews(Context context, ViewGroup parent, int type) {
		LayoutInflater inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = inflator.inflate(R.layout.recom_chapter_layout, parent,
				false);

		playLayout = (LinearLayout) itemView
				.findViewById(R.id.special_playLayout);
		headImage = (ImageView) itemView
				.findViewById(R.id.special_headImage);
		titleText = (TextView) itemView
				.findViewById(R.id.special_title);
		moreImage = (ImageView) itemView
				.findViewById(R.id.special_more);
		dividerView = itemView
				.findViewById(R.id.special_divid_view);
		upTimeText = (TextView) itemView
				.findViewById(R.id.special_up_time);
		praiseImage = (ImageView) itemView
				.findViewById(R.id.special_praise_image);
		praiseCountText = (TextView) itemView
				.findViewById(R.id.special_praise_count);
		durationText = (TextView) itemView
				.findViewById(R.id.special_duration_time);
		durationImage = (ImageView) itemView
				.findViewById(R.id.special_duration_image);
		goodNumberText = (TextView) itemView
				.findViewById(R.id.special_good_number);
		errorText = (TextView) itemView
				.findViewById(R.id.special_text_error);
		shareText = (TextView) itemView
				.findViewById(R.id.special_text_share);
		pointGoodText = (TextView) itemView
				.findViewById(R.id.special_text_pointgood);
		goodImage = (ImageView) itemView
				.findViewById(R.id.special_good_image);
		addGoodNumberText = (TextView) itemView.findViewById(R.id.addgoodnumber);
		downloadText = (TextView) itemView
				.findViewById(R.id.special_text_download);

		textLayout = (RelativeLayout) itemView
				.findViewById(R.id.special_textlayout);


		// Only the play area forwards taps to the data; the row itself gets a null listener.
		playLayout.setOnClickListener(clickListener);
		itemView.setOnClickListener(null);
	}

	@Override
	public void bind(RecomBaseData data) {
		this.data = data;
		if (this.data != null) {
			itemView.setVisibility(View.VISIBLE);
			if (this.data.hasDivid) {
				dividerView.setVisibility(View.VISIBLE);
			} else {
				dividerView.setVisibility(View.GONE);
			}

			// Requires a RecomAdData with at least one entry in contentList; only the first entry
			// is shown.
			RecomAdData recomAdData = (RecomAdData) this.data;
			ContentBaseData con = recomAdData.contentList.get(0);
			if (con instanceof Content) {
			} else if (con instanceof ContentGeneralBaseData) {
				ContentGeneralBaseData cgbd = (ContentGeneralBaseData) con;
				if (cgbd.data != null) {
					// The general entry's payload must be a ChaptersData, or the cast throws.
					final ChaptersData chapter = (ChaptersData) cgbd.data;
					titleText.setText(chapter.name);
					CommUtils.displayImage(headImage, chapter.logo, SolteTroApplication.getAlbumRoundOption(activity.getApplicationContext()));

					// A missing count or the literal "0" blanks the number and hides its icon;
					// "12" shows 12 with the icon.
					if (TextUtils.isEmpty(chapter.praise_count)
							|| chapter.praise_count.equals("0")) {
						goodNumberText.setText("");
						goodImage.setVisibility(View.GONE);
					} else {

						goodImage.setVisibility(View.VISIBLE);
						goodNumberText.setText(chapter.praise_count);
					}

					// Hidden on every bind; it becomes visible only while the praise animation
					// runs.
					addGoodNumberText.setVisibility(View.GONE);



					if (TextUtils.isEmpty(chapter.listened_count)
							|| chapter.listened_count.equals("0")) {
						praiseCountText.setText("");
						praiseImage.setVisibility(View.GONE);
					} else {
						praiseImage.setVisibility(View.VISIBLE);
						praiseCountText.setText(chapter.listened_count);
					}
					// 上架时间
					if (CommUtils.formatTime(chapter.uptime,
							activity).equals("")) {
						upTimeText.setVisibility(View.GONE);
					} else {
						// formatTime is called twice, once to test for an empty result and once to
						// get the text to show.
						upTimeText.setVisibility(View.VISIBLE);
						upTimeText.setText(CommUtils.formatTime(chapter.uptime,
								activity));
					}

					String du = CommUtils.formatDuration(chapter.duration);
					// An empty formatted duration clears the text so a reused view does not keep
					// the previous row's value.
					if (TextUtils.isEmpty(du)) {
						durationText.setText("");
						durationImage.setVisibility(View.GONE);
					} else {
						durationImage.setVisibility(View.GONE);
						durationText.setText(CommUtils.formatDuration(chapter.duration));

					}

					// Compares against the position field, so a reused view checks the row it now
					// shows.
					if (activity.getFragmentAdapter().selectedPosition == position) {
						textLayout.setVisibility(View.VISIBLE);
					} else {
						textLayout.setVisibility(View.GONE);
					}
					// Listeners are re-created on each bind so they close over the current
					// chapter.
					moreImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.getFragmentAdapter().toggleSelection(position);
						}
					});



					errorText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.showErrorPage();
							activity.getFragmentAdapter().toggleSelection(position);
						}
					});

					shareText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.getFragmentAdapter().toggleSelection(position);
						}
					});


					// 添加点赞

					final PraiseStore ps = PraiseStore.getInstance();
					// The lookup key is a fresh PraiseData carrying only the chapter id in
					// albumID.
					PraiseData pd = new PraiseData();

					pd.albumID = chapter.id;
					if (ps.isPraised(pd)) {
						Drawable drawable = activity.getResources().getDrawable(R.drawable.album_list_pointgood_chick);
						// setCompoundDrawables uses the drawable's bounds as they are, so they
						// must be set first or the icon has no size.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						pointGoodText.setCompoundDrawables(null, drawable, null, null);
						pointGoodText.setText("已赞");

					}else {
						Drawable drawable = activity.getResources().getDrawable(R.drawable.album_list_pointgood);
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						pointGoodText.setCompoundDrawables(null, drawable, null, null);
						pointGoodText.setText("点赞");
					}

					// Loaded once per bind and shared by each tap on this row's praise button.
					final Animation animation= AnimationUtils.loadAnimation(activity, R.anim.alpha_move);

					pointGoodText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(chapter != null){
								// Praise state is read again at tap time, so the decision reflects
								// taps made since the row was bound.
								PraiseStore ps = PraiseStore.getInstance();
								PraiseData pd = new PraiseData();
								pd.albumID = chapter.id;
								if (ps.isPraised(pd)) {
									// 点赞后取消赞
									ps.removePraise(pd);
									// This branch refreshes the list at once and checks for a
									// missing adapter before doing so.
									chapter.deleteApraise();
									if(activity.getFragmentAdapter() != null){
										activity.getFragmentAdapter().notifyDataSetChanged();
										activity.getFragmentAdapter().toggleSelection(position);
									}
								} else {
									// 没有点赞过
									addGoodNumberText.setVisibility(View.VISIBLE);
									// The label is made visible before the animation starts so the
									// animation has something to draw.
									addGoodNumberText.startAnimation(animation);
									if (handler == null) {
										// The no-argument Handler attaches to the looper of the
										// thread handling the click, which is the UI thread.
										handler = new Handler() {
											@Override
											public void dispatchMessage(Message msg) {
												// Because dispatchMessage is overridden, every
												// message sent here, whatever its code, refreshes
												// the list and toggles the panel.
												super.dispatchMessage(msg);
												activity.getFragmentAdapter().notifyDataSetChanged();
												activity.getFragmentAdapter().toggleSelection(position);
											}
										};
									}
									// The 600 ms delay lets the animation play before the list is
									// refreshed; a rebind of this row hides the label again.
									handler.sendEmptyMessageDelayed(0, 600);
									// The icon and label change immediately instead of waiting for
									// the delayed refresh.
									Drawable drawable = activity.getResources().getDrawable(R.drawable.album_list_pointgood_chick);
									drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
									pointGoodText.setCompoundDrawables(null, drawable, null, null);
									pointGoodText.setText("已赞");
									// Recorded locally before the request, so a second tap within
									// the 600 ms already sees the chapter as praised.
									ps.addPraise(pd);
									UpApraiseData apraiseData = new UpApraiseData();
									apraiseData.ari = chapter.id;
									apraiseData.aro = "chapter";
									apraiseData.arv = "1";
									// The request carries the chapter id, the kind "chapter" and
									// the value "1", and is started through refresh with no wait
									// dialog.
									ApraisePage ap = new ApraisePage("", apraiseData, null, null, false);
									ap.setShowWaitDialogState(false);
									ap.refresh(apraiseData);
									chapter.addApraise();
								}
							}
						}
					});


					downloadText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Queues the chapter for download, then closes the action panel.
							DownloadQueueManager.getInstance().addDownload(chapter, activity);
							activity.getFragmentAdapter().toggleSelection(position);
						}
					});

				}
			}
		} else {
			// With no data the row is hidden, not removed.
			itemView.setVisibility(View.GONE);
		}
	}
}
