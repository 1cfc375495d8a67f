/*
 * Holds exception and number-parsing helpers. addContextFrame copies an exception's stack trace
 * into an array one slot longer and writes a synthetic frame naming a class and method at the top
 * (the default) or at the bottom; each call adds one more frame. The is* methods try the matching
 * parse and report whether it threw NumberFormatException.
 */
package com.cyvofen.android.slimcoach.util;

import android.text.TextUtils;

/**
 * 异常工具
 */
public class ExceptionUtils {

    public final static String TAG = ExceptionUtils.class.getSimpleName();

    /**
     * 私有构造方法
     */
    private ExceptionUtils() {
        super();
    }

    /**
     * 异常上下文栈帧追加位置枚举
     */
    public enum Position {
        TOP, BOTTOM
    }

    /**
     * 添加异常上下文(默认追加到异常上下文栈帧的顶部)
     *
     *
     * @param e          异常
     * @param clazz      要添加的上下文所在类
     * @param methodName 要添加的上下文所在方法
     */
    public static void addContextFrame(
            Exception e,
            Class clazz,
            String methodName
    ) {
        // 直接调用重载方法
        addContextFrame(e, clazz, methodName, Position.TOP);
    }


    /**
     * 添加异常上下文
     *
     *
     * @param e          异常
     * @param clazz      要添加的上下文所在类
     * @param methodName 要添加的上下文所在方法
     * @param position   追加上下文信息到栈的位置
     */
    public static void addContextFrame(
            Exception e,
            Class clazz,
            String methodName,
            Position position
    ) {

        // Every argument is checked before the trace is touched; an empty methodName also throws
        // NullPointerException.
        if (e == null) {
            throw new NullPointerException("e不能为空");
        }
        if (clazz == null) {
            throw new NullPointerException("clazz不能为空");
        }
        if (TextUtils.isEmpty(methodName)) {
            throw new NullPointerException("message不能为空");
        }
        if (position == null) {
            throw new NullPointerException("position不能为空");
        }

        StackTraceElement[] oldStackFrame
                = e.getStackTrace();
        // The added frame has the class's canonical name as declaring class, a fixed label as
        // method name, methodName in the file-name slot and line -1. For example, 3 old frames
        // become 4.
        StackTraceElement[] newStackFrame
                = new StackTraceElement[oldStackFrame.length + 1];

        // 创建要添加到异常栈帧的新的栈帧上下文信息
        StackTraceElement newContextFrame
                = new StackTraceElement(clazz.getCanonicalName(), "上下文信息", methodName, -1);

        switch (position) {
            // TOP shifts the old frames to indices 1..n and puts the new frame at 0, so it prints
            // first.
            case TOP:
                // 把原栈帧数据拷贝到新栈帧的第二个位置(复制前竖个位置)
                System.arraycopy(oldStackFrame, 0, newStackFrame, 1, oldStackFrame.length);
                newStackFrame[0] = newContextFrame;
                break;
            // BOTTOM keeps the old frames at 0..n-1 and fills the last slot with the new frame.
            case BOTTOM:
                // 把原栈帧数据拷贝到新栈帧的第一个位置(从复制位置开始到队尾)
                System.arraycopy(oldStackFrame, 0, newStackFrame, 0, oldStackFrame.length);
                newStackFrame[newStackFrame.length - 1] = newContextFrame;
        }

        // 设置异常栈帧数据
        e.setStackTrace(newStackFrame);

    }

    /**
     * 判断是否为整型数
     */
    public static boolean isInteger(String str) {

        // Null gives false, as does anything outside the int range, such as "2147483648".
        if (str != null) {
            try {

                Integer.parseInt(str);
                return true;

            } catch (NumberFormatException e) {
            }
        }
        return false;
    }

    /**
     * 判断是否为长整型数
     */
    public static boolean isLong(String str) {

        // Same check as isInteger, over the long range.
        if (str != null) {
            try {

                Long.parseLong(str);
                return true;
            } catch (NumberFormatException e) {
            }
        }

        return false;
    }

    /**
     * 判断是否为 浮点数，double和float
     */
    public static boolean isNumber(String str) {

        // Empty strings are rejected before parsing. Float.parseFloat accepts forms like "1e3",
        // "NaN" or a trailing "f", and a value too large for float parses to Infinity instead of
        // failing.
        if (!TextUtils.isEmpty(str)) {
            try {
                Float.parseFloat(str);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断是否为浮点数，double或float类型。
     */
    public static boolean isDouble(String str) {

        // An empty string reaches Double.parseDouble, which throws, so the method returns false.
        if (str != null) {
            try {
                Double.parseDouble(str);
                return true;
            } catch (NumberFormatException e) {
            }
        }

        return false;
    }
}
