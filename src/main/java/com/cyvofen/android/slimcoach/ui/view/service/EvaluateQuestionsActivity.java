/*
 * Shows the report passed as the "report_data" extra as plain text, for inspection. initData reads
 * the report and initView finds the text view. onStart rebuilds the text on every start from the
 * report's map and steps list. dumpMap and dumpList print each element and hand it to dumpObject.
 * dumpObject walks the public getters of the app's own classes by reflection and recurses into any
 * Map, List or other value they return.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.text.TextUtils;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.EvaluateReport;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class EvaluateQuestionsActivity extends BaseFragmentActivity {
    public static final String TAG = EvaluateQuestionsActivity.class.getSimpleName();

    private EvaluateReport report;
    private TextView reportView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluate_questions);

        reportView = (TextView) findViewById(R.id.tv_test);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no report extra, report is null and the view shows an empty string.
        reportView.setText(buildReportText());
    }

    @Override
    protected void initData() {
        super.initData();
        report = (EvaluateReport) getIntent().getSerializableExtra("report_data");
    }

    private String buildReportText() {
        StringBuilder sb = new StringBuilder();
        if (report != null) {
            sb.append(dumpMap(report.getReports()));
            sb.append(dumpList(report.getSteps()));
        }
        return sb.toString();
    }

    /**
     * Returns an empty string for null and for any class whose name lacks the app package. The
     * list and map dumps read an empty result as "not dumpable" and fall back to toString.
     */
    private String dumpObject(Object object) {
        StringBuilder b = new StringBuilder();
        if (object != null) {
            Class<?> clazz = object.getClass();

            // only the app's own classes are dumped through their getters
            if (clazz.getName().contains("com.cyvofen.android.slimcoach")) {
                b.append("================").append(clazz.getSimpleName()).append("===================\n");
                // getMethods includes inherited public methods such as getClass. Its Class result
                // is named java.lang.Class, so the recursion stops there with an empty dump.
                for (Method m : clazz.getMethods()) {
                    String mn = m.getName();
                    if (!TextUtils.isEmpty(mn) && mn.startsWith("get")) {
                        b.append(m.getName()).append(":  ");
                        try {
                            Object v = m.invoke(object);
                            // Each getter line shows the value's toString first, followed by its
                            // nested dump if it has one.
                            b.append(v).append("\n ");
                            if (v != null) {
                                if (v instanceof Map) {
                                    b.append(dumpMap((Map<String, ?>) v));
                                } else if (v instanceof List) {
                                    b.append(dumpList((List<?>) v));
                                } else {
                                    b.append(dumpObject(v));
                                }
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return b.toString();
    }

    private <T> String dumpList(List<T> list) {
        StringBuilder b = new StringBuilder();
        if (list != null && !list.isEmpty()) {
            b.append("list.size = ").append(list.size()).append("-----------------\n");
            // Elements of app classes are dumped by their getters, and anything else, including
            // null, is appended through toString.
            for (T obj : list) {
                String v = dumpObject(obj);
                if (!TextUtils.isEmpty(v)) {
                    b.append(dumpObject(obj));
                } else {
                    b.append(obj);
                }
            }
        }
        return b.toString();
    }

    private <T> String dumpMap(Map<String, T> map) {
        StringBuilder b = new StringBuilder();
        if (map != null && !map.isEmpty()) {
            b.append("-----------------").append("map.size = ").append(map.size()).append("-----------------\n");
            for (String key : map.keySet()) {
                // Each entry prints as key==value. A nested dump follows only when the value is
                // one of the app's classes.
                b.append(key).append("==").append(map.get(key)).append("\n");
                if (!TextUtils.isEmpty(dumpObject(map.get(key)))) {
                    b.append(dumpObject(map.get(key)));
                }
            }
        }
        return b.toString();
    }

}
