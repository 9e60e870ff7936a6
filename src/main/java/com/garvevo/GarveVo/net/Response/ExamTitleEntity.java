/*
 * Immutable value of an exam's display title and its type number, both fixed at construction.
 */
package com.garvevo.GarveVo.net.Response;

/**
 * 模拟试题：标题和试卷编号
 */
public class ExamTitleEntity {
    private String title;
    private int type;

    public ExamTitleEntity(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
