/*
 * Shows six body girth measurements as text tiles and opens a curve screen for the tile that is
 * tapped. onViewCreated binds the six TextViews into girthViews in the same index order as
 * girthKeys and gives each one a GirthClickListener. Each onResume then calls loadGirths and
 * writes either the label and value or the label and a no-record message into each tile.
 * girthKeys, girthViews and the R.array.data_center_girth labels are matched only by index, so
 * reordering one of them without the others mislabels the tiles.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.RecordSyncManager;

import app.json.JsonUtils;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.user.GirthCurveActivity;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import org.json.JSONObject;

import java.util.List;

public class GirthFragment extends FragBase {
    private ImageView genderIcon;
    /**
     * Position matters here: loadGirths returns its values in this order, and onResume pairs slot
     * i with girthViews[i] and with the i-th label.
     */
    private String[] girthKeys = {"arm", "hipline", "shank", "bust", "waistline", "thigh"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the XML root element are not applied; the
        // fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_girth, null);
    }

    private TextView[] girthViews;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        genderIcon = (ImageView) view.findViewById(R.id.iv_icon);
        // The array is sized from girthKeys, so the six assignments below must follow the
        // girthKeys order: hips is hipline and calf is shank.
        girthViews = new TextView[girthKeys.length];
        girthViews[0] = (TextView) view.findViewById(R.id.tv_arm);
        girthViews[1] = (TextView) view.findViewById(R.id.tv_hips);
        girthViews[2] = (TextView) view.findViewById(R.id.tv_calf);
        girthViews[3] = (TextView) view.findViewById(R.id.tv_bust);
        girthViews[4] = (TextView) view.findViewById(R.id.tv_waistline);
        girthViews[5] = (TextView) view.findViewById(R.id.tv_thigh);
        // The bound 6 equals girthKeys.length. Each tile gets its own listener, and the listener
        // picks the curve type from the clicked view's id.
        for (int i = 0; i < 6; i++) {
            girthViews[i].setOnClickListener(new GirthClickListener(this));
        }

        User user = AppRoot.getUser();
        if (user != null) {
            // Gender 0 selects the male icon and any other value the female one. With no user, the
            // icon keeps whatever the layout sets.
            if (user.getGender().intValue() == 0) {
                genderIcon.setImageResource(R.drawable.ic_progress_male);
            } else {
                genderIcon.setImageResource(R.drawable.ic_progress_female);
            }
        }

    }

    /**
     * Builds one value per key in girthKeys order. A slot stays null when no record supplies a
     * usable value, and onResume shows that slot as having no record.
     */
    private Float[] loadGirths() {
        List<Record> records = RecordSyncManager.getInstance().getWaistlineRecords();

        // for each girth, the first record value above 9 cm
        Float[] girthes = new Float[girthKeys.length];
        int recordSize = records.size();
        for (int i = 0; i < girthKeys.length; i++) {
            for (int k = 0; k < recordSize; k++) {
                Record record = records.get(k);
                JSONObject jsonObject = JsonUtils.parseJsonObject(record.getContent());
                Float value = NumberUtils.toFloat(jsonObject.optString(girthKeys[i]));
                // Float.equals treats NaN as equal to NaN, so this check catches NaN results as
                // well as null ones.
                if (value == null || value.equals(Float.NaN))
                    continue;
                // Values of 9 or less are skipped and the scan goes on, so the first record in
                // list order with a value above 9 wins. Example: records with arm "8" and then
                // "25.5" give arm = 25.5. An empty record list leaves all six slots null.
                if (value > 9.0f) {
                    girthes[i] = value;
                    break;
                }
            }
        }
        return girthes;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The values are recomputed on every resume, so the tiles pick up records added while
        // another screen was in front.
        Float[] girths = loadGirths();
        String[] labels = getResources().getStringArray(R.array.data_center_girth);
        for (int i = 0; i < girths.length; i++) {
            if (girths[i] == null || girths[i].equals(Float.NaN)) {
                String content = labels[i] + "\n" + getString(R.string.str_data_center_no_record);
                int start = content.indexOf(getString(R.string.str_data_center_no_record));
                int end = start + getString(R.string.str_data_center_no_record).length();
                SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                // The span covers only the no-record text after the newline, so the label keeps
                // its default color.
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_2)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                girthViews[i].setText(ssb);
            } else {
                String content = labels[i] + "\n" + girths[i] + "cm";
                // Only the value part is colored. For a three-letter label, "Abc\n25.5cm" gives
                // start 4 and end 10.
                int start = content.indexOf(girths[i] + "cm");
                int end = start + (girths[i] + "cm").length();
                SpannableStringBuilder ssb = new SpannableStringBuilder(content);
                ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_2)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                girthViews[i].setText(ssb);
            }
        }
    }

    /**
     * 点击围度打开该围度的曲线（围度类型16-21：手臂、腰围、臀围、大腿、小腿、胸围）
     */
    static class GirthClickListener implements View.OnClickListener {
        private final GirthFragment fragment;

        GirthClickListener(GirthFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            int type;
            switch (v.getId()) {
                case R.id.tv_arm:
                    type = 16;
                    break;
                case R.id.tv_waistline:
                    type = 17;
                    break;
                case R.id.tv_hips:
                    type = 18;
                    break;
                case R.id.tv_thigh:
                    type = 19;
                    break;
                case R.id.tv_calf:
                    type = 20;
                    break;
                // Bust is the only tile without its own case, so it falls through to type 21.
                default:
                    type = 21;
                    break;
            }
            // The type travels as the int extra "type". The listener keeps the fragment only to
            // reach its activity and start the new screen.
            Intent intent = new Intent(fragment.getActivity(), GirthCurveActivity.class);
            intent.putExtra("type", type);
            fragment.startActivity(intent);
        }
    }
}
