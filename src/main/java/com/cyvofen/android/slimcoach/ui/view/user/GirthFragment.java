/*
 * Shows six body measurements with a gender icon. onViewCreated binds the six text views in the
 * same order as girthKeys and picks the male or female icon. onResume scans the waistline records
 * for the first usable value of each key. Each view shows a label from the data_center_girth
 * array, a newline, then either the value in cm coloured green_2 or the no-record text coloured
 * red_2. girthKeys, valueViews and the label array are index-aligned, so reordering any one of
 * them mislabels values.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.FragBase;

import api.RecordSyncManager;
import org.json.JSONObject;
import app.json.JsonUtils;

import java.util.List;

public class GirthFragment extends FragBase {

    private ImageView iconView;
    private TextView[] valueViews;

    /**
     * Order fixes which view shows which value: "hipline" goes to tv_hips and "shank" to tv_calf.
     */
    private String[] girthKeys = {
            "arm", "hipline", "shank", "bust", "waistline", "thigh"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_girth, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        iconView = (ImageView) view.findViewById(R.id.iv_icon);
        valueViews = new TextView[girthKeys.length];
        valueViews[0] = (TextView) view.findViewById(R.id.tv_arm);
        valueViews[1] = (TextView) view.findViewById(R.id.tv_hips);
        valueViews[2] = (TextView) view.findViewById(R.id.tv_calf);
        valueViews[3] = (TextView) view.findViewById(R.id.tv_bust);
        valueViews[4] = (TextView) view.findViewById(R.id.tv_waistline);
        valueViews[5] = (TextView) view.findViewById(R.id.tv_thigh);

        // The 6 here and in loadLatestGirths equals girthKeys.length.
        for (int i = 0; i < 6; i++) {
            valueViews[i].setOnClickListener(new GirthItemClickListener(this));
        }

        User user = AppRoot.getUser();
        if (user != null) {
            // Gender 0 shows the male icon and any other value the female one. With no user, the
            // icon from the layout stays.
            if (user.getGender() == 0) {
                iconView.setImageResource(R.drawable.ic_progress_male);
            } else {
                iconView.setImageResource(R.drawable.ic_progress_female);
            }
        }
    }

    // for each girth key, the first record holding a value above 9
    private Double[] loadLatestGirths() {
        // Records are searched in the order the list returns them, and the first match per key
        // wins.
        List<Record> records = RecordSyncManager.getInstance().getWaistlineRecords();
        Double[] values = new Double[girthKeys.length];

        int size = records.size();
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < size; j++) {
                JSONObject recordJson = JsonUtils.parseJsonObject(records.get(j).getData());
                // optDouble returns NaN for a missing or non-numeric key. Boxed, that is never
                // null, and Double.equals counts NaN equal to NaN, so the NaN check catches it.
                Double girth = recordJson.optDouble(girthKeys[i]);
                // Values of 9 or below count as absent and the search moves on. For example,
                // records {"arm":8} then {"arm":25.5} yield 25.5 for arm.
                if (girth != null && !girth.equals(Double.NaN) && girth > 9) {
                    values[i] = girth;
                    break;
                }
            }
        }

        return values;
    }

    @Override
    public void onResume() {
        super.onResume();

        Double[] values = loadLatestGirths();

        String[] tips = getResources().getStringArray(R.array.data_center_girth);

        for (int i = 0; i < values.length; i++) {
            // A slot stays null when no record had a usable value for that key.
            if (values[i] != null && !values[i].equals(Double.NaN)) {
                String text = tips[i] + "\n" + values[i] + "cm";
                // The span starts after the label and the newline, so a label of length 3 with
                // 25.5 gives start 4 over "25.5cm". Double.toString prints 25 as "25.0", giving
                // "25.0cm".
                int start = text.indexOf(values[i] + "cm");
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.green_2));
                // SPAN_EXCLUSIVE_INCLUSIVE means text inserted at the end would also take the
                // colour.
                stringBuilder.setSpan(colorSpan, start, start + (values[i] + "cm").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                valueViews[i].setText(stringBuilder);
            } else {
                // The no-record string is coloured the same way but in red_2, from the newline to
                // the end.
                String text = tips[i] + "\n" + getString(R.string.str_data_center_no_record);
                int start = text.indexOf(getString(R.string.str_data_center_no_record));
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red_2));
                stringBuilder.setSpan(colorSpan, start, start + getString(R.string.str_data_center_no_record).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                valueViews[i].setText(stringBuilder);
            }
        }
    }
}
