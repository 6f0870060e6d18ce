/*
 * Bottom dialog with a title, a message, and cancel and confirm buttons. Callers set the texts and
 * listeners through the chained setters before the view is built, because initViews copies the
 * fields into the views only then. Each button dismisses the dialog first and then calls its
 * listener, if one was given. The height, dim amount and outside-touch flag are written to the
 * saved-instance bundle and read back when the fragment is recreated.
 */
package com.renrera.dialog.bottom;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrera.dialog.R;

public class MaterialBottomDialog extends BaseBottomDialog {

    private TextView titleView,contentView;

    private Button cancelButton,confirmButton;

    /**
     * Default texts, shown until setText, setCancelButton or setConfirmButton replaces them.
     */
    private String titleText = "标题";
    private String contentText = "内容";
    private String cancelText = "取消";
    private String confirmText = "确认";
    private OnDialogButtonClickListener cancelListener,confirmListener;
    /**
     * These start from the base class defaults: true, the base tag, 0.4 and -1.
     */
    private boolean cancelOnTouchOutside = super.isCancelableOnTouchOutside();
    private  String dialogTag = super.getDialogTag();
    private float dimAmount = super.getDimAmount();
    private int bottomHeight = super.getHeight();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only when the fragment is being recreated; on a first show the
        // field defaults stay.
        if(savedInstanceState!=null){
            bottomHeight = savedInstanceState.getInt("bottom_height");
            dimAmount =savedInstanceState.getFloat("bottom_dim");
            cancelOnTouchOutside = savedInstanceState.getBoolean("bottom_cancel_outside");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("bottom_height",bottomHeight);
        outState.putFloat("bottom_dim",dimAmount);
        outState.putBoolean("bottom_cancel_outside",cancelOnTouchOutside);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialoglib_bottom_dialog_material;
    }

    @Override
    public void initViews(View rootView) {
        cancelButton = rootView.findViewById(R.id.bottomDialog_cancel);
        confirmButton = rootView.findViewById(R.id.bottomDialog_confirm);
        contentView = rootView.findViewById(R.id.bottomDialog_content);
        titleView = rootView.findViewById(R.id.bottomDialog_title);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed even when no listener is set.
                dismiss();
                if(cancelListener!=null){
                    cancelListener.onClick(view);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (confirmListener!=null){
                    confirmListener.onClick(view);
                }
            }
        });
        titleView.setText(titleText);
        contentView.setText(contentText);

        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
    }

    @Override
    public boolean isCancelableOnTouchOutside() {
        // Always false, so a touch outside never cancels this dialog; onCreateView passes this
        // value to setCanceledOnTouchOutside.
        return false;
    }

    /**
     * Null arguments are stored as given, and TextView.setText shows null as empty text.
     */
    public MaterialBottomDialog setText(String titleText, String contentText){
        this.titleText = titleText;
        this.contentText = contentText;
        return this;
    }

    public MaterialBottomDialog setCancelButton(String cancelText, OnDialogButtonClickListener cancelListener){
        this.cancelText = cancelText;
        this.cancelListener = cancelListener;
        return this;
    }

    public MaterialBottomDialog setConfirmButton(String confirmText, OnDialogButtonClickListener confirmListener){
        this.confirmText = confirmText;
        this.confirmListener = confirmListener;
        return this;
    }

    public interface OnDialogButtonClickListener{
        void onClick(View view);
    }

}
