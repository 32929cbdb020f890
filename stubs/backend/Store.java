// Part of the backend stand-in (stands in for the app's server's database): everything lives in memory,
// and a fresh start begins from the data files beside it: catalogue.txt (types, categories,
// sub-categories/brands/makes, models, cities, plate codes, business sectors) and seed.txt (a few
// accounts and posts). Uploaded pictures are written under the files folder (uploadImages/,
// profileImage/), which a fresh start empties.

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

final class Store {

    /** A catalogue row: type, category, sub (brand/make/sub-category), model, city, plate code or sector. */
    static final class Item {
        String id, parentId, name, arabicName, isBrand = "0", image = "", categoryId = "";

        String name(String language) {
            return "ar".equals(language) && !arabicName.isEmpty() ? arabicName : name;
        }
    }

    static final class User {
        String id, email, password, firstName = "", lastName = "", companyName = "", companyEmail = "";
        String tradeLicenceNumber = "", businessType = "", phone = "", picture = "", img_cover = "";
        String licencePhoto = "", storeFrontPicture = "", storeInsidePicture = "";
        String isVip = "0", userType = "2", isApproved = "1", language = "en", deviceToken = "", deviceType = "";
        String created;

        String displayName() {
            return firstName.isEmpty() ? companyName : (firstName + " " + lastName).trim();
        }
    }

    static final class Post {
        String id, userId, created;
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<String> images = new ArrayList<>();
        String shareToken;

        String f(String key) {
            String value = fields.get(key);
            return value == null ? "" : value;
        }
    }

    static final class Message {
        String id, from, to, postId, text, created, status = "1", tempId;
        final Set<String> deletedFor = new HashSet<>();
    }

    static final class Notification {
        String id, userId, fromUserId, postId, msg, created, marked = "0";
    }

    /** A view, chat or call on a post (saveContactStats). */
    static final class Stat {
        String postId, type, day, deviceId, userId;
    }

    static final class Pin {
        String phone, code;
    }

    /** Post fields savePost keeps, under the names the app reads them back by. */
    static final String[] POST_FIELDS = {"typeId", "categoryId", "makeId", "modelId", "title", "detail",
            "priceFrom", "priceTo", "city", "address", "lat", "lng", "condition", "model_year", "transmission",
            "color", "driven_killometer", "bodyType", "doors", "noOfCylinder", "technicalFeatures", "extras",
            "horsePower", "fuelType", "historyOfCarService", "badges", "sellerType", "isNumberPlate",
            "noPlateType", "noPlateCityId", "codeId", "noPlate", "codeCount"};

    final List<Item> types = new ArrayList<>(), categories = new ArrayList<>(), subs = new ArrayList<>();
    final List<Item> models = new ArrayList<>(), cities = new ArrayList<>(), plateCodes = new ArrayList<>();
    final List<Item> sectors = new ArrayList<>();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>(); // auth_token -> user id
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Set<String> favourites = new HashSet<>();     // "userId:postId"
    final Set<String> follows = new HashSet<>();        // "followerId:followedId"
    final Set<String> blocks = new HashSet<>();         // "blockerId:blockedId"
    final List<String[]> reports = new ArrayList<>();   // {reporterId, reportedId, date}
    final List<Message> messages = new ArrayList<>();
    final List<Notification> notifications = new ArrayList<>();
    final List<Stat> stats = new ArrayList<>();
    final Map<String, Pin> pins = new HashMap<>();      // user id -> the code sent last
    final Path filesDir;
    private int nextId = 1000;
    private int nextFile = 1;

    Store(Path dataDir, Path filesDir) throws IOException {
        this.filesDir = filesDir;
        for (String folder : new String[]{"uploadImages", "profileImage"}) {
            Path dir = filesDir.resolve(folder);
            if (Files.isDirectory(dir)) {
                try (Stream<Path> old = Files.list(dir)) {
                    for (Path p : (Iterable<Path>) old::iterator) Files.delete(p);
                }
            }
            Files.createDirectories(dir);
        }
        loadCatalogue(dataDir.resolve("catalogue.txt"));
        loadSeed(dataDir.resolve("seed.txt"));
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---- catalogue ----

    private void loadCatalogue(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] c = line.split("\\|", -1);
            Item item = new Item();
            switch (c[0]) {
                case "type":      // type|id|name|arabic
                    item.id = c[1]; item.name = c[2]; item.arabicName = c[3]; types.add(item); break;
                case "category":  // category|id|typeId|name|arabic
                    item.id = c[1]; item.parentId = c[2]; item.name = c[3]; item.arabicName = c[4];
                    categories.add(item); break;
                case "sub":       // sub|id|categoryId|isBrand|name|arabic|image
                    item.id = c[1]; item.categoryId = c[2]; item.parentId = c[2]; item.isBrand = c[3];
                    item.name = c[4]; item.arabicName = c[5]; item.image = c[6]; subs.add(item); break;
                case "model":     // model|id|brandId|name|arabic
                    item.id = c[1]; item.parentId = c[2]; item.name = c[3]; item.arabicName = c[4];
                    Item brand = find(subs, c[2]);
                    item.categoryId = brand == null ? "" : brand.categoryId;
                    models.add(item); break;
                case "city":      // city|id|name|arabic
                    item.id = c[1]; item.name = c[2]; item.arabicName = c[3]; cities.add(item); break;
                case "platecode": // platecode|id|cityId|code
                    item.id = c[1]; item.parentId = c[2]; item.name = c[3]; item.arabicName = c[3];
                    plateCodes.add(item); break;
                case "sector":    // sector|id|title|arabic
                    item.id = c[1]; item.name = c[2]; item.arabicName = c[3]; sectors.add(item); break;
                default:
                    throw new IOException("catalogue.txt: unknown row " + line);
            }
        }
    }

    static Item find(List<Item> items, String id) {
        for (Item item : items) if (item.id.equals(id)) return item;
        return null;
    }

    /** Draws the picture of the catalogue entry named by an image file name, when it is one and is missing. */
    synchronized void drawCataloguePicture(String fileName) throws IOException {
        Path file = filesDir.resolve("uploadImages").resolve(fileName);
        for (Item sub : subs) {
            if (sub.image.equals(fileName) && !Files.exists(file)) {
                Files.createDirectories(file.getParent());
                drawPicture(file, sub.name);
            }
        }
    }

    /** A plain placeholder picture for a catalogue entry: a coloured square with its initial. */
    private static void drawPicture(Path file, String name) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.55f));
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 64));
        String letter = name.substring(0, 1).toUpperCase();
        g.drawString(letter, 60 - g.getFontMetrics().stringWidth(letter) / 2, 82);
        g.dispose();
        ImageIO.write(img, "png", file.toFile());
    }

    // ---- seed accounts and posts: "kind|key=value|key=value..." ----

    private void loadSeed(Path file) throws IOException {
        if (!Files.exists(file)) return;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] c = line.split("\\|");
            Map<String, String> kv = new LinkedHashMap<>();
            for (int i = 1; i < c.length; i++) {
                int eq = c[i].indexOf('=');
                kv.put(c[i].substring(0, eq), c[i].substring(eq + 1));
            }
            String created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                    new Date(System.currentTimeMillis() - Long.parseLong(kv.getOrDefault("daysAgo", "0")) * 86400000L));
            kv.remove("daysAgo");
            if (c[0].equals("user")) {
                User u = new User();
                u.id = kv.remove("id");
                u.created = created;
                for (Map.Entry<String, String> e : kv.entrySet()) setUserField(u, e.getKey(), e.getValue());
                users.put(u.id, u);
            } else if (c[0].equals("post")) {
                Post p = new Post();
                p.id = kv.remove("id");
                p.userId = kv.remove("userId");
                p.created = created;
                for (String key : POST_FIELDS) p.fields.put(key, kv.getOrDefault(key, ""));
                posts.put(p.id, p);
            } else if (c[0].equals("follow")) {
                follows.add(kv.get("follower") + ":" + kv.get("followed"));
            }
        }
    }

    static void setUserField(User u, String key, String value) {
        switch (key) {
            case "email": u.email = value; break;
            case "password": u.password = value; break;
            case "firstName": u.firstName = value; break;
            case "lastName": u.lastName = value; break;
            case "companyName": u.companyName = value; break;
            case "companyEmail": u.companyEmail = value; break;
            case "tradeLicenceNumber": u.tradeLicenceNumber = value; break;
            case "businessType": u.businessType = value; break;
            case "phone": u.phone = value; break;
            case "isVip": u.isVip = value; break;
            case "userType": u.userType = value; break;
            case "isApproved": u.isApproved = value; break;
            case "language": u.language = value; break;
            default: throw new IllegalArgumentException("seed.txt: unknown user field " + key);
        }
    }

    // ---- queries shared by the endpoints ----

    User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User userByEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    /** Saves an uploaded file under uploadImages/ or profileImage/ and gives the name it is served by. */
    String saveFile(String folder, Backend.Upload upload) throws IOException {
        String original = upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        if (!original.matches(".*\\.[A-Za-z0-9]+$")) original = original + ".jpg";
        String name = (nextFile++) + "_" + original;
        Files.createDirectories(filesDir.resolve(folder));
        Files.write(filesDir.resolve(folder).resolve(name), upload.bytes);
        return name;
    }

    int countFollowers(String userId) {
        int n = 0;
        for (String f : follows) if (f.endsWith(":" + userId)) n++;
        return n;
    }

    int countFollowing(String userId) {
        int n = 0;
        for (String f : follows) if (f.startsWith(userId + ":")) n++;
        return n;
    }

    int countPosts(String userId) {
        int n = 0;
        for (Post p : posts.values()) if (p.userId.equals(userId)) n++;
        return n;
    }

    int countStats(String postId, String type) {
        int n = 0;
        for (Stat s : stats) if (s.postId.equals(postId) && s.type.equals(type)) n++;
        return n;
    }

    void notify(String userId, String fromUserId, String postId, String msg) {
        Notification n = new Notification();
        n.id = newId();
        n.userId = userId;
        n.fromUserId = fromUserId;
        n.postId = postId;
        n.msg = msg;
        n.created = now();
        notifications.add(n);
    }
}
