/*
 * Bottom dialog that lists strings under a title, using SheetSelectAdapter. setItems must be
 * called before the view is created, because initViews reads the title, items and selected index
 * at that point. After the list is first laid out, the row at selectedIndex is checked. Tapping
 * any row dismisses the dialog and reports that row's position to the listener.
 */
package com.renrera.dialog.bottom;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrera.dialog.R;

import java.util.ArrayList;
import java.util.List;

public class SheetSelectDialog extends BaseBottomDialog {
    private ListView listView;
    private TextView titleView;
    private List<String> items = new ArrayList<>();
    private String titleText;
    private OnSheetItemClickListener itemClickListener;
    private SheetSelectAdapter adapter;
    /**
     * Defaults to the first row when setItems is never called.
     */
    private int selectedIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.dialoglib_widget_sheet_selelct_dialog;
    }

    @Override
    public void initViews(View rootView) {
        listView = rootView.findViewById(R.id.sheetDialog_listView);
        titleView = rootView.findViewById(R.id.sheetDialog_title);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reports the adapter position i, which is the index into items.
                dismiss();
                if(itemClickListener!=null){
                    itemClickListener.onItemSelected(i);
                }
            }
        });
        titleView.setText(titleText);
        adapter = new SheetSelectAdapter(getContext(),items);
        listView.setAdapter(adapter);
        // Posting waits until the list has laid out its rows. Right after the first layout the
        // first visible position is 0, so child index selectedIndex matches that item's position.
        listView.post(new Runnable() {
            @Override
            public void run() {
                // no child exists when the list is empty or the index is not visible
                View selectedChild = listView.getChildAt(selectedIndex);
                if(selectedChild!=null){
                    adapter.markSelected(selectedChild);
                }
            }
        });

    }

    public SheetSelectDialog setItems(String titleText, List<String> items, int selectedIndex){
        this.titleText = titleText;
        this.items = items;
        this.selectedIndex = selectedIndex;
        return this;
    }

    public SheetSelectDialog setOnSheetItemClickListener(OnSheetItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
        return this;
    }

    public interface OnSheetItemClickListener{
         void onItemSelected(int index);
    }
}
