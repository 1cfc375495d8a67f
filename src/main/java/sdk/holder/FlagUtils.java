/*
 * Maps index 1, 2 and 3 to the single-bit flags 0x02, 0x04 and 0x08; every other index, including
 * 0, yields 0x01.
 */
package sdk.holder;

//标记位换算工具
public class FlagUtils {
    public static int indexToFlag(int index) {
        int flag = 1;
        switch (index) {
            case 1:
                flag = 0x02;
                break;
            case 2:
                flag = 0x04;
                break;
            case 3:
                flag = 0x08;
                break;
        }
        return flag;
    }
}
