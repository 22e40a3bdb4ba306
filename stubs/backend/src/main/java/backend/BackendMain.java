// Stand-in for the app's backend, which can't be had: starts BackendServer for manual runs.
package backend;

/** Usage (from the project folder): BackendMain PORT. Runs until killed. */
public class BackendMain {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer server = new BackendServer();
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("backend stand-in listening on http://localhost:" + server.getPort() + "/");
        Thread.currentThread().join();
    }
}
