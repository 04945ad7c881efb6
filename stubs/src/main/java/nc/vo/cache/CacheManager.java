// Stand-in for the platform cache: one in-memory map per region name, shared by all callers.
package nc.vo.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.cache.config.CacheConfig;

public final class CacheManager {

	private static final CacheManager INSTANCE = new CacheManager();

	private final Map<String, ICache> regions = new ConcurrentHashMap<>();

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	/** The region named by the config (created on first use). */
	public ICache getCache(CacheConfig config) {
		return regions.computeIfAbsent(String.valueOf(config.getRegionName()), name -> new MapCache());
	}

	private static final class MapCache implements ICache {

		private final Map<Object, Object> map = new ConcurrentHashMap<>();

		@Override
		public Object get(Object key) {
			return map.get(key);
		}

		@Override
		public void put(Object key, Object value) {
			if (value == null) {
				map.remove(key);
			} else {
				map.put(key, value);
			}
		}
	}
}
