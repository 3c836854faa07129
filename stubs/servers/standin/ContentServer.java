// Replacement for the content server from which the app's updater loads its content. It serves a
// folder the way the client reads it, computing every index, md5 and zip from the files:
//   GET  /md5s/<md5>      a file's bytes, or a folder's index {"f":[{"n","m"}],"d":[{"n","m"}]};
//                         the root folder's index also under 0018154711890l8c0841d74522945347
//   GET  /md5s/<md5>.zip  a folder: its index as entry <md5>, each file as entry <file md5>
//   POST /.yins/UEH       an error report (form field UEH), kept in a file and printed
// Run: java stubs/servers/standin/ContentServer.java [port] [content folder] [reports folder]
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {

    public static final String ROOT_KEY = "0018154711890l8c0841d74522945347";

    private final HttpServer server;
    private final File content;
    private final File reports;
    private final AtomicInteger reportCount = new AtomicInteger();

    public ContentServer(int port, File content, File reports) throws IOException {
        this.content = content;
        this.reports = reports;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/md5s/", this::serve);
        server.createContext("/.yins/UEH", this::report);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/md5s/".length());
        boolean zip = name.endsWith(".zip");
        String md5 = zip ? name.substring(0, name.length() - 4) : name;
        File found = md5.equals(ROOT_KEY) ? content : find(content, md5);
        if (found == null || (zip && !found.isDirectory())) {
            send(exchange, 404, new byte[0]);
        } else if (zip) {
            send(exchange, 200, zip(found, md5));
        } else {
            send(exchange, 200, found.isDirectory() ? index(found) : Files.readAllBytes(found.toPath()));
        }
    }

    private void report(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String text = "";
        for (String field : body.split("&")) {
            if (field.startsWith("UEH=")) {
                text = URLDecoder.decode(field.substring(4), "UTF-8");
            }
        }
        reports.mkdirs();
        File file = new File(reports, "report-" + reportCount.incrementAndGet() + ".txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.out.println("Error report " + file + ":\n" + text);
        send(exchange, 200, new byte[0]);
    }

    /** The file or folder below dir whose md5 (of its bytes, or of its index) is md5. */
    private File find(File dir, String md5) throws IOException {
        for (File child : children(dir)) {
            if (md5(child).equals(md5)) {
                return child;
            }
            if (child.isDirectory()) {
                File found = find(child, md5);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private byte[] index(File dir) throws IOException {
        StringBuilder files = new StringBuilder();
        StringBuilder dirs = new StringBuilder();
        for (File child : children(dir)) {
            StringBuilder list = child.isDirectory() ? dirs : files;
            list.append(list.length() == 0 ? "" : ",")
                    .append("{\"n\":\"").append(child.getName().replace("\\", "\\\\").replace("\"", "\\\""))
                    .append("\",\"m\":\"").append(md5(child)).append("\"}");
        }
        return ("{\"f\":[" + files + "],\"d\":[" + dirs + "]}").getBytes(StandardCharsets.UTF_8);
    }

    private byte[] zip(File dir, String md5) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry(md5));
            out.write(index(dir));
            for (File child : children(dir)) {
                if (child.isFile()) {
                    out.putNextEntry(new ZipEntry(md5(child)));
                    out.write(Files.readAllBytes(child.toPath()));
                }
            }
        }
        return bytes.toByteArray();
    }

    private String md5(File file) throws IOException {
        byte[] data = file.isDirectory() ? index(file) : Files.readAllBytes(file.toPath());
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static File[] children(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return new File[0];
        }
        Arrays.sort(children);
        return children;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ContentServer server = new ContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/content"), new File(args.length > 2 ? args[2] : "target/error-reports"));
        System.out.println("Content server on http://127.0.0.1:" + server.getPort() + "/ serving " + server.content);
    }
}
