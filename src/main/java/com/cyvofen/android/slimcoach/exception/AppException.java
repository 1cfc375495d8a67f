/*
 * Wraps failures from network, HTTP, socket, XML, IO and general runtime work in one checked
 * exception tagged with a type byte and, for HTTP status failures, the status code. Instances come
 * only from the static factories, where io and network inspect the cause's class to pick a type
 * and fall back to run or http. makeErrorToast later turns a type and code into a localised
 * message and shows it unless the app is in the background. saveErrorLog separately appends a
 * dated stack trace to a text file on external storage.
 */
package com.cyvofen.android.slimcoach.exception;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpException;

public class AppException extends Exception {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "AppException";
    private static final boolean Debug = false;

    /**
     * makeErrorToast switches on these same values, so a new tag needs a matching case there or it
     * is only logged as unknown.
     */
    public final static byte TYPE_NETWORK = 0x01;
    public final static byte TYPE_SOCKET = 0x02;
    public final static byte TYPE_HTTP_CODE = 0x03;
    public final static byte TYPE_HTTP_ERROR = 0x04;
    public final static byte TYPE_XML = 0x05;
    public final static byte TYPE_IO = 0x06;
    public final static byte TYPE_RUN = 0x07;

    private byte type;
    /**
     * HTTP status code for TYPE_HTTP_CODE; every other factory passes 0.
     */
    private int code;

    /**
     * Private, so instances come only from the factories below; excp may be null, as http(int)
     * passes, leaving no cause.
     */
    private AppException(byte type, int code, Exception excp) {
        super(excp);
        this.type = type;
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public int getType() {
        return this.type;
    }

    /**
     * 错误提示
     */
    public static void makeErrorToast(Context mContext, int type, int errorCode) {
        // Stays null for an unknown type, which is then only logged, and the empty check below
        // shows no toast.
        String errorMessage = null;
        switch (type) {
            case TYPE_NETWORK:
                errorMessage = mContext.getString(R.string.network_not_connected);
                break;
            case TYPE_SOCKET:
                errorMessage = mContext.getString(R.string.socket_exception_error);
                break;
            case TYPE_HTTP_CODE:
                // Buckets the status: 3xx, 4xx, 500 and above, and everything else such as 200 or
                // a negative value; e.g. 404 picks http_request_error with 404 formatted into it.
                if (errorCode >= 300 && errorCode < 400) {
                    errorMessage = getString(mContext, R.string.http_reset_server_url, errorCode);
                } else if (errorCode >= 400 && errorCode < 500) {
                    errorMessage = getString(mContext, R.string.http_request_error, errorCode);
                } else if (errorCode >= 500) {
                    errorMessage = getString(mContext, R.string.http_server_error, errorCode);
                } else {
                    errorMessage = getString(mContext, R.string.http_status_code_error, errorCode);
                }
                break;
            case TYPE_HTTP_ERROR:
                errorMessage = mContext.getString(R.string.http_exception_error);
                break;
            case TYPE_XML:
                errorMessage = mContext.getString(R.string.xml_parser_failed);
                break;
            case TYPE_IO:
                errorMessage = mContext.getString(R.string.io_exception_error);
                break;
            case TYPE_RUN:
                errorMessage = mContext.getString(R.string.app_run_code_error);
                break;
            default:
                Log.w(TAG, "Unknown type = " + type);
                break;
        }
        if (!TextUtils.isEmpty(errorMessage) && !AppRoot.isInBackground()) {
            ToastUtil.showToast(errorMessage);
        }
    }

    /**
     * Formats the resource string with the code as its only argument, so each of these strings
     * needs one specifier that accepts an int.
     */
    private static String getString(Context mContext, int errorCodeId, int errorInt) {
        return String.format(mContext.getString(errorCodeId), errorInt);
    }

    /**
     * 保存异常日志
     */
    public void saveErrorLog(Exception ex) {
        // Stays the empty literal when external storage is not mounted, which makes the writing
        // block below skip.
        String logPath = "";
        FileWriter fw = null;
        PrintWriter pw = null;
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File dirPath = new File(storagePath + "/Xikangslim/Log/");
                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }
                logPath = storagePath + "/Xikangslim/Log/" + "errorlog.txt";
            }
            if (logPath != "") {
                File file = new File(logPath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Opens in append mode, so each call adds a separator line and a stack trace after
                // earlier entries.
                fw = new FileWriter(file, true);
                pw = new PrintWriter(fw);
                pw.println("--------------------" + (new Date()).toLocaleString() + "---------------------");
                ex.printStackTrace(pw);
                pw.close();
                fw.close();
            }
        } catch (Exception e) {
            // Failures while preparing or writing the log are printed and swallowed, so callers
            // never get an exception from logging.
            e.printStackTrace();
        } finally {
            // Closing again here covers paths where an exception skipped the closes above; on the
            // normal path the second close has no further effect.
            if (pw != null) {
                pw.close();
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** 提供了一些获得AppException对象的快捷方法 */
    public static AppException http(int code) {
        return new AppException(TYPE_HTTP_CODE, code, null);
    }

    public static AppException http(Exception e) {
        return new AppException(TYPE_HTTP_ERROR, 0, e);
    }

    public static AppException socket(Exception e) {
        return new AppException(TYPE_SOCKET, 0, e);
    }

    public static AppException io(Exception e) {
        // An unknown host or refused connection counts as a network outage, any other IOException
        // as an IO error, and anything else as a runtime error; e.g. a FileNotFoundException
        // becomes TYPE_IO.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new AppException(TYPE_NETWORK, 0, e);
        } else if (e instanceof IOException) {
            return new AppException(TYPE_IO, 0, e);
        }
        return run(e);
    }

    public static AppException xml(Exception e) {
        return new AppException(TYPE_XML, 0, e);
    }

    public static AppException network(Exception e) {
        // ConnectException extends SocketException, so this test must come before the
        // SocketException branch or refused connections would be reported as socket errors.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new AppException(TYPE_NETWORK, 0, e);
        } else if (e instanceof HttpException) {
            return http(e);
        } else if (e instanceof SocketException) {
            return socket(e);
        }
        // Unmatched causes, e.g. a SocketTimeoutException, which is not a SocketException
        // subclass, are reported as HTTP errors.
        return http(e);
    }

    public static AppException run(Exception e) {
        return new AppException(TYPE_RUN, 0, e);
    }
}
