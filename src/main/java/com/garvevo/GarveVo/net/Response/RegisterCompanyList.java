/*
 * Reply listing companies by id and comName, under the JSON key company.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class RegisterCompanyList extends BaseResponse {

    @Expose
    public List<CompanyBean> company;

    public static class CompanyBean {
        @Expose
        public int id;
        @Expose
        public String comName;
    }
}
