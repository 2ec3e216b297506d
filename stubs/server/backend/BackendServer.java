/*
 * Stand-in for the app's backend, which can't be had here: the question-bank web service (XML
 * answers read by the app's XmlPullParser parsers), the account service (JSON answers read by
 * HttpRequest) and the SMS gateway. Every host name the app names resolves to this machine
 * (stubs/hosts); this server routes on the request path alone and listens on 127.0.0.1:80.
 * Subjects, questions, papers, the release, the agreement and a demo user come from
 * stubs/backend.xml (provinces from the app's res/xml/golgle.xml); users,
 * tokens, answers, books and feedback are kept in memory. Codes the SMS gateway "sends" go to an
 * outbox: a line in the log and smsOutbox(phone).
 *
 * A plain socket server, not com.sun.net.httpserver: the app's URLs carry raw '|' characters
 * (answer lists), which that server refuses as a bad request line.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BackendServer {

    private static final long LATENCY_MILLIS = 30;
    private static BackendServer instance;
    /** While true, every connection is closed unanswered, as when the network drops. */
    public volatile boolean down;

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer(new File(System.getProperty("backend.data", "stubs/backend.xml")));
            } catch (Exception e) {
                throw new IllegalStateException("backend did not start", e);
            }
        }
        return instance;
    }

    static class Question {
        int id, bank, type, category;
        String from, title, level, body, answer, parse;
        Set<Integer> papers = new LinkedHashSet<>();
    }

    static class Paper {
        int id, bank, type, province;
        String title, time;
    }

    static class User {
        String id, phone, email, password;
    }

    static class Answer {
        String user;
        int bank, question;
        boolean right;
        LocalDate day;
    }

    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final Map<Integer, Question> questions = new LinkedHashMap<>();
    private final List<Paper> papers = new ArrayList<>();
    private final Map<Integer, String> categoryNames = new HashMap<>();
    private final Map<Integer, Integer> parents = new HashMap<>();
    private final Map<Integer, List<Integer>> categoryOrder = new LinkedHashMap<>();
    private final Map<Integer, String[]> typeInfo = new TreeMap<>();
    private final Map<String, String> provinces = new HashMap<>();
    private final Element release;
    private final String agreement;
    private final List<User> users = new ArrayList<>();
    private final Set<String> appTokens = new LinkedHashSet<>();
    private final Map<String, User> accessTokens = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<Answer> answers = new ArrayList<>();
    private final Map<String, Integer> minutes = new HashMap<>();
    private final Map<String, LinkedHashSet<Integer>> books = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>();

    private BackendServer(File data) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data);
        Element root = doc.getDocumentElement();
        release = (Element) root.getElementsByTagName("release").item(0);
        agreement = root.getElementsByTagName("agreement").item(0).getTextContent();
        Element provinceXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(System.getProperty("backend.provinces", "src/main/res/xml/golgle.xml"))).getDocumentElement();
        for (Element e : elements(provinceXml, "province")) {
            provinces.put(e.getAttribute("id"), e.getAttribute("name"));
        }
        for (Element e : elements(root, "user")) {
            User u = new User();
            u.id = e.getAttribute("id");
            u.phone = e.getAttribute("phone");
            u.email = e.getAttribute("email");
            u.password = e.getAttribute("pwd");
            users.add(u);
        }
        for (Element e : elements(root, "type")) {
            typeInfo.put(Integer.valueOf(e.getAttribute("id")), new String[] {e.getAttribute("name"), e.getAttribute("select")});
        }
        for (Element subject : elements(root, "subject")) {
            int bank = Integer.parseInt(subject.getAttribute("bank"));
            List<Integer> order = new ArrayList<>();
            categoryOrder.put(bank, order);
            for (Element c : elements(subject, "category")) {
                int id = Integer.parseInt(c.getAttribute("id"));
                order.add(id);
                categoryNames.put(id, c.getAttribute("name"));
                Element parent = (Element) c.getParentNode();
                parents.put(id, parent.getTagName().equals("category") ? Integer.parseInt(parent.getAttribute("id")) : 0);
            }
            for (Element e : elements(subject, "paper")) {
                Paper p = new Paper();
                p.id = Integer.parseInt(e.getAttribute("id"));
                p.bank = bank;
                p.type = Integer.parseInt(e.getAttribute("type"));
                p.province = Integer.parseInt(e.getAttribute("province"));
                p.title = e.getAttribute("title");
                p.time = e.getAttribute("time");
                papers.add(p);
            }
            for (Element e : elements(subject, "ques")) {
                Question q = new Question();
                q.id = Integer.parseInt(e.getAttribute("id"));
                q.bank = bank;
                q.type = Integer.parseInt(e.getAttribute("type"));
                q.category = Integer.parseInt(e.getAttribute("category"));
                q.from = e.getAttribute("from");
                q.title = e.getAttribute("title");
                q.level = e.getAttribute("level");
                for (String p : e.getAttribute("papers").split(" ")) {
                    if (!p.isEmpty()) {
                        q.papers.add(Integer.valueOf(p));
                    }
                }
                q.body = text(e, "body");
                q.answer = text(e, "answer");
                q.parse = text(e, "parse");
                questions.put(q.id, q);
            }
        }

        ServerSocket server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread worker = new Thread(() -> serve(socket));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /** The code the SMS gateway last sent to this phone, or null. */
    public synchronized String smsOutbox(String phone) {
        return smsCodes.get(phone);
    }

    /** Feedback received so far, each {userId, content, contacts}. */
    public synchronized List<String[]> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The answers a user has given, each "questionId_1" (right) or "questionId_0" (wrong), in order. */
    public synchronized List<String> answers(String user) {
        List<String> list = new ArrayList<>();
        for (Answer a : answers) {
            if (a.user.equals(user)) {
                list.add(a.question + (a.right ? "_1" : "_0"));
            }
        }
        return list;
    }

    /** The question ids in a user's favourites (good) or wrong book of a subject. */
    public synchronized List<Integer> book(String user, int bank, boolean good) {
        return new ArrayList<>(book(user, bank, good ? 0 : 1));
    }

    // ------------------------------------------------------------------ HTTP

    private static class Request {
        String method, path, query = "";
        Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
    }

    private static class Response {
        String type;
        byte[] body;

        Response(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            if (down) {
                return;
            }
            InputStream in = s.getInputStream();
            Request request = new Request();
            String[] line = readLine(in).split(" ");
            request.method = line[0];
            String target = line[1];
            int q = target.indexOf('?');
            request.path = q < 0 ? target : target.substring(0, q);
            request.query = q < 0 ? "" : target.substring(q + 1);
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                int colon = header.indexOf(':');
                request.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
            }
            String length = request.headers.get("content-length");
            if ("100-continue".equalsIgnoreCase(request.headers.get("expect"))) {
                s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            if (length != null) {
                request.body = in.readNBytes(Integer.parseInt(length));
            }
            Response response;
            try {
                response = route(request);
            } catch (RuntimeException e) {
                e.printStackTrace();
                response = null;
            }
            // a remote server's round trip
            Thread.sleep(LATENCY_MILLIS);
            OutputStream out = s.getOutputStream();
            String status = response == null ? "404 Not Found" : "200 OK";
            byte[] body = response == null ? "Not Found".getBytes(StandardCharsets.ISO_8859_1) : response.body;
            String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + (response == null ? "text/plain" : response.type)
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (IOException | RuntimeException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> params(String raw, String charset) {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).toLowerCase(), decode(pair.substring(eq + 1), charset));
            }
        }
        return map;
    }

    private static String decode(String s, String charset) {
        try {
            return URLDecoder.decode(s, charset);
        } catch (Exception e) {
            return s;
        }
    }

    private synchronized Response route(Request r) {
        String[] seg = r.path.replaceAll("/+$", "").split("/");
        String first = seg.length > 1 ? seg[1].toLowerCase() : "";
        String second = seg.length > 2 ? seg[2].toLowerCase() : "";
        Map<String, String> p = params(r.query, "UTF-8");
        if (r.method.equals("POST")) {
            p.putAll(params(new String(r.body, StandardCharsets.ISO_8859_1), "ISO-8859-1"));
        }
        switch (first) {
            case "help.ashx":
                return xml(updateInfo());
            case "pro":
                return new Response("text/html; charset=utf-8", agreement.getBytes(StandardCharsets.UTF_8));
            case "upload":
                return image(r.path);
            case "verificationcode":
                return json(sendSms(p.get("phone")));
            case "oauth":
                return json(oauthToken(r, p));
            case "user":
                switch (second) {
                    case "appaccesstoken": return json(appAccessToken());
                    case "login": return json(userLogin(r));
                    case "registerconfirmed": return json(registerConfirmed(p.get("phone")));
                    case "registeropenuser": return json(registerOpenUser(p));
                    default: return null;
                }
            case "home":
                return xml(home(second, p, r));
            case "api":
                return xml(second.equals("mobile.aspx") ? mobileLogin(p) : api(seg, p));
            default:
                return null;
        }
    }

    private static Response xml(String body) {
        return body == null ? null : new Response("text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static Response json(String body) {
        return new Response("application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private Response image(String path) {
        // a plain image, one colour per file name
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x4682B4 ^ (path.hashCode() & 0x3F3F3F)));
        g.fillRect(0, 0, 120, 80);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            return null;
        }
        return new Response("image/png", png.toByteArray());
    }

    // ------------------------------------------------------------------ XML helpers

    private static String esc(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String tag(String name, Object value) {
        return "<" + name + ">" + esc(value) + "</" + name + ">";
    }

    private static String result(String code, String desc) {
        return "<Result>" + tag("ResultCode", code) + tag("Desc", desc) + "</Result>";
    }

    private String updateInfo() {
        return "<UpdateApp>" + tag("APKId", release.getAttribute("id")) + tag("APKVesion", release.getAttribute("version"))
                + tag("APKName", release.getAttribute("url")) + tag("APKAhtor", release.getAttribute("author"))
                + tag("APKCreatTime", release.getAttribute("time")) + tag("APKImage", release.getAttribute("image"))
                + tag("APKDownNum", release.getAttribute("downloads")) + "</UpdateApp>";
    }

    private String quesXml(Question q, boolean full, String idTag) {
        StringBuilder sb = new StringBuilder("<Ques>");
        sb.append(tag(idTag, q.id)).append(tag("BankId", q.bank)).append(tag("From", q.from)).append(tag("Title", q.title))
                .append(tag("Name", q.level)).append(tag("QuesBody", q.body));
        if (full) {
            sb.append(tag("QuesAnswer", q.answer)).append(quesType(q.type));
            sb.append("<Categorieses>");
            for (int c : new int[] {parents.get(q.category), q.category}) {
                sb.append("<Categories>").append(tag("CategoryId", c)).append(tag("CategiryName", categoryNames.get(c))).append("</Categories>");
            }
            sb.append("</Categorieses>");
        }
        return sb.append(tag("QuesParse", q.parse)).append("</Ques>").toString();
    }

    private String quesType(int type) {
        return "<QuesType>" + tag("QuesID", type) + tag("QuesName", typeInfo.get(type)[0])
                + tag("IsSelectType", typeInfo.get(type)[1]) + "</QuesType>";
    }

    private String quesList(List<Question> list) {
        StringBuilder sb = new StringBuilder("<ArrayOfQues>");
        for (Question q : list) {
            sb.append(quesXml(q, true, "QID"));
        }
        return sb.append("</ArrayOfQues>").toString();
    }

    private List<Question> subject(int bank, Predicate<Question> keep) {
        List<Question> list = new ArrayList<>();
        for (Question q : questions.values()) {
            if (q.bank == bank && keep.test(q)) {
                list.add(q);
            }
        }
        return list;
    }

    private static int num(String s) {
        return Integer.parseInt(s.trim());
    }

    private static List<Question> first(List<Question> list, int count) {
        return list.subList(0, Math.min(count, list.size()));
    }

    /** Page {@code page} (from 1) of {@code size} items. */
    private static <T> List<T> page(List<T> list, int page, int size) {
        return list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
    }

    // ------------------------------------------------------------------ /api/...

    private String api(String[] seg, Map<String, String> p) {
        String name = seg[2].toLowerCase();
        int bank = num(seg[3]);
        String[] arg = seg.length > 4 ? seg[4].split("_") : new String[0];
        List<Question> list = new ArrayList<>();
        switch (name) {
            case "questype": {
                StringBuilder sb = new StringBuilder("<ArrayOfQuesType>");
                Set<Integer> types = new java.util.TreeSet<>();
                for (Question q : subject(bank, q -> true)) {
                    types.add(q.type);
                }
                for (int t : types) {
                    sb.append(quesType(t));
                }
                return sb.append("</ArrayOfQuesType>").toString();
            }
            case "category":
                if (arg.length == 0) {
                    StringBuilder sb = new StringBuilder("<ArrayOfTiKuCategory>");
                    for (int id : categoryOrder.get(bank)) {
                        sb.append("<TiKuCategory>").append(tag("CategoryId", id)).append(tag("CategoryName", categoryNames.get(id)))
                                .append(tag("ParentCategoryId", parents.get(id))).append("</TiKuCategory>");
                    }
                    return sb.append("</ArrayOfTiKuCategory>").toString();
                }
                Set<Integer> chosen = new LinkedHashSet<>();
                for (String id : arg[0].split("-")) {
                    chosen.add(num(id));
                }
                return quesList(first(subject(bank, q -> chosen.contains(q.category) || chosen.contains(parents.get(q.category))), num(arg[1])));
            case "qhlx":
                return quesList(first(subject(bank, q -> q.type == num(arg[0])), num(arg[1])));
            case "kslx":
                list = subject(bank, q -> true);
                Collections.shuffle(list, random);
                return quesList(first(list, num(arg[0])));
            case "paper":
                return quesList(subject(bank, q -> q.papers.contains(num(arg[0]))));
            case "goodwrong":
                Question one = questions.get(num(arg[0]));
                return quesList(one == null ? list : Collections.singletonList(one));
            case "ztmk":
                return papers(bank, num(arg[0]), num(arg[1]), num(arg[2]), num(arg[3]));
            case "userques":
                Answer a = new Answer();
                a.user = arg[0];
                a.question = num(arg[1]);
                a.right = arg[2].equals("1");
                a.bank = bank;
                a.day = LocalDate.now();
                answers.add(a);
                return result("ok", "");
            case "searchques":
                return search(bank, num(seg[4].substring(0, seg[4].indexOf('_'))), decode(seg[4].substring(seg[4].indexOf('_') + 1), "GBK"));
            case "useroffer": {
                // the user is the third segment here, in place of a bank id
                String rest = seg[4];
                int cut = rest.indexOf('_');
                feedback.add(new String[] {seg[3], decode(rest.substring(0, cut), "GBK"), decode(rest.substring(cut + 1), "GBK")});
                return result("ok", "感谢您的反馈");
            }
            default:
                return null;
        }
    }

    private String papers(int bank, int type, int page, int size, int area) {
        List<Paper> list = new ArrayList<>();
        for (Paper p : papers) {
            if (p.bank == bank && p.type == type && (area == -1 || p.province == area)) {
                list.add(p);
            }
        }
        StringBuilder sb = new StringBuilder("<ArrayOfPaper>");
        for (Paper p : page(list, page, size)) {
            sb.append("<Paper>").append(tag("ID", p.id)).append(tag("BankId", p.bank)).append(tag("Title", p.title))
                    .append(tag("Time", p.time)).append(tag("ProvinceId", p.province))
                    .append(tag("ProvinceName", provinces.get(String.valueOf(p.province)))).append(tag("PaperTypeId", p.type))
                    .append(tag("PaperTypeName", p.type == 10 ? "真题" : "模拟")).append("</Paper>");
        }
        return sb.append("</ArrayOfPaper>").toString();
    }

    private String search(int bank, int page, String text) {
        String[] words = text.trim().split("\\s+");
        List<Question> found = new ArrayList<>();
        for (Question q : subject(bank, q -> true)) {
            String plain = q.body.replaceAll("<[^>]*>", "");
            boolean all = true;
            for (String w : words) {
                all &= plain.contains(w);
            }
            if (all) {
                found.add(q);
            }
        }
        int size = 10;
        List<Question> cur = page(found, page, size);
        StringBuilder sb = new StringBuilder("<SearchResult>").append(tag("AllCount", found.size())).append(tag("CurCount", cur.size()))
                .append(tag("CurPage", page)).append(tag("PageSize", size)).append("<Queses>");
        for (Question q : cur) {
            sb.append(quesXml(q, false, "QID"));
        }
        return sb.append("</Queses></SearchResult>").toString();
    }

    // ------------------------------------------------------------------ /home/...

    private LinkedHashSet<Integer> book(String user, int bank, int kind) {
        return books.computeIfAbsent(user + "/" + bank + "/" + kind, k -> new LinkedHashSet<>());
    }

    private String home(String name, Map<String, String> p, Request r) {
        switch (name) {
            case "addwrongbook":
            case "addgoodbook": {
                int kind = name.equals("addgoodbook") ? 0 : 1;
                int id = num(p.get("quesid"));
                if (!questions.containsKey(id)) {
                    return result("no", "没有这道题");
                }
                boolean added = book(p.get("userid"), num(p.get("subjectid")), kind).add(id);
                return added ? result("ok", "添加成功") : result("no", kind == 0 ? "该题已在收藏夹中" : "该题已在错题本中");
            }
            case "deletequesfrombook": {
                int id = num(p.get("quesid"));
                boolean removed = false;
                for (Map.Entry<String, LinkedHashSet<Integer>> e : books.entrySet()) {
                    if (e.getKey().startsWith(p.get("userid") + "/") && e.getKey().endsWith("/" + p.get("questype"))) {
                        removed |= e.getValue().remove(id);
                    }
                }
                return removed ? result("ok", "删除成功") : result("no", "该题不在本子里");
            }
            case "getnextques": {
                List<Integer> ids = new ArrayList<>(book(p.get("userid"), num(p.get("subjectid")), num(p.get("questype"))));
                if (ids.isEmpty()) {
                    return result("no", "没有试题了");
                }
                int at = ids.indexOf(num(p.get("quesid")));
                return result("ok", String.valueOf(ids.get((at + 1) % ids.size())));
            }
            case "getgoodbook":
            case "getwrongbook": {
                List<Integer> ids = new ArrayList<>(book(p.get("userid"), num(p.get("subjectid")), name.equals("getgoodbook") ? 0 : 1));
                StringBuilder sb = new StringBuilder("<ArrayOfQues>");
                for (int id : page(ids, num(p.get("pageindex")), num(p.get("pagesize")))) {
                    sb.append(quesXml(questions.get(id), false, "ID"));
                }
                return sb.append("</ArrayOfQues>").toString();
            }
            case "submitresult":
                minutes.merge(p.get("userid") + "/" + p.get("subjectid"), num(p.get("usertime")), Integer::sum);
                return result("ok", "");
            case "getuserdataandbook":
                return userData(p.get("userid"), num(p.get("subjectid")));
            case "getanalyzebyques":
                return diagnose(p.get("userid"), num(p.get("subjectid")), p.get("queslist"));
            default:
                return null;
        }
    }

    private String userData(String user, int bank) {
        Map<String, Integer> rights = new HashMap<>();
        int total = 0, right = 0;
        Set<LocalDate> days = new LinkedHashSet<>();
        for (Answer a : answers) {
            if (a.bank != bank) {
                continue;
            }
            rights.merge(a.user, a.right ? 1 : 0, Integer::sum);
            if (a.user.equals(user)) {
                total++;
                right += a.right ? 1 : 0;
                days.add(a.day);
            }
        }
        int rank = 1;
        for (Map.Entry<String, Integer> e : rights.entrySet()) {
            if (!e.getKey().equals(user) && e.getValue() > right) {
                rank++;
            }
        }
        return "<UserData>" + tag("Total", total) + tag("Right", right) + tag("Wrong", total - right)
                + tag("AllTime", minutes.getOrDefault(user + "/" + bank, 0)) + tag("Rank", rank) + tag("Days", days.size())
                + tag("RightAvg", total == 0 ? 0.0 : (double) right / total)
                + tag("GoodQuesNum", book(user, bank, 0).size()) + tag("WrongQuesNum", book(user, bank, 1).size()) + "</UserData>";
    }

    private String diagnose(String user, int bank, String quesList) {
        Set<Integer> points = new LinkedHashSet<>();
        for (String item : quesList.split("\\|")) {
            Question q = questions.get(num(item.split("_")[0]));
            if (q != null) {
                points.add(q.category);
            }
        }
        StringBuilder sb = new StringBuilder("<ArrayOfKnowlegeDiagnose>");
        for (int point : points) {
            int allTotal = 0, allRight = 0, myTotal = 0, myRight = 0;
            for (Answer a : answers) {
                if (a.bank == bank && questions.get(a.question) != null && questions.get(a.question).category == point) {
                    allTotal++;
                    allRight += a.right ? 1 : 0;
                    if (a.user.equals(user)) {
                        myTotal++;
                        myRight += a.right ? 1 : 0;
                    }
                }
            }
            sb.append("<KnowlegeDiagnose>").append(tag("KnowlegeName", categoryNames.get(point))).append(tag("KnowlegeId", point))
                    .append(tag("AllTotal", allTotal)).append(tag("AllRight", allRight)).append(tag("AllAccuracy", percent(allRight, allTotal)))
                    .append(tag("MyTotal", myTotal)).append(tag("MyRight", myRight)).append(tag("MyAccuracy", percent(myRight, myTotal)))
                    .append("</KnowlegeDiagnose>");
        }
        return sb.append("</ArrayOfKnowlegeDiagnose>").toString();
    }

    private static String percent(int part, int whole) {
        return (whole == 0 ? 0 : part * 100 / whole) + "%";
    }

    // ------------------------------------------------------------------ accounts (JSON)

    private static String jsonString(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String reply(int errcode, String errmsg, String... data) {
        StringBuilder sb = new StringBuilder("{\"errcode\":" + errcode + ",\"errmsg\":" + jsonString(errmsg));
        if (data.length > 0) {
            sb.append(",\"data\":{");
            for (int i = 0; i < data.length; i += 2) {
                sb.append(i == 0 ? "" : ",").append(jsonString(data[i])).append(':').append(jsonString(data[i + 1]));
            }
            sb.append('}');
        }
        return sb.append('}').toString();
    }

    private String token() {
        return new BigInteger(128, random).toString(16);
    }

    private User findUser(String name) {
        for (User u : users) {
            if (name != null && (name.equals(u.phone) || name.equals(u.email))) {
                return u;
            }
        }
        return null;
    }

    private String decrypt(String hex) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private String appAccessToken() {
        String basic = token();
        appTokens.add(basic);
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        return reply(0, "ok", "Basic", basic, "token_type", "bearer", "modulus", key.getModulus().toString(16),
                "exponent", key.getPublicExponent().toString(16));
    }

    private String oauthToken(Request r, Map<String, String> p) {
        String auth = r.headers.getOrDefault("authorization", "");
        if (!auth.startsWith("Basic ") || !appTokens.contains(auth.substring(6))) {
            return reply(401, "应用认证失败");
        }
        User user;
        if ("refresh_token".equals(p.get("grant_type"))) {
            user = refreshTokens.remove(p.get("refresh_token"));
        } else {
            user = findUser(p.get("username"));
            String password = p.get("password") == null ? null : decrypt(p.get("password"));
            if (user != null && !user.password.equals(password)) {
                user = null;
            }
        }
        if (user == null) {
            return reply(401, "用户名或密码错误");
        }
        String access = token(), refresh = token();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        return reply(0, "ok", "access_token", access, "token_type", "bearer", "expires_in", "7200", "refresh_token", refresh);
    }

    private String userLogin(Request r) {
        String auth = r.headers.getOrDefault("authorization", "");
        User user = accessTokens.get(auth.replaceFirst("^bearer ", ""));
        if (user == null) {
            return reply(401, "未登录");
        }
        return reply(0, "ok", "UserId", user.id, "UserName", user.phone.isEmpty() ? user.email : user.phone);
    }

    private String registerConfirmed(String phone) {
        return reply(0, findUser(phone) == null ? "ok" : "该手机号已注册");
    }

    private String sendSms(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return "{\"Result\":\"no\",\"Phone\":" + jsonString(phone) + ",\"Msg\":\"手机号不正确\",\"Code\":\"1\"}";
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[SMS outbox] to " + phone + ": 您的验证码是 " + code);
        return "{\"Result\":\"ok\",\"Phone\":" + jsonString(phone) + ",\"Msg\":\"验证码已发送\",\"Code\":\"0\"}";
    }

    private String registerOpenUser(Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || findUser(phone) != null) {
            return reply(1, "该手机号已注册");
        }
        if (p.get("code") == null || !p.get("code").equals(smsCodes.get(phone))) {
            return reply(1, "验证码错误");
        }
        String password = decrypt(p.getOrDefault("password", ""));
        if (password == null) {
            return reply(1, "密码无法解密");
        }
        smsCodes.remove(phone);
        User u = new User();
        u.id = String.valueOf(1000 + users.size());
        u.phone = phone;
        u.email = "";
        u.password = password;
        users.add(u);
        return reply(0, "ok", "UserId", u.id, "UserName", u.phone);
    }

    /** The old plain login (name and password in the query), answered as a Result element. */
    private String mobileLogin(Map<String, String> p) {
        User user = findUser(p.get("name"));
        boolean ok = user != null && user.password.equals(p.get("pwd"));
        return "<Result code=\"" + (ok ? "ok" : "no") + "\" des=\"" + (ok ? "登录成功" : "用户名或密码错误") + "\" userid=\""
                + (ok ? user.id : "") + "\"/>";
    }
}
