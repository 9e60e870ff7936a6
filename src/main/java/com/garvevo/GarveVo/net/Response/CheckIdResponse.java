/*
 * Carries only the inherited status and msg, and keeps no other reply data.
 */
package com.garvevo.GarveVo.net.Response;

public class CheckIdResponse extends BaseResponse {
}
