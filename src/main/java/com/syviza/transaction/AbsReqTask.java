package com.syviza.transaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.transaction.gson.GsonBase;
import com.syviza.transaction.gson.JsonBase;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.PrefConf;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * AbsReqTask :  请求数据操作父类 <br>
 * 继承此类需要实现如下功能 :<br>
 * - 设置请求action, 可选id <br>
 * - 重写formatData, reqMethod(), parseType(), 来实现自定义request的请求方法,:<br>
 * 如果逻辑相同,则返回基类方法,若不同则重写之<br>
 * - mHandler或者mObserver异步Callback处理函数中,根据action处理数据<br>
 * 
 */
public abstract class AbsReqTask<T> implements Runnable {
	private static final String TAG = "AbsReqTask";
	public static final int REQUEST_RESULT_CODE = -1;
	public static final int ACTION_TASKLIST = 2000;
	public static final int ACTION_BULLETIN = 2001;
	HttpReqClient mReqClient = null;
	public Observer mObserver = null;
	public Handler mHandler = null;
	public String mUrl = null;
	public int action = -1;
	public int id = -1;

	public Context mContext;

	// 保存请求数据,以便需要时可以反馈给UI
	Map<String, T> formatData = null;

	boolean printJson = false;// 是否打印json返回

	boolean debugMode = false;// 是否为调试模式

	private String remark = null;

	/**
	 * The result is delivered to the given Handler as a Message with
	 * what = {@link #REQUEST_RESULT_CODE}, arg1 = action, arg2 = id.
	 * 
	 * @param context
	 *            Context
	 * @param handler
	 *            Handler object
	 */
	public AbsReqTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		mReqClient = new HttpReqClient(mContext);
	}

	/**
	 * The result is delivered through
	 * {@link Observer#post(int tag, Object model)}.
	 * 
	 * @param context
	 *            Context
	 * @param observer
	 *            Observer object
	 */
	public AbsReqTask(Context context, Observer observer) {
		this.mContext = context;
		this.mObserver = observer;
		mReqClient = new HttpReqClient(mContext);
	}

	/**
	 * in non-parameter construction method, You should to use
	 * {@link AbsReqTask#setUrl(String string)} to set Url
	 * 
	 * @param context
	 *            Context
	 */
	public AbsReqTask(Context context) {
		this.mContext = context;
		mReqClient = new HttpReqClient(mContext);
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setObserver(Observer observer) {
		this.mObserver = observer;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public boolean isPrintJson() {
		return printJson;
	}

	public void setPrintJson(boolean printJson) {
		this.printJson = printJson;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public Map<String, T> getFormatData() {
		return formatData;
	}

	public void setFormatData(Map<String, T> formatData) {
		this.formatData = formatData;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * An invalid url is only logged. The thread still starts and requests whatever mUrl already
	 * holds, e.g. one set through setUrl. Each call starts a new thread.
	 */
	public void execute(String url) {
		if (!TextUtils.isEmpty(url) && url.trim().startsWith("http"))
			this.mUrl = url;
		else
			Log.e(TAG, "invalid url = " + url);

		new Thread(this).start();
	}

	@Override
	public void run() {
		String string;
		// When the app is exiting, handleResult is skipped, so neither the observer nor the
		// handler hears back.
		if (SlimApp.isExit()) {
			Log.i(TAG, "app exit , cancel operating !!");
		} else {
			string = requestHttp(mUrl);
			handleResult(string);
		}
	}

	protected String requestHttp(String... params) {
		// Stays empty when no url is set or the app is exiting, and parseData then turns it into
		// null.
		String string = "";
		String url = params[0];
		// Any non-empty argument replaces mUrl, and an empty one keeps the current value.
		if (!TextUtils.isEmpty(url) && url.trim().startsWith(""))
			mUrl = url;
		if (!TextUtils.isEmpty(mUrl)) {
			if (SlimApp.isExit()) {
				Log.i(TAG, "app exit , cancel operating !!");
			} else {
				// Kept in the field so getFormatData can hand the sent parameters back to the UI
				// after the request.
				formatData = formatData();
				TransactionConf.logd(TAG, "url=" + mUrl + ",\ndata=" + formatData
						+ "\n requesting, waiting ...............");
				string = reqMethod(mUrl, formatData);

				TransactionConf.logd(TAG, "Complete the requested data !! ");

				if (printJson)
					Log.i(TAG, "result json : " + string);
			}
		} else {
			Log.e(TAG, "url is null, return null String !! ");
		}
		return string;
	}

	/**
	 * Both targets are served when both are set. The observer gets id as its tag, while the
	 * handler message also carries action.
	 */
	public void handleResult(String result) {
		Object object = parseData(result);
		if (mObserver != null) {
			mObserver.post(id, object);
		}
		if (mHandler != null) {
			sendToTarget(object);
		}
	}

	public void sendToTarget(Object obj) {
		Message msg = mHandler.obtainMessage(REQUEST_RESULT_CODE);
		msg.arg1 = action; // 事件类型（相当于服务器的actionReq)
		msg.arg2 = id;
		msg.obj = obj;
		msg.sendToTarget();
	}

	/**
	 * Returns null for an empty response or when Gson throws. With no subclass type, the response
	 * is read as GsonBase and the raw text is attached to it.
	 */
	public Object parseData(String json) {
		Type type = parseType();
		try {
			String jsonTemp = null;
			if (!TextUtils.isEmpty(json)) {
				if (type == null) {
					jsonTemp = json;
					type = parseTypeBase();
				}
				Gson gson = new Gson();
				Object object = gson.fromJson(json, type);
				if (object instanceof JsonBase) {
					JsonBase jsonBase = (JsonBase) object;
					jsonBase.setRemark(remark);
					// Only a subclass type with a successful result takes this branch. Everything
					// else, including every GsonBase fallback, logs an error but is still
					// returned.
					if (TextUtils.isEmpty(jsonTemp) && jsonBase.isSuccess()) {
						return object;
					} else {
						jsonBase.setJson(jsonTemp);

						Log.e(TAG, "parse data failed!! Error Msg: "
								+ jsonBase.getError() + ", type: " + type);
						return object;
					}
				} else
					return object;
			}
		} catch (IllegalStateException e) {
			Log.e(TAG, "parse data IllegalStateException : " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "parse data Exception : " + e);
			e.printStackTrace();
		}
		Log.e(TAG, "parse failed : type = " + type + ", id = " + id
				+ "\nreturn json: " + json);
		return null;

	}

	/**
	 * Default formatData <br>
	 * 默认添加Token <br>
	 * 重写方法先调用 super.formatDataBase()
	 * 
	 * @return not null Map object
	 */
	public Map<String, String> formatDataBase() {
		// A new map on each call, so subclasses can add their own keys after calling this.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", PrefConf.getToken()); // 默认添加Token标识
		return params;
	}

	/**
	 * formatData 中 根据需要进行参数添加 url 根据需要设置完整的url String [] body 若为post. 需要提交数据体
	 * 
	 * @return null 或者包含数据的Map对象
	 */
	public abstract Map<String, T> formatData();

	/**
	 * 子类需要根据此方法进行具体的数据请求方法 <br>
	 * HTTP GET或POST数据方法,请调用 mReqClient来实现 <br>
	 * 
	 * @return request返回的json字符串
	 */
	public abstract String reqMethod(String url, Map<String, T> params);

	/**
	 * 请求返回的json格式类型<br>
	 * 用于统一无异常结构的返回模型 <br>
	 * 返回 <code>new TypeToken<用户model封装结构>() {}.getType() </code>
	 * 
	 * @return Type 子类需要配置上实际的json类型
	 */

	public Type parseType() {
		// Returning null makes parseData fall back to parseTypeBase and keep the raw json.
		return null;
	}

	/**
	 * 默认解析json的 type <br>
	 * 
	 * @return Type
	 */
	public Type parseTypeBase() {
		return new TypeToken<GsonBase>() {
		}.getType();
	}
}
