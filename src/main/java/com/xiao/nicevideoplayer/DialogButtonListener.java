/*
 * Callback for the two dialog buttons; CustomDialog passes the view, its id, position 0 and null
 * data.
 */
package com.xiao.nicevideoplayer;

import android.view.View;

public interface DialogButtonListener {

    public void onLeftClick(View v, int id, int position, Object data);

    public void onRightClick(View v, int id, int position, Object data);

}
