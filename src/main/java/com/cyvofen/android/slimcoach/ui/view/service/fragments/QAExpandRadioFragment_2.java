/*
 * Shows one question as an expandable choice list with a footer holding a phone field and a report
 * button. Answers are saved to the host as in the plain radio variant. The button checks the title
 * and phone, builds a JSON array of answers plus the phone and a flag, submits it, then waits with
 * a loading dialog and the button disabled. The upload result arrives as an EvaluateReportEvent on
 * the main thread, which either opens the report screen and finishes the activity or reports
 * failure through the host.
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.event.EvaluateReportEvent;
import com.cyvofen.android.slimcoach.ui.view.service.EvaluateReportActivity;
import com.cyvofen.android.slimcoach.ui.view.service.ISlimQAActivity;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.EvaluateApi;

import app.json.JsonUtils;

import adapter.ChoiceExpandableAdapter;

import org.json.JSONArray;

public class QAExpandRadioFragment_2 extends QAFragment implements View.OnClickListener, ExpandableListView.OnGroupExpandListener, ChoiceExpandableAdapter.OnAnswerListener {

    public static final String TAG = QAExpandRadioFragment_2.class.getSimpleName();
    private ExpandableListView expandList;
    private ChoiceExpandableAdapter adapter;
    private EditText phoneEdit;
    private TextView reportButton;

    private boolean finished = false;

    @Override
    protected void init() {
        // Subscribes to the EventBus; the matching unregister is in onDestroy, and without it the
        // bus would keep delivering report events to this fragment after it is gone.
        super.init();
        // Register event for receiving.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putBoolean("finish_qa_answer", finished);
    }

    @Override
    protected void onRestoreState(Bundle inState) {
        finished = inState.getBoolean("finish_qa_answer");
        super.onRestoreState(inState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle b) {
        View v = inflater.inflate(R.layout.card_qa_expand_list, c, false);
        // Here the list is looked up by android.R.id.list inside the inflated view instead of
        // being the root.
        expandList = (ExpandableListView) v.findViewById(android.R.id.list);
        expandList.setOnGroupExpandListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);

        View footerView = ViewUtil2.inflateView(R.layout.card_qa_expand_list_footer);
        ((TextView) footerView.findViewById(R.id.tv_phone_msg)).setText(Html.fromHtml(resources.getString(R.string.leave_phone_msg)));
        phoneEdit = (EditText) footerView.findViewById(R.id.et_phone_msg);
        reportButton = (TextView) footerView.findViewById(R.id.btn_look_report);
        reportButton.setOnClickListener(this);

        // The footer is added before setAdapter, since older ListView versions reject footers
        // added once an adapter is set.
        expandList.addFooterView(footerView);
        adapter = new ChoiceExpandableAdapter(host.getOptions(index), host.getChoices(index), DataUtils.splitTrimmed(host.getTitle(index), ","));
        adapter.setListener(this);
        expandList.setAdapter(adapter);
        expandList.expandGroup(0);
    }

    @Override
    protected void saveAnswer() {
        String answer = DataUtils.joinStrings(adapter.getAnswers(), ",");
        // Question 24 maps A to 1 and B to 0, so A,B becomes 1,0.
        if ( index == 24 ) answer = answer.replaceAll("A", "1").replaceAll("B", "0");
        host.saveAnswer(index, answer);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (groupPosition != i) {
                expandList.collapseGroup(i);
            }
        }
        // Takes focus off the phone field each time a question group opens.
        phoneEdit.clearFocus();
    }

    @Override
    public void onAnswered(final int position) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                expandList.expandGroup(position);
            }
        });
    }

    @Override
    public void onAllAnswered() {
        saveAnswer();
    }

    @Override
    public void onClick(View v) {
        // A non-empty title for this question is required; otherwise the user is asked to complete
        // the questions.
        if (!TextUtils.isEmpty(host.getTitle(index))) {
            String phone = phoneEdit.getText().toString().trim();
            // The phone must be non-empty and pass NumberUtils.isPhoneNumber before anything is
            // sent.
            if (!TextUtils.isEmpty(phone) && NumberUtils.isPhoneNumber(phone)) {
                // The payload is the string from createPasswordTipDialog() parsed as a JSON array,
                // with the phone and then a 1/0 flag appended at its end, in that order.
                JSONArray answers = JsonUtils.parseJsonArray(((ISlimQAActivity) host).createPasswordTipDialog().toString());
                answers.put(phone);
                // The flag is 1 when the user's parsed index list contains 2, else 0.
                answers.put(FormulaUtils.parseIndexList(AppRoot.getUser().getIndexList()).contains(Integer.valueOf(2)) ? 1 : 0);
                // The outcome comes back later as an EvaluateReportEvent, handled in
                // onEventMainThread.
                EvaluateApi.getInstance().submitAnswers(answers);
                // Waiting for asynchronous upload.
                ((ISlimQAActivity) host).showLoading(R.string.loading_save_data);
                // Kept disabled so the answers cannot be submitted again until a result event
                // arrives.
                reportButton.setEnabled(false);
                MobclickAgent.onEvent(context, "in_iSlimA");
            } else {
                ToastUtil.showToast(R.string.please_leave_phone_msg);
            }
        } else {
            ToastUtil.showToast(R.string.please_complete_question);
        }
    }

    /**
     * @param event asynchronous upload result.
     */
    public void onEventMainThread(EvaluateReportEvent event) {
        // Stop waiting.
        ((ISlimQAActivity) host).dismissLoading();
        // Re-enabled for every result, so the user can try again after a failure.
        reportButton.setEnabled(true);
        // A ready report opens EvaluateReportActivity with the report data and finishes this
        // activity; failing that, a finished event makes the host show failure; with neither flag
        // set, only the loading dialog and button are reset.
        if (event.isEnabled()) {
            Intent intent = new Intent(getActivity(), EvaluateReportActivity.class);
            intent.putExtra("report_data", event.getReport());
            startActivity(intent);
            getActivity().finish();
        } else if (event.isFinished()) {
            ((ISlimQAActivity) host).onReportFailed();
        }
    }
}
