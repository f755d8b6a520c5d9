// Stand-in for the server the shared libraries are downloaded from and for the update server, which can't be had here.
package libraryserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarFile;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * An HTTPS server on this machine serving what the plug-in's LibraryLoader and HighlightLibrary's UpdateChecker
 * read: /versions and /links, a line <Name>="..." for each library jar it is given (the version from the jar's
 * manifest); each library's download page, and the jar itself; and /update/<plug-in>[/<version>] from the data
 * folder's <plug-in>.txt, whose first line is the latest version and whose other lines are that version's note.
 */
public final class LibraryServer {
    private LibraryServer() {
    }

    /**
     * Settings: library.port (8443) and library.keystore. Arguments: the data folder, then the library jars.
     */
    public static void main(String[] args) throws IOException, GeneralSecurityException {
        List<File> libraries = new ArrayList<>();
        for (String library : Arrays.copyOfRange(args, 1, args.length))
            libraries.add(new File(library));
        HttpsServer server = start(Integer.getInteger("library.port", 8443), new File(System.getProperty("library.keystore", "stubs/library-server/target/localhost.p12")), new File(args[0]), libraries);
        System.out.println("Library server on https://localhost:" + server.getAddress().getPort());
    }

    public static HttpsServer start(int port, File keystore, File data, List<File> libraries) throws IOException, GeneralSecurityException {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        String address = "https://localhost:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                byte[] body = respond(exchange.getRequestURI().getPath(), address, data, libraries);
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null)
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /**
     * Null when there is nothing at that path.
     */
    private static byte[] respond(String path, String address, File data, List<File> libraries) throws IOException {
        List<String> lines = new ArrayList<>();
        if (path.startsWith("/update/"))
            return update(data, path.split("/"));
        for (File library : libraries) {
            String name = library.getName().replace(".jar", "");
            if (path.equals("/versions"))
                lines.add(name + "=\"" + version(library) + "\"");
            else if (path.equals("/links"))
                lines.add(name + "=\"" + address + "/download/" + name + "\"");
            else if (path.equals("/download/" + name))
                lines.addAll(Arrays.asList("<a class=\"download\" aria-label=\"Download file\"", "  href=\"" + address + "/files/" + library.getName() + "\">"));
            else if (path.equals("/files/" + library.getName()))
                return Files.readAllBytes(library.toPath());
        }
        return lines.isEmpty() ? null : text(lines);
    }

    private static String version(File library) throws IOException {
        try (JarFile jar = new JarFile(library)) {
            return jar.getManifest().getMainAttributes().getValue("Implementation-Version");
        }
    }

    /**
     * /update/<plug-in> gives the latest version, /update/<plug-in>/<version> that version's note.
     */
    private static byte[] update(File data, String[] path) throws IOException {
        File file = new File(data, path[2] + ".txt");
        if (!file.isFile())
            return null;
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        if (path.length == 3)
            return text(lines.subList(0, 1));
        return path[3].equals(lines.get(0)) ? text(lines.subList(1, lines.size())) : null;
    }

    private static byte[] text(List<String> lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines)
            text.append(line).append('\n');
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
