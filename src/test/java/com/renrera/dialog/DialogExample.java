/*
 * Shows each bottom dialog on a Robolectric FragmentActivity, prints the texts it lays out, and
 * taps one control so that control's listener prints. Each dialog is built with chained setters
 * and shown under its own tag. The main looper is then idled so the fragment has a view before any
 * lookup.
 */
package com.renrera.dialog;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.dialog.bottom.MaterialBottomDialog;
import com.renrera.dialog.bottom.SheetSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The dialog library's example, run by `mvn test -Dtest=DialogExample`: a MaterialBottomDialog and
 * a SheetSelectDialog on a plain FragmentActivity, one tap each.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogExample {

    @Test
    public void showBothDialogs() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the show transaction.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        MaterialBottomDialog material = new MaterialBottomDialog()
                .setText("清理缓存", "将删除 12 MB 的缓存文件。")
                .setCancelButton("取消", view -> System.out.println("cancel listener called"))
                .setConfirmButton("清理", view -> System.out.println("confirm listener called"));
        material.show(activity.getSupportFragmentManager(), material.getDialogTag());
        // show() commits its fragment transaction asynchronously. Without this idle, getView()
        // would still be null on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("MaterialBottomDialog: " + text(material.getView().findViewById(R.id.bottomDialog_title))
                + " / " + text(material.getView().findViewById(R.id.bottomDialog_content))
                + " [" + text(material.getView().findViewById(R.id.bottomDialog_cancel))
                + "] [" + text(material.getView().findViewById(R.id.bottomDialog_confirm)) + "]");
        // The dialog dismisses first and then runs this listener, so "confirm listener called" is
        // printed after the dialog has closed (see BottomDialogTest).
        material.getView().findViewById(R.id.bottomDialog_confirm).performClick();

        // The third argument is the index of the row shown as selected, so "name" gets the checked
        // radio button here.
        SheetSelectDialog sheet = new SheetSelectDialog()
                .setItems("排序方式", Arrays.asList("name", "size", "date"), 0)
                .setOnSheetItemClickListener(index -> System.out.println("item listener received " + index));
        sheet.show(activity.getSupportFragmentManager(), sheet.getDialogTag());
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = sheet.getView().findViewById(R.id.sheetDialog_listView);
        System.out.println("SheetSelectDialog: " + text(sheet.getView().findViewById(R.id.sheetDialog_title)));
        // getChildCount counts only the rows that have been laid out. With three short items, all
        // three are included.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + text(list.getChildAt(i).findViewById(R.id.tv_circle_sheet_dialog_item))
                    + " " + text(list.getChildAt(i).findViewById(R.id.tv_item_content_sheet_dialog_item)));
        }
        // Position 1 and id 1 select "size", so the listener prints "item listener received 1".
        list.performItemClick(list.getChildAt(1), 1, 1);
    }

    /**
     * The view is cast to TextView, so passing an id of any other kind of view throws
     * ClassCastException.
     */
    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }
}
