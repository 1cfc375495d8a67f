/*
 * Base for question fragments: it binds to the hosting activity through QAInterface, keeps the
 * question index across state saves, and leaves each subclass to decide how its answer is saved to
 * the host.
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.manager.FragBase;

public abstract class QAFragment extends FragBase {

    public static final String TAG = QAFragment.class.getSimpleName();

    protected Context context;
    protected Resources resources;

    /**
     * Set in onAttach; every question lookup and save in subclasses goes through it with index.
     */
    protected QAInterface host;

    /**
     * Index of question.
     */
    protected int index;
    /**
     * Read once at attach time with the current index, so setIndex must run before the fragment is
     * attached for the title to match its question.
     */
    protected String title;

    /**
     * Unify parent activity interface.
     */
    public interface QAInterface {
        public String getTitle(int i);
        public String[] getOptions(int i);
        public String[] getChoices(int i);
        public void saveAnswer(int i, Object answer);
        public void checkAutoLogin();
    }

    @Override
    protected void init() {
        super.init();
        context = AppRoot.getContext();
        resources = context.getResources();
        // Runs after context and resources are set, so subclass overrides of this empty hook can
        // use them.
        loadOptions();
    }

    protected void loadOptions() {
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // The index is stored so a recreated fragment returns to the same question.
        outState.putInt("index", index);
    }

    @Override
    protected void onRestoreState(Bundle inState) {
        index = inState.getInt("index");
        super.onRestoreState(inState);
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        if (a instanceof QAInterface) {
            host = (QAInterface) a;
            title = host.getTitle(index);
        } else {
            // Attaching to any activity that does not implement QAInterface fails at once.
            throw new ClassCastException("Hosting Activity must implement QAInterface");
        }
    }

    /**
     * Set index of question.
     * @param index The question index to assign.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Save the current answer to the host.
     */
    protected abstract void saveAnswer();
}
