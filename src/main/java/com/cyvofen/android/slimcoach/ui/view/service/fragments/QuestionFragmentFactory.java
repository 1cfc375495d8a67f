/*
 * Maps a question index to the QAFragment subclass that renders it and records the index on it: 8,
 * 16, 21 and 23 get check boxes, 0 a popup window, 3 and 24 one expand-radio variant, 25 the
 * other, 2 drag sorting, and any other index, negatives included, plain radio buttons.
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

/**
 * 选择题创建
 */
public class QuestionFragmentFactory {

    public static QAFragment createFragment(int index) {
        QAFragment qa = null;
        switch (index) {
            case 8:
            case 16:
            case 23:
            case 21:
                qa = new QACheckBoxFragment();
                break;
            case 0:
                qa = new QAPopupwindowFragment();
                break;
            case 3:
            case 24:
                qa = new QAExpandRadioFragment_1();
                break;
            case 25:
                qa = new QAExpandRadioFragment_2();
                break;
            case 2:
                qa = new QADragSortFragment();
                break;
            default:
                qa = new QARadioFragment();
                break;
        }
        // qa is never null here because every branch, the default included, assigns it.
        qa.setIndex(index);
        return qa;
    }

}
