/*
 * Reply combining one person's profile fields with four order lists: two for valid and unvalid
 * orders and two with the order4per prefix. All four lists share OrderEntity. The per and value
 * flags on each entry carry no @Expose, so under a Gson that requires @Expose they start false and
 * change only through the setters or by direct assignment.
 */
package com.garvevo.GarveVo.net.Response;

import com.google.gson.annotations.Expose;

import java.util.List;

public class OrderListResponse extends BaseResponse {

    @Expose
    public String personType;

    @Expose
    public String name;

    @Expose
    public String address;

    @Expose
    public int cid;

    @Expose
    public String comName;

    @Expose
    public String email;

    @Expose
    public String identityNum;

    @Expose
    public String mobilePhone;
    /**
     * Key names must match exactly, including order4per_valid and order4per_unvalid below, and
     * each list is null if its key is absent.
     */
    @Expose
    public List<OrderEntity> order_valid;
    @Expose
    public List<OrderEntity> order_unvalid;
    @Expose
    public List<OrderEntity> order4per_valid;
    @Expose
    public List<OrderEntity> order4per_unvalid;
    /**
     * Read under the exact key perLogionType, and 0 when missing.
     */
    @Expose
    public int perLogionType;

    public class OrderEntity {
        @Expose
        public int oid;
        @Expose
        public int pid;
        @Expose
        public String productName;
        @Expose
        public String orderId;
        /**
         * Not annotated for Gson, so this is plain state on the entry, false by default.
         */
        public boolean per;
        public boolean value;

        public void setPer(boolean per) {
            this.per = per;
        }

        public boolean getPer() {
            return this.per;
        }

        public void setValue(boolean value) {
            this.value = value;
        }

        public boolean getValue() {
            return this.value;
        }
    }


}
