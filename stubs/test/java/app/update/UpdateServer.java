// Stands in for the update host: serves the files of a folder under /mobile-updates/ on
// 127.0.0.1, 404 otherwise.
package app.update;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class UpdateServer implements AutoCloseable {
    public final HttpServer server;

    public UpdateServer(File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
            if (!path.startsWith("/mobile-updates/") || path.indexOf('/', 16) != -1 || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream output = exchange.getResponseBody()) {
                    output.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    // What the updates.host setting takes to reach this server.
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
