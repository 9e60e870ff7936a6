/*
 * Event with no data; receivers can recognise it only by its class.
 */
package com.garvevo.GarveVo.event;

/**
 * 已经注册成功的事件
 */
public class FinishRegistEvent implements Event{

	public FinishRegistEvent() {
	}
	
}
