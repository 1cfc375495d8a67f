/*
 * Callback that receives each ScaleData through onData.
 */
package app.callback;

import com.qingniu.scale.model.ScaleData;

public interface DataCallback {

    void onData(ScaleData data);

}
