// Stand-in for the Smartbox, the small device with eight switched outputs A-H that the app
// drives over its WLAN. A plain HTTP server on 127.0.0.1, no more:
//   POST /polling?MAC=<ip>  answers "1#<ip>#<state>" (state "free" unless set otherwise)
//   POST /send?MAC=<ip>     with a body such as "A:1#H:1" sets the outputs and answers "OK"
// Run: java stubs/servers/standin/SmartboxStandIn.java [port]   (0 or none picks a free port)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartboxStandIn {

    private final HttpServer server;
    private final char[] outputs = "00000000".toCharArray();
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private volatile String state = "free";

    public SmartboxStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/polling", exchange -> {
            readBody(exchange);
            answer(exchange, "1#" + mac(exchange) + "#" + state);
        });
        server.createContext("/send", exchange -> {
            String command = readBody(exchange).trim();
            String shown;
            synchronized (outputs) {
                for (String part : command.split("#")) {
                    String[] pair = part.split(":");
                    if (pair.length == 2 && pair[0].length() == 1 && pair[0].charAt(0) >= 'A' && pair[0].charAt(0) <= 'H') {
                        outputs[pair[0].charAt(0) - 'A'] = pair[1].equals("1") ? '1' : '0';
                    }
                }
                shown = outputs();
            }
            commands.add(command);
            System.out.println("Smartbox: " + command + " -> outputs A-H " + shown);
            answer(exchange, "OK");
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The outputs A to H as a string of 0 and 1. */
    public String outputs() {
        synchronized (outputs) {
            return new String(outputs);
        }
    }

    /** Every command received, in order. */
    public List<String> commands() {
        return commands;
    }

    /** The state that polling reports: free, busy, limited or deny. */
    public void setState(String state) {
        this.state = state;
    }

    public void stop() {
        server.stop(0);
    }

    private static String mac(HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        return query != null && query.startsWith("MAC=") ? query.substring(4) : "";
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = (text + "\n").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        SmartboxStandIn box = new SmartboxStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Smartbox stand-in on http://127.0.0.1:" + box.getPort() + "/");
    }
}
