/*
 * Reply listing services, each with an id, a name and a canTest flag.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class LessonListResponse extends BaseResponse {

    @Expose
    public List<ServicesEntity> services;

    /**
     * A single entry kept apart from the services list, null unless the reply has a servicesEntity
     * key.
     */
    @Expose
    public ServicesEntity servicesEntity;

    public class ServicesEntity {
        @Expose
        public int id;
        @Expose
        public String serviceName;
        @Expose
        public boolean canTest;
    }
}
