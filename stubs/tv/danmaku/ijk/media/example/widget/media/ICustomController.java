// Stand-in for ICustomController of the ijkplayer example widgets (as the app's fork has it): the
// app's own control overlay, whose views AndroidMediaController drives.
package tv.danmaku.ijk.media.example.widget.media;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public interface ICustomController {

	View getRootView();

	View getPauseIBtn();

	View getFwdIBtn();

	View getRewIBtn();

	View getNextIBtn();

	View getPrevIBtn();

	SeekBar getSeekBar();

	TextView getEndTime();

	TextView getCurTime();

	/** true shows the pause state (playing), false the play state. */
	void setPauseBtn(boolean isVisible);
}
