/*
 * Shows each string in a DetailInfoAdapter row, with the icon hidden and the string as the name
 * text.
 */
package adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public class SimpleStringAdapter extends DetailInfoAdapter<String>{

    public static final String TAG = SimpleStringAdapter.class.getSimpleName();

    public SimpleStringAdapter(Context context, List<String> items) {
        super(context, items, true);
        this.items = items;
    }

    @Override
    public void bindItem(int position, DetailHolder detailHolder) {
        // The icon is hidden on every bind because these rows have no image.
        detailHolder.icon.setVisibility(View.GONE);
        detailHolder.nameText.setText(items.get(position));
    }
}
