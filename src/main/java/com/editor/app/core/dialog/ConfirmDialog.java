package com.editor.app.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.premierleague.e1541.t3vmstudio.R;

/**
 * Asks before going on. Type 0: the download failed (left gives up, right retries); type 1: leave
 * with picks (left leaves, right stays).
 */
public class ConfirmDialog extends Dialog {
    private OnButtonClickListener listener;

    public interface OnButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

    public ConfirmDialog(Context context) {
        this(context, 0);
    }

    public ConfirmDialog(Context context, int type) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_confirm);
        TextView text = findViewById(R.id.confirm_text);
        TextView left = findViewById(R.id.confirm_left);
        TextView right = findViewById(R.id.confirm_right);
        text.setText(type == 1 ? R.string.dialog_leave_text : R.string.dialog_download_text);
        left.setText(type == 1 ? R.string.dialog_leave : R.string.dialog_give_up);
        right.setText(type == 1 ? R.string.dialog_stay : R.string.dialog_retry);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
