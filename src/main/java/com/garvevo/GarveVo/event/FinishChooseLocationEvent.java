/*
 * Event carrying one public, mutable location string, stored as given, even null.
 */
package com.garvevo.GarveVo.event;

/**
 * 城市已经选择的的事件
 */
public class FinishChooseLocationEvent implements Event{
	public FinishChooseLocationEvent(String location) {
		this.location = location;
	}
	
	public String location;

}
