/*
 * Adapter for a bottom-sheet list of strings. Each row shows a coloured circle with the item's
 * first letter, the text cut with an ellipsis to fit, and a radio button. One position is
 * remembered as selected: markSelected records it from a row view, and bindView checks only the
 * row at that position, so the mark follows the item when rows are reused.
 */
package com.renrera.dialog.bottom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrera.dialog.R;

import java.util.List;

public class SheetSelectAdapter extends BaseItemAdapter<SheetSelectAdapter.SheetItemHolder,String>{

    /**
     * -1 means no row is selected, because no position equals it.
     */
    private int selectedPosition = -1;

    @Override
    public SheetItemHolder createHolder(View rootView,int position){
        return newHolder(rootView,position);
    }

    public SheetSelectAdapter(@NonNull Context context, @NonNull List<String> items) {
        super(context, items);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.dialoglib_item_sheet_dialog;
    }

    public SheetItemHolder newHolder(View rootView,int position){
        return new  SheetItemHolder(rootView);
    }

    @Override
    public void bindView(SheetItemHolder holder, int position, View rootView, ViewGroup viewGroup, String item) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);

        // Multiples of 5 are tested first, then multiples of 3, then multiples of 2. So 0, 5, 10
        // and 15 are yellow; 3, 6 and 9 are purple; 2, 4 and 8 are green; and 1, 7 and 11 are
        // blue.
        if(position %5 ==0 ){
            drawable.setColor(context.getResources().getColor(R.color.dialoglib_circle_yellow));
        }else if(position %3 == 0){
            drawable.setColor(context.getResources().getColor(R.color.dialoglib_circle_purple));
        }else if(position%2 ==0){
            drawable.setColor(context.getResources().getColor(R.color.dialoglib_circle_green));
        }else {
            drawable.setColor(context.getResources().getColor(R.color.dialoglib_circle_blue));
        }
        holder.circleView.setBackground(drawable);
        // Each item needs at least one character, because substring(0,1) throws on an empty
        // string.
        holder.circleView.setText(item.substring(0,1).toUpperCase());
        holder.contentView.requestFocus();
        // A reused row view shows its new item's state, not the one it showed before.
        holder.radioButton.setChecked(position == selectedPosition);
        ellipsizeText(holder.contentView,item);
    }

    private static void ellipsizeText(@NonNull final TextView textView, @NonNull final CharSequence text) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Before layout the width is 0, so the listener stays registered and tries
                        // again on later layout passes. It removes itself after setting the text
                        // once.
                        if (textView.getWidth() > 0) {
                            TextPaint textPaint = textView.getPaint();
                            int textSize = (int) textPaint.getTextSize();
                            // One text size is kept as a margin: a view 300px wide with 40px text
                            // leaves 260px for the ellipsized string.
                            int availableWidth = textView.getWidth() - textSize;

                            String ellipsizedText = (String) TextUtils.ellipsize(text, textPaint, availableWidth,
                                    TextUtils.TruncateAt.END);
                            textView.setText(ellipsizedText);
                            textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );
    }

    /**
     * Checks the given row's radio button; bindView keeps the check on that row's item when views
     * are reused.
     */
    public void markSelected(@NonNull View rowView){
        AppCompatRadioButton radioButton = rowView.findViewById(R.id.radioButton_sheet_dialog_item);
        radioButton.setChecked(true);
        // The position comes from the parent list, so the row view must already be attached to an
        // AdapterView.
        selectedPosition = ((AdapterView<?>) rowView.getParent()).getPositionForView(rowView);
    }

    static  class  SheetItemHolder{
        private TextView circleView,contentView;
        private AppCompatRadioButton radioButton;

        private SheetItemHolder(@NonNull View rootView) {
            circleView = rootView.findViewById(R.id.tv_circle_sheet_dialog_item);
            contentView = rootView.findViewById(R.id.tv_item_content_sheet_dialog_item);
            radioButton = rootView.findViewById(R.id.radioButton_sheet_dialog_item);
            // A radio button that isn't clickable lets taps reach the row's item click instead of
            // being taken by the button.
            radioButton.setClickable(false);
        }
    }
}
