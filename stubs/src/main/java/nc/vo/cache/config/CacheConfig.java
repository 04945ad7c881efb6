// Stand-in for the platform cache's region configuration.
package nc.vo.cache.config;

public class CacheConfig {

	private int cacheType;
	private int flushInterval;
	private String regionName;

	public void setCacheType(int cacheType) {
		this.cacheType = cacheType;
	}

	public void setFlushInterval(int flushInterval) {
		this.flushInterval = flushInterval;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getRegionName() {
		return regionName;
	}
}
