/*
 * Named state codes; STATE_NONE is -1, below the 100–121 range of the rest.
 */
package app.constant;

public interface StateCodes {
    int STATE_NONE = -1;
    int STATE_100 = 100;
    int STATE_110 = 110;
    int STATE_120 = 120;
    int STATE_121 = 121;
}
