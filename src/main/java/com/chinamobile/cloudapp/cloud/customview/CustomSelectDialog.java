/*
 * Shows a dialog with a title, a message and up to two buttons. All texts and one callback are
 * taken in the constructor and applied in onCreate once the layout is inflated. Each button
 * reports its click to the callback and then dismisses the dialog.
 */
package com.chinamobile.cloudapp.cloud.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;

/**
 * 可显示自定义标题、文本以及“按钮1”/“按钮2”文字和单击事件的对话框。
 * 按钮2文字为空时隐藏按钮2。
 */
public class CustomSelectDialog extends Dialog
{
    /**
     * Callback for the two buttons; onPositiveClick serves button1 and onNegativeClick serves
     * button2.
     */
    public interface ButtonClickListener
    {
        void onPositiveClick(View v);
        void onNegativeClick(View v);
    }
    
    public CustomSelectDialog(Context context, String title, String message, String positiveButtonText,
    		String negativeButtonText, ButtonClickListener listener)
    {
        // The style resource sets the dialog window's appearance; the fields below are only read
        // when onCreate runs.
        super(context, R.style._dialog_bg);
        
        this.title = title;
        this.message = message;
        this.positiveText = positiveButtonText;
        this.negativeText = negativeButtonText;
        this.listener = listener;
    }


    String title;
    TextView titleView;
    String message;
    TextView messageView;
    String positiveText;
    TextView positiveButton;
    String negativeText;
    TextView negativeButton;
    ButtonClickListener listener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_custom_select_dialog);
        
        titleView = (TextView) findViewById(R.id.cloud_dialog_show_tittle);
        messageView = (TextView) findViewById(R.id.cloud_dialog_show_text);
        positiveButton = (TextView) findViewById(R.id.cloud_dialog_show_button1);
        negativeButton = (TextView) findViewById(R.id.cloud_dialog_show_button2);
        
        // An empty or null title or message keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title))
        {
        	titleView.setText(title);
        }
        
        if (!TextUtils.isEmpty(message))
        {
        	messageView.setText(message);
        }
        
        // With empty positive text the button stays visible with its layout text but gets no
        // listener, so tapping it neither calls back nor dismisses.
        if (!TextUtils.isEmpty(positiveText))
        {
        	positiveButton.setText(positiveText);
        	positiveButton.setOnClickListener(positiveClickListener);
        }
        
        // With empty negative text the second button is removed from the layout with GONE.
        if (!TextUtils.isEmpty(negativeText))
        {
        	negativeButton.setText(negativeText);
        	negativeButton.setOnClickListener(negativeClickListener);
        }else{
        	negativeButton.setVisibility(View.GONE);
        }
    }
        
    private View.OnClickListener positiveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A null listener is allowed; the dialog still dismisses after the click.
            if (listener != null)
            {
                listener.onPositiveClick(v);
            }
            CustomSelectDialog.this.dismiss();
        }
    };
    
    private View.OnClickListener negativeClickListener = new View.OnClickListener()
    {        
        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                listener.onNegativeClick(v);
            }
            CustomSelectDialog.this.dismiss();
        }
    };

}
