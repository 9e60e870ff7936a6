package cn.ixronex.android.lang.entity;

/**
 * An entity identified by an int id.
 */
public class IntegerEntity {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
