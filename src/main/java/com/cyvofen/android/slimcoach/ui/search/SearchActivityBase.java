/*
 * Base search screen with do-nothing or logging versions of the food-info interface and the check,
 * item-click and click callbacks, so subclasses override only what they need. onCheckedChanged
 * only logs, getData runs the loading hook, and initData builds a fixed sample list in the
 * "key"/"value" map shape a SimpleAdapter reads.
 */
package com.cyvofen.android.slimcoach.ui.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.program.FoodInfoBaseFace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SearchActivityBase
 */
public class SearchActivityBase extends ActivityBase implements FoodInfoBaseFace,
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a button also fires this callback, so only the newly checked button is
        // logged; ids outside the five cases fall to default and do nothing.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.categry_food:
                    Log.i("onCheckedChanged", "categry_food" + isChecked);
                    break;
                case R.id.categry_dishes:
                    Log.i("onCheckedChanged", "categry_dishes" + isChecked);
                    break;
                case R.id.categry_sport:
                    Log.i("onCheckedChanged", "categry_sport" + isChecked);
                    break;
                case R.id.categry_offen:
                    Log.i("onCheckedChanged", "categry_sport" + isChecked);
                    break;
                case R.id.categry_engry:
                    Log.i("onCheckedChanged", "categry_sport" + isChecked);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public <T> T getData() {
        // Runs the loading hook, which is empty here but may be overridden, then returns null for
        // whatever type T the caller infers.
        showLoadingProgress();
        return null;
    }

    @Override
    public void showLoadingProgress() {

    }

    @Override
    public void hideLoadingProgress() {

    }

    @Override
    public void initParams(List list) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onClick(View view) {

    }

    // 使用SimpleAdapter显示listView
    public List<? extends Map<String, ?>> initData() {
        // Builds four rows, i from 0 to 3, each mapping "key" to the same icon resource and
        // "value" to "orange" plus the index, giving "orange0" through "orange3".
        List<HashMap<String, Object>> alist = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> hm;
        for (int i = 0; i < 4; i++) {
            hm = new HashMap<String, Object>();
            hm.put("key", R.drawable.icon);
            hm.put("value", "orange" + i);
            alist.add(hm);
        }
        return alist;
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread.
     */
    Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // The message id is read but no branch uses it, so each message is consumed with no
            // effect.
            int msgId = message.what;
        }
    };
}
