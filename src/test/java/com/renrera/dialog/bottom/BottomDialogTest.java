/*
 * Shows the bottom dialogs as a caller would and checks their texts, their window, their selected
 * row and their item colours. Every dialog goes through show(), which commits it on the shared
 * activity and idles the main looper so its views exist. Listeners append "label showing-state"
 * strings to clicks. The assertions compare whole lists, so they check both the call order and
 * whether the dialog was still showing when each listener ran. JUnit creates a new instance for
 * each test, so the activity and the list start fresh every time.
 */
package com.renrera.dialog.bottom;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.dialog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dialogs as a caller shows them on a FragmentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomDialogTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<String> clicks = new ArrayList<>();

    private void show(BaseBottomDialog dialog) {
        dialog.show(activity.getSupportFragmentManager(), dialog.getDialogTag());
        // Without idling, the asynchronous fragment commit has not run and getView() returns null.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void materialDialogShowsItsTextsAtTheBottom() {
        MaterialBottomDialog dialog = new MaterialBottomDialog().setText("删除", "确定删除吗？")
                .setCancelButton("不了", null).setConfirmButton("删除", null);
        show(dialog);
        View root = dialog.getView();
        assertEquals("删除", text(root, R.id.bottomDialog_title));
        assertEquals("确定删除吗？", text(root, R.id.bottomDialog_content));
        assertEquals("不了", text(root, R.id.bottomDialog_cancel));
        assertEquals("删除", text(root, R.id.bottomDialog_confirm));

        // The window sits at the bottom at full width with a dim of 0.4, and a tap outside it does
        // not cancel it.
        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(0.4f, params.dimAmount, 0.001f);
        assertFalse(shadowOf(dialog.getDialog()).isCancelableOnTouchOutside());

        // No listener: a tap only dismisses.
        root.findViewById(R.id.bottomDialog_confirm).performClick();
        assertFalse(dialog.getDialog().isShowing());
    }

    @Test
    public void eachButtonDismissesThenCallsItsOwnListener() {
        // One fresh dialog is made per button, cancel first and confirm second, which gives the
        // expected order "cancel …", "confirm …".
        for (int id : new int[]{R.id.bottomDialog_cancel, R.id.bottomDialog_confirm}) {
            MaterialBottomDialog dialog = new MaterialBottomDialog();
            // Each lambda reads isShowing() at the moment of the click. A recorded "false" shows
            // the dialog was dismissed before the listener ran.
            dialog.setCancelButton("取消", view -> clicks.add("cancel " + dialog.getDialog().isShowing()))
                    .setConfirmButton("确认", view -> clicks.add("confirm " + dialog.getDialog().isShowing()));
            show(dialog);
            dialog.getView().findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("cancel false", "confirm false"), clicks);
    }

    @Test
    public void sheetDialogListsItemsMarksTheSelectedRowAndReportsATap() {
        List<String> items = new ArrayList<>();
        // Sixteen items make it possible to check colours for positions as far apart as 0 and 15.
        for (int i = 0; i < 16; i++) {
            items.add("item" + i);
        }
        SheetSelectDialog dialog = new SheetSelectDialog().setItems("选择", items, 1);
        dialog.setOnSheetItemClickListener(index -> clicks.add(index + " " + dialog.getDialog().isShowing()));
        show(dialog);
        assertEquals("选择", text(dialog.getView(), R.id.sheetDialog_title));
        ListView list = dialog.getView().findViewById(R.id.sheetDialog_listView);
        // getCount counts all 16 adapter items, while getChildAt below reaches only the rows that
        // were laid out.
        assertEquals(16, list.getCount());

        AppCompatRadioButton selected = (AppCompatRadioButton) list.getChildAt(1).findViewById(R.id.radioButton_sheet_dialog_item);
        assertTrue(selected.isChecked());
        assertFalse(((AppCompatRadioButton) list.getChildAt(0).findViewById(R.id.radioButton_sheet_dialog_item)).isChecked());

        // Each pair is a position and the colour expected for its circle. Positions 0 and 15 both
        // expect yellow.
        int[][] colours = {{0, R.color.dialoglib_circle_yellow}, {15, R.color.dialoglib_circle_yellow},
                {9, R.color.dialoglib_circle_purple}, {4, R.color.dialoglib_circle_green}, {7, R.color.dialoglib_circle_blue}};
        for (int[] colour : colours) {
            // Calling the adapter directly with a null convertView inflates a row for any
            // position, including 15, without scrolling the list.
            TextView circle = (TextView) list.getAdapter().getView(colour[0], null, list)
                    .findViewById(R.id.tv_circle_sheet_dialog_item);
            // Every item text begins with "item", so every circle reads "I".
            assertEquals("I", circle.getText().toString());
            // The expected colour resource is compared with the fill colour of the circle's
            // GradientDrawable background.
            assertEquals(activity.getResources().getColor(colour[1]),
                    ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor());
        }

        // Tapping position 2 records "2 false": the index is passed on, and the dialog is already
        // dismissed when the listener runs.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(Arrays.asList("2 false"), clicks);
    }

    @Test
    public void itemAdapterKeepsTheHolderInTheRowAndCountsANullListAsEmpty() {
        // A null list is counted as empty, with no exception.
        assertEquals(0, new SheetSelectAdapter(activity, null).getCount());

        SheetSelectAdapter adapter = new SheetSelectAdapter(activity, Arrays.asList("apple", "banana"));
        ListView parent = new ListView(activity);
        // A null convertView makes the adapter inflate a row and store its holder as the view tag.
        View row = adapter.getView(0, null, parent);
        Object holder = row.getTag();
        assertNotNull(holder);
        // Passing the row back as convertView returns the same view and the same holder, rebound
        // to position 1, so its circle now reads "B" from "banana".
        assertSame(row, adapter.getView(1, row, parent));
        assertSame(holder, row.getTag());
        assertEquals("B", text(row, R.id.tv_circle_sheet_dialog_item));
    }
}
