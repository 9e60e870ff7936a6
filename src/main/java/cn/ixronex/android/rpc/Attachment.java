package cn.ixronex.android.rpc;

/**
 * A file part of a multipart request. The data is a File, an InputStream or a byte[].
 */
public class Attachment {
    private final Object data;
    private final String mineType;
    private final String filename;

    public Attachment(Object data, String mineType, String filename) {
        this.data = data;
        this.mineType = mineType;
        this.filename = filename;
    }

    public Object getData() {
        return data;
    }

    public String getMineType() {
        return mineType;
    }

    public String getFilename() {
        return filename;
    }
}
