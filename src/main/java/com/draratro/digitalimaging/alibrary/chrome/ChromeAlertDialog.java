/*
 * Builds alert dialogs as AlertDialog.Builder does, then, once shown, gives each existing
 * positive, negative and neutral button the style's primary colour. With no style or no primary
 * colour the buttons keep their default look.
 */
package com.draratro.digitalimaging.alibrary.chrome;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;

import com.draratro.digitalimaging.alibrary.utils.FontUtils;

/**
 * An alert dialog builder whose shown dialog has its buttons in the chrome style's primary colour.
 */
public class ChromeAlertDialog extends AlertDialog.Builder {
    private final ChromeStyleDescriptor _style;

    public ChromeAlertDialog(Context context, ChromeStyleDescriptor style, FontUtils fontUtils) {
        super(context);
        _style = style;
    }

    @Override
    public AlertDialog show() {
        // Buttons are recoloured only after super.show(), which creates the dialog and its
        // buttons.
        AlertDialog dialog = super.show();
        if (_style != null && _style.primaryColor != null) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null) {
                    button.setTextColor(_style.primaryColor);
                }
            }
        }
        return dialog;
    }
}
