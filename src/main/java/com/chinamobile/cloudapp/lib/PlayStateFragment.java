/*
 * Shows a compact playback bar with a title, subtitle, logo, play/pause control, a round progress
 * ring and a loading spinner, and keeps it in step with the shared PlayerManager. One lazily
 * created fragment is reused by every host, and its inflated view is kept and moved between
 * containers. Player events arrive as Handler messages and CollectionChangeListener callbacks, and
 * most of them lead to updateState. updateState refreshes the text and logo for the current media
 * type, sets the status, and swaps the control image. For live radio, refreshCurrentProgram reads
 * the scheduled program and startProgressTimer drives one-second ticks that advance the ring;
 * other media types take their progress from the player's played and total seconds.
 */
package com.chinamobile.cloudapp.lib;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.protocol.RecordListData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AlbumMessageData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.RecordInfoManager;
import cn.soltetro.utils.RecordLogoData;

import com.chinamobile.cloudapp.MyImageBtn;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.RecordItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handler messages from the player, and from this fragment's own timer, are handled on the main
 * thread that created the handler in onCreateView, so the views can be changed directly in
 * handleMessage.
 */
@SuppressLint("HandlerLeak")
public class PlayStateFragment extends Fragment implements PlayerManager.CollectionChangeListener{
    /**
     * Posted after refreshDelay milliseconds when the play page opens, playback starts or resumes,
     * the activity is created or the fragment resumes; it makes the fragment re-read the current
     * program.
     */
    public static final int MSG_REFRESH_PROGRAM = 100003;
    /**
     * Sent once a second by the TimerTask built in startProgressTimer; each message adds one to
     * elapsedSeconds on the main thread.
     */
    protected static final int MSG_PROGRESS_TICK = 2001;
    /**
     * Shared by every caller of getInstance, so all hosts show the same fragment object and the
     * same retained view.
     */
    private static PlayStateFragment instance = null;

    /**
     * Shows the last played cover on the logo at start-up; its close animation runs when the
     * control button starts or resumes playback.
     */
    private LastPlayToast coverHelper;
    private RelativeLayout stateLayout;
	private TextView titleText, subtitleText;
	private ProgressBar loadingBar;
	private ImageView logoImage;
	private MyImageBtn controlButton;
	private RelativeLayout controlLayout;
	
	/**
	 * Progress ring taking a percentage; setLoadingVisible hides it whenever the loading bar is
	 * visible, and the reverse.
	 */
	private CusImage roundProgress;
	private ImageView backgroundImage;
	private RelativeLayout historyLayout;
	private View rootView;

	/**
	 * Last title read from the player; updateTitle rewrites the text views only when the player's
	 * title differs from this cached value, and the content descriptions and some title paths
	 * reuse it.
	 */
	private String currentSubtitle = "";

    /**
     * Program whose start_time and end_time, in "HH:mm" form, drive the live timer and the type-5
     * duration.
     */
    private ProgramData currentProgram;

    /**
     * URL most recently passed to the image loader; loadLogo skips a URL equal to it.
     */
    private String lastLogoUrl = "";

 	private Handler handler;
 	/**
 	 * Timer that sends MSG_PROGRESS_TICK; it is cancelled and set to null before any restart, on
 	 * pause, and when the view is destroyed.
 	 */
 	private Timer progressTimer = null;
 	/**
 	 * Seconds since the program start. startOffset and endOffset are seconds since midnight; for
 	 * 08:00–09:30 they are 28800 and 34200, and durationSeconds is 5400.
 	 */
 	private int elapsedSeconds = 0;
 	private int startOffset = 0;
 	private int endOffset = 0;
 	private int durationSeconds = 0;
 	private int refreshDelay = 150;
 	private static final int BASE_DELAY = 100;

 	/**
 	 * Creates the fragment on the first call and returns that same object on every later call.
 	 */
 	public static PlayStateFragment getInstance() {
 		if(instance == null) {
 			instance = new PlayStateFragment();
 			AppLog.logDebug("PlayStateFragment.getInstance() " + instance);
 		}
 		return instance;
 	}

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
                             Bundle paramBundle) {
        // The view is inflated and its fields looked up only once; later calls reuse the retained
        // view, so the fields set in initViews stay valid.
        if (rootView == null) {
            rootView = paramLayoutInflater.inflate(R.layout.playstatebar, paramViewGroup, false);

            initViews();
        }
        // A view may have only one parent, so the retained view is detached from its previous
        // container before being returned for a new one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Listeners are set again on every onCreateView. handler is read when a click fires, and
        // by then the assignment further down in this method has run.
        stateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // After the play page is opened, a delayed refresh lets the bar re-read the
                // current program once the page has had time to start.
                ActivityNavigator.openPlayPage(getActivity(), null, -1, null);
                Message msg = new Message();
                msg.what = MSG_REFRESH_PROGRAM;
                handler.sendMessageDelayed(msg, refreshDelay);
            }
        });
        // The control starts playback from the stopped state, resumes from pause, and otherwise
        // pauses.
        controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
				PlayerManager player = PlayerManager.getInstance();
                if (player.isStopped()) {
                    // When stopped, play is called with null data and index -1, so the player
                    // chooses what to play.
                    player.play(null, -1, getActivity());
                    resetSpinner();
                    updateTitle("");
                    Message msg = new Message();
                    msg.what = MSG_REFRESH_PROGRAM;
                    handler.sendMessageDelayed(msg, refreshDelay);
                    coverHelper.startCloseAnimation();
                } else if (player.isPaused()) {
                    player.play();
                    resetSpinner();
                    updateTitle("");
                    Message msg = new Message();
                    msg.what = MSG_REFRESH_PROGRAM;
                    handler.sendMessageDelayed(msg, refreshDelay);
                    coverHelper.startCloseAnimation();
				} else {
					// After pausing, the bar is redrawn at once with the pause state instead of
					// waiting for a message from the player.
					player.pause();
                    // paused state
                    updateState(PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE);
                }
            }
        });

        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ((BaseFragmentActivity) getActivity()).showPopupWindow();
            }
        });

		// A new handler is created on each onCreateView; the one it replaces was removed from the
		// player in onDestroyView.
		handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    // program changed
                    case PlayerManager.MSG_WHAT_PROGRAM_CHANGED:
                        AppLog.logTrace("sync playstatefragment PlayManager.MSG_WHAT_PROGRAM_CHANGED");
                        refreshCurrentProgram();
                        break;
                    // album list refreshed
                    case 1105:
                        AppLog.logTrace("sync PlayManager.Refresh_AlbumList playstatefragment");
                        refreshAlbum();
                        break;
                    case MSG_REFRESH_PROGRAM:
                        refreshCurrentProgram();
                        break;
                    // Worked case: for a program from 08:00 to 09:30 with elapsedSeconds at 600,
                    // progress is 100*600/5400 = 11 after integer division. Once startOffset +
                    // elapsedSeconds reaches endOffset, the current program is re-read, and that
                    // restarts the timer for the new program.
                    case MSG_PROGRESS_TICK: {
                        elapsedSeconds++;
                        System.out.println();
                        if (startOffset + elapsedSeconds >= endOffset) {
                            refreshCurrentProgram();
                        }
                        int progress = 0;
                        if (durationSeconds != 0) {
                            progress = 100 * elapsedSeconds / durationSeconds;
                        }

                        // Every 60 ticks the whole state is redrawn, which also re-reads titles
                        // and logos that may have changed as the schedule moves on.
                        if (elapsedSeconds % 60 == 0) {
                            updateState(PlayerManager.getInstance().getPlayState());
                        }

                        roundProgress.setupprogress(progress);
                    }
                    break;
                    // player state changed
                    case PlaybackEngine.MSG_WHAT_PLAY_DEMAND:
                        // Only messages with arg1 equal to 1 carry a state in arg2; the others are
                        // ignored.
                        if (msg.arg1 == 1) {
                            updateState(msg.arg2);
                        }
                        break;
                    // playback progress
                    case PlaybackEngine.MSG_WHAT_PLAY_DEMAND_TIME:
                        updateProgress();
                        break;
                    // play source error
                    case 6:
                        if (msg.arg1 == 21) {
                            PlayerManager player = PlayerManager.getInstance();

                            String RadioName;
                            // player.errorToastShown limits the toast to one showing for as long
                            // as the flag stays true. The toast also needs the application context
                            // to be set.
                            if(player.errorToastShown == false &&SolteTroApplication.mContext!=null){
                                RadioName = player.getCurPlayData().name;
                                String text = "亲，由于" + RadioName + "电台播放源出现故障，节目暂无法播放，请等待电台修复";
                                Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                                player.errorToastShown = true;
                            }
                            AppLog.logMarker("服务器地址播放源出现问题了！");
                        }
                        break;
                    // recording channel empty
                    case -3: {
                        // Playback is stopped unless it already is, and the bar is redrawn from
                        // the resulting state before the toast appears.
                        PlayerManager player = PlayerManager.getInstance();
                        if (!player.isStopped()) {
                            player.stop();
                        }
                        updateState(player.getPlayState());
                        AppLog.showToast(getActivity(), getString(R.string.RecordChannel_Empty), Toast.LENGTH_LONG);
                        break;
                    }
                    // live radio refresh
                    case 11106:
                        refreshLiveRadio();
                        break;
                    default:
                        break;
                }
            }
        };
        // Registers for player messages and data or state callbacks; onDestroyView removes both.
        // Drawing the current state right away means the bar is not blank until the first message
        // arrives.
        PlayerManager player = PlayerManager.getInstance();
        player.addHandler(handler, true);
        player.addListener(this);
        updateState(player.getPlayState());
        return rootView;
    }

    /**
     * Runs only on the first inflate. It looks up the views, installs press feedback on the root,
     * and shows the last played cover. coverHelper is built with the activity that hosts the
     * fragment at that moment.
     */
    private void initViews() {
        coverHelper = new LastPlayToast(getActivity());

        stateLayout = (RelativeLayout) rootView.findViewById(R.id.stateLayout);

        titleText = (TextView) rootView.findViewById(R.id.title);
        subtitleText = (TextView) rootView.findViewById(R.id.subtitle);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.state_roundbar_loading);
        logoImage = (ImageView) rootView.findViewById(R.id.logo);
        controlButton = (MyImageBtn) rootView.findViewById(R.id.stateControlImage);
        controlLayout = (RelativeLayout) rootView.findViewById(R.id.stateControlImagelayout);
        historyLayout = (RelativeLayout) rootView.findViewById(R.id.playHistoryLayout);
        backgroundImage = (ImageView) rootView.findViewById(R.id.imagebackground);

        roundProgress = (CusImage) rootView.findViewById(R.id.round_progress);

        setupTouchFeedback(rootView);

        setupLogo();
    }

    /**
     * The cast requires the host to be a BaseFragmentActivity. Preparing its popup here lets the
     * history button show it later, and the delayed message loads the current program.
     */
    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        ((BaseFragmentActivity) getActivity()).initPopuptWindow();
        Message msg = new Message();
    	msg.what = MSG_REFRESH_PROGRAM; 
    	handler.sendMessageDelayed(msg, refreshDelay);
    }

	@Override
	public void onDestroyView() {
		System.out.println("lzf " + getClass().getSimpleName() + " onDestroyView is called.");
		if (SolteTroApplication.gPlayManager != null) {
			PlayerManager player = SolteTroApplication.gPlayManager;
			player.removeHandler(handler);
            player.removeListener(this);
		}
		if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
		super.onDestroyView();
	}

    /**
     * updateState passes PlayerManager.isPlayingState(state). When that is false, the control
     * shows the play image, the loading bar is hidden and the descriptions invite playing the
     * title; when true, it shows the other image. The rest of the method fills the accessibility
     * description of the bar for each media type.
     */
    public void updatePlayButton(boolean isStop) {
		if (isStop == false) {
			controlButton.setPlayImage(getActivity(), R.drawable.comm_0020);
			controlLayout.setContentDescription("播放" + titleText.getText().toString());
			setLoadingVisible(View.GONE);
			resetAll();
		} else {
			controlButton.setPlayImage(getActivity(), R.drawable.comm_0021);
			controlLayout.setContentDescription("暂停当前节目");
		}

		PlayerManager player = PlayerManager.getInstance();
		GeneralBaseData data = player.getCurPlayData();

		// media type 5: radio detail page
		if (player.getPlayType() == 5) {
			// For type 5 the play list is cast without a check, so this path expects it to be a
			// RadioDetailsPageData; a null radio leaves the subtitle and description unchanged.
			RadioDetailsPageData detailsPageData = (RadioDetailsPageData) player.getPlayList();
			if (detailsPageData.radio != null) {

				AppLog.logTrace("sync playStateFragment subTitle1 "+ detailsPageData.radio.name);
				CommUtils.setTitleText(subtitleText, detailsPageData.radio.name, 0, 16);
				if (isStop == false) {
					stateLayout.setContentDescription("进入播放页播放"+ detailsPageData.radio.name);
				} else {
					stateLayout.setContentDescription("进入播放页");
				}
			}
		} else if ((data != null && data instanceof AodData && !CommUtils.isHttpUrl(data.url))) {
			if (isStop == false) {
				stateLayout.setContentDescription("进入播放页播放" + CommUtils.trimFileName(currentSubtitle));
			} else {
				stateLayout.setContentDescription("进入播放页");
			}
		} else if(data != null && data instanceof com.chinamobile.cloudapp.bean.RecordItemBean  && !CommUtils.isHttpUrl(data.url)){
			if (isStop == false) {
				stateLayout.setContentDescription("进入播放页播放" + CommUtils.trimFileName(currentSubtitle));
			} else {
				stateLayout.setContentDescription("进入播放页");
			}
		}else {
			if (isStop == false) {
				stateLayout.setContentDescription("进入播放页播放" + currentSubtitle);
			} else {
				stateLayout.setContentDescription("进入播放页");
			}
		}

	}

    private void resetAnimation() {
        releaseAnimation();
    }

    private void releaseSpinner() {

    }

    private void resetSpinner() {
        releaseSpinner();
    }

    private void releaseAnimation() {

    }

    private void resetAll() {
        releaseSpinner();
        releaseAnimation();
    }

    /**
     * This is the central redraw. The media-specific text and logo are set first, then the status
     * case chooses its reset hook and loading-bar visibility, and finally the control image
     * follows from whether the state counts as playing.
     */
    private void updateState(int state) {
        refreshByMediaType();
        switch (state) {
            case PlaybackEngine.MSG_ARG2_PLAY_STATE_INTERACTION:
                resetSpinner();
                updateTitle("交互中");
                break;
            case 10:
                resetSpinner();
                updateTitle("定位中");
                break;
            case PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION:
                resetSpinner();
                updateTitle("连接中");
                setLoadingVisible(View.VISIBLE);
                break;
            case PlaybackEngine.MSG_ARG2_PLAY_STATE_FAILED:
                resetAnimation();
                updateTitle("连接失败，重试中");
                setLoadingVisible(View.VISIBLE);
                break;
            case PlaybackEngine.MSG_ARG2_PLAY_STATE_PAUSE:
                resetAll();
                updateTitle("已暂停");
                setLoadingVisible(View.GONE);
                break;
            case PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING:
                resetAll();
                updateTitle("播放中");
                setLoadingVisible(View.GONE);
                break;
            case PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING:
                resetSpinner();
                updateTitle("缓冲中");
                setLoadingVisible(View.VISIBLE);
                break;
            case PlaybackEngine.MSG_ARG2_PLAY_STATE_STOP:
                resetAll();
                updateTitle("已停止");
                setLoadingVisible(View.GONE);
                // A stop or a finished recording clears the ring, so the next item starts from
                // zero.
                roundProgress.resetProgress();
                break;
            case PlaybackEngine.MSG_ARG2_RECORD_FILE_FINISH:
                resetAll();
                updateTitle("已停止");
                setLoadingVisible(View.GONE);
                roundProgress.resetProgress();
                break;
            case PlaybackEngine.MSG_ARG2_LIVE_URL_FORMAT_ERROR:
                resetAnimation();
                break;
            case PlaybackEngine.MSG_ARG2_PLAY_STATE_SLOW_NET_RATE:
                break;
            case PlaybackEngine.MSG_ARG2_RECORD_FILE_NOTFOUND:
                resetAll();
                updateTitle("录音文件未找到");
                break;
            case PlaybackEngine.MSG_ARG2_PLAY_STATE_STOPING:
                resetSpinner();
                updateTitle("停止中");
                setLoadingVisible(View.GONE);
                break;
            case PlaybackEngine.MSG_ARG2_PLAY_DECODE_ERROR:
                resetAnimation();
                updateTitle("解码器出现错误");
                break;
            case PlaybackEngine.MSG_ARG2_PLAY_STATE_UNSUPPORT:
                resetAnimation();
                updateTitle("不支持的媒体格式");
                break;
            case PlaybackEngine.MSG_ARG2_RECORD_FILE_ERROR:
                resetAnimation();
                updateTitle("录音播放错误");
                break;
            case PlaybackEngine.MSG_ARG2_DEMAND_FILE_NOTFOUND:
                resetAll();
                updateTitle("播放文件未找到");
                break;
            // Any state without a case shows no loading change; it only passes through updateTitle
            // and the control image update.
            default:
                updateTitle("");
                break;
        }
        updatePlayButton(PlayerManager.isPlayingState(state));
    }

    /**
     * Does nothing unless the player's title differs from currentSubtitle, so repeated state
     * updates do not overwrite text that the media refreshers have set. getPlayTitle must not
     * return null, because equals is called on it. Type 5 writes the title into the subtitle, type
     * 1 writes the current item's name into the subtitle, type 4 writes nothing here, and all
     * other types write the title, trimmed to a file name for local files.
     */
    private void updateTitle(String menuTitle) {
		PlayerManager player = PlayerManager.getInstance();
        String str = player.getPlayTitle();
        if (!str.equals(currentSubtitle)) {
            this.currentSubtitle = str;
			int textMarginRight =CommUtils.dip2px(getActivity(), 90);
			int subTitleWidth = CommUtils.getScreenWidth()-textMarginRight;
            GeneralBaseData data = player.getCurPlayData();

            // media types: 5 radio detail, 1 live, 4 record
            if (player.getPlayType() == 5) {
                    AppLog.logTrace("sync playStateFragment subTitle2 "+currentSubtitle);
					CommUtils.setTitleText(subtitleText, currentSubtitle, 0, 16);

            } else if(player.getPlayType() == 1) {
                AppLog.logTrace("sync playStateFragment subTitle3 "+currentSubtitle);
                CommUtils.setTitleText(subtitleText, PlayerManager.getInstance().getCurPlayData().name,0, 16);
			} else if (player.getPlayType() != 4) {

                if ((data != null && data instanceof AodData && !CommUtils.isHttpUrl(data.url))) {
                    AppLog.logTrace("sync playStateFragment title1 "+currentSubtitle);
                    CommUtils.setTitleText(titleText, CommUtils.trimFileName(currentSubtitle), 0, 16);
                }else if(data != null && data instanceof RecordItemBean  && !CommUtils.isHttpUrl(data.url)){
                    AppLog.logTrace("sync playStateFragment title2 "+currentSubtitle);
                    CommUtils.setTitleText(titleText, CommUtils.trimFileName(currentSubtitle), 0, 16);
                }else {
                    AppLog.logTrace("sync playStateFragment title3 "+PlayerManager.getInstance().getCurPlayData().name);
                    CommUtils.setTitleText(titleText, PlayerManager.getInstance().getCurPlayData().name, 0, 16);
                }
            }
        }
    }

    /**
     * The background darkens on press and goes back on release. Returning false leaves the event
     * unconsumed, so click listeners still receive it.
     */
    private void setupTouchFeedback(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
					CommUtils.setBackgroundImage(getActivity(), backgroundImage, R.drawable.playbar_bg_blk);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
					CommUtils.setBackgroundImage(getActivity(), backgroundImage, R.drawable.playbar_bg_gry);
                }
                return false;
            }
        });
    }

    /**
     * INVISIBLE keeps the button's space in the layout. refreshByMediaType makes it visible again
     * on the next update for types 1 to 5.
     */
    public void hideHistoryButton() {
        historyLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Each known media type shows the history button and then runs its own refresher; any other
     * type leaves the bar unchanged.
     */
    private void refreshByMediaType() {
        PlayerManager player = PlayerManager.getInstance();
        switch (player.getPlayType()) {
            // live radio
            case 1:
                historyLayout.setVisibility(View.VISIBLE);
                refreshLiveRadio();
                break;
            // album
            case 2:
                historyLayout.setVisibility(View.VISIBLE);
                refreshAlbum();
                break;
            // audio on demand
            case 3:
                historyLayout.setVisibility(View.VISIBLE);
                refreshAod();
                break;
            // record
            case 4:
                historyLayout.setVisibility(View.VISIBLE);
                refreshRecord();
                break;
            // radio detail page
            case 5:
                historyLayout.setVisibility(View.VISIBLE);
                refreshRadioDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless the play list is radio detail data. Without a radio, a fixed title is
     * shown and loadLogo receives null, which it ignores, so the old logo stays.
     */
    private void refreshRadioDetail() {
        GeneralBaseData data;
        AppLog.logTrace("sync playstatefragment initProgramData ");
        BaseListData aodData = PlayerManager.getInstance().getPlayList();
        if (aodData instanceof RadioDetailsPageData) {
            RadioDetailsPageData radioDetailsPageData = (RadioDetailsPageData) aodData;
            String logoUrl = null;
            if (radioDetailsPageData.radio != null) {
                logoUrl = radioDetailsPageData.radio.logo;
                data = radioDetailsPageData.getCurPlayData();
                if (data != null) {
                    AppLog.logTrace("sync playStateFragment title4 "+data.name);
                    titleText.setText(data.name);
                }
            } else {
                titleText.setText("电台回播");
            }
            loadLogo(logoUrl);
        }
    }

    /**
     * Acts only for live radio (type 1) and casts the current data to RadioData. A station id that
     * isValidRid rejects gets the default logo, a fixed live title, the cached title as subtitle
     * and a hidden history button.
     */
    private void refreshLiveRadio() {
        PlayerManager player = PlayerManager.getInstance();
        if (player.getPlayType() == 1) {
            GeneralBaseData totalData = player.getCurPlayData();
            RadioData rData = (RadioData)totalData;
            String fmId = rData.id;
            String name = rData.name;
            historyLayout.setContentDescription("展开电台 " + name + "节目列表");
            String logourl = rData.logo;
            if (!CommUtils.isValidRid(fmId)) {
				CommUtils.setImageResource(logoImage, R.drawable.playbar_defualt);
                AppLog.logTrace("sync playStateFragment subTitle4 "+currentSubtitle);
				subtitleText.setText(currentSubtitle);
				CommUtils.setTitleText(titleText,"直播中", 0, 16);
                historyLayout.setVisibility(View.INVISIBLE);
            } else {
                // The schedule page at index 0 can belong to another station, so its logo and
                // current program are used only when its radio id matches the playing station.
                RadioProgramSchedulePage livePageData = player.getProgramSchedulePage(0);
                // Logo order: the station's own logo first, then the schedule page's logo for the
                // same station, and otherwise the default image.
                if (!TextUtils.isEmpty(logourl)) {
                    loadLogo(logourl);
                } else if (livePageData != null) {
                    if (livePageData.getRadioData().id.equals(fmId)) {
                        if (!TextUtils.isEmpty(livePageData.getRadioData().logo)) {
                            loadLogo(livePageData.getRadioData().logo);
                        } else {
                            CommUtils.setImageResource(logoImage, R.drawable.playbar_defualt);
                        }
                    } else {
                        CommUtils.setImageResource(logoImage, R.drawable.playbar_defualt);
                    }
                } else {
                    CommUtils.setImageResource(logoImage, R.drawable.playbar_defualt);
                }

                if (livePageData != null) {
                    ProgramData playData = livePageData.getCurProgram();
                    if (livePageData.getRadioData().id.equals(fmId) && playData != null) {
                        if (!TextUtils.isEmpty(playData.name)) {
                            AppLog.logTrace("sync playStateFragment title5 "+playData.name);
                            titleText.setText(playData.name);
                        } else {
                            titleText.setText(R.string.program_no);
                        }
                    } else {
                        // When the schedule belongs to another station, the title falls back to
                        // the first program in the station's own list, or to the live label when
                        // that list is empty or its first name is blank.
                        if (rData.programList != null && rData.programList.size() > 0) {
                            if (!TextUtils.isEmpty(rData.programList.get(0).name)) {
                                AppLog.logTrace("sync playStateFragment title6 "+rData.programList.get(0).name);
                                titleText.setText(rData.programList.get(0).name);
                            } else {
                                titleText.setText("直播中");
                            }
                        } else {
                            titleText.setText("直播中");
                        }
                    }
                } else {
                    // With no schedule page at all, the title falls back to the station's first
                    // program name, or to the program_no string when that name or the list is
                    // empty.
                    if (rData.programList != null && rData.programList.size() > 0) {
                        if (!TextUtils.isEmpty(rData.programList.get(0).name)) {
                            AppLog.logTrace("sync playStateFragment title7 "+rData.programList.get(0).name);
                            titleText.setText(rData.programList.get(0).name);
                        } else {
                            titleText.setText(R.string.program_no);
                        }
                    } else {
                        titleText.setText(R.string.program_no);
                    }
                }
            }
        }
    }

    /**
     * A null URL, or one equal to the last one loaded, does not reach the image loader, so
     * repeated refreshes do not reload the same logo.
     */
    private void loadLogo(String logoUrl) {
        if (logoUrl != null && !logoUrl.equals(lastLogoUrl)) {
            lastLogoUrl = logoUrl;
            CommUtils.displayImage(logoImage, logoUrl, SolteTroApplication.getRadioOption());
        }
    }

    /**
     * Runs only when the play list is album chapter data. The album is dereferenced, so it must
     * not be null, and an empty logo URL leaves the previous image in place.
     */
    private void refreshAlbum() {
        BaseListData aodData;
        AppLog.logTrace("sync playstatefragment initAlbumData ");
        aodData = PlayerManager.getInstance().getPlayList();
        if (aodData instanceof AlbumChaptersListData) {
            AlbumChaptersListData chaptersListData = ((AlbumChaptersListData) aodData);
            AlbumData album = chaptersListData.album;
            String logoUrl = album.logo;
            if (!TextUtils.isEmpty(logoUrl)) {
                loadLogo(logoUrl);
            }
            AppLog.logTrace("sync playStateFragment subTitle5 "+chaptersListData.album.name);
            subtitleText.setText(chaptersListData.album.name);
            historyLayout.setContentDescription("展开专辑 " + chaptersListData.album.name + "节目列表");
        }
    }

    /**
     * Remote items take their logo from the item and their subtitle from the list's djName. Local
     * files take their logo and subtitle from the folder: for "/sdcard/a/Show/ep1.mp3", foldPath
     * is "/sdcard/a/Show/" and the split gives five parts, so part 3, "Show", becomes the
     * subtitle. Any exception, such as the current data not being an AodData, is caught, and the
     * bar keeps what it showed before.
     */
    private void refreshAod() {
        try {

            PlayerManager player = PlayerManager.getInstance();
            AodData aodData = (AodData) player.getCurPlayData();
            if (!aodData.isLocalFile()) {
                if (!TextUtils.isEmpty(aodData.logo)) {
                    loadLogo(aodData.logo);
                } else {
                    CommUtils.setImageResource(logoImage, R.drawable.playbar_defualt);
                }

                BaseListData _aodData = player.getPlayList();

                if (_aodData instanceof AodListData) {
                    AodListData aodListData = (AodListData) _aodData;
                    AppLog.logTrace("sync playStateFragment subTitle7 "+aodListData.djName);
                    subtitleText.setText(aodListData.djName);
                }
            } else {
                historyLayout.setContentDescription("展开下载播放列表");
                String path = aodData.url;
                int lastSeparator = path.lastIndexOf(File.separator);
                String foldPath = path.substring(0, lastSeparator + 1);
                AlbumMessageData _data = AlbumMessageData.getMessage(foldPath);
                String[] aString = path.split(File.separator);
                if(aString.length > 2){
                    AppLog.logTrace("sync playStateFragment subTitle6 "+aString[aString.length - 2]);
                    subtitleText.setText(aString[aString.length - 2]);
                }


                if (_data != null) {
                    loadLogo(_data.logo);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Takes the piece after the first underscore, splits it on literal dots, and joins the first
     * three pieces with colons: "rec_10.30.15.amr" gives "10:30:15". With no underscore, or fewer
     * than four dot-separated pieces, it returns an empty string.
     */
    public String parseTimeFromName(String name){
    	String logoPath = "";
    	String[] aString = name.split("_");
    	if(aString != null && aString.length > 1){
    	    String[] bString = aString[1].split("[.]");
    	    if(bString != null && bString.length >= 4){
    	        logoPath = bString[0] +":"+bString[1]+":"+bString[2];
    	    }
    	}
    	return logoPath;	
    }

    /**
     * Casts the play list to RecordListData. An empty playbackPath marks a recording: its logo is
     * looked up by file name, and its title is "录音" followed by the time parsed from showName.
     * Otherwise the item is treated as a downloaded file, with its logo and subtitle taken from
     * the folder as in refreshAod. playbackPath must not be null.
     */
    private void refreshRecord() {
        BaseListData base = PlayerManager.getInstance().getPlayList();

        RecordItemBean data = ((RecordListData)base).getCurRecordItemBean();

        if (null != data) {
            if(data.playbackPath.equals("")){
                historyLayout.setContentDescription("展开录音播放列表");
                String logoUrl = findLogoUrl(data.fileName);
				if (!logoUrl.equals("")) {

                    loadLogo(logoUrl);
                } else {
					CommUtils.setImageResource(logoImage, R.drawable.playbar_defualt);

				}
				String name = "录音" + " " + parseTimeFromName(data.showName);

				CommUtils.setTitleText(titleText,name, 0, 16);
                AppLog.logTrace("sync playStateFragment subTitle8 "+data.chineseName);
                subtitleText.setText(data.chineseName);
            }else{
                historyLayout.setContentDescription("展开下载播放列表");
                String path = data.playbackPath;
                int lastSeparator = path.lastIndexOf(File.separator);
                String foldPath = path.substring(0, lastSeparator + 1);
                AlbumMessageData _data = AlbumMessageData.getMessage(foldPath);
                if (_data != null) {
                    loadLogo(_data.logo);
                }
                String[] aString = data.playbackPath.split(File.separator);
                if(aString.length > 2){
                    AppLog.logTrace("sync playStateFragment subTitle9 "+aString[aString.length - 2]);
                    subtitleText.setText(aString[aString.length - 2]);
                }
                AppLog.logTrace("sync playStateFragment title8 "+currentSubtitle);
				CommUtils.setTitleText(titleText,currentSubtitle, 0, 16);
            }
        }
    }

	private void clearPlayInfo() {
	}

    /**
     * Compares each record's fileName with the full path built from gFileFolderAudio. The loop
     * does not stop at the first match, so the last matching record's logoUrl wins, and an empty
     * string is returned when nothing matches.
     */
    public String findLogoUrl(String name){
        String url = "";

        RecordInfoManager info = new RecordInfoManager();
        String fileName = SolteTroApplication.gFileFolderAudio 
                + File.separator 
                + name;
        ArrayList<RecordLogoData> data = info.records;
        for(int i = 0; i < data.size(); i ++){
            url = data.get(i).fileName.equals(fileName) ? data.get(i).logoUrl : url;
        }        

        return url;
    }

    /**
     * Keeps the loading bar and the progress ring mutually exclusive: whenever the bar ends up
     * visible the ring is hidden, and otherwise the ring is shown.
     */
    private void setLoadingVisible(int visible) {
        if (visible != loadingBar.getVisibility()) {
            loadingBar.setVisibility(visible);
        }
        if (loadingBar.getVisibility() == View.VISIBLE) {
            roundProgress.setVisibility(View.GONE);
        } else {
            roundProgress.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Both listener callbacks redraw the whole bar from the player's current state.
     */
    @Override
    public void onDataChanged() {
        updateState(PlayerManager.getInstance().getPlayState());
    }

    @Override
    public void onStateChanged() {
        updateState(PlayerManager.getInstance().getPlayState());
    }

    /**
     * Converts "HH:mm" to seconds since midnight and ignores any seconds part: "23:30" gives
     * 84600. As a side effect it sets startOffset, to 0 if the time has fewer than two parts; with
     * no program it returns 0 and leaves startOffset as it was.
     */
    private int computeStartSeconds() {
        int sec = 0;
        if (this.currentProgram != null) {
            AppLog.logTrace("当前节目的时间 programData.start_time "+currentProgram.start_time);
            String[] aString = this.currentProgram.start_time.split(":");
            if (aString.length >= 2) {
                sec = CommUtils.parseInt(aString[0]) * 60 * 60 + CommUtils.parseInt(aString[1]) * 60;
            }
            startOffset = sec;
        }
        return sec;
    }

    /**
     * Same conversion for end_time, stored in endOffset.
     */
    private int computeEndSeconds() {
        int sec = 0;
        if (this.currentProgram != null) {
            String[] aString = this.currentProgram.end_time.split(":");
            if (aString.length >= 2) {
                sec = CommUtils.parseInt(aString[0]) * 3600 + CommUtils.parseInt(aString[1]) * 60;
            }
            endOffset = sec;
        }
        return sec;
    }

    /**
     * Type 5 cancels any live timer and takes its length from the program's times, wrapping past
     * midnight. For 23:00–01:00, the end becomes 3600 + 86400 = 90000 against a start of 82800, so
     * the duration is 7200, and 1800 played seconds show 25. If the current data is not a
     * ProgramData, durationSeconds keeps its previous value. Other non-live types use the player's
     * total length, and a total of 0 gives 0.
     */
    private void updateProgress() {
        PlayerManager player = PlayerManager.getInstance();
        // live radio progress is driven by the timer
        if (player.getPlayType() != 1) {
            if (player.getPlayType() == 5) {
                if (null != progressTimer) {
                    progressTimer.cancel();
                    progressTimer = null;
                }

                if (PlayerManager.getInstance().getCurPlayData() instanceof ProgramData) {
                    currentProgram = (ProgramData) PlayerManager.getInstance().getCurPlayData();
                    int startSecs = computeStartSeconds();
                    int endSecs = computeEndSeconds();
                    if (endSecs <= startSecs) {
                        endSecs += 24 * 3600;
                    }
                    durationSeconds = endSecs - startSecs;
                    AppLog.logTrace("回播开始时间 "+startSecs + " 结束时间 ：" + endSecs);
                }
                int time = (int) player.getPlayedSeconds();
                int progress;
                if (durationSeconds == 0) {
                    progress = 0;
                } else {
                    progress = 100 * time / durationSeconds;
                }
                roundProgress.setupprogress(progress);
            } else {
                int totalTime = (int) player.getDurationSeconds();

                int time = (int) player.getPlayedSeconds();
                int progress = 0;
                if (totalTime == 0) {
                    progress = 0;
                } else {
                    progress = (int) (time * 100 / totalTime);
                }
                roundProgress.setupprogress(progress);
            }
        }
    }

    /**
     * The caller guarantees that currentProgram is not null. The TimerTask runs on the timer's own
     * thread, so it only posts a message, and the views are updated on the handler's thread.
     */
    private void startProgressTimer() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = MSG_PROGRESS_TICK;
                if(null != handler) {
                    // one tick per second
                    handler.sendMessage(message);
                }
            }
        };

        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // Worked case: at 08:45:10 the day has reached 31510 seconds, so for a program starting at
        // 08:00 elapsedSeconds is 2710; with an end of 09:30 the duration is 5400 and the ring
        // starts at 50.
        Calendar c = Calendar.getInstance();
        int toDaySec = c.get(Calendar.HOUR_OF_DAY) * 60 * 60 + c.get(Calendar.MINUTE) * 60 +c.get(Calendar.SECOND);
        String[] sString = currentProgram.start_time.split(":");
        if (sString.length >= 2) {
            int sHour = CommUtils.parseInt(sString[0]);
            int sMin = CommUtils.parseInt(sString[1]);
            String[] eString = currentProgram.end_time.split(":");
            int eHour;
            int eMin;
            if (eString.length >= 2) {
                eHour = CommUtils.parseInt(eString[0]);
                eMin = CommUtils.parseInt(eString[1]);
            } else {
                eMin = 0;
                eHour = 0;
            }
            int startSec = sHour * 3600 + sMin * 60;
            int endSec = eHour * 3600 + eMin * 60;
            // An end at or before the start (such as 00:00) falls on the next day.
            if (endSec <= startSec) {
                endSec += 24 * 3600;
            }
            durationSeconds = endSec - startSec;
            elapsedSeconds = toDaySec - sHour * 3600 - sMin * 60;
            // When the clock is earlier than the program start, elapsedSeconds is negative, no
            // timer starts, and the ring keeps its current value.
            if (elapsedSeconds >= 0) {
                startOffset = startSec;
                endOffset = endSec;
                int progress = 0;
                if (durationSeconds == 0) {
                    progress = 0;
                } else {
                    progress = 100 * elapsedSeconds / durationSeconds;
                }

                roundProgress.setupprogress(progress);

                progressTimer = new Timer();
                // The first tick comes one second after scheduling, then one every second, and
                // each tick adds exactly one to elapsedSeconds.
                progressTimer.schedule(task, 1000, 1000);
            }
        }
    }

    /**
     * Stores the current program from schedule page 0 for every media type, but starts the
     * one-second timer only for live radio and only when a program is known.
     */
    protected void refreshCurrentProgram() {

        PlayerManager player = PlayerManager.getInstance();

        ProgramData data = player.getProgramSchedulePage(0).getCurProgram();
        currentProgram = data;
        if (player.getPlayType() == 1) {
            if (data != null) {
                startProgressTimer();
            }
        }
    }
	
	/**
	 * The timer stops while the fragment is paused. onResume posts a refresh that restarts it, and
	 * elapsedSeconds is then recomputed from the clock, so time spent paused is not lost.
	 */
	@Override
    public void onPause() {
        super.onPause();
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Message msg = new Message();
        msg.what = MSG_REFRESH_PROGRAM;
        handler.sendMessageDelayed(msg, refreshDelay);
    }

    /**
     * Shows the last played cover in the logo view until playback begins and the close animation
     * runs.
     */
    private void setupLogo() {
        coverHelper.showLastPlayed(logoImage);
    }
}
