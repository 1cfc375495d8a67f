/*
 * AsyncTask base that holds its target only through a weak reference and forwards each callback to
 * an abstract hook together with the target, skipping the hook once the target has been collected.
 */
package sdk.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

// 弱引用异步类 - 基于泛型扩展
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends AsyncTask<Params, Progress, Result> {
    protected final WeakReference<WeakTarget> weakTarget; // 弱引用目标

    public WeakAsyncTask(WeakTarget target) {
        weakTarget = new WeakReference<WeakTarget>(target);
    }
    // 三个方法分别对应AsyncTask的回调，仅在目标未被回收时调用
    protected abstract Result doInBackgroundWork(WeakTarget target, Params... params);
    protected abstract void onPreExecuteWork(WeakTarget target);
    protected abstract void onPostExecuteWork(WeakTarget target, Result result);

    @Override
    protected Result doInBackground(Params... params) {
        // If the target is gone, no work runs and null is passed on as the result.
        WeakTarget targetObject = weakTarget.get();
        Result result = null;
        if (targetObject != null) {
             result = doInBackgroundWork(targetObject, params);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        // Each callback reads the reference again, so the target can survive the background step
        // yet be gone here, and then the result is dropped.
        WeakTarget targetObject = weakTarget.get();
        if (targetObject != null) {
            onPostExecuteWork(targetObject, result);
        }
    }

    @Override
    protected void onPreExecute() {
        WeakTarget targetObject = weakTarget.get();
        if (targetObject != null) {
            onPreExecuteWork(targetObject);
        }
    }
}
