// Stand-in for the operator's own web services that brilaRen's ote classes, CommonUrls, MW and Helpme
// call on port 8080: the DSLAM/RAN inventory (/DSLAMDetails/...), the correlator
// (/CORELLATION_PROJECT/...), the weather service (/Weather...) and the ping proxy (/PingProxy/...).
// Each answer is computed from the request and the plain data
// files in the folder given as argument (default stubs/data); a code the data does not hold gets an
// empty answer ([] for a JSON array page), the ping proxy answers false for an address not listed.
// Start: java stubs/OteServices.java stubs/data   (listens on 127.0.0.1:8080)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Each request goes through handle: it splits the raw request target at the first '?', collapses
 * repeated slashes, merges the query and, for POST, the form body into one map (body values win on
 * a duplicate key), and asks answer for the text. A null answer becomes 404 and any exception
 * becomes 500 with its text. The reply is encoded in ISO-8859-7 for the pages in ISO_PAGES and in
 * UTF-8 otherwise. Every lookup rereads its data file through rows, skipping blank and '#' lines
 * and splitting on ';' with trailing empty fields kept.
 */
public class OteServices {
    static Path dir;
    static final Set<String> ISO_PAGES = Set.of("DSLAMDetailsServlet", "getDslamDetails.jsp", "RANDetailsServlet",
            "getEquipmentUptime.jsp", "CardReboot.jsp", "pingProxy.jsp");

    public static void main(String[] args) throws IOException {
        dir = Path.of(args.length > 0 ? args[0] : "stubs/data");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/", OteServices::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("OteServices on 127.0.0.1:8080, data " + dir.toAbsolutePath());
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String[] target = ex.getRequestURI().toString().split("\\?", 2); // as sent: "//PingProxy/..." is no authority here
        String path = target[0].replaceAll("/+", "/"), page = path.substring(path.lastIndexOf('/') + 1), out;
        try {
            Map<String, String> p = params(target.length > 1 ? target[1] : null);
            if ("POST".equals(ex.getRequestMethod())) {
                p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            out = answer(path, p);
            if (out == null) { status = 404; out = "no such page " + path; }
        } catch (Exception e) {
            status = 500;
            out = e.toString();
        }
        Charset cs = ISO_PAGES.contains(page) ? Charset.forName("ISO-8859-7") : StandardCharsets.UTF_8;
        byte[] body = out.getBytes(cs);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=" + cs.name());
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        if (query == null) return p;
        for (String kv : query.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return p;
    }

    /** The answer for one request, or null for a path no service has. */
    static String answer(String path, Map<String, String> p) {
        String v = p.getOrDefault("param", "");
        switch (path) {
            case "/DSLAMDetails/DSLAMDetailsServlet":
                if (p.containsKey("DSLAM_TOTAL")) {
                    return rows("dslams.csv").stream().mapToLong(r -> Long.parseLong(r[7])).sum() + "\n";
                }
                if (p.containsKey("DSLAM_CODE_DEDHE")) return dedhe("DSLAM", p.get("DSLAM_CODE_DEDHE"));
                return lines(dslams(p.get("DSLAM_CODEs")), r -> String.join(";", Arrays.copyOf(r, 12)));
            case "/DSLAMDetails/getDslamDetails.jsp":
                return "[" + dslams(p.get("DSLAM_CODEs")).stream().map(r -> "{" + str("EETT", r[0]) + "," + str("SiteTEK", r[6])
                        + "," + str("IP", r[1]) + "," + str("Bras", r[2]) + "," + str("Dslam", r[3]) + "," + str("Area", r[4])
                        + "," + str("areaLarge", r[12]) + "," + str("HostName", r[5]) + ",\"DslamPorts\":" + r[7]
                        + ",\"potsPorts\":" + r[8] + "," + str("coords", r[9]) + "," + str("nextHop", r[10])
                        + ",\"dslamRegistrations\":" + r[11] + "}").collect(Collectors.joining(",")) + "]\n";
            case "/DSLAMDetails/getDslamInfo.jsp":
                return lines(dslams(v), r -> "{" + str("eett", r[0]) + "," + str("DSLAM_CODE", r[3]) + "," + str("address", r[13])
                        + "," + str("tex", r[6]) + "," + str("lat", r[9].split(",")[0]) + "," + str("lng", r[9].split(",")[1])
                        + "," + str("municipality", r[12]) + ",\"weather\":{" + str("description", weather(r[3])) + "}}");
            case "/DSLAMDetails/getDslamInfo_simple.jsp":
                return lines(dslams(v), r -> "{" + str("wfm_lat", r[9].split(",")[0]) + "," + str("wfm_lng", r[9].split(",")[1])
                        + "," + str("municipality", r[12]) + "," + str("eett", r[0]) + "}");
            case "/DSLAMDetails/getEquipmentUptime.jsp":
                return lines(find("uptime.csv", r -> r[0].equals(v)), r -> "{" + str("since", r[1]) + "}");
            case "/DSLAMDetails/CardReboot.jsp":
                return lines(find("cardresets.csv", r -> r[0].equals(p.get("dslamCode")) && r[1].equals(p.get("dslamCard"))), r -> r[2]);
            case "/DSLAMDetails/RANDetailsServlet":
                if (p.containsKey("RAN_id_DEDHE")) return dedhe("RAN", p.get("RAN_id_DEDHE"));
                return lines(find("rans.csv", r -> r[0].equals(p.get("RAN_id"))), r -> String.join(";", r));
            case "/DSLAMDetails/OnerGroupActivitiesFinder.jsp":
                return lines(find("owners.csv", r -> r[0].equals(p.get("MUNICIPALITY")) && r[1].equals(p.get("OWNER"))),
                        r -> r[0] + ";" + String.join(";", Arrays.copyOfRange(r, 2, r.length)));
            case "/DSLAMDetails/getOwnerGroupActivitiesFinderXPA.jsp":
                return lines(find("xpa.csv", r -> r[0].equals(p.get("municipality"))), r -> r[1]);
            case "/DSLAMDetails/getXPAMailReceipients.jsp":
                return lines(find("xpa.csv", r -> r[0].equals(p.get("municipality"))), r -> r[2]);
            case "/DSLAMDetails/OnerGroupActivitiesFinder_MOBILE.jsp":
                return lines(find("mobile_owners.csv", r -> r[0].equals(p.get("fs")) && r[1].equals(p.get("technology"))),
                        r -> "{" + str("nmc_fs_consolidator", r[2]) + "," + str("TECHNOLOGY", r[1]) + "," + str("SIEBEL_OWNER_GROUP", r[3])
                                + "," + str("DISPATCHING_GROUP", r[4]) + "," + str("FIELD_SERVICE_GROUP", r[5])
                                + "," + str("CONSOLIDATOR_GROUP", r[6]) + "," + str("EMAIL_NOTIFICATION", r[7]) + "}");
            case "/DSLAMDetails/MunicipalitiesFinder_MOBILE.jsp":
                return lines(find("municipalities.csv", r -> r[0].equals(p.get("prefecture"))), r -> String.join(";", r));
            case "/DSLAMDetails/getPythiasMWs.jsp":
                return "[" + rows("mws.csv").stream().map(r -> "{\"cal_id\":" + r[0] + "," + str("subject", r[1]) + ",\"municipality\":"
                        + list(r[2]) + "," + str("description", r[3]) + "," + str("from_date", r[4]) + "," + str("to_date", r[5])
                        + ",\"ran\":" + list(r[6]) + ",\"elements\":" + list(r[7]) + "," + str("pythiaLink", r[8]) + "}")
                        .collect(Collectors.joining(",")) + "]\n";
            case "/CORELLATION_PROJECT/checkForTemipAlarms.jsp":
                return alarms(p);
            case "/CORELLATION_PROJECT/beaconSites.jsp":
                LocalDateTime from = LocalDateTime.now().minusHours(Long.parseLong(p.getOrDefault("hoursBack", "24")));
                return "{" + find("beacons.csv", r -> time(r[1]).isAfter(from) && !(p.containsKey("withoutSR") && !r[2].isEmpty()))
                        .stream().map(r -> "\"" + r[0] + "\":{" + str("since", r[1]) + "," + str("sr", r[2]) + "}")
                        .collect(Collectors.joining(",")) + "}\n";
            case "/Weather/weather.jsp": // the page starts with a blank line; the weather is the second line
                String w = weather(p.getOrDefault("dslam", ""));
                return w.isEmpty() ? "" : "\n" + w + "\n";
            case "/Weather":
                double lat = Double.parseDouble(p.get("lat")), lon = Double.parseDouble(p.get("lon"));
                return lines(find("weather.csv", r -> r[0].contains(",") && Double.parseDouble(r[0].split(",")[0]) == lat
                        && Double.parseDouble(r[0].split(",")[1]) == lon), r -> r[1]);
            case "/PingProxy/pingProxy.jsp":
                return find("reachable.txt", r -> r[0].equals(p.get("ip"))).isEmpty() ? "false\n" : "true\n";
            default: // the pass-through pages: page;param (or param1,param2);answer
                if (!path.startsWith("/DSLAMDetails/") || !path.endsWith(".jsp")) return null;
                String name = path.substring(14, path.length() - 4);
                String key = p.containsKey("param1") ? p.get("param1") + (p.containsKey("param2") ? "," + p.get("param2") : "") : v;
                return lines(find("lookups.csv", r -> r[0].equals(name) && r[1].equals(key)), r -> r[2]);
        }
    }

    /** Correlator alarms of the asked type whose EETT or coords match, as EETT;reason;area;time;synopsis;source. */
    static String alarms(Map<String, String> p) {
        String eett = p.getOrDefault("EETT", ""), coords = p.getOrDefault("coords", "");
        String t1 = digits(p.getOrDefault("timestamp1", "")), t2 = digits(p.getOrDefault("timestamp2", ""));
        List<String[]> hits = find("alarms.csv", r -> r[0].equals(p.get("type"))
                && ((!eett.isEmpty() && r[1].equals(eett)) || (!coords.isEmpty() && r[2].equals(coords)))
                && (t1.isEmpty() || digits(r[5]).compareTo(t1) >= 0) && (t2.isEmpty() || digits(r[5]).compareTo(t2) <= 0));
        if (p.containsKey("depth")) { // the newest depth alarms
            hits.sort(Comparator.comparing((String[] r) -> r[5]).reversed());
            hits = hits.subList(0, Math.min(hits.size(), Integer.parseInt(p.get("depth"))));
        }
        return lines(hits, r -> r[1] + ";" + r[3] + ";" + r[4] + ";" + r[5] + ";" + r[6] + ";" + r[7]);
    }

    /** Planned power cuts as code;area;kind;start;end. */
    static String dedhe(String kind, String code) {
        return lines(find("dedhe.csv", r -> r[0].equals(kind) && r[1].equals(code)), r -> r[1] + ";" + r[2] + ";" + r[0] + ";" + r[3] + ";" + r[4]);
    }

    static List<String[]> dslams(String codes) {
        List<String> asked = Arrays.asList(String.valueOf(codes).split(","));
        return find("dslams.csv", r -> asked.contains(r[3]));
    }

    static String weather(String code) {
        return find("weather.csv", r -> r[0].equals(code)).stream().map(r -> r[1]).findFirst().orElse("");
    }

    static List<String[]> rows(String file) {
        try {
            return Files.readAllLines(dir.resolve(file), StandardCharsets.UTF_8).stream()
                    .filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split(";", -1)).collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static List<String[]> find(String file, Predicate<String[]> keep) {
        return rows(file).stream().filter(keep).collect(Collectors.toList());
    }

    static String lines(List<String[]> rows, Function<String[], String> line) {
        return rows.stream().map(r -> line.apply(r) + "\n").collect(Collectors.joining());
    }

    static String str(String key, String value) {
        return "\"" + key + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String list(String commaSeparated) {
        return Arrays.stream(commaSeparated.split(",")).filter(s -> !s.isEmpty())
                .map(s -> "\"" + s + "\"").collect(Collectors.joining(",", "[", "]"));
    }

    static String digits(String time) {
        return time.replaceAll("[^0-9]", "");
    }

    static LocalDateTime time(String yyyyMMddTHHmmss) {
        return LocalDateTime.parse(yyyyMMddTHHmmss, DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss"));
    }
}
