package cn.ixronex.android.rpc;

import cn.ixronex.android.lang.SystemException;
import cn.ixronex.android.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a Json response: a top-level array goes to parseRecordset, an object to parseRecord.
 * Subclasses override the one they need.
 */
public abstract class JsonResponseHandler {

  public JsonResponseHandler() {
  }

  /**
   * Any failure, in the Json text or in the parse methods, is rethrown as SystemException.
   */
  public void parse(String jsonStr) {
    try {
      String json = jsonStr.trim();
      if (json.startsWith("[")) {
        parseRecordset(new JSONArray(json));
      } else {
        parseRecord(new JSONObject(json));
      }
    } catch (Exception e) {
      throw new SystemException(e);
    }
  }

  public void parseRecord(JSONObject jsonObject) throws Exception {
  }

  public void parseRecordset(JSONArray jsonArray) throws Exception {
  }

  protected boolean isNotEmpty(String str) {
    return StringUtils.isNotEmpty(str);
  }
}
