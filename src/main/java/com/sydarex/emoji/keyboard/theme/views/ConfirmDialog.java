/*
 * A dialog built from the confirm_dialog layout, with title, content, cancel label and image set
 * in the constructor. Either button dismisses it and then calls the listener. Confirm calls
 * onConfirm; anything else calls onCancel with the int stored by setCancelAction, which defaults
 * to 0. setPkgName feeds getKeyboardPkgSearch, which builds a market details URI for that package.
 */
package com.sydarex.emoji.keyboard.theme.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydarex.emoji.keyboard.theme.R;

/**
 * Asks the user to install a missing package: confirm goes to its store page, cancel hands the
 * stored cancel action back to the caller.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ClickListenerInterface {
        void onConfirm();

        void onCancel(int cancelAction);
    }

    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private ImageView imageView;
    private ClickListenerInterface clickListener;
    private int cancelAction;
    private String pkgName;

    public ConfirmDialog(Context context, String title, String content, String cancelText,
            int dialogImage) {
        super(context);
        setContentView(R.layout.confirm_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        cancelView = (TextView) findViewById(R.id.dialog_cancel);
        imageView = (ImageView) findViewById(R.id.dialog_image);
        // This dialog handles both buttons itself and tells them apart by view id in onClick.
        cancelView.setOnClickListener(this);
        findViewById(R.id.dialog_confirm).setOnClickListener(this);
        setTitleText(title);
        setContentText(content);
        setCancelText(cancelText);
        setDialogImage(dialogImage);
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the listener check, so a click closes the dialog even when no listener
        // is set.
        dismiss();
        if (clickListener == null) {
            return;
        }
        if (view.getId() == R.id.dialog_confirm) {
            clickListener.onConfirm();
        } else {
            clickListener.onCancel(cancelAction);
        }
    }

    public void setClickListener(ClickListenerInterface clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setCancelText(String cancelText) {
        cancelView.setText(cancelText);
    }

    public void setDialogImage(int dialogImage) {
        imageView.setImageResource(dialogImage);
    }

    public int getCancelAction() {
        return cancelAction;
    }

    public void setCancelAction(int cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getKeyboardPkgSearch() {
        // Before setPkgName is called, pkgName is null and the URI ends in the text null.
        return "market://details?id=" + pkgName;
    }
}
