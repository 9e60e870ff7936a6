/*
 * Wrapper that keeps the UploadImageEntity given to its constructor and returns it unchanged.
 */
package com.garvevo.GarveVo.event;

/**
 * 上传图片成功后的事件
 */
public class UploadImgEvent {

	private UploadImageEntity mEntity;
	public UploadImgEvent(UploadImageEntity entity) {
		mEntity = entity;
	}
	public UploadImageEntity getEntity() {
		return mEntity;
	}
}
