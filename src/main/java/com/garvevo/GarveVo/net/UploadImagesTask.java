/*
 * Declares an upload entry point that takes request parameters and an upload host.
 */
package com.garvevo.GarveVo.net;

public class UploadImagesTask {

	public void uploadMethod(RequestParams params, String uploadHost)
	{
	}


}
