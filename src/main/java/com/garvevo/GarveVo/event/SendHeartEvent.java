/*
 * Event with no data; receivers can recognise it only by its class.
 */
package com.garvevo.GarveVo.event;

/**
 * 发送心愿成功的时间
 */
public class SendHeartEvent implements Event{

	public SendHeartEvent() {
	}
	
}
