/*
 * Shows a folder's images as a grid of square cells, each with an optional checkbox, and keeps the
 * chosen image paths in selectedPaths. A checkbox click adds or removes the cell's path and
 * reports the new count to the SelectionListener. A click that would add a path beyond maxCount is
 * refused with a toast. Callers read the selection through getSelectedPaths and can replace the
 * folder or the selection. getCount and getView read folder.images directly, so folder must not be
 * null.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ImageFolder;
import com.cyvofen.android.slimcoach.bean.ImageItem;
import com.cyvofen.android.slimcoach.util.DeviceUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.util.ArrayList;

/**
 * 图片选择适配器
 */
public class ImagePickerAdapter extends BaseAdapter {

    private Context context;
    private ImageFolder folder;
    private int maxCount;
    private boolean showCheckBox;
    private SelectionListener listener;
    /**
     * Selection is keyed by image path, so a checked state follows the image, not the grid
     * position. getSelectedPaths returns this same list, and setSelectedPaths stores the list it
     * is given, so caller and adapter share one list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    //图片加载参数
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public interface SelectionListener {
        void onSelectedCountChanged(int selectedCount);
    }

    public ImagePickerAdapter(Context context, ImageFolder folder, int maxCount,
                              boolean showCheckBox, SelectionListener listener) {
        this.context = context;
        this.folder = folder;
        this.maxCount = maxCount;
        this.showCheckBox = showCheckBox;
        this.listener = listener;
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }

    public ImageFolder getFolder() {
        return folder;
    }

    public void setFolder(ImageFolder folder) {
        this.folder = folder;
    }

    @Override
    public int getCount() {
        return folder.images.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GridViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_picture,
                    null);
            holder = new GridViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_status);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        //设置图片格子的CheckBox是否显示
        if (showCheckBox) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        //图片格子宽高动态设置为屏幕宽度的三分之一
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.icon.getLayoutParams();
        // Example: a 1080-pixel-wide screen gives 360 by 360 cells. The cast requires the icon's
        // parent to be a FrameLayout.
        params.width = DeviceUtils.getScreenWidth() / 3;
        params.height = DeviceUtils.getScreenWidth() / 3;
        holder.icon.setLayoutParams(params);

        final ImageItem item = folder.images.get(position);

        ImageLoader.getInstance().displayImage(item.getPath(), holder.icon, imageOptions);
        // Read before the listener is set, so the setChecked call at the end shows the stored
        // state on recycled cells.
        final boolean isChecked = selectedPaths.contains(item.getPath());

        // The listener is replaced on every bind, so a recycled checkbox acts on the image now at
        // this position.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only adding is limited. With maxCount 9 and nine paths chosen, a tenth tap gives
                // 10 > 9, so the box is unchecked again and the toast shows the limit. Removing a
                // chosen path is always allowed.
                if (!selectedPaths.contains(item.getPath()) && selectedPaths.size() + 1 > maxCount) {
                    holder.checkBox.setChecked(false);
                    ToastUtil.showCenterToast(String.format(context.getResources().
                            getString(R.string.str_select_picture_toast_max_num), maxCount));
                } else {
                    if (selectedPaths.contains(item.getPath())) {
                        selectedPaths.remove(item.getPath());
                    } else {
                        selectedPaths.add(item.getPath());
                    }
                    // Keeps the view's selected flag in step with the list.
                    v.setSelected(selectedPaths.contains(item.getPath()));
                    if(listener != null) {
                        listener.onSelectedCountChanged(selectedPaths.size());
                    }
                }
            }
        });
        // setChecked does not fire the click listener, so restoring state here changes no
        // selection.
        holder.checkBox.setChecked(isChecked);
        return convertView;
    }

    private class GridViewHolder {
        ImageView icon;
        CheckBox checkBox;
    }
}
