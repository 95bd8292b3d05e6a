/*
 * Stand-in for the web server of the RIO's station. The station is a device and is not rebuilt:
 * this plain replacement answers the requests that the program makes (the four CGI calls, its
 * files and the POST of the configuration) from its own state in memory, so that the program
 * runs here. It listens on 127.0.0.1 only and prints one line per request.
 *
 *     java stubs/station/Station.java <port> <folder holding Saia<ident>.GSE>
 */
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Station implements HttpHandler {

    private static final Pattern BITS = Pattern.compile("NT-RIO,SB(\\d+)\\.(\\d+),b");
    private static final Pattern BIT = Pattern.compile("NT-RIO,SB(\\d+)\\.(\\d+)\\.(\\d+)");
    private static final Pattern WORD = Pattern.compile("NT-RIO,SW(\\d+)\\.(\\d+),d");
    private static final Pattern NEW_LOCK = Pattern.compile("NT-RIO,S([BWD])L(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:,d)?");
    private static final Pattern CHANGE_LOCK = Pattern.compile("NT-RIO,L(\\d+),d");
    private static final Pattern DELETE_LOCK = Pattern.compile("NT-RIO,U(\\d+)");

    /** One forced value: the layout of a record of RIOLock.cfg. */
    private static class Lock {
        int size, slot, offset, bit, value, id;
    }

    private final HttpServer server;
    private final File folder;
    private final Map<String, Integer> bytes = new HashMap<>();
    private final Map<String, Integer> words = new HashMap<>();
    private final Map<String, String> tags = new HashMap<>();
    private final Map<String, List<String>> orders = new HashMap<>();
    private final Map<Integer, Lock> locks = new LinkedHashMap<>();
    private int nextLockId = 0;
    private byte[] config;
    private byte[] eeprom;
    private int priority = 0;

    public Station(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        Station s = new Station(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("station stand-in listening on http://127.0.0.1:" + s.getPort());
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        System.out.println(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        byte[] body = null;
        if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/rio.cfg")) {
            config = readAll(ex.getRequestBody());
            body = text("Done.");
        } else if (path.equals("/cgi-bin/readVal.exe")) {
            body = text(read(query));
        } else if (path.equals("/cgi-bin/writeVal.exe")) {
            int plus = query.lastIndexOf('+');
            body = text(write(query.substring(0, plus), query.substring(plus + 1)));
        } else if (path.equals("/cgi-bin/OrderValues.exe")) {
            String[] parts = query.split("\\+");
            List<String> list = new ArrayList<>();
            for (int i = 3; i < parts.length; i++) {
                list.add(parts[i]); // after FILE, dummy and 2000
            }
            orders.put(parts[0], list);
            body = text("Done.");
        } else if (path.equals("/cgi-bin/ReadFile.exe")) {
            StringBuilder sb = new StringBuilder();
            List<String> list = orders.get(query);
            for (int i = 0; list != null && i < list.size(); i++) {
                sb.append(list.get(i)).append('=').append(read(list.get(i))).append("\r\n");
            }
            body = sb.toString().getBytes("ISO-8859-1");
        } else {
            body = file(path.substring(1));
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }

    private byte[] file(String name) throws IOException {
        if (name.equals("rio.cfg")) {
            return config;
        }
        if (name.equals("RIOLock.cfg")) {
            ByteBuffer buf = ByteBuffer.allocate(10 * locks.size());
            for (Lock l : locks.values()) {
                buf.put((byte) l.size).put((byte) l.slot).put((byte) l.offset).put((byte) l.bit)
                   .putInt(l.value).put((byte) l.id).put((byte) 0);
            }
            return buf.array();
        }
        File f = new File(folder, name);
        if (name.isEmpty() || name.contains("/") || !f.isFile()) {
            return null;
        }
        return Files.readAllBytes(f.toPath());
    }

    private String read(String tag) {
        Matcher m;
        if ((m = BITS.matcher(tag)).matches()) {
            int value = ioByte(m.group(1), m.group(2));
            StringBuilder sb = new StringBuilder();
            for (int b = 7; b >= 0; b--) {
                sb.append((value >> b) & 1);
            }
            return sb.toString();
        }
        if ((m = WORD.matcher(tag)).matches()) {
            return Integer.toString(ioWord(m.group(1), m.group(2)));
        }
        if (tag.equals("NT-RIO,RCF") || tag.equals("NT-RIO,SY")) {
            return config == null ? "0" : "1";
        }
        if (tag.equals("NT-RIO,RLF")) {
            return "1";
        }
        if (tag.equals("NT-RIO,EH")) {
            return Integer.toString(priority);
        }
        String v = tags.get(tag);
        return v == null ? "0" : v;
    }

    private String write(String tag, String value) {
        Matcher m;
        if ((m = BIT.matcher(tag)).matches()) {
            String key = m.group(1) + "." + m.group(2);
            int mask = 1 << Integer.parseInt(m.group(3));
            int old = bytes.containsKey(key) ? bytes.get(key) : 0;
            bytes.put(key, value.equals("1") ? old | mask : old & ~mask);
            return value;
        }
        if ((m = WORD.matcher(tag)).matches()) {
            words.put(m.group(1) + "." + m.group(2), Integer.parseInt(value));
            return value;
        }
        if ((m = NEW_LOCK.matcher(tag)).matches()) {
            Lock l = new Lock();
            l.size = m.group(1).equals("W") ? 2 : m.group(1).equals("D") ? 4 : m.group(4) == null ? 1 : 0;
            l.slot = Integer.parseInt(m.group(2));
            l.offset = Integer.parseInt(m.group(3));
            l.bit = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
            l.value = Integer.parseInt(value);
            l.id = nextLockId++;
            locks.put(l.id, l);
            return Integer.toString(l.id);
        }
        if ((m = CHANGE_LOCK.matcher(tag)).matches()) {
            Lock l = locks.get(Integer.valueOf(m.group(1)));
            if (l == null) {
                return "-1";
            }
            l.value = Integer.parseInt(value);
            return Integer.toString(l.id);
        }
        if ((m = DELETE_LOCK.matcher(tag)).matches()) {
            locks.remove(Integer.valueOf(m.group(1)));
            return "0";
        }
        if (tag.equals("NT-RIO,UA")) {
            locks.clear();
            return "0";
        }
        if (tag.equals("NT-RIO,EH")) {
            priority = Integer.parseInt(value);
        } else if (tag.equals("NT-RIO,EL")) {
            eeprom = config;
        } else if (tag.equals("NT-RIO,EE")) {
            eeprom = null;
        } else {
            tags.put(tag, value);
        }
        return value;
    }

    /** The I/O byte as read: its bits forced by byte and bit locks. */
    private int ioByte(String slot, String offset) {
        String key = slot + "." + offset;
        int value = bytes.containsKey(key) ? bytes.get(key) : 0;
        for (Lock l : locks.values()) {
            if (key.equals(l.slot + "." + l.offset)) {
                if (l.size == 1) {
                    value = l.value & 0xFF;
                } else if (l.size == 0) {
                    value = l.value != 0 ? value | (1 << l.bit) : value & ~(1 << l.bit);
                }
            }
        }
        return value;
    }

    private int ioWord(String slot, String offset) {
        String key = slot + "." + offset;
        int value = words.containsKey(key) ? words.get(key) : 0;
        for (Lock l : locks.values()) {
            if (l.size == 2 && key.equals(l.slot + "." + l.offset)) {
                value = l.value;
            }
        }
        return value;
    }

    private static byte[] text(String line) throws IOException {
        return (line + "\r\n").getBytes("ISO-8859-1");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
