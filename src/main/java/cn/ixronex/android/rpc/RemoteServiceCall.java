/*
 * Declares the ways a caller reaches a remote service: plain and SSL forms of POST and GET with
 * string parameters, and multipart POSTs carrying Attachments with or without extra form fields.
 * It also has two general sendRequest forms that take the method and an ssl flag; one of them also
 * takes a content type and a raw body.
 */
package cn.ixronex.android.rpc;

import java.io.InputStream;
import java.util.Map;

/**
 * Sends a request to a remote service and returns the response body as a stream, which the
 * caller must close.
 */
public interface RemoteServiceCall {
    InputStream post(String url, Map<String, String> param);

    InputStream postOverSSL(String url, Map<String, String> param);

    InputStream postWithAttachment(String url, Map<String, Attachment> attachments);

    InputStream postWithAttachment(String url, Map<String, String> formParam, Map<String, Attachment> attachments);

    InputStream postWithAttachmentOverSSL(String url, Map<String, Attachment> attachments);

    InputStream postWithAttachmentOverSSL(String url, Map<String, String> formParam, Map<String, Attachment> attachments);

    InputStream get(String url, Map<String, String> param);

    InputStream getOverSSL(String url, Map<String, String> param);

    InputStream sendRequest(String url, Map<String, String> param, HttpMethod method, boolean ssl);

    InputStream sendRequest(String url, Map<String, String> requestParam, String contentType, String bodyContent, HttpMethod method, boolean ssl);
}
