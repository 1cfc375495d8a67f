/*
 * Holds an error's code and message; msg and message are two names for one field, so either setter
 * overwrites what the other stored.
 */
package lib.queue.transaction.gson;

import java.io.Serializable;

/**
 * 接口返回的错误：{"code":"019","msg":"..."}
 */
public class GsonError implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/** 与 getMsg 相同 */
	public String getMessage() {
		return msg;
	}

	/**
	 * Writes the same field as setMsg.
	 */
	public void setMessage(String message) {
		this.msg = message;
	}

	@Override
	public String toString() {
		return "code=" + code + ", msg=" + msg;
	}
}
