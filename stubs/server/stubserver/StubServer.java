/*
 * Stand-in for the app's server, which can't be had here. It answers the one endpoint the app
 * posts to ({action, data, result} as JSON) from what it holds in memory: users, account books,
 * categories, records, budgets, share links and profile pictures. It checks what a real server
 * would check and serves the pictures at scripts/profile-pictures/<userID>.jpg. While the system
 * property stub.status is set, it answers every request with that HTTP status and no body, as a
 * failing server does, or with 0 drops the connection unanswered, as an unreachable one.
 *
 * Start: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.StubServer -Dstub.port=18080
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubServer {

    /** Default categories: English name, Chinese name, type ("0" expense, "1" income). */
    private static final String[][] DEFAULT_CATEGORIES = {
            {"Diet", "餐饮", "0"}, {"Clothing", "服饰", "0"}, {"Daily necessities", "日用品", "0"},
            {"Entertainment", "娱乐", "0"}, {"Housing", "住房", "0"}, {"Learning", "学习", "0"},
            {"Telephone", "通讯", "0"}, {"Traffic", "交通", "0"}, {"Other", "其他", "0"},
            {"Salary", "工资", "1"}, {"Bonus", "奖金", "1"}, {"Investment", "投资", "1"},
            {"Part-time", "兼职", "1"}, {"Red envelope", "红包", "1"}};

    private final Gson gson = new Gson();
    private final HttpServer http;
    private int nextId = 1;

    // Each item is kept as the JSON object the app reads, plus a few private "_" fields.
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> books = new LinkedHashMap<>();
    private final Map<String, JsonObject> categories = new LinkedHashMap<>();
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private final Map<String, JsonObject> budgets = new LinkedHashMap<>();
    private final Map<String, JsonObject> shares = new LinkedHashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("stub.port", 18080);
        new StubServer(port);
        System.out.println("Stand-in server at http://127.0.0.1:" + port + "/api/");
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Integer failWith = Integer.getInteger("stub.status");
        if (failWith != null) {
            if (failWith == 0) {
                exchange.close();
            } else {
                send(exchange, failWith, new byte[0], "text/plain");
            }
            return;
        }
        if (path.startsWith("/api/scripts/profile-pictures/")) {
            byte[] picture = pictures.get(path.substring(path.lastIndexOf('/') + 1).replace(".jpg", ""));
            send(exchange, picture == null ? 404 : 200, picture == null ? new byte[0] : picture, "image/jpeg");
            return;
        }
        JsonObject reply;
        try {
            JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            JsonObject data = request.has("data") ? request.getAsJsonObject("data") : new JsonObject();
            JsonObject result = request.has("result") ? request.getAsJsonObject("result") : new JsonObject();
            reply = answer(str(request, "action"), data, result);
        } catch (RuntimeException e) {
            // A refused or malformed request: "message" and "text" both say why, as the screens
            // show one or the other.
            String reason = e instanceof Failure ? e.getMessage() : "Bad request: " + e;
            reply = new JsonObject();
            reply.addProperty("message", reason);
            reply.addProperty("text", reason);
        }
        send(exchange, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject answer(String action, JsonObject d, JsonObject r) {
        JsonObject ok = new JsonObject();
        ok.addProperty("message", "success");
        JsonObject result = new JsonObject();
        switch (String.valueOf(action)) {
            case "registerUser": {
                String email = required(d, "userEmail");
                if (userByEmail(email) != null) {
                    throw new Failure("This email is already registered");
                }
                JsonObject user = item(users, "userID");
                user.addProperty("userEmail", email);
                user.addProperty("_password", required(d, "userPassword"));
                user.addProperty("userFirstName", required(d, "userFirstName"));
                user.addProperty("userLastName", required(d, "userLastName"));
                user.addProperty("userImage", "");
                String userId = str(user, "userID");
                addBook(userId, user.get("userFirstName").getAsString() + "'s book", "流水账本", "日常");
                for (int i = 0; i < DEFAULT_CATEGORIES.length; i++) {
                    String[] c = DEFAULT_CATEGORIES[i];
                    addCategory(userId, c[0], c[1], "" + i, "" + (i % 8), c[2]);
                }
                return ok;
            }
            case "loginUser": {
                JsonObject user = userByEmail(str(d, "userEmail"));
                if (user == null || !str(user, "_password").equals(str(d, "userPassword"))) {
                    throw new Failure("Wrong email or password");
                }
                for (String key : new String[]{"userID", "userFirstName", "userLastName", "userEmail", "userImage"}) {
                    result.add(key, user.get(key));
                }
                break;
            }
            case "forgotPassword": {
                JsonObject user = userByEmail(str(d, "userEmail"));
                if (user == null) {
                    throw new Failure("This email is not registered");
                }
                // No mail service here: say what would be sent.
                System.out.println("forgotPassword: would mail the password to " + str(user, "userEmail"));
                return ok;
            }
            case "getAllData":
                return allData(user(d).get("userID").getAsString(), "true".equals(str(d, "isChinese")));
            case "addRecord": {
                JsonObject record = item(records, "record_id");
                record.addProperty("record_budget", "");
                fillRecord(record, d);
                result.add("record_id", record.get("record_id"));
                break;
            }
            case "editRecord":
                fillRecord(existing(records, str(d, "recordID"), "This record does not exist"), d);
                return ok;
            case "deleteRecord": {
                JsonObject record = existing(records, str(d, "recordID"), "This record does not exist");
                book(str(record, "record_book"), user(d).get("userID").getAsString());
                records.remove(str(d, "recordID"));
                return ok;
            }
            case "addCategory": {
                String id = addCategory(user(d).get("userID").getAsString(), required(d, "categoryName"),
                        required(d, "categoryNameZH"), required(d, "categoryIcon"), required(d, "categoryColor"),
                        required(d, "categoryType"));
                result.addProperty("category_id", id);
                break;
            }
            case "editCategory": {
                JsonObject category = ownCategory(d);
                category.addProperty("category_name", required(d, "categoryName"));
                category.addProperty("_name_zh", required(d, "categoryNameZH"));
                category.addProperty("category_icon", required(d, "categoryIcon"));
                category.addProperty("category_color", required(d, "categoryColor"));
                category.addProperty("category_type", required(d, "categoryType"));
                return ok;
            }
            case "deleteCategory":
                ownCategory(d).addProperty("category_status", "1");
                return ok;
            case "addBook":
                result.addProperty("book_id", addBook(user(d).get("userID").getAsString(), required(d, "bookName"),
                        required(d, "bookType"), required(d, "bookCategory")));
                break;
            case "addBudget": {
                String userId = user(d).get("userID").getAsString();
                book(str(d, "bookID"), userId);
                category(str(d, "categoryID"));
                amount(d);
                LocalDate.parse(required(d, "budgetDate"));
                JsonObject budget = item(budgets, "budget_id");
                budget.addProperty("budget_book", str(d, "bookID"));
                budget.addProperty("budget_record_amount", str(d, "recordAmount"));
                budget.addProperty("budget_category", str(d, "categoryID"));
                budget.addProperty("budget_record_currency", str(d, "recordCurrency"));
                budget.addProperty("budget_record_type", required(d, "recordType"));
                budget.addProperty("budget_record_remark", str(d, "recordRemark"));
                budget.addProperty("budget_record_asset", str(d, "recordAsset"));
                budget.addProperty("budget_date", str(d, "budgetDate"));
                budget.addProperty("budget_type", "1".equals(str(d, "budgetType")) ? "1" : "0");
                budget.addProperty("_user", userId);
                budget.add("_applied", new JsonArray());
                return ok;
            }
            case "getBudgetByBook": {
                JsonArray list = new JsonArray();
                for (JsonObject budget : budgets.values()) {
                    if (str(budget, "budget_book").equals(str(d, "bookID"))) {
                        list.add(visible(budget));
                    }
                }
                if (list.size() == 0) {
                    throw new Failure("No budgets for this book");
                }
                ok.add("budgets", list);
                return ok;
            }
            case "deleteBudget": {
                JsonObject budget = existing(budgets, str(d, "budgetID"), "This budget does not exist");
                book(str(budget, "budget_book"), user(d).get("userID").getAsString());
                budgets.remove(str(d, "budgetID"));
                return ok;
            }
            case "bookLinkRequest": {
                JsonObject inviter = existing(users, str(d, "userIdU1"), "Unknown user");
                book(str(d, "bookIdU1"), str(inviter, "userID"));
                JsonObject invitee = userByEmail(str(d, "userEmailU2"));
                if (invitee == null) {
                    throw new Failure("No user has this email");
                }
                if (invitee == inviter) {
                    throw new Failure("You can't invite yourself");
                }
                JsonObject share = item(shares, "id");
                share.addProperty("_inviter", str(inviter, "userID"));
                share.addProperty("_book", str(d, "bookIdU1"));
                share.addProperty("_invitee", str(invitee, "userID"));
                share.addProperty("status", "0");
                return ok;
            }
            case "getShareBook2": {
                String userId = str(d, "userID");
                JsonArray list = new JsonArray();
                for (JsonObject share : shares.values()) {
                    if (str(share, "_inviter").equals(userId) || str(share, "_invitee").equals(userId)) {
                        JsonObject row = new JsonObject();
                        row.add("id", share.get("id"));
                        row.add("user_first_id", share.get("_inviter"));
                        row.add("user_first_name", users.get(str(share, "_inviter")).get("userFirstName"));
                        row.add("user_name", users.get(str(share, "_invitee")).get("userFirstName"));
                        row.add("book_name", books.get(str(share, "_book")).get("book_name"));
                        row.add("status", share.get("status"));
                        list.add(row);
                    }
                }
                if (list.size() == 0) {
                    throw new Failure("No shared books");
                }
                ok.add("shareBooks", list);
                return ok;
            }
            case "updateShareBookStatus": {
                String status = str(d, "type");
                if (!status.equals("1") && !status.equals("2")) {
                    throw new Failure("Unknown status");
                }
                existing(shares, str(d, "shareBookID"), "This invitation does not exist").addProperty("status", status);
                return ok;
            }
            case "changePassword": {
                JsonObject user = user(d);
                if (!str(user, "_password").equals(str(d, "currentPassword"))) {
                    throw new Failure("The current password is wrong");
                }
                user.addProperty("_password", required(d, "newPassword"));
                return ok;
            }
            case "updateProfileDetail": {
                JsonObject user = user(d);
                user.addProperty("userFirstName", required(d, "firstName"));
                user.addProperty("userLastName", required(d, "lastName"));
                return ok;
            }
            case "updateProfileImage": {
                JsonObject user = existing(users, str(r, "userID"), "Unknown user");
                byte[] jpeg;
                try {
                    jpeg = Base64.getDecoder().decode(required(d, "user_image"));
                } catch (IllegalArgumentException e) {
                    throw new Failure("The picture is not Base64");
                }
                pictures.put(str(user, "userID"), jpeg);
                user.addProperty("userImage", "scripts/profile-pictures/" + str(user, "userID") + ".jpg");
                return ok;
            }
            default:
                throw new Failure("Unknown action " + action);
        }
        ok.add("result", result);
        return ok;
    }

    /** The user's records, books and categories, after adding what due budgets owe. */
    private JsonObject allData(String userId, boolean chinese) {
        applyBudgets();
        Set<String> bookIds = new LinkedHashSet<>();
        for (JsonObject book : books.values()) {
            if (str(book, "book_user").equals(userId)) {
                bookIds.add(str(book, "book_id"));
            }
        }
        for (JsonObject share : shares.values()) {
            if (str(share, "_invitee").equals(userId) && str(share, "status").equals("1")) {
                bookIds.add(str(share, "_book"));
            }
        }
        JsonArray bookList = new JsonArray();
        JsonArray recordList = new JsonArray();
        Set<String> categoryIds = new LinkedHashSet<>();
        for (String id : bookIds) {
            bookList.add(books.get(id));
        }
        for (JsonObject category : categories.values()) {
            if (str(category, "_user").equals(userId)) {
                categoryIds.add(str(category, "category_id"));
            }
        }
        for (JsonObject record : records.values()) {
            if (bookIds.contains(str(record, "record_book"))) {
                recordList.add(visible(record));
                categoryIds.add(str(record, "record_category"));
            }
        }
        JsonArray categoryList = new JsonArray();
        for (String id : categoryIds) {
            JsonObject category = visible(categories.get(id));
            category.addProperty("category_name_zh", chinese ? str(categories.get(id), "_name_zh") : str(category, "category_name"));
            categoryList.add(category);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("message", "success");
        ok.add("records", recordList);
        ok.add("books", bookList);
        ok.add("categories", categoryList);
        return ok;
    }

    /**
     * A budget is a planned record: from its date on it adds its record once ("1"), or on that day
     * of every month ("0"; a short month takes its last day), never twice for the same date.
     */
    private void applyBudgets() {
        LocalDate today = LocalDate.now();
        for (JsonObject budget : budgets.values()) {
            LocalDate start = LocalDate.parse(str(budget, "budget_date"));
            List<LocalDate> due = new ArrayList<>();
            if (str(budget, "budget_type").equals("1")) {
                due.add(start);
            } else {
                for (int month = 0; !start.plusMonths(month).isAfter(today); month++) {
                    due.add(start.plusMonths(month));
                }
            }
            JsonArray applied = budget.getAsJsonArray("_applied");
            for (LocalDate date : due) {
                if (!date.isAfter(today) && !applied.contains(gson.toJsonTree(date.toString()))) {
                    applied.add(date.toString());
                    JsonObject record = item(records, "record_id");
                    record.addProperty("record_user", str(budget, "_user"));
                    record.add("record_book", budget.get("budget_book"));
                    record.add("record_type", budget.get("budget_record_type"));
                    record.add("record_category", budget.get("budget_category"));
                    record.add("record_amount", budget.get("budget_record_amount"));
                    record.add("record_currency", budget.get("budget_record_currency"));
                    record.add("record_asset", budget.get("budget_record_asset"));
                    record.add("record_remark", budget.get("budget_record_remark"));
                    record.addProperty("record_createdAt", date + " 00:00:00");
                    record.add("record_budget", budget.get("budget_id"));
                }
            }
        }
    }

    private void fillRecord(JsonObject record, JsonObject d) {
        String userId = user(d).get("userID").getAsString();
        book(str(d, "bookID"), userId);
        category(str(d, "categoryID"));
        amount(d);
        String type = required(d, "recordType");
        if (!type.equals("0") && !type.equals("1")) {
            throw new Failure("Unknown record type");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(required(d, "recordCreatedAt"));
        } catch (RuntimeException e) {
            throw new Failure("The date must be yyyy-MM-dd");
        }
        record.addProperty("record_user", userId);
        record.addProperty("record_book", str(d, "bookID"));
        record.addProperty("record_type", type);
        record.addProperty("record_category", str(d, "categoryID"));
        record.addProperty("record_amount", str(d, "recordAmount"));
        record.addProperty("record_currency", str(d, "recordCurrency"));
        record.addProperty("record_asset", str(d, "recordAsset"));
        record.addProperty("record_remark", str(d, "recordRemark"));
        record.addProperty("record_createdAt", date + " 00:00:00");
    }

    private String addBook(String userId, String name, String type, String category) {
        JsonObject book = item(books, "book_id");
        book.addProperty("book_name", name);
        book.addProperty("book_type", type);
        book.addProperty("book_category", category);
        book.addProperty("book_user", userId);
        return str(book, "book_id");
    }

    private String addCategory(String userId, String name, String nameZh, String icon, String color, String type) {
        JsonObject category = item(categories, "category_id");
        category.addProperty("category_name", name);
        category.addProperty("_name_zh", nameZh);
        category.addProperty("category_icon", icon);
        category.addProperty("category_color", color);
        category.addProperty("category_type", type);
        category.addProperty("category_status", "0");
        category.addProperty("_user", userId);
        return str(category, "category_id");
    }

    /** A new item under the next id, which starts at 1 ("0" means "none" to the app). */
    private JsonObject item(Map<String, JsonObject> table, String idField) {
        JsonObject item = new JsonObject();
        String id = "" + nextId++;
        item.addProperty(idField, id);
        table.put(id, item);
        return item;
    }

    private JsonObject user(JsonObject d) {
        return existing(users, str(d, "userID"), "Unknown user");
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (str(user, "userEmail").equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The book, if the user owns it or has accepted a share of it. */
    private JsonObject book(String bookId, String userId) {
        JsonObject book = existing(books, bookId, "This book does not exist");
        if (str(book, "book_user").equals(userId)) {
            return book;
        }
        for (JsonObject share : shares.values()) {
            if (str(share, "_book").equals(bookId) && str(share, "_invitee").equals(userId) && str(share, "status").equals("1")) {
                return book;
            }
        }
        throw new Failure("This book is not yours");
    }

    private JsonObject category(String categoryId) {
        return existing(categories, categoryId, "This category does not exist");
    }

    private JsonObject ownCategory(JsonObject d) {
        JsonObject category = category(str(d, "categoryID"));
        if (!str(category, "_user").equals(str(d, "userID"))) {
            throw new Failure("This category is not yours");
        }
        return category;
    }

    private static void amount(JsonObject d) {
        try {
            if (Double.parseDouble(required(d, "recordAmount")) <= 0) {
                throw new Failure("The amount must be above 0");
            }
        } catch (NumberFormatException e) {
            throw new Failure("The amount must be a number");
        }
    }

    private static JsonObject existing(Map<String, JsonObject> table, String id, String text) {
        JsonObject item = table.get(id);
        if (item == null) {
            throw new Failure(text);
        }
        return item;
    }

    /** A copy without the private "_" fields. */
    private static JsonObject visible(JsonObject item) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : item.entrySet()) {
            if (!field.getKey().startsWith("_")) {
                copy.add(field.getKey(), field.getValue());
            }
        }
        return copy;
    }

    private static String required(JsonObject o, String key) {
        String value = str(o, key);
        if (value.trim().isEmpty()) {
            throw new Failure("Missing " + key);
        }
        return value;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static class Failure extends RuntimeException {
        Failure(String text) {
            super(text);
        }
    }
}
