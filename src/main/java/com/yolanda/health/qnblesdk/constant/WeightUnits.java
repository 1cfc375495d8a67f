/*
 * Weight unit ids 0–3, each with its display name: kilograms, pounds, jin and stone.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * 体重单位
 */
public interface WeightUnits {
    /*** 公斤 */
    int KG_UNIT_ID = 0;
    String KG_UNIT_NAME = "kg";

    /*** 磅 */
    int LB_UNIT_ID = 1;
    String LB_UNIT_NAME = "lb";

    /*** 斤 */
    int JIN_UNIT_ID = 2;
    String JIN_UNIT_NAME = "斤";

    /*** 英石 */
    int ST_UNIT_ID = 3;
    String ST_UNIT_NAME = "st";

}
