/*
 * Event with no data; its class alone tells receivers what happened.
 */
package com.garvevo.GarveVo.event;

/**
 * 登录成功的事件
 */
public class LoginSuccessEvent implements Event{

	public LoginSuccessEvent() {
	}
	
}
