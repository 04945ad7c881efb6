// Stand-in for the platform cache's region interface.
package nc.vo.cache;

public interface ICache {

	Object get(Object key);

	void put(Object key, Object value);
}
