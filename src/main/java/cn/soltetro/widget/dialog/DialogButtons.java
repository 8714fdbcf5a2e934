package cn.soltetro.widget.dialog;

import android.view.View;

/** The buttons of the program's dialogs. */
public class DialogButtons {

	public interface ButtonClickListener {
		void onClick(View v);
	}
}
