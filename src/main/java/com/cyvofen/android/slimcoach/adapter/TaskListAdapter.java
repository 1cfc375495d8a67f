/*
 * Binds Task items to list rows, reusing recycled row views through a Holder stored in each view's
 * tag, so the three child views are looked up only when a row is first inflated.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.task.Task;

public class TaskListAdapter extends AbsAdapter<Task> {

    public TaskListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.adapter_task_list, null);
            holder = new Holder();
            holder.done = (CheckBox) convertView.findViewById(R.id.done);
            holder.star = (ToggleButton) convertView.findViewById(R.id.star);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Task task = getItem(position);
        if (null != task) {
            String title = task.getTitle();
            // A title of "-1" is replaced by the string resource text instead of being shown raw.
            if ("-1".equals(title)) {
                title = getContext().getString(R.string.intenet_obtaining);
            }

            // The checkbox's button image comes from the task's own icon resource, so the check
            // mark can look different for each task.
            holder.done.setButtonDrawable(task.getIconId());
            holder.title.setText(title);
            holder.done.setChecked(task.isDone());
            holder.star.setChecked(task.isDone());
        }

        return convertView;
    }

    /**
     * Child views of one inflated row, kept as that row's tag so a recycled row skips
     * findViewById.
     */
    class Holder {
        CheckBox done;
        ToggleButton star;
        TextView title;

    }

}
