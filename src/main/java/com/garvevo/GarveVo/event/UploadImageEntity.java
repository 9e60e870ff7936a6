/*
 * Immutable pair of an image's type code and its local file path, both set only in the
 * constructor.
 */
package com.garvevo.GarveVo.event;

/**
 * 上传成功的图片：类型和本地路径
 */
public class UploadImageEntity {
	private int type;
	private String path;

	public UploadImageEntity(int type, String path) {
		this.type = type;
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public String getPath() {
		return path;
	}
}
