package stub.server;

import java.util.Map;

/** One area's endpoints, registered by their file name (e.g. "productlist.ashx"). */
public interface Area {
	void routes(Map<String, Endpoint> r);
}
