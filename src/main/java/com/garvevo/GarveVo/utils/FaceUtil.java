package com.garvevo.GarveVo.utils;

public class FaceUtil {

	/**
	 * 将用户名转换为人脸验证使用的用户名
	 * @param userName
	 * @return
	 */
	public static String getVerifyUserName(String userName){
		//将userName中字符去掉前2位，加上AP前缀
		return "AP"+userName.substring(2);
	}
}
