package cn.ixronex.android.rpc;

import cn.ixronex.android.lang.entity.IntegerEntity;
import cn.ixronex.android.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A callback interface that parses Json response from server.<br>
 * Each parsed Json object is converted to an {@link IntegerEntity}; its "id"
 * field is set on the entity and the other fields are handled by an
 * {@link EntityParser}.
 * 
 * <h3>Use cases:</h3><br>
 * This class is used to parse Json response from server. Due to different
 * servers usually have different Json format. <br>
 * Therefore, we should create new {@link JsonResponseHandler} if we want to use a
 * new Json format.
 *
 * @see IntegerEntity
 */
@Deprecated
public abstract class EntityJsonResponseHandler<E extends IntegerEntity>
    extends JsonResponseHandler {
  private static final String ID_JSON_NAME = "id";

  private static final String TAG = EntityJsonResponseHandler.class.getName();

  /**
   * After parseRecordset this is the last element of the array, and after parseRecord it is the
   * single object.
   */
  private E currentItem;
  private List<E> items;
  private EntityParser<E> pojoParser;

  public EntityJsonResponseHandler(EntityParser<E> entityParser){
    super();
    if(entityParser == null){
      throw new IllegalArgumentException("EntityParser can not be null");
    }
    pojoParser = entityParser;
  }

  /**
   * Parsing runs inside the constructor, so a subclass's createNewItemInstance is called before
   * that subclass's own fields are initialised.
   */
  public EntityJsonResponseHandler(String jsonStr, EntityParser<E> entityParser){
    this(entityParser);
    parse(jsonStr);
  }

  /**
   * 获取最近解析的一条数据
   *
   * @return 最近解析的实体
   */
  public E getCurrentItem() {
    return currentItem;
  }

  /**
   * 获取解析后的所有数据
   *
   * @return 顶层Json节点为JSONArray时解析出的实体列表
   */
  public List<E> getParsedItems() {
    // This stays null until a JSON array has been parsed, and each parseRecordset replaces the
    // list.
    return items;
  }

  @Override
  public void parseRecord(JSONObject entityJson) throws Exception {
    currentItem = createNewItemInstance();
    setEntityId(currentItem, entityJson);
    // The id is set before the parser runs, so the parser can read or overwrite it.
    pojoParser.process(entityJson, currentItem);
  }

  @Override
  public void parseRecordset(JSONArray jsonArray) throws Exception {
    items = new ArrayList<E>();
    for (int j = 0; j < jsonArray.length(); j++) {
      JSONObject pojoJson = jsonArray.getJSONObject(j);
      currentItem = createNewItemInstance();
      setEntityId(currentItem, pojoJson);
      pojoParser.process(pojoJson, currentItem);
      items.add(currentItem);
    }
  }

  private void setEntityId(E entity, JSONObject jsonObject) throws Exception {
    // The id is set only when the key is present and non-empty. Otherwise the entity keeps its
    // default. getInt throws on a non-numeric value such as "abc".
    if(jsonObject.has(ID_JSON_NAME) && isNotEmpty(jsonObject.getString(ID_JSON_NAME))){
      int id = jsonObject.getInt(ID_JSON_NAME);
      LogUtils.d(TAG, "Entity id: " + id);
      entity.setId(id);
    }
  }

  protected abstract E createNewItemInstance();

  /**
   * Parser for POJO entity.
   *
   * @param <E>
   */
  public static abstract class EntityParser<E> {

    /**
     * Implements this function to parse extra fields of a POJO.
     */
    public void process(JSONObject jsonObject, E pojo) throws Exception {
    }
  }
}
