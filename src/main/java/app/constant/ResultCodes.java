/*
 * Named integer result codes 21, 22, 23, 201 and 202.
 */
package app.constant;

public interface ResultCodes {
    int CODE_21 = 21;
    int CODE_22 = 22;
    int CODE_23 = 23;
    int CODE_201 = 201;
    int CODE_202 = 202;
}
