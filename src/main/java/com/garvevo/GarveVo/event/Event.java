package com.garvevo.GarveVo.event;

/**
 * 广播事件
 */
public interface Event {

}
