/*
 * Maps one ScaleMeasuredBean to the bean that filter returns.
 */
package app.callback;

import com.qingniu.scale.model.ScaleMeasuredBean;

public interface ScaleFilter {
    ScaleMeasuredBean filter(ScaleMeasuredBean scaleMeasuredBean);
}
