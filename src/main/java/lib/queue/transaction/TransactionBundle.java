package lib.queue.transaction;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * 交给事务服务（TransactionService）的一次请求：地址、方法、请求头（params）、提交的数据（data）和解析类型
 */
public class TransactionBundle implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id = -1;
	private int actionType;
	private HttpApi.ReqMethod method = HttpApi.ReqMethod.post;
	private String action;
	private String url;
	private String remark;
	private Type dataType;
	private boolean useToken = true;
	private Map<String, String> params;
	private Map<String, String> data;

	public TransactionBundle(String url, Map<String, String> params, Map<String, String> data) {
		this.url = url;
		this.params = params;
		this.data = data;
	}

	public TransactionBundle(int id, int actionType, String url, Map<String, String> params, Map<String, String> data) {
		this(url, params, data);
		this.id = id;
		this.actionType = actionType;
	}

	public TransactionBundle(int id, int actionType, HttpApi.ReqMethod method, String action, String url, String remark,
			Type dataType, Map<String, String> data, Map<String, String> params) {
		this(id, actionType, url, params, data);
		this.method = method;
		this.action = action;
		this.remark = remark;
		this.dataType = dataType;
	}

	public int getId() {
		return id;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public HttpApi.ReqMethod getMethod() {
		return method;
	}

	public void setReqMethod(HttpApi.ReqMethod method) {
		this.method = method;
	}

	public String getAction() {
		return action;
	}

	public String getUrl() {
		return url;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Type getDataType() {
		return dataType;
	}

	public void setGonType(Type dataType) {
		this.dataType = dataType;
	}

	public boolean isUseToken() {
		return useToken;
	}

	public void setTokenEnable(boolean useToken) {
		this.useToken = useToken;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, String> getData() {
		return data;
	}

	@Override
	public String toString() {
		return "actionType=" + actionType + ", id=" + id + ", method=" + method + ", url=" + url + ", remark=" + remark;
	}
}
