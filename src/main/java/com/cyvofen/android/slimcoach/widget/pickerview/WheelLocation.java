/*
 * Drives a two-wheel region picker in which the left wheel lists top-level regions loaded through
 * ICityLocation and the right wheel lists the children of the selected left region. initPicker
 * must run first. It fills the left lists and finds both wheels in the given view, can preselect
 * from a comma-separated id string, and installs change listeners that reload the right wheel
 * whenever the left one moves. Display names are kept beside parallel Region and id lists, and
 * getValue turns the right wheel's current name back into a "parentId,id,0" string.
 */
package com.cyvofen.android.slimcoach.widget.pickerview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import app.model.Region;
import com.cyvofen.android.slimcoach.db.api.ICityLocation;
import com.cyvofen.android.slimcoach.db.impl.Dao;

import java.util.ArrayList;
import java.util.List;

public class WheelLocation implements OnWheelScrollListener {
    private WheelView wheelLeft;
    private WheelView wheelRight;
    private View view;
    private ICityLocation mCityDB;
    /**
     * Display text of the current selections; both start from the beijing string resource, and
     * getValue searches for rightvalue's text.
     */
    private StringBuffer leftvalue;
    private StringBuffer rightvalue;
    /**
     * mDataLeftt and provLeftList are filled in the same order, so a left position gives both the
     * shown name and the Region whose id becomes the pid of the child query.
     */
    List<String> mDataLeftt = new ArrayList<String>();
    List<String> mDataRight = new ArrayList<String>();
    /**
     * Holds the Regions from the latest child query; mDataRight and mRightIds are appended from it
     * in the same loop.
     */
    List<Region> cityList = new ArrayList<Region>();
    List<Integer> mRightIds = new ArrayList<Integer>();
    List<Region> provLeftList = new ArrayList<Region>();

    public WheelLocation(View view) {
        super();
        this.view = view;
        setView(view);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public WheelView getLeftWheel() {
        return wheelLeft;
    }

    public WheelView getRightWheel() {
        return wheelRight;
    }

    private final int LEFT_INIT_POS = 0;
    private final int RIGHT_INIT_POS = 0;

    /**
     * isDialog cuts both wheels to three visible rows, and isBackSee picks between the side
     * backgrounds and none. location is read as "provinceId,cityId", and any later fields are
     * ignored.
     */
    public void initPicker(Context context, boolean isDialog, String location, boolean isBackSee) {
        System.out.println("location ==" + location);
        mCityDB = Dao.getCityLocationDao();
        leftvalue = new StringBuffer(context.getString(R.string.beijing));
        rightvalue = new StringBuffer(context.getString(R.string.beijing));
        // The first query takes top-level rows whose name ends with the city string resource, and
        // the second takes the other top-level rows, leaving out four idx_char codes. Both are
        // sorted by idx_char, and the first group is placed ahead of the second.
        List<Region> list = mCityDB.getAllCity(" where pid = 0 and name like '%" + context.getString(R.string.city) + "' order by idx_char asc");
        List<Region> proList = mCityDB.getAllCity(" where pid = 0 and idx_char != 'BJS' and idx_char != 'TJS' and idx_char != 'SHS' and idx_char != 'CQS' order by idx_char asc");
        int length1 = list.size();
        int length2 = proList.size();
        Region city = null;
        // move the second municipality to the end of the list
        for (int j = 0; j < length1; j++) {
            if (j == 1) {
                city = list.get(j);
                list.remove(j);
            }
        }

        // Re-appends the entry removed at index 1, so [A, B, C] becomes [A, C, B].
        list.add(city);
        for (int j = 0; j < length1; j++) {
            mDataLeftt.add(list.get(j).getName());
            provLeftList.add(list.get(j));
        }
        for (int i = 0; i < length2; i++) {

            mDataLeftt.add(proList.get(i).getName());
            provLeftList.add(proList.get(i));
        }

        wheelLeft = (WheelView) view.findViewById(R.id.left_wheel);
        // Only dialog use shrinks the row count; otherwise the wheel keeps its own setting.
        if (isDialog) wheelLeft.setVisibleItems(3);
        wheelLeft.setCenterVal(R.drawable.wheel_three_left);
        wheelLeft.setAdapter(new WheelListAdapter<String>(mDataLeftt));
        wheelLeft.addScrollingListener(this);

        wheelRight = (WheelView) view.findViewById(R.id.right_wheel);
        if (isDialog) wheelRight.setVisibleItems(3);
        wheelRight.setCenterVal(R.drawable.wheel_three_right);
        wheelRight.addScrollingListener(this);

        if (isBackSee) {
            wheelLeft.setBackground(R.drawable.wheel_bg_threel);
            wheelRight.setBackground(R.drawable.wheel_bg_threer);
        } else {
            // Passing 0 gives no background resource.
            wheelLeft.setBackground(0);
            wheelRight.setBackground(0);
        }
        // Example: "12,345" gives province id 12 and city id 345; a part that is not a number
        // makes parseId return null, and that part's lookup is skipped.
        if (!TextUtils.isEmpty(location)) {
            String[] locationArray = location.split(",");
            Integer provId = parseId(locationArray[0]);
            List<Region> provList = provId != null ? mCityDB.getAllCity(" where id = " + provId) : null;
            if (provList != null && (!provList.isEmpty())) {
                // The left position is found by matching the province's name in mDataLeftt, and
                // the right list is built for that position before the left wheel is moved.
                int leftposition = mDataLeftt.indexOf(provList.get(0).getName());
                creatCityRightList(leftposition);
                wheelLeft.setCurrentItem(leftposition);
            }
            Integer cityId = parseId(locationArray[1]);
            List<Region> cityList = cityId != null ? mCityDB.getAllCity(" where id = " + cityId) : null;
            if (cityList != null && (!cityList.isEmpty())) {
                // The right position is found by id in mRightIds, and rightvalue changes only when
                // that id is present.
                WheelListAdapter<String> adapter1 = new WheelListAdapter<String>(mDataRight);
                wheelRight.setAdapter(adapter1);
                int rightposition = mRightIds.indexOf(cityList.get(0).getId());
                wheelRight.setCurrentItem(rightposition);
                if (rightposition >= 0) rightvalue = new StringBuffer(mDataRight.get(rightposition));
            }

        } else {
            // Without a location, the right wheel shows the children of the first left entry, and
            // both wheels sit at position 0.
            creatCityRightList(0);
            wheelRight.setAdapter(new WheelListAdapter<String>(mDataRight));
            wheelLeft.setCurrentItem(LEFT_INIT_POS);
            wheelRight.setCurrentItem(RIGHT_INIT_POS);
            if (!mDataRight.isEmpty()) rightvalue = new StringBuffer(mDataRight.get(RIGHT_INIT_POS));
        }

        // Skips callbacks with no position change. Otherwise it reloads the children of the newly
        // selected left Region, rebuilds mDataRight in place and resets the right wheel and
        // rightvalue to its first entry.
        OnWheelChangedListener wheelListener_left = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == wheelLeft) {
                    if (oldValue != newValue) {
                        leftvalue = new StringBuffer(mDataLeftt.get(newValue));
                        cityList = mCityDB.getAllCity(" where pid = " + provLeftList.get(newValue).getId() + " order by idx_char asc");
                        int size = cityList.size();
                        mDataRight.clear();
                        for (int i = 0; i < size; i++) {

                            StringBuffer sb = new StringBuffer();

                            sb.append(cityList.get(i).getName());
                            // A name longer than six characters is cut to its first five plus
                            // "...", so a seven-character name becomes eight characters ending in
                            // the ellipsis.
                            if (sb.toString().length() > 6) {
                                sb = new StringBuffer(sb.toString().substring(0, 5) + "...");
                            }
                            mDataRight.add(sb.toString());
                            mRightIds.add(cityList.get(i).getId());
                        }
                        wheelRight.setAdapter(new WheelListAdapter<String>(mDataRight));
                        wheelRight.setCurrentItem(0);
                        rightvalue = new StringBuffer(mDataRight.get(0));
                    }
                }

            }

        };
        wheelLeft.addChangingListener(wheelListener_left);

        // Keeps rightvalue in step with the right wheel by reading the shown name at the new
        // index.
        OnWheelChangedListener wheelListener_right = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldId, int newId) {
                if (oldId != newId) {
                    rightvalue = new StringBuffer(mDataRight.get(newId));
                }
            }

        };
        wheelRight.addChangingListener(wheelListener_right);

    }

    /**
     * Trims before parsing, so " 42 " gives 42; text that is not an integer returns null instead
     * of throwing.
     */
    private static Integer parseId(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Replaces cityList with the children of the left entry at position and appends their names,
     * shortened as in the left listener, and their ids to mDataRight and mRightIds.
     */
    private void creatCityRightList(int position) {
        cityList = mCityDB.getAllCity(" where pid = " + provLeftList.get(position).getId() + " order by idx_char asc");
        int size = cityList.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            sb = new StringBuffer(cityList.get(i).getName());
            if (sb.toString().length() > 6) {
                sb = new StringBuffer(sb.toString().substring(0, 5) + "...");
            }
            mDataRight.add(sb.toString());
            mRightIds.add(cityList.get(i).getId());
        }
    }

    /**
     * Finds rightvalue's index among the shown names, then reads that element's pid and id from
     * cityList; pid 12 and id 345 give "12,345,0". A shortened name still matches, because
     * rightvalue is copied from mDataRight.
     */
    public String getValue() {
        StringBuffer sb = new StringBuffer();
        int rightpos = mDataRight.indexOf(rightvalue.toString());

        int left = cityList.get(rightpos).getPid();
        int right = cityList.get(rightpos).getId();
        sb.append(left).append(",").append(right).append(",0");
        System.out.println(sb.toString());

        return sb.toString();
    }

    /**
     * Both wheels report scrolling here, but selection is tracked in the change listeners instead.
     */
    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
    }

    public StringBuffer getLeftvalue() {
        return leftvalue;
    }

    public void setLeftvalue(StringBuffer leftvalue) {
        this.leftvalue = leftvalue;
    }

    public StringBuffer getRightvalue() {
        return rightvalue;
    }

    public void setRightvalue(StringBuffer rightvalue) {
        this.rightvalue = rightvalue;
    }
}
