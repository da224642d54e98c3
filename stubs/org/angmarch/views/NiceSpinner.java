// Stand-in for NiceSpinner: a TextView that shows the chosen item and lists all items in a popup on click.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private List<String> items = new ArrayList<>();
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    public void attachDataSource(List<String> list) {
        items = list;
        setText(list.isEmpty() ? "" : list.get(0));
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener l) {
        listener = l;
    }

    private void showPopup() {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        // Every item is listed, the shown one included; the library's popup leaves out the
        // selected item and maps clicked positions around it.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                setText(items.get(position));
                popup.dismiss();
                if (listener != null) {
                    listener.onItemSelected(NiceSpinner.this, view, position, id);
                }
            }
        });
        popup.show();
    }
}
