/*
 * Shared base for the reason pages: it holds the ANSWERS extra key, looks up the list, title and
 * Next button by common view ids, and turns a set of checked positions into a comma-separated
 * string.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.util.SparseBooleanArray;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ActivityBase;

public class ReasonActivityBase extends ActivityBase {
    public static final String ANSWERS = "answers";
    protected ListView mListview;
    protected TextView mReasonBoldTv;
    protected Button mNextBt;

    /**
     * Answers array passed between pages; subclasses fill it and read their own slots.
     */
    String[] mAnswerIndexes;

    /**
     * Must run after setContentView; before that the lookups find no views.
     */
    protected void initResource() {
        mListview = (ListView) findViewById(R.id.listview1);
        mReasonBoldTv = (TextView) findViewById(R.id.reason_bold);
        mNextBt = (Button) findViewById(R.id.next_btn);
    }

    /**
     * SparseBooleanArray keeps its keys sorted, so checked keys come out ascending. For example,
     * {0:true, 2:false, 3:true} yields "0,3", and an array with nothing checked yields "".
     */
    protected String encodeOptions(SparseBooleanArray selectedStatus){
        SparseBooleanArray sba = selectedStatus;
        StringBuilder selectedAnswerIndex = new StringBuilder();
        for(int index=0; index<sba.size();index++){
            int key = sba.keyAt(index);
            boolean isChecked = sba.get(key);
            if(isChecked){

                selectedAnswerIndex.append(key);
                selectedAnswerIndex.append(",");
            }
        }
        int lastIndex = selectedAnswerIndex.lastIndexOf(",");
        if(lastIndex!=-1) {
            selectedAnswerIndex.deleteCharAt(lastIndex);
        }
        return selectedAnswerIndex.toString();
    }
}
