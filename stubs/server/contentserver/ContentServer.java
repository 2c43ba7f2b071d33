/*
 * Stand-in for the furniture maker's content server, which can't be had here: it serves the URLs
 * that the app builds, from the menu document and the dealer list in stubs/data. Images are
 * plain placeholders made on request that name what they show; what the data lacks is a 404.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class ContentServer {

    private static final String MENU_PATH = "/xml/appxml/Androidmenuxml.asp";
    private static final double RADIUS_MILES = 50;
    private static final double EARTH_RADIUS_MILES = 3958.8;
    private static final Pattern PAGE = Pattern.compile("/(catalog|android)/cat_([^/]+)/pages/\\2-(\\d+)\\.jpg");
    private static final Pattern VIDEO = Pattern.compile("/catalog/cat_youtube/pages/(.+)\\.jpg");
    private static final Pattern ITEM = Pattern.compile("/images/collections/([^/]+)/silo/(.+)\\.png");

    private final byte[] menu;
    private final Document dealers;
    // catalog code -> [page count, title]
    private final Map<String, String[]> catalogs = new HashMap<>();
    // "dir/item" of every item that a catalog lists, dir being the code before any "_"
    private final Set<String> items = new HashSet<>();
    private final Set<String> videos = new HashSet<>();
    private final HttpServer server;

    private ContentServer(File menuFile, File dealerFile) throws Exception {
        menu = Files.readAllBytes(menuFile.toPath());
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document doc = factory.newDocumentBuilder().parse(menuFile);
        NodeList list = doc.getElementsByTagName("catalog");
        for (int i = 0; i < list.getLength(); i++) {
            Element catalog = (Element) list.item(i);
            String code = text(catalog, "code");
            catalogs.put(code, new String[] { text(catalog, "pages"), text(catalog, "Title") });
            NodeList codeItems = catalog.getElementsByTagName("item");
            for (int j = 0; j < codeItems.getLength(); j++) {
                items.add(code.split("_")[0] + "/" + codeItems.item(j).getTextContent().trim());
            }
        }
        list = doc.getElementsByTagName("youtubetitle");
        for (int i = 0; i < list.getLength(); i++) {
            videos.add(list.item(i).getTextContent().trim());
        }
        dealers = factory.newDocumentBuilder().parse(dealerFile);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the two data files on a free port of 127.0.0.1. */
    public static ContentServer start(File menuFile, File dealerFile) throws Exception {
        return new ContentServer(menuFile, dealerFile);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Matcher m;
        try {
            if (path.equals(MENU_PATH)) {
                send(exchange, 200, "text/xml", menu);
            } else if (path.equals("/xml/appxml/Androiddealerxml.asp")) {
                double lat = Double.parseDouble(params.get("lat"));
                double lng = Double.parseDouble(params.get("long"));
                send(exchange, 200, "text/xml", dealersNear(lat, lng));
            } else if ((m = VIDEO.matcher(path)).matches() && videos.contains(m.group(1))) {
                send(exchange, 200, "image/jpeg", image(m.group(1), 320, 240, "jpg"));
            } else if ((m = PAGE.matcher(path)).matches() && catalogs.containsKey(m.group(2))
                    && Integer.parseInt(m.group(3)) >= 1
                    && Integer.parseInt(m.group(3)) <= Integer.parseInt(catalogs.get(m.group(2))[0])) {
                boolean thumbnail = m.group(1).equals("android");
                send(exchange, 200, "image/jpeg", image(catalogs.get(m.group(2))[1] + " page " + m.group(3),
                        thumbnail ? 240 : 600, thumbnail ? 320 : 800, "jpg"));
            } else if ((m = ITEM.matcher(path)).matches() && items.contains(m.group(1) + "/" + m.group(2))) {
                send(exchange, 200, "image/png", image(m.group(2), 260, 260, "png"));
            } else if (path.equals("/ipadcard.asp") && items.stream().anyMatch(i -> i.endsWith("/" + params.get("item")))) {
                String card = "<html><body><h1>Item " + params.get("item") + "</h1></body></html>";
                send(exchange, 200, "text/html", card.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The dealers within RADIUS_MILES of the point, nearest first, each with its Distance. */
    private synchronized byte[] dealersNear(double lat, double lng) throws Exception {
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = out.createElement("dealers");
        out.appendChild(root);
        NodeList list = dealers.getElementsByTagName("dealer");
        List<Element> near = new ArrayList<>();
        Map<Element, Double> distances = new HashMap<>();
        for (int i = 0; i < list.getLength(); i++) {
            Element dealer = (Element) list.item(i);
            double miles = miles(lat, lng, Double.parseDouble(text(dealer, "Lat")), Double.parseDouble(text(dealer, "Lng")));
            if (miles <= RADIUS_MILES) {
                Element copy = (Element) out.importNode(dealer, true);
                Element distance = out.createElement("Distance");
                distance.setTextContent(String.format(Locale.US, "%.1f", miles));
                copy.appendChild(distance);
                near.add(copy);
                distances.put(copy, miles);
            }
        }
        near.sort((a, b) -> Double.compare(distances.get(a), distances.get(b)));
        for (Element dealer : near) {
            root.appendChild(dealer);
        }
        StringWriter xml = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(out), new StreamResult(xml));
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Great-circle distance in miles. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }

    /** A plain image in a colour of its own, with its label written across it. */
    private static byte[] image(String label, int width, int height, String format) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((label.hashCode() & 0xff) / 255f, 0.5f, 0.45f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, width / 14)));
        int textWidth = g.getFontMetrics().stringWidth(label);
        g.drawString(label, Math.max(4, (width - textWidth) / 2), height / 2);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        return bytes.toByteArray();
    }

    private static String text(Element element, String tag) {
        return element.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
