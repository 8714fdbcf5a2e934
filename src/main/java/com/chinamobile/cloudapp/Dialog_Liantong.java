/*
 * Shows a message dialog with OK and feedback buttons through three show methods that share one
 * sequence: set the text, switch the window to TYPE_SYSTEM_ALERT unless isMiuiRom finds an
 * identifying key in build.prop, dismiss any copy already showing, then show. When
 * AppLog.markerEnabled is set, the error reason is added to the message text. errorDetail holds
 * the reason handed to the feedback screen and is reset on dismiss and cancel.
 */
package com.chinamobile.cloudapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class Dialog_Liantong extends Dialog {

	private TextView titleView;
	private TextView messageView;
	private TextView feedbackView;
	private TextView okView;
	/**
	 * The reason passed to openFeedback; empty whenever the dialog is closed.
	 */
	String errorDetail = "";
	private Context context;

	public Dialog_Liantong(Context context) {
		super(context, R.style._dialog_bg);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_liantong);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);

		titleView = (TextView) findViewById(R.id.dialog_liantong_title);
		messageView = (TextView) findViewById(R.id.dialog_liantong_msg);
		okView = (TextView) findViewById(R.id.dialog_liantong_ok);
		feedbackView = (TextView) findViewById(R.id.dialog_liantong_feedback);


		// In marker mode the title's parent grows with its content instead of keeping the layout's
		// height.
		if (AppLog.markerEnabled) {
			((View) titleView.getParent()).getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		feedbackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.openFeedback(context, errorDetail);
				Dialog_Liantong.this.dismiss();
			}
		});
		
		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog_Liantong.this.dismiss();
			}
		});

	}

	/**
	 * Clearing here means each show method must assign errorDetail after its own dismiss call, or
	 * the new value would be wiped.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		errorDetail = "";
	}

	@Override
	public void cancel() {
		super.cancel();
		errorDetail = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Replaces the default listener, which only dismissed, so the caller's listener must dismiss
	 * the dialog itself if that is wanted.
	 */
	public void setOkListener(View.OnClickListener listener) {
		okView.setOnClickListener(listener);
	}

	/**
	 * Same as showMessageWithDetail, but the message text comes from a string resource.
	 */
	public void showMessageResWithDetail(int resId, String error) {
		String textStr = getContext().getResources().getString(resId);
		if (AppLog.markerEnabled) {
			textStr += " \n错误原因：" + error;
		}
		messageView.setText(textStr);

		// The window type is applied before super.show(), while the window has not yet been added.
		if (!isMiuiRom()) {
			Dialog_Liantong.this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		if (isShowing()) {
			dismiss();
		}
		this.errorDetail = error;
		if (feedbackView != null) {
			// The feedback button appears only when there is a non-empty reason to send.
			feedbackView.setVisibility(TextUtils.isEmpty(error) ? View.GONE
					: View.VISIBLE);
		}
		super.show();
	}

	public void showMessageWithDetail(String text, String error) {
		if (AppLog.markerEnabled) {
			text += " \n错误原因：" + error;
		}
		messageView.setText(text);
		if (!isMiuiRom()) {
			Dialog_Liantong.this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		if (isShowing()) {
			dismiss();
		}
		this.errorDetail = error;
		if (feedbackView != null) {
			feedbackView.setVisibility(TextUtils.isEmpty(error) ? View.GONE
					: View.VISIBLE);
		}
		super.show();
	}

	/**
	 * Shows plain text with the feedback button hidden and errorDetail left untouched.
	 */
	public void showMessage(String text) {
		messageView.setText(text);
		if (!isMiuiRom()) {
			Dialog_Liantong.this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		if (isShowing()) {
			dismiss();
		}
		if (feedbackView != null) {
			feedbackView.setVisibility(View.GONE);
		}
		super.show();
	}
	
    private static final String MIUI_UI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_UI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_INTERNAL_STORAGE_PROP = "ro.miui.internal.storage";

    /**
     * True when build.prop holds any of the three keys; a missing or unreadable file gives false.
     */
    public static boolean isMiuiRom() {
        boolean isMIUI  = false;
        try {
            SystemProperties properties
                    = SystemProperties.load();
            isMIUI = properties.getPropertyOrDefault(MIUI_UI_VERSION_CODE_PROP, null) != null 
            		|| properties.getPropertyOrDefault(MIUI_UI_VERSION_NAME_PROP, null) != null 
            		|| properties.getPropertyOrDefault(MIUI_INTERNAL_STORAGE_PROP, null) != null;
        } catch (IOException ex) {
        }
        return isMIUI ;
    }
	
    /**
     * Read-only view of build.prop loaded once into a Properties object; every method delegates
     * directly to it.
     */
    public static class SystemProperties {

        private final Properties properties;

        /**
         * Reads the file from the system root directory; an IOException reaches the caller.
         */
        private SystemProperties() throws IOException {
            properties = new Properties();

            FileInputStream fis = new FileInputStream(new File(Environment
                    .getRootDirectory(), "build.prop"));
            properties.load(fis);
        }

        public boolean hasKey(final Object key) {
            return properties.containsKey(key);
        }

        public boolean hasValue(final Object value) {
            return properties.containsValue(value);
        }

        public Set<Map.Entry<Object, Object>> entrySet() {
            return properties.entrySet();
        }

        public String getProperty(final String name) {
            return properties.getProperty(name);
        }

        public String getPropertyOrDefault(final String name,
                                           final String defaultValue) {
            return properties.getProperty(name, defaultValue);
        }

        public boolean isEmpty() {
            return properties.isEmpty();
        }

        public Enumeration<Object> keys() {
            return properties.keys();
        }

        public Set<Object> keySet() {
            return properties.keySet();
        }

        public int size() {
            return properties.size();
        }

        public Collection<Object> values() {
            return properties.values();
        }

        /**
         * The only way to create an instance, since the constructor is private.
         */
        public static SystemProperties load() throws IOException {
            return new SystemProperties();
        }
    }

}
