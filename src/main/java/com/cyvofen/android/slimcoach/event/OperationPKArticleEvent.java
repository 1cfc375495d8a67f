/*
 * Carries an OperationArticlePK and a text string, or only the text when no PK data is available.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.bean.OperationArticlePK;
import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class OperationPKArticleEvent extends BaseForeEvent {
    private OperationArticlePK pk;
    private String text;

    public OperationArticlePK getPk() {
        return pk;
    }

    public void setPk(OperationArticlePK pk) {
        this.pk = pk;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The first argument goes to the one-argument base constructor; pk and text are set
     * afterwards.
     */
    public OperationPKArticleEvent(boolean finished, OperationArticlePK pk, String text) {
        super(finished);
        setPk(pk);
        setText(text);
    }


    /**
     * pk stays null on this path, while text is still set.
     */
    public OperationPKArticleEvent(boolean finished, String text) {
        super(finished);
        setText(text);
    }

}
