// Stand-in for the legal-acts server the app calls: run `java stubs/server/LexServer.java [port]` (default 8080).
// Answers computed from acts.tsv, names.tsv and the numbered download files beside this file; 127.0.0.1 only.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.*;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import static java.nio.charset.StandardCharsets.UTF_8;

public class LexServer {
    static final List<String> COLS = List.of("id", "status", "pdf", "form", "type", "org", "lang", "accepted",
            "effective", "obsolete", "calday", "basis", "number", "regno", "formname", "title", "body");
    static final Pattern DMY = Pattern.compile("(\\d{1,2})[./-](\\d{1,2})[./-](\\d{4})"),
            YMD = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})"),
            HEAD = Pattern.compile("<h([1-4])\\b[^>]*>(.*?)</h\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    static final Map<String, String> TYPES = Map.of("pdf", "application/pdf", "doc", "application/msword",
            "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "rtf", "application/rtf", "txt", "text/plain; charset=utf-8");
    static final List<Map<String, String>> acts = new ArrayList<>();
    static final List<String[]> names = new ArrayList<>();
    static Path dir;

    public static void main(String[] args) throws IOException {
        Matcher m = Pattern.compile("(\\S*)LexServer\\.java").matcher(System.getProperty("sun.java.command", ""));
        dir = Path.of(m.find() && !m.group(1).isEmpty() ? m.group(1) : ".");
        for (String[] f : rows("acts.tsv")) {
            Map<String, String> a = new HashMap<>();
            for (int i = 0; i < COLS.size(); i++) a.put(COLS.get(i), i < f.length ? f[i].trim() : "");
            acts.add(a);
        }
        names.addAll(rows("names.tsv"));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LexServer::handle);
        server.start();
        System.out.println("LexServer: " + acts.size() + " acts, http://127.0.0.1:" + port + "/");
    }

    static List<String[]> rows(String file) throws IOException {
        return Files.readAllLines(dir.resolve(file), UTF_8).stream()
                .filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split("\t", -1)).collect(Collectors.toList());
    }

    static void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8), query = ex.getRequestURI().getRawQuery();
        Map<String, String> q = new HashMap<>();
        for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
            int i = s.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(s.substring(0, i), UTF_8), URLDecoder.decode(s.substring(i + 1), UTF_8));
        }
        String path = ex.getRequestURI().getPath(), op = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        int code = 200;
        String type = "text/xml; charset=utf-8";
        byte[] out;
        try {
            String xml = switch (op) {
                case "getyears" -> years();
                case "searchact", "searchactext" -> search(q);
                case "searchactbyid" -> byId(q.get("lact_id"));
                case "getcontent" -> content(q.get("lact_id"));
                case "getforms" -> names("F", q.get("lang"));
                case "getactsort" -> names("T", q.get("lang"));
                case "getorganisations" -> names("O", q.get("lang"));
                case "getcalendar" -> calendar(date(q.get("dateB")), date(q.get("dateE")));
                default -> null;
            };
            Path f = op.equals("getpdf.aspx") ? file(q.getOrDefault("file", "")) : null;
            if (xml != null) out = xml.getBytes(UTF_8);
            else if (f != null) {
                out = Files.readAllBytes(f);
                String name = f.getFileName().toString();
                type = TYPES.getOrDefault(name.substring(name.indexOf('.') + 1), "application/octet-stream");
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
            } else {
                code = 404;
                type = "text/plain; charset=utf-8";
                out = "not found\n".getBytes(UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            out = (e + "\n").getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new TreeMap<>(q) + " -> " + code + " " + out.length + "B");
    }

    static LocalDate date(String s) {
        if (s == null) return null;
        try {
            Matcher m = DMY.matcher(s);
            if (m.find()) return LocalDate.of(num(m.group(3)), num(m.group(2)), num(m.group(1)));
            m = YMD.matcher(s);
            return m.find() ? LocalDate.of(num(m.group(1)), num(m.group(2)), num(m.group(3))) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    static boolean between(String value, String from, String to) {
        LocalDate v = date(value), f = date(from), t = date(to);
        return (f == null || v != null && !v.isBefore(f)) && (t == null || v != null && !v.isAfter(t));
    }

    // an empty field or the "all" entry (code 0) of the lists filters nothing
    static boolean is(Map<String, String> q, String field, Map<String, String> a, String col) {
        String v = q.getOrDefault(field, "").trim();
        return v.isEmpty() || v.equals("0") || v.equals(a.get(col));
    }

    static Map<String, String> act(String id) {
        try {
            long n = Long.parseLong(id.trim());
            return acts.stream().filter(a -> Long.parseLong(a.get("id")) == n).findFirst().orElse(null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String cdata(String s) {
        return "<![CDATA[" + s.replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }

    static StringBuilder el(StringBuilder b, String name, Object v) {
        return b.append('<').append(name).append('>').append(cdata(String.valueOf(v))).append("</").append(name).append('>');
    }

    static String root(String name, CharSequence items) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + name + ">" + items + "</" + name + ">\n";
    }

    static String years() {
        TreeMap<Integer, int[]> y = new TreeMap<>();
        for (Map<String, String> a : acts) {
            if (!a.get("form").equals("3968")) continue;
            int[] c = y.computeIfAbsent(date(a.get("accepted")).getYear(), k -> new int[3]);
            c[0]++;
            if (a.get("lang").equals("3")) c[1]++;
            if (a.get("lang").equals("1")) c[2]++;
        }
        StringBuilder b = new StringBuilder();
        y.forEach((year, c) -> el(el(el(el(b.append("<LEXYears>"), "Year", year), "Kol", c[0]), "Uz", c[1]), "Ru", c[2]).append("</LEXYears>"));
        return root("ArrayOfLEXYears", b);
    }

    static String search(Map<String, String> q) {
        String t = q.getOrDefault("txts", "").trim().toLowerCase(Locale.ROOT), n = q.getOrDefault("txtn", "").trim();
        String numberCol = "1".equals(q.getOrDefault("rb1", "").trim()) ? "regno" : "number";
        List<Map<String, String>> found = acts.stream().filter(a ->
                (t.isEmpty() || a.get("title").toLowerCase(Locale.ROOT).contains(t))
                        && (n.isEmpty() || n.equalsIgnoreCase(a.get(numberCol)))
                        && is(q, "ddl1", a, "form") && is(q, "ddl2", a, "org") && is(q, "ddl3", a, "lang") && is(q, "ddl4", a, "type")
                        && between(a.get("accepted"), q.get("dfr"), q.get("dto")) && between(a.get("calday"), q.get("ofr"), q.get("oto")))
                .sorted(Comparator.comparing((Map<String, String> a) -> date(a.get("accepted")))
                        .thenComparing(a -> Long.parseLong(a.get("id"))).reversed())
                .collect(Collectors.toList());
        int pn = page(q.get("pn"), 1), ps = page(q.get("ps"), 150);
        StringBuilder b = new StringBuilder();
        found.stream().skip((long) (pn - 1) * ps).limit(ps).forEach(a -> {
            el(el(el(b.append("<LEXDocument>"), "STATUS_ID", a.get("status")), "PDF_FILE", a.get("pdf")), "ACT_COUNT", found.size());
            fields(b, a).append("</LEXDocument>");
        });
        return root("ArrayOfLEXDocument", b);
    }

    static int page(String s, int dflt) {
        try {
            return Math.max(1, num(s));
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    static StringBuilder fields(StringBuilder b, Map<String, String> a) {
        el(el(el(b, "LACT_ID", a.get("id")), "TITLE", a.get("title")), "LACT_NUMBER", a.get("number"));
        el(el(b, "DISPLAY_NAME_FORM", a.get("formname")), "ACCEPTANCE_DATE", a.get("accepted"));
        return el(el(b, "EFFECTIVE_DATE", a.get("effective")), "OBSOLETE_DATE", a.get("obsolete"));
    }

    static String html(Map<String, String> a) {
        return "<html><head><meta charset=\"utf-8\"><title>" + a.get("title") + "</title></head><body>" + a.get("body") + "</body></html>";
    }

    static String byId(String id) {
        Map<String, String> a = act(id == null ? "" : id);
        StringBuilder b = new StringBuilder();
        if (a != null) {
            el(el(b.append("<LEXDocument>"), "BASIS_EFFECTIVE_DATE", a.get("basis")), "STATUS_ID", a.get("status"));
            el(el(b, "PDF_FILE", a.get("pdf").equals("0") ? "" : a.get("pdf")), "ACT_BODY", html(a));
            fields(b, a).append("</LEXDocument>");
        }
        return root("ArrayOfLEXDocument", b);
    }

    static String content(String id) {
        Map<String, String> a = act(id == null ? "" : id);
        StringBuilder b = new StringBuilder();
        Matcher m = HEAD.matcher(a == null ? "" : a.get("body"));
        for (int n = 1; m.find(); n++) {
            String label = m.group(2).replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
            el(el(el(b.append("<LEXContent>"), "Lvl", m.group(1)), "Id", n), "Lbl", label).append("</LEXContent>");
        }
        return root("ArrayOfLEXContent", b);
    }

    static String names(String kind, String lang) {
        int col = 2 + Math.max(0, List.of("ru", "uz", "uk").indexOf(lang == null ? "" : lang.trim().toLowerCase()));
        StringBuilder b = new StringBuilder();
        for (String[] r : names)
            if (r[0].equals(kind)) el(el(b.append("<CodeName>"), "Code", r[1]), "Name", r[col]).append("</CodeName>");
        return root("ArrayOfCodeName", b);
    }

    static String calendar(LocalDate from, LocalDate to) {
        TreeMap<LocalDate, int[]> days = new TreeMap<>();
        for (Map<String, String> a : acts) {
            LocalDate d = date(a.get("calday"));
            int lang = List.of("1", "3").indexOf(a.get("lang"));
            if (from == null || to == null || d == null || lang < 0 || d.isBefore(from) || d.isAfter(to)) continue;
            days.computeIfAbsent(d, k -> new int[2])[lang]++;
        }
        StringBuilder b = new StringBuilder();
        days.forEach((d, c) -> el(el(el(b.append("<LEXCalendar>"), "Date",
                String.format("%02d.%d.%d 00:00:00", d.getDayOfMonth(), d.getMonthValue(), d.getYear())),
                "Ru", c[0]), "Uz", c[1]).append("</LEXCalendar>"));
        return root("ArrayOfLEXCalendar", b);
    }

    static Path file(String n) {
        if (!n.trim().matches("[1-9]\\d*")) return null;
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.getFileName().toString().matches(n.trim() + "\\.\\w+")).findFirst().orElse(null);
        } catch (IOException e) {
            return null;
        }
    }
}
