package cn.soltetro.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A chat input that pastes the clipboard as plain text at the cursor. */
public class PasteEditText extends EditText {

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		if (id == android.R.id.paste) {
			ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = cm != null ? cm.getPrimaryClip() : null;
			if (clip != null && clip.getItemCount() > 0) {
				CharSequence text = clip.getItemAt(0).coerceToText(getContext());
				int start = Math.max(getSelectionStart(), 0);
				int end = Math.max(getSelectionEnd(), 0);
				getEditableText().replace(Math.min(start, end), Math.max(start, end), text.toString());
			}
			return true;
		}
		return super.onTextContextMenuItem(id);
	}
}
