/*
 * Reply carrying one person's profile: identity, contact, education, work and training details,
 * plus points.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

public class PersonInfoResponse extends BaseResponse {
    @Expose
    public int id;
    @Expose
    public String name;
    @Expose
    public String sex;
    /**
     * Dates arrive as strings and are kept unparsed, so any date handling happens elsewhere.
     */
    @Expose
    public String birthDate;
    @Expose
    public String education;
    @Expose
    public String identityNum;
    @Expose
    public String email;
    @Expose
    public String address;
    @Expose
    public String mobilePhone;
    /**
     * age and points are ints and read 0 when missing, which cannot be told apart from a real 0.
     */
    @Expose
    public int age;
    @Expose
    public String certificationDate;
    @Expose
    public String workType;
    @Expose
    public String company;
    @Expose
    public String major;
    @Expose
    public String school;
    @Expose
    public String trainingDate;
    @Expose
    public int points;
}
