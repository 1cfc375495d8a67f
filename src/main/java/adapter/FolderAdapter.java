/*
 * Lists image folders, each row showing a thumbnail of the folder's first image, its image count,
 * its name and a check mark on the selected folder. The folder list and the selected folder come
 * from the constructor. setSelectedFolder changes the selection, but rows only redraw when the
 * list view next calls getView or the caller notifies the adapter. Thumbnails load asynchronously
 * through the shared ImageLoader, using the options held in displayOptions.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ImageFolder;

import java.util.ArrayList;

public class FolderAdapter extends BaseAdapter {

    private Context context;
    /**
     * Compared by reference in getView, so it must be the same instance as an element of folders
     * for its check mark to show.
     */
    private ImageFolder selectedFolder;

    /**
     * This empty list is replaced by the constructor's argument, so a null argument would make
     * getCount fail.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<ImageFolder>();

    @Override
    public Object getItem(int position)
    {
        return getFolder(position);
    }

    /**
     * The launcher icon stands in while loading, for an empty path and on failure. RGB_565 and
     * power-of-two subsampling keep the thumbnail bitmaps small, and they are cached in memory and
     * on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_launcher)
            .showImageForEmptyUri(R.drawable.ic_launcher)
            .showImageOnFail(R.drawable.ic_launcher)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public FolderAdapter(Context context, ImageFolder selectedFolder, ArrayList<ImageFolder> folders)
    {
        this.context = context;
        this.folders = folders;
        this.selectedFolder = selectedFolder;
    }

    public ImageFolder getSelectedFolder()
    {
        return selectedFolder;
    }

    public void setSelectedFolder(ImageFolder selectedFolder)
    {
        this.selectedFolder = selectedFolder;
    }

    @Override
    public int getCount()
    {
        return folders.size();
    }

    public ImageFolder getFolder(int position)
    {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FolderHolder holder;
        // Child views are inflated and looked up only for a new row; recycled rows carry their
        // FolderHolder in the tag.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.list_dir_item, null);

            holder = new FolderHolder();

            holder.thumbnail = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.id_dir_item_name);
            holder.countText = (TextView) convertView.findViewById(R.id.id_dir_item_count);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.choose);

            convertView.setTag(holder);
        } else
        {
            holder = (FolderHolder) convertView.getTag();
        }

        ImageFolder folder = folders.get(position);

        // 加载图标
        ImageLoader.getInstance().displayImage(folder.getFirstImagePath(), holder.thumbnail, displayOptions);

        // 加载图片数量和文件夹名称
        String countText = folder.images.size() + "\u5f20";
        // The count text is the folder's number of images followed by a fixed unit character.
        holder.countText.setText(countText);

        holder.nameText.setText(folder.getName());

        // 设置选中状态
        holder.checkIcon.setVisibility(selectedFolder == folder ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Caches a row's child views so each is found once per inflated row.
     */
    private class FolderHolder
    {
        ImageView thumbnail;
        TextView nameText;
        TextView countText;
        ImageView checkIcon;
    }
}
