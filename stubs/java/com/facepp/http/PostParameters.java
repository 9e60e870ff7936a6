// Stands in for the Face++ SDK's PostParameters (plain stand-in): carries the picture.
package com.facepp.http;

public class PostParameters {
    byte[] img;

    public PostParameters setImg(byte[] img) {
        this.img = img;
        return this;
    }
}
