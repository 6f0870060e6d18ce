/*
 * Shows a layout chosen by a subclass as a full-width dialog pinned to the bottom of the screen.
 * Subclasses supply the layout and wire up its views in initViews. They may also override the
 * height, dim amount and outside-touch behaviour, which are read while the view is built and when
 * the dialog starts.
 */
package com.renrera.dialog.bottom;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.renrera.dialog.R;

public abstract class BaseBottomDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.DialogLibBottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks for no title bar before any content view exists, because window features can't be
        // requested after content has been added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        View contentView = inflater.inflate(getLayoutId(),container,false);
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A height of zero or less, such as the default -1, falls back to WRAP_CONTENT; a positive
        // value is taken as pixels.
        if(getHeight()>0){
            params.height = getHeight();
        }else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initViews(View rootView);

    public int getHeight(){return -1;}

    public float getDimAmount(){return  0.4f;}

    public boolean isCancelableOnTouchOutside(){return true;}

    public String getDialogTag(){return  "base_bottom_dialog";}
}
