package app.codec;

/**
 * 重量单位与精度编码转换
 */
public class WeightUnitCodec {

    /**
     * 转换重量单位编码
     *
     * 映射：
     * - 2 / 8 -> 2
     * - 4 -> 3
     * - 其他 -> 1
     *
     * @param sdkUnit 原始单位编码
     * @return 转换后的单位编码 (1/2/3)
     */
    public static int toUnitCode(int sdkUnit) {
        // Case 1 and the default both give 1, so any unlisted code, negatives included, falls back
        // to 1.
        switch (sdkUnit) {
            case 1:
                return 1;
            case 2:
            case 8:
                return 2;
            case 4:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * 转换小数位数编码
     *
     * 映射：
     * - 2 -> 2
     * - 3 -> 4
     * - 其他 -> 1
     *
     * @param sdkPrecision 原始精度编码
     * @return 转换后的精度编码 (1/2/4)
     */
    public static int toPrecisionCode(int sdkPrecision) {
        // 3 maps to 4, not 3, so the only results are 1, 2 or 4.
        switch (sdkPrecision) {
            case 2:
                return 2;
            case 3:
                return 4;
            default:
                return 1; // 默认
        }
    }
}
