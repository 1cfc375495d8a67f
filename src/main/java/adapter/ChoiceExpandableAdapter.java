/*
 * Shows a list of questions as expandable groups, each opening into one child: a radio group of
 * lettered options, and records the chosen letter for each question. Answers live in an array
 * parallel to the group titles. answeredPositions tracks which groups hold an answer; it is filled
 * both when group rows are drawn and when an option is checked, and isAllAnswered compares its
 * size to the group count. A checked option either tells the listener that all questions are
 * answered and redraws the list, or reports the next group after a short pause. setData must run
 * before setAnswers, because the answer array is sized from the title count.
 */
package adapter;

import android.content.res.Resources;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.HashSet;
import java.util.Set;

public class ChoiceExpandableAdapter extends BaseExpandableListAdapter implements RadioGroup.OnCheckedChangeListener {

    public static final String TAG = ChoiceExpandableAdapter.class.getSimpleName();

    private String[] groupTitles;
    private String[] options;
    /**
     * Holds one letter per group, "A" for the first option, "B" for the second and so on, or null
     * or empty while that group is unanswered.
     */
    private String[] answers;

    /**
     * Group positions whose answer is non-empty, kept in step by getGroupView and
     * onCheckedChanged; after setAnswers it reflects stored answers only once their group rows
     * have been drawn.
     */
    private Set<Integer> answeredPositions = new HashSet<Integer>();

    private OnAnswerListener listener;

    public ChoiceExpandableAdapter(String[] groupTitles, String[] options, String[] input) {
        super();
        setData(groupTitles, options);
        setAnswers(input);
    }

    /**
     * Clears the answered set but keeps the current answer array, so a call to setAnswers should
     * follow to size answers to the new title count.
     */
    public void setData(String[] input, String[] options) {
        answeredPositions.clear();
        groupTitles = input;
        this.options = options;
    }

    /**
     * The input array is kept only when its length equals the group count; otherwise a fresh
     * all-null array is made. With 5 titles and a 4-element input, answers becomes new String[5].
     */
    public void setAnswers(String[] input) {
        if (input != null && input.length == getGroupCount()) {
            answers = input;
        } else {
            answers = new String[getGroupCount()];
        }
    }

    public String[] getAnswers() {
        return answers;
    }

    public boolean isAllAnswered() {
        return answeredPositions.size() == getGroupCount();
    }

    public OnAnswerListener getListener() {
        return listener;
    }

    public void setListener(OnAnswerListener listener) {
        this.listener = listener;
    }

    public static interface OnAnswerListener {
        void onAnswered(int nextPotion);

        void onAllAnswered();
    }

    @Override
    public int getGroupCount() {
        return groupTitles == null ? 0 : groupTitles.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * There is exactly one child per group, so this equals the group position.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition * getChildrenCount(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_rbtn_content_expand_list);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.content.setText(groupTitles[groupPosition]);
        // Group rows also sync the answered set: a non-empty answer marks the group and shows the
        // filled dot, and an empty one unmarks it.
        if (!TextUtils.isEmpty(answers[groupPosition])) {
            holder.icon.setImageResource(R.drawable.ic_qa_dot_s);
            answeredPositions.add(groupPosition);
        } else {
            holder.icon.setImageResource(R.drawable.ic_qa_dot);
            answeredPositions.remove(groupPosition);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // A new radio group is built on every call and convertView is ignored, so the checked
        // state always comes from answers.
        RadioGroup group = new RadioGroup(AppRoot.getContext());
        addOptions(group, groupPosition);
        // The listener is attached after addOptions has pre-checked the stored answer, so
        // restoring an answer does not fire onCheckedChanged.
        group.setOnCheckedChangeListener(this);
        return group;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private void addOptions(RadioGroup group, int groupPosition) {
        Resources res = AppRoot.getContext().getResources();
        for (int i = 0; i < options.length; i++) {
            RadioButton btnView = new RadioButton(AppRoot.getContext());
            // Packs group and option into one id as group * 1000 + option, which onCheckedChanged
            // unpacks; group 2, option 1 gives 2001. This holds only while a group has fewer than
            // 1000 options.
            btnView.setId(groupPosition * 1000 + i);
            btnView.setTextAppearance(AppRoot.getContext(), R.style.RadioBtnStyle);
            btnView.setText(options[i]);
            btnView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // Hides the default radio circle; the check mark comes from the right-hand compound
            // drawable instead.
            btnView.setButtonDrawable(android.R.color.transparent);
            btnView.setBackgroundResource(R.drawable.sl_white_bottom_divider);
            btnView.setPadding(res.getDimensionPixelOffset(R.dimen.dimen_64),
                    res.getDimensionPixelOffset(R.dimen.dimen_8),
                    res.getDimensionPixelOffset(R.dimen.card_padding),
                    res.getDimensionPixelOffset(R.dimen.dimen_8));
            btnView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_check, 0);
            // Pre-checks the option whose letter matches the stored answer; (char) (65 + i) gives
            // "A" for i = 0 and "C" for i = 2.
            if (!TextUtils.isEmpty(answers[groupPosition]) &&
                    answers[groupPosition].equals(String.valueOf((char) (65 + i)))) {
                btnView.setChecked(true);
            }
            group.addView(btnView);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reverses the id built in addOptions: 2001 gives group 2 and option 1, which is stored as
        // "B".
        int groupId = checkedId / 1000;
        answers[groupId] = String.valueOf((char) (65 + (checkedId % 1000)));
        answeredPositions.add(groupId);
        LogUtils.debug(TAG, " mAnsers[ " + groupId + " ] = " + answers[groupId]);

        if (listener != null) {
            // When every group is answered, the listener gets onAllAnswered and the list is
            // redrawn. Otherwise a new thread waits 300 ms and passes the next group, wrapping to
            // 0 after the last one, so with 4 groups an answer in group 3 reports 0.
            if (isAllAnswered()) {
                listener.onAllAnswered();
                // 更新操作的时候
                this.notifyDataSetChanged();
            } else {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        SystemClock.sleep(300);
                        listener.onAnswered(groupId + 1 == getGroupCount() ? 0 : groupId + 1);
                    }
                }).start();
            }
        }
    }

    static class GroupViewHolder {
        ImageView icon;
        TextView content;

        GroupViewHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.item_iv_icon);
            content = (TextView) v.findViewById(R.id.item_tv_content);
        }
    }
}
