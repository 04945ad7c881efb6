// Stand-in for the org unit service (current versions of orgs and departments).
package nc.pubitf.org.cache;

import java.util.HashMap;

public interface IBasicOrgUnitPubService_C {

	/** Current version id (pk_vid) per org or department id. */
	HashMap<String, String> getNewVIDSByOrgIDS(String[] pks);
}
