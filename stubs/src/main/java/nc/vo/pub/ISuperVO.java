// Stand-in for the platform's entity interface.
package nc.vo.pub;

/** An entity: attributes by name, a row status and a primary key. */
public interface ISuperVO {

	Object getAttributeValue(String name);

	void setAttributeValue(String name, Object value);

	int getStatus();

	String getPrimaryKey();
}
