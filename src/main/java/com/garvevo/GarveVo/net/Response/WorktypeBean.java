/*
 * A work type's name and id, set in the constructor; only the name has a getter.
 */
package com.garvevo.GarveVo.net.Response;

/**
 * 工种
 */
public class WorktypeBean {
    private String typeName;
    private int id;

    public WorktypeBean(String typeName, int id) {
        this.typeName = typeName;
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }
}
