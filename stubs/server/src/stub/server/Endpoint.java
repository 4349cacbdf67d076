package stub.server;

/** One endpoint of the backend replacement: returns a Reply, or any object (sent as JSON). */
public interface Endpoint {
	Object handle(Req r) throws Exception;
}
