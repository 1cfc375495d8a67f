/*
 * Shows a comprehensive report that arrives in the intent under the "comprehensive" key, in three
 * text sections: causes, mind traits and body character. The fill step reads up to five cause
 * results and three mind results from the report's maps, appends each present one as a
 * result-and-advice block while recording where its result starts, then colors each result at that
 * offset by its flag. It also builds plain result lists for the cause and mind headings. The
 * listener step uses the actionBar field assigned at the start of the fill step.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ComprehensiveReport;
import com.cyvofen.android.slimcoach.bean.Result;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.FlagColorUtils;

public class EvaluateOtherReportActivity extends BaseFragmentActivity {
    /**
     * Assigned at the start of the fill step and used afterwards by the listener step.
     */
    private ActionBar actionBar;
    private ComprehensiveReport comprehensiveReport;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluate_other_report);
        // The cast expects a ComprehensiveReport under this key; any other Serializable stored
        // there throws ClassCastException.
        comprehensiveReport = (ComprehensiveReport) getIntent()
                .getSerializableExtra(
                        "comprehensive");
        checkAutoLogin();
        createPasswordTipDialog();
    }

    /**
     * getReasonMap and getMindMap are dereferenced without null checks, so a present report must
     * carry both maps; a missing key only skips that result.
     */
    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        TextView tv_fat_reason = (TextView) findViewById(R.id.tv_fat_reason);
        TextView tv_fat_body_character = (TextView) findViewById(R.id.tv_fat_body_character);
        TextView tv_fat_mind_character = (TextView) findViewById(R.id.tv_fat_mind_character);
        TextView tv_mind_title = (TextView) findViewById(R.id.tv_mind_title);
        TextView tv_body_title = (TextView) findViewById(R.id.tv_body_title);
        TextView tv_fat_reason_title = (TextView) findViewById(R.id.tv_fat_reason_title);

        if (comprehensiveReport != null) {

            // Keys are read here in one order but appended below in the order inherit, consume,
            // cal, secretion, other, so the "other" block comes last.
            Result resulta = comprehensiveReport.getReasonMap()
                    .get("other");
            Result resultb = comprehensiveReport.getReasonMap()
                    .get("inherit");
            Result resultc = comprehensiveReport.getReasonMap()
                    .get("consume");
            Result resultd = comprehensiveReport.getReasonMap()
                    .get("cal");
            Result resulte = comprehensiveReport.getReasonMap()
                    .get("secretion");
            Result resultf = comprehensiveReport.getMindMap().get("stress");
            Result resultg = comprehensiveReport.getMindMap()
                    .get("compliance");
            Result resulth = comprehensiveReport.getMindMap()
                    .get("relax");
            // title1 and title2 collect results one per line for the headings, titlenew1 and
            // titlenew2 hold the full blocks, and each start offset stays 0 while its result is
            // absent.
            String title1 = "";
            String title2 = "";
            int start = 0;
            int end = 0;
            String titlenew1 = "";
            String titlenew2 = "";
            int startb = 0, startc = 0, startd = 0, starte = 0, starta = 0;
            int startf = 0, startg = 0, starth = 0;
            if (resultb != null) {
                title1 = title1 + resultb.getResult() + "\n";
                // The offset is taken before appending: the block opens with a newline, so the
                // result begins at the old length plus one. If inherit "X" with advice "Y" comes
                // first, it starts at 1 and the next result starts at 7.
                startb = titlenew1.length() + 1;
                titlenew1 = titlenew1 + "\n" + resultb.getResult()
                        + "\n\n" + resultb.getAdvise() + "\n";
            }
            if (resultc != null) {
                title1 = title1 + resultc.getResult() + "\n";
                startc = titlenew1.length() + 1;
                titlenew1 = titlenew1 + "\n" + resultc.getResult()
                        + "\n\n" + resultc.getAdvise() + "\n";
            }
            if (resultd != null) {
                title1 = title1 + resultd.getResult() + "\n";
                startd = titlenew1.length() + 1;
                titlenew1 = titlenew1 + "\n" + resultd.getResult()
                        + "\n\n" + resultd.getAdvise() + "\n";
            }
            if (resulte != null) {
                title1 = title1 + resulte.getResult() + "\n";
                starte = titlenew1.length() + 1;
                titlenew1 = titlenew1 + "\n" + resulte.getResult()
                        + "\n\n" + resulte.getAdvise() + "\n";
            }

            if (resulta != null) {
                title1 = title1 + resulta.getResult() + "\n";
                starta = titlenew1.length() + 1;
                titlenew1 = titlenew1 + "\n" + resulta.getResult()
                        + "\n\n" + resulta.getAdvise() + "\n";
            }

            // Stress is included only when its advice is non-empty; with empty advice it appears
            // in neither the heading nor the body.
            if (resultf != null&&!TextUtils.isEmpty(resultf.getAdvise())) {
                title2 = title2 + resultf.getResult() + "\n";
                startf = titlenew2.length() + 1;
                titlenew2 = titlenew2 + "\n" + resultf.getResult()
                        + "\n\n" + resultf.getAdvise() + "\n";
            }
            if (resultg != null) {
                title2 = title2 + resultg.getResult() + "\n";
                startg = titlenew2.length() + 1;
                titlenew2 = titlenew2 + "\n" + resultg.getResult()
                        + "\n\n" + resultg.getAdvise() + "\n";
            }
            if (resulth != null) {
                title2 = title2 + resulth.getResult() + "\n";
                starth = titlenew2.length() + 1;
                titlenew2 = titlenew2 + "\n" + resulth.getResult()
                        + "\n\n" + resulth.getAdvise() + "\n";
            }

            // The cause builder wraps the finished text before any span is set, so every offset
            // refers to titlenew1 as built above.
            SpannableStringBuilder spanStringnew1 = new SpannableStringBuilder(
                    titlenew1);

            // The span steps repeat the build conditions. If they drifted apart, a span would use
            // a start that was never recorded, so the two stress conditions must stay matched.
            if (resultb != null) {
                // Each span starts at the offset recorded when its block was appended, so repeated
                // text elsewhere does not move the color.
                start = startb;
                end = start + resultb.getResult().length();

                spanStringnew1.setSpan(
                        new ForegroundColorSpan(FlagColorUtils
                                .getFlagColor(resultb.getFlag())), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (resultc != null) {
                start = startc;
                end = start + resultc.getResult().length();

                spanStringnew1.setSpan(
                        new ForegroundColorSpan(FlagColorUtils
                                .getFlagColor(resultc.getFlag())), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (resultd != null) {
                start = startd;
                end = start + resultd.getResult().length();

                spanStringnew1.setSpan(
                        new ForegroundColorSpan(FlagColorUtils
                                .getFlagColor(resultd.getFlag())), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (resulte != null) {
                start = starte;
                end = start + resulte.getResult().length();

                spanStringnew1.setSpan(
                        new ForegroundColorSpan(FlagColorUtils
                                .getFlagColor(resulte.getFlag())), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (resulta != null) {
                start = starta;
                end = start + resulta.getResult().length();

                spanStringnew1.setSpan(
                        new ForegroundColorSpan(FlagColorUtils
                                .getFlagColor(resulta.getFlag())), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The mind builder is separate, so its offsets count from the start of titlenew2, not
            // from the cause text.
            SpannableStringBuilder spanStringnew2 = new SpannableStringBuilder(
                    titlenew2);

            if (resultf != null&&!TextUtils.isEmpty(resultf.getAdvise())) {
                start = startf;
                end = start + resultf.getResult().length();

                spanStringnew2.setSpan(
                        new ForegroundColorSpan(FlagColorUtils
                                .getFlagColor(resultf.getFlag())), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (resultg != null) {
                start = startg;
                end = start + resultg.getResult().length();

                spanStringnew2.setSpan(
                        new ForegroundColorSpan(FlagColorUtils
                                .getFlagColor(resultg.getFlag())), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (resulth != null) {
                start = starth;
                end = start + resulth.getResult().length();

                spanStringnew2.setSpan(
                        new ForegroundColorSpan(FlagColorUtils
                                .getFlagColor(resulth.getFlag())), start,
                        end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Body character stays empty text when the character result is missing, so its view is
            // still set, just blank.
            String titlenew3 = "";
            if (comprehensiveReport.getCharacter() != null) {
                titlenew3 = "\n" + comprehensiveReport.getCharacter().getResult()
                        + "\n\n" + comprehensiveReport.getCharacter().getAdvise()
                        + "\n";

            }
            SpannableStringBuilder spanStringnew3 = new SpannableStringBuilder(
                    titlenew3);
            if (comprehensiveReport.getCharacter() != null) {
                // The character block is the only one in this text, so a non-empty result is found
                // at index 1, after the leading newline.
                start = titlenew3.indexOf(comprehensiveReport.getCharacter()
                        .getResult());
                end = start
                        + comprehensiveReport.getCharacter().getResult()
                        .length();

                spanStringnew3.setSpan(
                        new ForegroundColorSpan(FlagColorUtils
                                .getFlagColor(comprehensiveReport.getCharacter().getFlag())),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Headings show only the result lines; the spanned blocks set below carry results and
            // advice together.
            tv_mind_title.setText(title2);

            // The body heading is set only when a character result exists; otherwise it keeps its
            // layout text.
            if (comprehensiveReport.getCharacter() != null) {
                tv_body_title.setText(comprehensiveReport.getCharacter().getResult());
            }

            tv_fat_reason_title.setText(title1);
            tv_fat_reason.setText(spanStringnew1);
            tv_fat_body_character.setText(spanStringnew3);
            tv_fat_mind_character.setText(spanStringnew2);
        }
    }

    /**
     * Only the left button acts, closing the screen; the other three callbacks are empty.
     */
    private void createPasswordTipDialog() {
        actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
            @Override
            public void onRightTextClick() {
            }

            @Override
            public void onRightBtnClick() {
            }

            @Override
            public void onLeftTextClick() {
            }

            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });

    }
}
