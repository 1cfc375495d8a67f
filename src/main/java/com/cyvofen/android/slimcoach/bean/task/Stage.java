/*
 * Builds a stage description for a stage id from the XML stage map: title, target, action,
 * explanatory text, and the number of days taken from UserInfo. The text is rebuilt line by line
 * from the map's text entry. For stages 2 and 3 its first line is replaced by a formatted target
 * made from SlimUtils.getReduceWeight and the day count. The no-argument constructor leaves every
 * field at its default.
 */
package com.cyvofen.android.slimcoach.bean.task;

import android.content.Context;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.Base;
import com.cyvofen.android.slimcoach.manager.XMLManager;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.util.Map;

public class Stage extends Base {
    private static final long serialVersionUID = -7182624475909373461L;
    /**
     * Keys read from the stage map; the action entry is read with the literal key "action" instead
     * of a constant.
     */
    public static final String TITLE = "title";
    public static final String TARGET = "target";
    public static final String DAYS = "days";
    public static final String TEXT = "text";

    private Map<String, String> stage = null;

    private int days = 0;

    private String title = null;

    // 目标
    private String target = null;

    // 说明
    private String text = null;

    // 习惯
    private String action = null;

    public Stage() {
    }

    public Stage(Context context, int stageId) {
        this.stage = XMLManager.get().getStage(stageId);
        // When XMLManager has no stage for the id, the object keeps its defaults and no id is set.
        if (stage != null) {
            setId(stageId);
            this.days = UserInfo.get().getStageDays(stageId);
            this.title = stage.get(TITLE);
            this.target = stage.get(TARGET);
            // The map must hold a text entry, since split is called on it directly; the stored
            // text uses NEWLINE_IDENTIFIER between lines.
            String array[] = stage.get(TEXT).split(XMLManager.NEWLINE_IDENTIFIER);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; i++) {
                String text = array[i].trim();
                // Checked with getId(), which was set from stageId above, so setId must run first;
                // for stage 2 the first line becomes the formatted target plus "\n", and the
                // append below adds another, leaving a blank line after it.
                if (i == 0 && (getId() == 3 || getId() == 2)) {
                    text = String.format(context.getString(R.string.stage_target_value), SlimUtils.getReduceWeight(getId()), days)
                            + "\n";
                }
                // Each trimmed line ends with a newline, so the whole text also ends with one.
                sb.append(text + "\n");
            }
            this.text = sb.toString();
            this.action = stage.get("action");
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
