// Stands in for the iFlytek cloud SDK's IdentityVerifier (plain stand-in for the face cloud): with
// sst=enroll it keeps the written picture for auth_id in this process and answers {"ret":0}; with
// sst=verify it answers "accepted" when the picture is byte-equal to the one kept, else "rejected";
// execute(.., "delete", ..) forgets it. Parameters come from setParameter ("params" = null clears
// them); the params strings of writeData/execute are empty in every caller and are not read.
// Answers reach the listener on the main thread; cancel() drops the one pending.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class IdentityVerifier {
    private static final Map<String, byte[]> ENROLLED = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private IdentityListener listener;

    public static IdentityVerifier createVerifier(Context context, final InitListener listener) {
        IdentityVerifier verifier = new IdentityVerifier();
        verifier.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(0);
            }
        });
        return verifier;
    }

    public void setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
    }

    public void startWorking(IdentityListener l) {
        listener = l;
        data.reset();
    }

    public void writeData(String scene, String params, byte[] buffer, int offset, int length) {
        data.write(buffer, offset, length);
    }

    public void stopWrite(String scene) {
        String authId = params.get("auth_id");
        byte[] picture = data.toByteArray();
        String answer;
        synchronized (ENROLLED) {
            if ("enroll".equals(params.get("sst"))) {
                ENROLLED.put(authId, picture);
                answer = "{\"ret\":0}";
            } else {
                boolean same = Arrays.equals(picture, ENROLLED.get(authId));
                answer = "{\"ret\":0,\"decision\":\"" + (same ? "accepted" : "rejected") + "\"}";
            }
        }
        deliver(listener, answer);
    }

    public void execute(String scene, String cmd, String params, IdentityListener l) {
        listener = l;
        if ("delete".equals(cmd)) {
            synchronized (ENROLLED) {
                ENROLLED.remove(this.params.get("auth_id"));
            }
        }
        deliver(l, "{\"ret\":0}");
    }

    public void cancel() {
        listener = null;
    }

    private void deliver(final IdentityListener l, final String answer) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null && l == listener) {
                    l.onResult(new IdentityResult(answer), true);
                }
            }
        });
    }
}
