/*
 * Shows a full-width, untitled dialog with a transparent background that the user can leave only
 * through its start image. Back and every other key are swallowed and cancel is turned off.
 * Pressing the image calls the registered listener's onConfirm and then dismisses the dialog.
 */
package com.evroza.pdfmj.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evroza.pdfmj.R;

public class DialogFragmentShow extends DialogFragment {
    public ImageView startButton;

    public OnStartListener listener;

    /**
     * Must be called before the start image is pressed, because the click handler calls the
     * listener without checking for null.
     */
    public void setListener(OnStartListener listener) {
        this.listener = listener;
    }

    public static DialogFragmentShow newInstance() {
        return new DialogFragmentShow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks dismissal by back or by a touch outside the dialog; dismiss() from code still
        // closes it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // swallow every key, including back, so the dialog cannot be dismissed
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                return true;
            }
        });

        // The window feature has to be requested before the dialog's content is set, so it is done
        // here before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View rootView = inflater.inflate(R.layout.dialog_show, container);

        startButton = rootView.findViewById(R.id.iv_start);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog!=null) {
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            // This is done in onStart because the dialog's window exists by then. The width fills
            // the screen and the height follows the content.
            dialog.getWindow().setLayout(width,height);
        }
    }

    public interface OnStartListener {
        void onConfirm();
    }
}
