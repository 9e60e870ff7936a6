/*
 * Adds no fields, so only the inherited msg and status are read from the reply.
 */
package com.garvevo.GarveVo.net.Response;

public class ChangeUserInfoResponse extends BaseResponse {
}
