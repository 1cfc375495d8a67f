/*
 * Carries the title and url of an online course with a success flag, or only success and finished
 * flags when neither is given.
 */
package com.cyvofen.android.slimcoach.event;

import com.cyvofen.android.slimcoach.biz.base.BaseForeEvent;

public class ServiceOnlineCourseEvent extends BaseForeEvent {

    /**
     * Both are null on the flags-only path; the other constructor sets them through the setters in
     * the order title, then url.
     */
    private String courseTitle, courseUrl;

    public ServiceOnlineCourseEvent(boolean ok, String title, String url) {
        super(ok);
        setCourseTitle(title);
        setCourseUrl(url);
    }

    public ServiceOnlineCourseEvent(boolean ok, boolean finished) {
        super(ok, finished);
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }
}
