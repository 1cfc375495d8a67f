/*
 * User body shape choices with Chinese labels and values 0–4; the setters change the shared enum
 * constant globally.
 */
package com.yolanda.health.qnblesdk.constant;

/**
 * 用户体型
 */
public enum UserShape {

    SHAPE_NONE("未选择体型", 0), // 未选择体型
    SHAPE_SLIM("纤瘦、苗条型", 1), // 纤瘦、苗条型
    SHAPE_NORMAL("匀称、标准型", 2), // 匀称、标准型
    SHAPE_STRONG("健美肌肉型", 3), // 健美肌肉型
    SHAPE_PLIM("丰满、超重型", 4); // 丰满、超重型

    private String name;
    private int value;

    UserShape(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

}
