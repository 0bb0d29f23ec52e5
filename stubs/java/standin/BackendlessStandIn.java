package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weborb.message.Body;
import weborb.message.Header;
import weborb.message.Message;
import weborb.reader.AnonymousObject;
import weborb.reader.MessageDataReader;
import weborb.reader.NamedObject;
import weborb.types.IAdaptingType;
import weborb.types.TypedObject;
import weborb.util.io.Serializer;
import weborb.v3types.AckMessage;
import weborb.v3types.ErrMessage;
import weborb.v3types.ReqMessage;
import weborb.v3types.V3Message;

/**
 * Stand-in for the Backendless 3.x server, which can't be had here. The real SDK talks to it after
 * Backendless.setUrl("http://127.0.0.1:PORT"). It answers PersistenceService.find over the tables
 * of a JSON data file ({"BKAudioSongs":[{...},...]}, read again at every request): sorted by the
 * request's sortBy, paged by its offset and pageSize, with the true total, and a fault for an
 * unknown table. It also serves the files of a folder under /songs/, with their length; a record's
 * songUrl that starts with "/" is answered as an address on this server.
 *
 * Run alone: java -cp backendless-3.0.20.1.jar:. standin.BackendlessStandIn PORT data.json songsFolder
 */
public class BackendlessStandIn {

    private static final String PERSISTENCE = "com.backendless.services.persistence.PersistenceService";

    public static void main(String[] args) throws IOException {
        System.out.println("Backendless stand-in on " + start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2])));
    }

    /** Starts the server on 127.0.0.1 (port 0 takes a free one) and returns its address. */
    public static String start(int port, final Path dataFile, final Path songsFolder) throws IOException {
        weborb.config.ORBConfig.getORBConfig();
        weborb.util.log.Log.removeLogger(weborb.util.log.ILoggingConstants.DEFAULT_LOGGER);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String address = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/songs/", exchange -> {
            Path file = songsFolder.resolve(exchange.getRequestURI().getPath().substring("/songs/".length()));
            byte[] out = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            send(exchange, out == null ? 404 : 200, out, "audio/mpeg");
        });
        http.createContext("/", exchange -> {
            byte[] out = null;
            try {
                out = answer(exchange, address, dataFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            send(exchange, out == null ? 500 : 200, out, "application/x-amf");
        });
        http.start();
        return address;
    }

    private static void send(HttpExchange exchange, int status, byte[] out, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out == null ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            if (out != null) body.write(out);
        }
    }

    // One AMF request in, an acknowledgement carrying the page (or an error message) out
    private static byte[] answer(HttpExchange exchange, String address, Path dataFile) throws Exception {
        Message in = new MessageDataReader().readMessage(exchange.getRequestBody());
        ReqMessage req = (ReqMessage) adapt(((Object[]) in.getRequestBodyData())[0]);
        Object[] args = (Object[]) ((Object[]) req.body.body)[0];      // [appId, version, table, query]
        V3Message reply;
        try {
            if (!PERSISTENCE.equals(req.source) || !"find".equals(req.operation))
                throw new IllegalArgumentException("Unsupported operation " + req.source + "." + req.operation);
            Map<String, Object> tables = (Map<String, Object>) Serializer.fromBytes(Files.readAllBytes(dataFile), 3, false);
            reply = new AckMessage(req.messageId, req.clientId, find(tables, (String) adapt(args[2]),
                    (Map<String, Object>) plain(args[3]), address), null);
        } catch (RuntimeException e) {
            ErrMessage error = new ErrMessage(req.messageId, e);
            error.faultCode = "1009";
            error.faultString = error.faultDetail = String.valueOf(e.getMessage());
            reply = error;
        }
        String target = reply instanceof ErrMessage ? "/1/onStatus" : "/1/onResult";
        Message message = new Message(3f, new Header[0], new Body[]{new Body("null", target, -1, null)});
        message.setResponseBodyData(reply);
        return Serializer.toBytes(message, 1);                         // 1: AMF3
    }

    private static Object adapt(Object value) {
        return value instanceof IAdaptingType ? ((IAdaptingType) value).defaultAdapt() : value;
    }

    // The query arrives as a typed object; it is read as plain maps and values
    private static Object plain(Object value) {
        if (value instanceof NamedObject)
            return plain(((NamedObject) value).getTypedObject());
        if (!(value instanceof AnonymousObject))
            return adapt(value);
        Map<String, Object> properties = new HashMap<>();
        ((AnonymousObject) value).getProperties().forEach((name, property) -> properties.put((String) name, plain(property)));
        return properties;
    }

    private static Object find(Map<String, Object> tables, String table, Map<String, Object> query, String address) {
        if (!tables.containsKey(table))
            throw new IllegalArgumentException("Table not found by name '" + table + "'");
        Map<String, Object> options = (Map<String, Object>) query.get("queryOptions");
        List<Map<String, Object>> rows = new ArrayList<>(Arrays.asList((Map<String, Object>[]) tables.get(table)));
        Object[] sortBy = options == null || options.get("sortBy") == null ? new Object[0] : (Object[]) options.get("sortBy");
        Comparator<Map<String, Object>> order = (x, y) -> 0;
        for (Object sort : sortBy) {                                    // "field [ASC|DESC]"
            String[] parts = sort.toString().trim().split("\\s+");
            Comparator<Map<String, Object>> byField = (x, y) -> compare(x.get(parts[0]), y.get(parts[0]));
            order = order.thenComparing(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? byField.reversed() : byField);
        }
        rows.sort(order);
        int offset = options == null ? 0 : ((Number) options.get("offset")).intValue();
        int pageSize = options == null ? 10 : ((Number) options.get("pageSize")).intValue();
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(rows.size(), offset + pageSize); i++) {
            HashMap<String, Object> record = new HashMap<>(rows.get(i));
            Object songUrl = record.get("songUrl");
            if (songUrl != null && songUrl.toString().startsWith("/"))
                record.put("songUrl", address + songUrl);
            page.add(new TypedObject(table, record));                  // typed with the table name
        }
        HashMap<String, Object> collection = new HashMap<>();
        collection.put("data", page.toArray());                         // must arrive as an AMF array
        collection.put("totalObjects", rows.size());
        return new TypedObject("com.backendless.services.persistence.BackendlessCollection", collection);
    }

    // Nulls first; numeric when both are numbers
    private static int compare(Object x, Object y) {
        if (x == null || y == null) return x == null ? (y == null ? 0 : -1) : 1;
        try {
            return Double.compare(Double.parseDouble(x.toString()), Double.parseDouble(y.toString()));
        } catch (NumberFormatException e) {
            return x.toString().compareTo(y.toString());
        }
    }
}
