// Stands in for the Face++ SDK's HttpRequests (plain stand-in for the face detection cloud): no
// request is sent; detectionDetect answers {"face":[{"face_id":<MD5 of the picture in hex>}]}, so
// the same picture always gives the same id, and fails with FaceppParseException without a picture.
package com.facepp.http;

import com.facepp.error.FaceppParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HttpRequests {

    public HttpRequests(String apiKey, String apiSecret, boolean isCN, boolean isDebug) {
    }

    public JSONObject detectionDetect(PostParameters params) throws FaceppParseException {
        if (params.img == null || params.img.length == 0) {
            throw new FaceppParseException("no picture");
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(params.img);
            JSONObject face = new JSONObject().put("face_id", String.format("%032x", new BigInteger(1, md5)));
            return new JSONObject().put("face", new JSONArray().put(face));
        } catch (NoSuchAlgorithmException | JSONException e) {
            throw new FaceppParseException(e.getMessage());
        }
    }
}
