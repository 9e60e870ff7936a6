/*
 * Event with no data; receivers can recognise it only by its class.
 */
package com.garvevo.GarveVo.event;

/**
 * 分类已经选择的的事件
 */
public class FinishChooseEvent implements Event{

	public FinishChooseEvent() {
	}
}
