// Stand-in for the SDK's geo server, which can't be had here. It answers each GET with a "geo"
// header holding JSON (cty, code, ip, ipfeature, iseu) for the caller's address, from the first
// row of a table file whose address prefix matches; 404 when none does.
// Start: java stubs/geoserver/GeoServer.java [port, 8080] [table, stubs/geoserver/geo-table.txt]
package geoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class GeoServer
{
    public static HttpServer start(int port, Path table) throws IOException
    {
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(table))
        {
            if (!line.trim().isEmpty() && !line.startsWith("#"))
                rows.add(line.trim().split("\\s+"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                int status = 404;
                for (String[] row : rows)
                {
                    if (ip.startsWith(row[0]))
                    {
                        exchange.getResponseHeaders().add("geo", String.format(
                                "{\"cty\":\"%s\",\"code\":\"%s\",\"ip\":\"%s\",\"ipfeature\":\"%s\",\"iseu\":%s}",
                                row[1], row[2], ip, row[3], row[4]));
                        status = 200;
                        break;
                    }
                }
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/geoserver/geo-table.txt"));
        System.out.println("geo server on http://localhost:" + port);
    }
}
