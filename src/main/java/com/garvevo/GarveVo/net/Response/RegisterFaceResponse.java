/*
 * Carries only the inherited status and msg, with no extra fields.
 */
package com.garvevo.GarveVo.net.Response;

public class RegisterFaceResponse extends BaseResponse{
}
