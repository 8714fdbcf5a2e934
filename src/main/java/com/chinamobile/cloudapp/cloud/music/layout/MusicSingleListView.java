/*
 * Shows one music entry's detail list: a header with name, singer, release date and a blurred
 * backdrop, an all-songs header with a play-all button and song count, and the song rows.
 * bindDetail must run first, since it creates the MusicDetailsProtocol that replies through the
 * handler, adds the three headers and starts a refresh. Replies arrive on the handler, which fills
 * the adapter and the header. The backdrop is fetched on a worker thread and handed back through
 * IMAGE_MSG, so the blur and setImageDrawable run on the handler's thread. The notify callbacks
 * forward load states to the PlayerControlListener given to bindDetail.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DateFormatHelper;
import cn.soltetro.utils.NetUtils;

import com.chinamobile.cloudapp.FastBlur;
import com.chinamobile.cloudapp.PlayerControlListener;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.MusicData;
import com.chinamobile.cloudapp.cloud.music.protocol.MusicDetailsProtocol;
import com.chinamobile.cloudapp.cloud.music.protocol.UpMusicDetailData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BaseListView;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.RefreshCallback;

public class MusicSingleListView extends BaseListView implements
		View.OnClickListener {
	/**
	 * Message code the download thread sends once background holds a decoded bitmap.
	 */
	protected static final int IMAGE_MSG = 101222;

	public MusicSingleListView(Context context) {
		super(context);
		registerCommUtils();
	}

	public MusicSingleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerCommUtils();
	}

	public MusicSingleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerCommUtils();
	}

	public MusicSingleListView(Context context,
			UpRecommendTripleData upRecommendTripleData) {
		super(context);
		registerCommUtils();

	}

	/**
	 * Decoded header backdrop: written by the download thread, read by the handler, and released
	 * by recycleBitmap.
	 */
	private Bitmap background = null;
	private CommonListAdapter adapter;
	private MusicDetailsProtocol detailsProtocol;
	private UpMusicDetailData detailData;
	private BaseFragmentActivity activity;
	private PlayerControlListener listener;
	private TextView countView;
	private LinearLayout headerEmpty;
	private View headerView;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Success and unchanged data are handled alike: notifyLoadFailed pauses the listener,
			// rows refresh only once bindDetail has made an adapter, and the header is redrawn.
			case MusicDetailsProtocol.MSG_WHAT_OK:
			case MusicDetailsProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				notifyLoadFailed();
				if (adapter != null) {
					updateSongList();
				}
				updateHeader();
				break;

			// On failure the listener is paused and, when the protocol's song list is empty, also
			// stopped through notifyLoadSucceeded.
			case MusicDetailsProtocol.MSG_WHAT_FAIL:
				notifyLoadFailed();
				if (detailsProtocol.mData.mData.mList.size() <= 0) {
					notifyLoadSucceeded();
				}
				break;

			// backImage is assigned in updateHeader before the thread that posts this message is
			// started, so it is set by the time this runs.
			case IMAGE_MSG:
				if (background != null)
					backImage.setImageDrawable(FastBlur
							.blurToDrawable(background));
				break;
			}
			super.handleMessage(msg);
		}
	};
	private ImageView backImage;

	/**
	 * Inflates a fresh header on each call and keeps it in headerView, where updateHeader looks up
	 * its text and image views.
	 */
	private void addSingleListHeader() {

		headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.single_music_list_header, null);
		addHeaderView(headerView);
	}

	/**
	 * Reads the reply held by detailsProtocol. The backdrop uses the entry's logo and falls back
	 * to the song's pic when the logo is empty; if both are empty, no download starts.
	 */
	private void updateHeader() {
		if (detailsProtocol.mData != null) {
			MusicData md = detailsProtocol.mData.mData.music;
			String name = detailsProtocol.mData.name;
			String backStr = detailsProtocol.mData.logo;
			if (TextUtils.isEmpty(backStr)) {
				backStr = md.pic;
			}

			TextView nameView = (TextView) headerView
					.findViewById(R.id.single_music_list_head_name);
			TextView tvSinger = (TextView) headerView
					.findViewById(R.id.tv_singer);
			TextView tvTime = (TextView) headerView.findViewById(R.id.tv_time);
			tvSinger.setText("歌手：" + md.getSingerStr());
			// create_date is read as yyyyMMdd and shown as yyyy.MM.dd.
			tvTime.setText("发行时间："
					+ DateFormatHelper.convertDateFormat(md.create_date,
							"yyyyMMdd", "yyyy.MM.dd"));
			backImage = (ImageView) headerView
					.findViewById(R.id.single_music_list_head_backImage);

			if (!TextUtils.isEmpty(name))
				nameView.setText(name);
			if (!TextUtils.isEmpty(backStr)) {
				final String backS = backStr;
				// The fetch runs off the UI thread, and only a non-null byte array is decoded and
				// announced, so a failed fetch leaves the previous backdrop in place.
				new Thread(new Runnable() {

					@Override
					public void run() {

						byte[] bytes = NetUtils.getBytes(backS, false);
						if (bytes != null) {
							background = BitmapFactory.decodeByteArray(bytes, 0,
									bytes.length);
							handler.sendEmptyMessage(IMAGE_MSG);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Frees the backdrop bitmap; a download still in flight can assign a new one afterwards.
	 */
	public void recycleBitmap() {
		if (background != null) {
			background.recycle();
			background = null;
		}
	}

	private void registerCommUtils() {
		CommUtils.initListView(this);
	}

	/**
	 * Detaches and drops the adapter and protocol; calling bindDetail again rebuilds both.
	 */
	@Override
	public void enableFindMode() {
		setAdapter(null);
		adapter = null;
		detailsProtocol = null;
	}

	private void addEmptyHeader() {
		if (headerEmpty == null) {
			headerEmpty = (LinearLayout) LayoutInflater.from(getContext())
					.inflate(R.layout.list_header_empty, null);
			addHeaderView(headerEmpty);
		}
	}

	/**
	 * A null or empty song list leaves the rows and count untouched; otherwise twelve songs show
	 * （共12首）.
	 */
	private void updateSongList() {
		if (detailsProtocol.mData.mData.mList != null
				&& detailsProtocol.mData.mData.mList.size() > 0) {
			adapter.setRecommendData(detailsProtocol.mData.mData.mList);
			adapter.notifyDataSetChanged();
			if (countView != null) {
				countView.setText("（共" + detailsProtocol.mData.mData.mList.size()
						+ "首）");
			}
		}
	}

	/**
	 * Protocol and adapter are created only on the first call, so later calls reuse them and pass
	 * the new request data to refresh. Headers are added before setAdapter in this order: empty
	 * spacer, detail header, all-songs header.
	 */
	public void bindDetail(UpMusicDetailData detailData,
			BaseFragmentActivity activity, PlayerControlListener listener) {
		this.activity = activity;
		this.detailData = detailData;
		this.listener = listener;
		if (detailsProtocol == null) {
			detailsProtocol = new MusicDetailsProtocol(null, this.detailData,
					handler, activity, true);
			detailsProtocol.setShowWaitDialogState(false);
		}
		if (adapter == null) {
			adapter = new CommonListAdapter(getContext());
		}
		addEmptyHeader();
		addSingleListHeader();
		addAllMusicHeader();
		updateSongList();
		if (getAdapter() == null) {
			setAdapter(adapter);
		}
		if (detailsProtocol != null) {
			detailsProtocol.refresh(this.detailData);
		}
	}

	/**
	 * The four notify callbacks map load states onto the listener: loading plays, failed pauses,
	 * succeeded stops and refreshed skips to next. Each does nothing when no listener is set.
	 */
	@Override
	public void notifyLoading() {
		if (listener != null) {
			listener.play();
		}
	}

	@Override
	public void notifyLoadFailed() {
		if (listener != null) {
			listener.pause();
		}
	}

	@Override
	public void notifyLoadSucceeded() {
		if (listener != null) {
			listener.stop();
		}
	}

	@Override
	public void notifyRefreshed() {
		if (listener != null) {
			listener.next();
		}
	}

	@Override
	public void clearData() {

	}

	@Override
	public void bindAdapter() {
		if (detailsProtocol != null) {
			detailsProtocol.refresh(detailData);
		}

	}

	@Override
	public void loadData(Context context, UpRecommendTripleData upData,
			UpRankListData rankData) {

	}

	@Override
	public void setrefreshCompleteListenser(RefreshCallback listener) {

	}

	@Override
	public void resetData() {

	}

	private void addAllMusicHeader() {
		LayoutMusicAllListHeader all = new LayoutMusicAllListHeader(activity,
				null);
		all.findViewById(R.id.music_head_main).setOnClickListener(this);
		countView = (TextView) all.findViewById(R.id.music_head_num);
		addHeaderView(all);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the player at index 0 with the whole reply list, only when that list has songs.
		case R.id.music_head_main:
			if (detailsProtocol.mData.mData.mList != null
					&& detailsProtocol.mData.mData.mList.size() > 0)
				ActivityNavigator.openPlayPage(v.getContext(),
						detailsProtocol.mData.mData, 0, null);
			break;
		}
	}

}
