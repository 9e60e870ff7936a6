package com.garvevo.GarveVo.net.Response;

public class ForceUpdateResponse extends  BaseResponse {

    public int type;
}
