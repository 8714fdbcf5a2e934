// Stand-in for AndroidMediaController of the ijkplayer example widgets (as the app's fork has it,
// with a custom overlay): shows the overlay over the player, keeps its seek bar, time texts and
// pause button in step with the player, and plays/pauses/seeks when they are used. The overlay
// hides itself 3 s after it was shown.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController.MediaPlayerControl;
import android.widget.SeekBar;

import java.util.Locale;

public class AndroidMediaController {

	private static final int DEFAULT_TIMEOUT = 3000;
	private static final int FFWD_MS = 15000;
	private static final int REW_MS = 5000;

	private final boolean useFastForward;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ICustomController custom;
	private MediaPlayerControl player;
	private boolean showing;
	private boolean dragging;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			int pos = setProgress();
			if (showing && !dragging && player != null && player.isPlaying()) {
				handler.postDelayed(this, 1000 - (pos % 1000));
			}
		}
	};

	public AndroidMediaController(Context context, boolean useFastForward) {
		this.useFastForward = useFastForward;
	}

	/** The overlay whose views this controller drives. */
	public void setCustomView(ICustomController controller) {
		custom = controller;
		View pause = controller.getPauseIBtn();
		if (pause != null) {
			pause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doPauseResume();
					show(DEFAULT_TIMEOUT);
				}
			});
		}
		if (useFastForward) {
			seekButton(controller.getFwdIBtn(), FFWD_MS);
			seekButton(controller.getRewIBtn(), -REW_MS);
		}
		SeekBar seekBar = controller.getSeekBar();
		if (seekBar != null) {
			seekBar.setMax(1000);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStartTrackingTouch(SeekBar bar) {
					dragging = true;
					show(0);
					handler.removeCallbacks(progressRunnable);
				}

				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					if (fromUser && player != null) {
						long newPosition = (player.getDuration() * (long) progress) / 1000L;
						player.seekTo((int) newPosition);
						if (custom.getCurTime() != null) {
							custom.getCurTime().setText(stringForTime((int) newPosition));
						}
					}
				}

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
					dragging = false;
					setProgress();
					updatePausePlay();
					show(DEFAULT_TIMEOUT);
				}
			});
		}
	}

	private void seekButton(View button, final int deltaMs) {
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (player != null) {
						player.seekTo(player.getCurrentPosition() + deltaMs);
						setProgress();
						show(DEFAULT_TIMEOUT);
					}
				}
			});
		}
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
		updatePausePlay();
	}

	/** Puts the overlay over the anchor (the player view), once. */
	public void setAnchorView(ViewGroup anchor) {
		if (custom == null || custom.getRootView() == null) {
			return;
		}
		View root = custom.getRootView();
		if (root.getParent() == null) {
			anchor.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		root.setVisibility(showing ? View.VISIBLE : View.GONE);
	}

	public void setEnabled(boolean enabled) {
		if (custom != null) {
			if (custom.getPauseIBtn() != null) {
				custom.getPauseIBtn().setEnabled(enabled);
			}
			if (custom.getSeekBar() != null) {
				custom.getSeekBar().setEnabled(enabled);
			}
		}
	}

	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	/** Shows the overlay; it hides after timeout ms (0: stays until hide()). */
	public void show(int timeout) {
		if (custom == null) {
			return;
		}
		if (!showing && custom.getRootView() != null) {
			custom.getRootView().setVisibility(View.VISIBLE);
			showing = true;
		}
		setProgress();
		updatePausePlay();
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
		handler.removeCallbacks(hideRunnable);
		if (timeout != 0) {
			handler.postDelayed(hideRunnable, timeout);
		}
	}

	public void hide() {
		if (showing && custom != null && custom.getRootView() != null) {
			custom.getRootView().setVisibility(View.GONE);
		}
		showing = false;
		handler.removeCallbacks(progressRunnable);
		handler.removeCallbacks(hideRunnable);
	}

	public boolean isShowing() {
		return showing;
	}

	private void doPauseResume() {
		if (player == null) {
			return;
		}
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
		updatePausePlay();
	}

	private void updatePausePlay() {
		if (custom != null && player != null) {
			custom.setPauseBtn(player.isPlaying());
		}
	}

	private int setProgress() {
		if (player == null || dragging || custom == null) {
			return 0;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		SeekBar seekBar = custom.getSeekBar();
		if (seekBar != null) {
			if (duration > 0) {
				seekBar.setProgress((int) (1000L * position / duration));
			}
			seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
		}
		if (custom.getEndTime() != null) {
			custom.getEndTime().setText(stringForTime(duration));
		}
		if (custom.getCurTime() != null) {
			custom.getCurTime().setText(stringForTime(position));
		}
		return position;
	}

	/** e.g. 65000 gives "01:05", 3725000 gives "1:02:05". */
	static String stringForTime(int timeMs) {
		int totalSeconds = Math.max(0, timeMs) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
