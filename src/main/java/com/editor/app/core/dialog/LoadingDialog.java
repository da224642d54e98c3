package com.editor.app.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.premierleague.e1541.t3vmstudio.R;

/**
 * Shows that the video is being made, with a control that cancels it.
 */
public class LoadingDialog extends Dialog {
    private OnCancelClickListener listener;

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public LoadingDialog(Context context, int themeResId, String text) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
        ((TextView) findViewById(R.id.loading_text)).setText(text);
        findViewById(R.id.loading_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        this.listener = listener;
    }
}
