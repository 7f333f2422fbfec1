// Stand-in for the app's API servers: the store behind ApiServer. It starts from data.json (categories,
// articles, users, topics, Q&A) and keeps what the app sends (comments, diggs, favourites, history,
// follows, blocks, posts, uploads, questions, answers, feedback, profile edits, settings) in memory,
// answering each endpoint in the envelope that the app's parser reads.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

public class ApiStore {
    final String base;
    private final JsonObject data;
    private final Map<Long, JsonObject> articles = new LinkedHashMap<>();
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<Long, JsonObject> topics = new LinkedHashMap<>();
    private final Map<Long, JsonObject> questions = new LinkedHashMap<>();
    private final Map<Long, JsonObject> answers = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    /** The long URLs of the short links made (short_url/create), the first with id 1. */
    private final List<String> shortLinks = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Set<Long>> marks = new HashMap<>();
    private final Map<String, Function<ApiServer.Request, JsonElement>> routes = new LinkedHashMap<>();
    private final JsonObject deviceSettings = new JsonObject();
    /** Each user's points (tpoints), earned by tasks. */
    private final Map<Long, Integer> points = new HashMap<>();
    private static final int TASK_AWARD = 10;
    /** The searches the app ran, with how often: the trending words come from them. */
    private final Map<String, Integer> searches = new LinkedHashMap<>();
    private long signedIn;
    /** Each user's connected platforms: data.json's connects, then each platform the user signs in with. */
    private final Map<Long, Set<String>> connects = new HashMap<>();
    /** The last sign-in code sent to each phone number. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** The last location the app reported (location/update, LocationTracker's {google_location, google_place}). */
    private JsonObject lastLocation = new JsonObject();
    /** The city picked for each local channel (by the channel's category). */
    private final Map<String, JsonObject> localCities = new HashMap<>();
    /** The general tab's channels as the app posted them last (category, default_add), in the user's order. */
    private JsonArray generalChannels = new JsonArray();
    private long nextId = 9_000_000L;
    private final Map<String, Integer> adEvents = new HashMap<>();
    private int adTurn;
    /** When the server started: the time of the feedback list's greeting (its default item). */
    private final long started = System.currentTimeMillis() / 1000;

    public ApiStore(File dataFile, String base) throws IOException {
        this.base = base;
        this.data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // the app's settings (service/settings' "app" section): what data.json serves, then what the app sends
        data.getAsJsonObject("settings").entrySet().forEach(e -> deviceSettings.add(e.getKey(), e.getValue()));
        index("users", "user_id", users);
        index("articles", "group_id", articles);
        index("topics", "id", topics);
        index("questions", "qid", questions);
        for (JsonObject question : questions.values()) {
            for (JsonElement answer : question.getAsJsonArray("answers")) {
                answer.getAsJsonObject().addProperty("qid", question.get("qid").getAsLong());
                answers.put(answer.getAsJsonObject().get("ansid").getAsLong(), answer.getAsJsonObject());
            }
        }
        for (JsonElement comment : data.getAsJsonArray("comments")) {
            comments.add(comment.getAsJsonObject());
        }
        // the feedback conversation so far, each reply with its unread flag as given
        for (JsonElement message : data.getAsJsonArray("feedback")) {
            feedback.add(message.getAsJsonObject());
        }
        routes();
    }

    private void index(String list, String key, Map<Long, JsonObject> into) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            into.put(element.getAsJsonObject().get(key).getAsLong(), element.getAsJsonObject());
        }
    }

    /** The answer to an API request; null for a path that no route serves. */
    JsonElement answer(ApiServer.Request request) {
        String path = request.path.replaceAll("/+$", "");
        for (Map.Entry<String, Function<ApiServer.Request, JsonElement>> route : routes.entrySet()) {
            if (path.equals(route.getKey()) || route.getKey().endsWith("/") && path.startsWith(route.getKey())) {
                return route.getValue().apply(request);
            }
        }
        return null;
    }

    byte[] upload(String id) {
        return uploads.get(id);
    }

    String page(String id) {
        if (id.startsWith("fold_reason/")) { // why a question's answers are folded
            JsonObject question = questions.get(Long.parseLong(id.substring("fold_reason/".length())));
            return "<html><body><h1>Folded answers</h1><p>" + (question == null ? "" : str(question, "fold_reason")) + "</p></body></html>";
        }
        if (id.startsWith("status_reason/")) { // why a question is closed
            JsonObject question = questions.get(Long.parseLong(id.substring("status_reason/".length())));
            return "<html><body><h1>Closed question</h1><p>" + (question == null ? "" : str(question, "status_tips")) + "</p></body></html>";
        }
        JsonObject article = articles.get(Long.parseLong(id.replaceAll("\\D", "0")));
        return article == null ? "<html><body></body></html>"
                : "<html><body><h1>" + str(article, "title") + "</h1>" + str(article, "content") + "</body></html>";
    }

    /**
     * The feedback page (FeedBackActivity): its link (sslocal://feedback) opens the user's messages, MyFeedbackActivity; once
     * loaded, its script calls the app's bridge (bytedance://show_feedback), which shows the page's write icon.
     */
    String feedbackPage() {
        return "<html><body><h1>Feedback</h1><p>Tell us what went wrong or what you would like to see.</p>"
                + "<p><a href=\"sslocal://feedback?position=feedback_page\">My feedback</a></p>"
                + "<script>window.onload = function () { location.href = \"bytedance://show_feedback\"; };</script></body></html>";
    }

    /** A legal page that the privacy settings open (privacy/, useragreement/, cookies/): its title and a line. */
    String legalPage(String path) {
        String title = path.startsWith("/privacy/") ? "Privacy policy" : path.startsWith("/cookies/") ? "Cookie policy" : "Terms of service";
        return "<html><body><h1>" + title + "</h1><p>The " + title.toLowerCase(java.util.Locale.ROOT) + " of the app.</p></body></html>";
    }

    /** The search page that the app's search screen opens: links (sslocal://detail) to the articles whose title holds the query. */
    String searchPage(String query) {
        StringBuilder html = new StringBuilder("<html><body>");
        String q = query == null ? "" : query.toLowerCase(java.util.Locale.ROOT);
        if (!q.trim().isEmpty()) {
            searches.merge(q.trim(), 1, Integer::sum);
        }
        for (JsonObject article : articles.values()) {
            if (!q.isEmpty() && str(article, "title").toLowerCase(java.util.Locale.ROOT).contains(q)) {
                html.append("<p><a href=\"sslocal://detail?group_id=").append(article.get("group_id").getAsLong())
                        .append("\">").append(str(article, "title")).append("</a></p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    private void routes() {
        String api = "/api/741/";
        // the event log's device config (AppLog.refreshConfig, while none is stored and when the user changes): app_log_config
        routes.put(api + "service/app_log_config", r -> ok(data.getAsJsonObject("app_log_config").deepCopy()));
        routes.put(api + "service/settings", r -> {
            if ("POST".equals(r.method)) {
                r.json.entrySet().forEach(e -> deviceSettings.add(e.getKey(), e.getValue()));
            }
            JsonObject settings = obj("app", deviceSettings.deepCopy(), "default", new JsonObject(),
                    "server_time", System.currentTimeMillis() / 1000, "user_id", signedIn, "user_is_login", signedIn > 0 ? 1 : 0);
            return ok(settings);
        });
        routes.put(api + "service/article_category", r -> {
            // a POST sends the general tab's channels in the user's order, each added (default_add) or not, and the
            // local tab's channels, each with the city picked for it (category_parameter)
            if (r.json.has("general")) {
                generalChannels = r.json.getAsJsonArray("general");
            }
            for (JsonElement e : r.json.has("local") ? r.json.getAsJsonArray("local") : new JsonArray()) {
                JsonObject channel = e.getAsJsonObject();
                for (JsonElement city : data.getAsJsonArray("cities")) {
                    if (str(city.getAsJsonObject(), "parameter").equals(str(channel, "category_parameter"))) {
                        localCities.put(str(channel, "category"), city.getAsJsonObject());
                    }
                }
            }
            return ok(categories());
        });
        // the local tab's city picker, its search (body {query}: a name or zip code), and the location it is told
        routes.put(api + "service/location_list", r -> ok(cityList(null)));
        routes.put(api + "location/search", r -> ok(cityList(r.param("query") == null ? "" : r.param("query"))));
        routes.put(api + "location/update", r -> {
            r.json.entrySet().forEach(e -> lastLocation.add(e.getKey(), e.getValue()));
            return ok(new JsonObject());
        });
        // background music for the video maker: the collections (Song {id, name}), one collection's songs, a search
        routes.put(api + "music/collection_list", r -> {
            List<JsonObject> collections = new ArrayList<>();
            for (JsonElement c : data.getAsJsonArray("music_collections")) {
                collections.add(obj("id", c.getAsJsonObject().get("id").getAsLong(), "name", str(c.getAsJsonObject(), "name")));
            }
            return musicPage(r, collections);
        });
        routes.put(api + "music/song_list", r -> musicPage(r,
                songs(c -> c.get("id").getAsLong() == r.longParam("collection_id", 0), s -> true)));
        // the query matches a song's title or author, or names a collection (by name or id: the picker's category tabs search by id)
        routes.put(api + "music/search_song", r -> {
            String q = r.param("query") == null ? "" : r.param("query").trim().toLowerCase(java.util.Locale.ROOT);
            List<JsonObject> found = songs(c -> true, s -> !q.isEmpty() && (str(s, "title").toLowerCase(java.util.Locale.ROOT).contains(q)
                    || str(s, "author").toLowerCase(java.util.Locale.ROOT).contains(q)));
            if (found.isEmpty()) {
                found = songs(c -> !q.isEmpty() && (str(c, "name").toLowerCase(java.util.Locale.ROOT).equals(q)
                        || String.valueOf(c.get("id").getAsLong()).equals(q)), s -> true);
            }
            return musicPage(r, found);
        });
        // SuggestionsResult {suggestions[{keyword, start, end (inclusive)}]}: the article titles holding the query
        routes.put(api + "search/suggestion", r -> {
            String q = r.param("query") == null ? "" : r.param("query").toLowerCase(java.util.Locale.ROOT);
            JsonArray suggestions = new JsonArray();
            for (JsonObject article : articles.values()) {
                int at = str(article, "title").toLowerCase(java.util.Locale.ROOT).indexOf(q);
                if (!q.isEmpty() && at >= 0) {
                    suggestions.add(obj("keyword", str(article, "title"), "start", at, "end", at + q.length() - 1));
                }
            }
            return ok(obj("suggestions", suggestions));
        });
        // HotWordsResult {lines, hot_words[{type, query, attribute}]}: the most searched words, then the most read titles
        routes.put(api + "search/trending", r -> {
            List<String> words = new ArrayList<>(searches.keySet());
            words.sort((a, b) -> searches.get(b) - searches.get(a));
            List<JsonObject> byReads = new ArrayList<>(articles.values());
            byReads.sort((a, b) -> count("read", b.get("group_id").getAsLong()) - count("read", a.get("group_id").getAsLong()));
            for (JsonObject article : byReads) {
                words.add(str(article, "title"));
            }
            JsonArray hot = new JsonArray();
            words.stream().distinct().limit(6).forEach(w -> hot.add(obj("type", searches.containsKey(w) ? "search" : "article", "query", w, "attribute", "")));
            return ok(obj("lines", 2, "hot_words", hot));
        });
        routes.put(api + "stream/refresh_tip", r -> {
            // the app reads tip and tab_tip as strings: how many articles are newer than min_behot_time
            long since = r.longParam("min_behot_time", 0);
            String category = r.param("category");
            long newer = since <= 0 ? 0 : articles.values().stream().filter(a -> a.get("behot_time").getAsLong() > since
                    && (category == null || category.isEmpty() || category.startsWith("__all") || category.equals(str(a, "category")))).count();
            return ok(obj("tip", newer > 0 ? newer + " new articles" : "", "duration", 2, "tab_tip", newer > 0 ? String.valueOf(newer) : ""));
        });
        // a video card's sub-items (CellRef footer keys beside them): the other videos of the card's category, newest first
        routes.put(api + "stream/card", r -> {
            long cardId = r.longParam("card_id", 0);
            JsonObject card = articles.get(cardId);
            String category = r.param("category");
            String cardCategory = card != null ? str(card, "category")
                    : category == null || category.startsWith("__all") ? "" : category;
            List<JsonObject> videos = list(new ArrayList<>(articles.values()), a -> a.has("video_id")
                    && a.get("group_id").getAsLong() != cardId && (cardCategory.isEmpty() || cardCategory.equals(str(a, "category"))));
            videos.sort((a, b) -> Long.compare(b.get("behot_time").getAsLong(), a.get("behot_time").getAsLong()));
            JsonArray items = new JsonArray();
            videos.forEach(a -> items.add(item(a, user(r))));
            return ok(obj("id", cardId, "items", items, "footer_title", "More " + categoryName(cardCategory),
                    "show_footer", !videos.isEmpty(), "has_more", false, "next_cursor", ""));
        });
        routes.put(api + "stream/my_posts", r -> stream(r, a -> a.has("user_id") && a.get("user_id").getAsLong() == user(r)));
        routes.put(api + "stream", r -> {
            String category = r.param("category");
            if ("72".equals(category)) {
                // the subscriptions: the feed of one subscribed source (category_parameter = its source_id, as BlinkFeed
                // asks), or with none (the Following tab) the articles of every source the user follows
                long source = r.longParam("category_parameter", 0);
                JsonObject page = stream(r, a -> source == 0 ? marked("follow", user(r), a.get("user_id").getAsLong())
                        : a.get("user_id").getAsLong() == source);
                for (JsonElement item : page.getAsJsonObject("data").getAsJsonArray("items")) {
                    long uid = item.getAsJsonObject().get("user_id").getAsLong();
                    if (users.containsKey(uid)) {
                        item.getAsJsonObject().add("subscription", obj("source_id", String.valueOf(uid),
                                "source_name", str(users.get(uid), "name"), "icon_url", image("avatar" + uid)));
                    }
                }
                return page;
            }
            if ("392".equals(category)) {
                // a topic's page: the posts of the topic (category_parameter = its forum id)
                long forum = r.longParam("category_parameter", 0);
                return stream(r, a -> a.has("forum_id") && a.get("forum_id").getAsLong() == forum);
            }
            if ("486".equals(category)) {
                // a profile's post tab: the posts of one user (category_parameter = the user id)
                long author = r.longParam("category_parameter", 0);
                return stream(r, a -> a.has("user_id") && a.get("user_id").getAsLong() == author);
            }
            Predicate<JsonObject> inCategory = a -> category == null || category.isEmpty() || category.startsWith("__all")
                    || category.equals(str(a, "category")) || category.equals(r.param("category_parameter"))
                    || !str(a, "city").isEmpty() && str(a, "city").equals(r.param("category_parameter"));
            // the discovery card's refresh (tab Discovery) takes the category's articles alone
            if ("Discovery".equals(r.param("tab"))) {
                return stream(r, a -> !marked("dislike", user(r), a) && inCategory.test(a));
            }
            // a disliked article (or question, by its group: the qid) leaves the user's feed
            JsonObject page = stream(r, a -> !marked("dislike", user(r), a) && inCategory.test(a),
                    q -> !marked("dislike", user(r), q.get("qid").getAsLong()) && inCategory.test(q));
            // the topic cards of the category's topics (data.json's topic "category" and behot_time), in the page
            // whose time span holds theirs, so that the app's next page (older than the page's oldest) misses nothing
            JsonArray items = page.getAsJsonObject("data").getAsJsonArray("items");
            long max = r.longParam("max_behot_time", 0);
            long oldest = items.size() == 0 ? Long.MAX_VALUE : items.get(items.size() - 1).getAsJsonObject().get("behot_time").getAsLong();
            List<JsonObject> cells = new ArrayList<>();
            items.forEach(i -> cells.add(i.getAsJsonObject()));
            topics.values().stream().filter(t -> t.has("category") && inCategory.test(t) && t.get("behot_time").getAsLong() >= oldest
                    && (max <= 0 || t.get("behot_time").getAsLong() < max) && t.get("behot_time").getAsLong() > r.longParam("min_behot_time", 0))
                    .forEach(t -> cells.add(forumCell(t)));
            // the cards of several items that data.json's cards put in this category alone, in the page whose time span
            // holds theirs as the topic cards
            for (JsonElement c : data.getAsJsonArray("cards")) {
                long time = c.getAsJsonObject().get("behot_time").getAsLong();
                if (str(c.getAsJsonObject(), "category").equals(category) && time >= oldest && (max <= 0 || time < max)
                        && time > r.longParam("min_behot_time", 0)) {
                    cells.add(card(c.getAsJsonObject(), user(r)));
                }
            }
            cells.sort((a, b) -> Long.compare(b.get("behot_time").getAsLong(), a.get("behot_time").getAsLong()));
            page.getAsJsonObject("data").add("items", obj("items", cells).get("items"));
            items = page.getAsJsonObject("data").getAsJsonArray("items");
            if ((category == null || category.isEmpty()) && r.longParam("max_behot_time", 0) == 0 && r.longParam("min_behot_time", 0) == 0
                    && r.longParam("cursor", 0) == 0 && items.size() > 0) {
                // the general feed's first page holds the discovery card (cell_type 21) third: four articles of its
                // category (loadmore_category, which its "more" opens), with the time of the cell before it
                JsonObject card = data.getAsJsonObject("discovery").deepCopy();
                JsonArray cards = new JsonArray();
                articles.values().stream().filter(a -> str(a, "category").equals(str(card, "loadmore_category"))).limit(4)
                        .forEach(a -> cards.add(item(a, user(r))));
                int at = Math.min(2, items.size());
                card.addProperty("cell_type", 21);
                card.add("items", cards);
                card.add("behot_time", items.get(at - 1).getAsJsonObject().get("behot_time"));
                JsonArray withCard = new JsonArray();
                for (int i = 0; i < items.size(); i++) {
                    withCard.add(items.get(i));
                    if (i == at - 1) {
                        withCard.add(card);
                    }
                }
                page.getAsJsonObject("data").add("items", withCard);
            }
            return withAd(page);
        });
        // a share's short link (body url=<long URL>), which /s/<id> sends on to the long URL
        routes.put("/short_url/create", r -> {
            String url = r.param("url") != null ? r.param("url") : r.body.replaceAll("^\"?url=|\"$", "");
            synchronized (shortLinks) {
                shortLinks.add(url);
                return ok(obj("short_url", base + "/s/" + shortLinks.size()));
            }
        });
        // the alert that the app shows when a screen comes up: data.json's "alert" ({title, text, button, schema}), if any
        routes.put(api + "service/check_alert", r -> ok(obj("alert", data.has("alert") ? data.get("alert").deepCopy() : new JsonObject())));
        // the lock screen's cells (ScreenCell {id, item_id, title, image_url, open_urls, web_url}): the newest articles, but
        // those the user disliked there (the actions, body {action, id, item_id}, are kept); an open url opens the article in the app
        routes.put("/lockscreen/v1/feed", r -> {
            List<JsonObject> newest = list(new ArrayList<>(articles.values()), a -> !marked("lock_dislike", user(r), a));
            newest.sort((a, b) -> Long.compare(b.get("behot_time").getAsLong(), a.get("behot_time").getAsLong()));
            JsonArray cells = new JsonArray();
            for (JsonObject a : newest.subList(0, Math.min(newest.size(), (int) r.longParam("count", 10)))) {
                long gid = a.get("group_id").getAsLong();
                JsonArray open = new JsonArray();
                open.add("snssdk1342://detail?group_id=" + gid);
                cells.add(obj("id", gid, "item_id", gid, "title", str(a, "title"), "image_url", image("article" + gid),
                        "open_urls", open, "web_url", base + "/page/" + gid));
            }
            return obj("message", "success", "data", cells);
        });
        routes.put("/lockscreen/v1/action", r -> {
            mark("lock_" + r.param("action"), user(r), r.longParam("item_id", 0), true);
            return ok(new JsonObject());
        });
        // an in-house ad's tracking links (show and click)
        routes.put(api + "ad/track", r -> {
            adEvents.merge(r.param("event") + ":" + r.longParam("ad_id", 0), 1, Integer::sum);
            return ok(new JsonObject());
        });
        routes.put(api + "forum/stream", r -> stream(r, a -> a.has("forum_id") && a.get("forum_id").getAsLong() == r.longParam("forum_id", 0)));
        routes.put(api + "favorites", r -> stream(r, a -> marked("repin", user(r), a)));
        routes.put(api + "history/delete", r -> {
            marks.remove("read:" + user(r));
            return ok(new JsonObject());
        });
        routes.put(api + "history", r -> stream(r, a -> marked("read", user(r), a)));
        // the Liked list: what the page's like button sends (a digg, action 1)
        routes.put(api + "push_history", r -> stream(r, a -> marked("digg", user(r), a)));
        routes.put(api + "article/content/", r -> content(r, false));
        routes.put(api + "article/full/", r -> content(r, true));
        // the detail page asks for the info when it opens an article (content is also prefetched): it counts as read
        routes.put(api + "article/info", r -> {
            mark("read", user(r), article(r).get("group_id").getAsLong(), true);
            return ok(info(article(r), user(r)));
        });
        // PgcVideoUtils.VideoBitrateData {video_list[{url, definition, bitrate, codec}]} for the video_id (a video or its article)
        routes.put(api + "video/get_url_list", r -> {
            JsonObject article = videoArticle(r.param("video_id"));
            JsonArray list = new JsonArray();
            list.add(obj("url", base + "/video/" + str(article, "video_id") + ".mp4", "definition", "360p", "bitrate", 800000, "codec", "h264"));
            return ok(obj("video_list", list));
        });
        // VideoShareInfo {status, video_share_download_url}
        routes.put(api + "video/get_download_url", r -> {
            JsonObject article = videoArticle(r.param("video_id"));
            return ok(obj("status", "success", "video_share_download_url", base + "/video/" + str(article, "video_id") + ".mp4"));
        });
        routes.put(api + "user/batch_action", r -> {
            // BatchActionService sends {"actions":[{action (the app's action type), group_id, ..., extra}]};
            // a comment's digg comes as action 0 with extra {action: digg|undigg, comment_id}
            for (JsonElement action : r.json.has("actions") ? r.json.getAsJsonArray("actions") : new JsonArray()) {
                JsonObject a = action.getAsJsonObject();
                long gid = a.has("group_id") ? a.get("group_id").getAsLong() : 0;
                JsonObject extra = a.has("extra") && a.get("extra").isJsonObject() ? a.getAsJsonObject("extra") : new JsonObject();
                if (extra.has("comment_id") && extra.has("action")) {
                    mark("comment_digg", user(r), extra.get("comment_id").getAsLong(), !str(extra, "action").startsWith("un"));
                    continue;
                }
                switch (str(a, "action")) {
                    case "1": case "21": mark("digg", user(r), gid, "1".equals(str(a, "action"))); break;
                    case "2": case "22": mark("bury", user(r), gid, "2".equals(str(a, "action"))); break;
                    case "4": case "5": mark("repin", user(r), gid, "4".equals(str(a, "action"))); break;
                    case "14": case "15": mark("like", user(r), gid, "14".equals(str(a, "action"))); break;
                    // 9 dislikes with reasons (extra.filter_words), 18 without
                    case "9": case "18": mark("dislike", user(r), gid, true); break;
                    // 31 removes an entry from the reading history
                    case "31": mark("read", user(r), gid, false); break;
                    // 23 subscribes to a source (a user), 24 unsubscribes: extra.target_id
                    case "23": case "24": mark("follow", user(r), extra.has("target_id") ? extra.get("target_id").getAsLong() : 0,
                            "23".equals(str(a, "action"))); break;
                    default: mark("action" + str(a, "action"), user(r), gid, true); break;
                }
            }
            return ok(new JsonObject());
        });
        routes.put(api + "comment/comments", r -> ok(commentPage(r, "data")));
        routes.put(api + "comment/list", r -> ok(commentPage(r, "data")));
        routes.put(api + "comment/detail", r -> ok(commentDetail(r)));
        routes.put(api + "comment/digg_list", r -> {
            // CommentDiggList.fromJson needs digg_count, has_more, cursor and diggs; paged by digg_offset / digg_count
            List<JsonObject> diggers = diggers(r.longParam("comment_id", 0));
            int offset = (int) r.longParam("digg_offset", 0);
            int end = Math.min(diggers.size(), offset + (int) r.longParam("digg_count", 20));
            JsonArray page = new JsonArray();
            for (int i = offset; i < end; i++) {
                page.add(diggers.get(i));
            }
            return ok(obj("diggs", page, "digg_count", diggers.size(), "cursor", end, "has_more", end < diggers.size()));
        });
        routes.put(api + "comment/post_comment", r -> ok(postComment(r)));
        // body {comment_id}: the user's own comment goes, with its replies
        routes.put(api + "comment/delete_comment", r -> {
            long id = r.longParam("comment_id", 0);
            if (comments.removeIf(c -> c.get("id").getAsLong() == id && c.get("user_id").getAsLong() == user(r))) {
                comments.removeIf(c -> c.has("reply_to_comment_id") && c.get("reply_to_comment_id").getAsLong() == id);
            }
            return ok(new JsonObject());
        });
        routes.put(api + "image/upload", r -> ok(saveUpload(r.files.get("image"))));
        // the uploader stand-in's video upload: the video's id (vid) and a cover picture
        routes.put(api + "video/upload", r -> {
            JsonObject video = saveUpload(r.files.get("video"));
            video.addProperty("vid", str(video, "uri"));
            video.addProperty("cover_url", image("cover" + str(video, "uri")));
            return ok(video);
        });
        routes.put(api + "user/profile/homepage", r -> ok(userJson(r.longParam("user_id", user(r)))));
        routes.put(api + "user/profile/following", r -> ok(follows(r, true)));
        routes.put(api + "user/profile/follower", r -> ok(follows(r, false)));
        routes.put(api + "user/follow", r -> toggle(r, "follow", r.longParam("user_id", 0)));
        // sources to subscribe to are the store's authors: SubscribeItem {source_id, source_name, icon_url, description,
        // is_following (int), follow_count, post_count}; the sections are the categories, by their place counted from 1
        routes.put(api + "subscription/media_category", r -> {
            JsonArray top = new JsonArray();
            JsonArray categories = data.getAsJsonArray("categories");
            for (int i = 0; i < categories.size(); i++) {
                List<JsonObject> sources = sources(i + 1, user(r));
                top.add(obj("name", str(categories.get(i).getAsJsonObject(), "name"), "id", i + 1, "has_more", sources.size() > 3,
                        "source", sources.subList(0, Math.min(3, sources.size()))));
            }
            return ok(obj("top", top, "collapse", new JsonArray()));
        });
        routes.put(api + "subscription/media_collection", r -> {
            List<JsonObject> all = sources((int) r.longParam("category_id", 0), user(r));
            int offset = (int) r.longParam("cursor", 0);
            int end = Math.min(all.size(), offset + (int) r.longParam("count", 20));
            return ok(obj("source", all.subList(Math.min(offset, end), end), "next_cursor", end, "has_more", end < all.size()));
        });
        routes.put(api + "subscription/subscribed_list", r -> {
            List<JsonObject> followed = list(sources(0, user(r)), s -> s.get("is_following").getAsInt() == 1);
            return ok(obj("source", followed));
        });
        // paged by last_id (the position the previous page ended at) and count
        routes.put(api + "block/get_list", r -> {
            List<Long> all = new ArrayList<>(marks.getOrDefault("block:" + user(r), new LinkedHashSet<>()));
            int offset = (int) r.longParam("last_id", 0);
            int end = Math.min(all.size(), offset + (int) r.longParam("count", 20));
            JsonArray blocked = new JsonArray();
            for (long id : all.subList(Math.min(offset, end), end)) {
                JsonObject u = users.get(id);
                blocked.add(obj("user_id", id, "user_name", u == null ? "" : str(u, "name"), "user_avatar", image("avatar" + id),
                        "user_auth_info", ""));
            }
            return ok(obj("last_id", end, "has_more", end < all.size(), "blocking_users", blocked));
        });
        routes.put(api + "block/block", r -> {
            mark("block", user(r), r.longParam("user_id", 0), true);
            return ok(obj("code", 0));
        });
        routes.put(api + "block/cancel", r -> {
            mark("block", user(r), r.longParam("user_id", 0), false);
            return ok(obj("code", 0));
        });
        // points (TPointApi): every task done earns points once a day, task 31 is the daily check-in; a cash-out spends them
        routes.put(api + "tpoints/do_task", r -> {
            long type = r.longParam("task_type", 0);
            long today = System.currentTimeMillis() / 86_400_000L;
            boolean done = marked("task" + type, user(r), today);
            mark("task" + type, user(r), today, true);
            if (!done) {
                points.merge(user(r), TASK_AWARD, Integer::sum);
            }
            return ok(obj("code", done ? 1 : 0, "msg", done ? "already done today" : "", "award", done ? 0 : TASK_AWARD,
                    "check_in_days", marks.getOrDefault("task31:" + user(r), new LinkedHashSet<>()).size()));
        });
        routes.put(api + "tpoints/info", r -> {
            int balance = points.getOrDefault(user(r), 0);
            return ok(obj("cash", obj("balance", String.valueOf(balance / 100.0), "currency", "USD", "out_max", 10000, "out_min", 100),
                    "com.ss.android.application.app.mine/tpoints", obj("balance", balance, "introduce_fee", 0)));
        });
        routes.put(api + "tpoints/cash_out", r -> {
            int count = (int) r.longParam("count", 0);
            int balance = points.getOrDefault(user(r), 0);
            boolean enough = count > 0 && count <= balance;
            if (enough) {
                points.put(user(r), balance - count);
            }
            JsonObject answer = ok(obj("message", enough ? "" : "not enough points"));
            answer.addProperty("result", enough ? 0 : 1);
            return answer;
        });
        routes.put(api + "tpoints/check_in/status", r -> ok(obj("result", 0,
                "status", marked("task31", user(r), System.currentTimeMillis() / 86_400_000L) ? 1 : 0)));
        routes.put(api + "tpoints/account/get_status", r -> ok(obj("result", 0)));
        routes.put(api + "tpoints/check_invite", r -> {
            // the inviter is the user whose id is the code (or invite_user_id)
            long inviter = r.longParam("invite_user_id", r.longParam("code", 0));
            boolean known = users.containsKey(inviter) && inviter != user(r);
            if (known) {
                mark("invited", inviter, user(r), true);
            }
            return ok(obj("result", known ? 0 : 1, "schema", ""));
        });
        routes.put(api + "tpoints/invite/info", r -> ok(obj("invite_count", marks.getOrDefault("invited:" + user(r), new LinkedHashSet<>()).size(),
                "box_msg", "", "share_schema", "", "box_earning_msg", "", "box_button_msg", "", "default_share_schema", "", "alert_schema", "")));
        routes.put(api + "notification/read", r -> {
            for (JsonElement id : r.json.has("msg_ids") ? r.json.getAsJsonArray("msg_ids") : new JsonArray()) {
                mark("notification_read", user(r), id.getAsLong(), true);
            }
            return ok(new JsonObject());
        });
        routes.put(api + "notification/list", r -> ok(notifications(r)));
        routes.put(api + "notification/info", r -> ok(notifications(r)));
        // the badge counts (NotificationCounts): the unread notifications that the list gives the user, as its new
        // items and messages
        routes.put(api + "notification/count", r -> {
            long unread = 0;
            for (JsonElement item : notifications(r).getAsJsonArray("data")) {
                unread += item.getAsJsonObject().get("status").getAsInt() == 2 ? 1 : 0;
            }
            String count = unread > 0 ? String.valueOf(unread) : "";
            return ok(obj("update_count", count, "categories", new JsonArray(), "income_count", "", "message_count", count,
                    "digg_count", "", "tpoint_amount", ""));
        });
        // InterestDialogData reads an int id per category: its place in the category list, counted from 1
        routes.put(api + "interest/list", r -> {
            JsonArray list = new JsonArray();
            JsonArray categories = data.getAsJsonArray("categories");
            for (int i = 0; i < categories.size(); i++) {
                list.add(obj("id", i + 1, "category_name", str(categories.get(i).getAsJsonObject(), "name"),
                        "selected", marked("interest", user(r), i + 1)));
            }
            // the dialog's style (1 or 2 shows it) and how long after the feed shows it may still open, ms: data.json's
            JsonObject dialog = data.getAsJsonObject("interest_dialog");
            return ok(obj("dialog_style", dialog.get("dialog_style"), "time_out_duration", dialog.get("time_out_duration"),
                    "user_categories", list));
        });
        // body {"user_category":[{category_id, select}]}: the selection replaces the user's earlier one
        routes.put(api + "interest/update", r -> {
            marks.remove("interest:" + user(r));
            for (JsonElement c : r.json.has("user_category") ? r.json.getAsJsonArray("user_category") : new JsonArray()) {
                JsonObject category = c.getAsJsonObject();
                mark("interest", user(r), category.get("category_id").getAsLong(), !category.has("select") || category.get("select").getAsBoolean());
            }
            return ok(new JsonObject());
        });
        routes.put(api + "topic/info", r -> ok(topic(r.longParam("forum_id", 0))));
        routes.put(api + "topic/list", r -> ok(topics(r)));
        routes.put(api + "topic/recent_list", r -> ok(topics(r)));
        routes.put(api + "topic/category/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("topic_categories")) {
                JsonObject category = c.getAsJsonObject().deepCopy();
                JsonArray forums = new JsonArray();
                topics.values().stream().filter(t -> t.get("category_id").equals(category.get("id")))
                        .forEach(t -> forums.add(topic(t.get("id").getAsLong())));
                category.add("forum_list", forums);
                list.add(category);
            }
            return ok(obj("forum_category_list", list));
        });
        routes.put(api + "forum/info", r -> {
            JsonObject t = topic(r.longParam("forum_id", 0));
            return ok(obj("forum_id", t.get("id").getAsLong(), "forum_name", str(t, "name"), "desc", str(t, "description"),
                    "view_count", t.get("views_count").getAsLong(), "avatar_url", image("topic" + t.get("id").getAsLong()),
                    "banner_url", image("topicbg" + t.get("id").getAsLong())));
        });
        routes.put(api + "ugc/post_images", r -> ok(publish(r)));
        routes.put(api + "ugc/post_video", r -> ok(publish(r)));
        routes.put(api + "ugc/repost", r -> ok(publish(r)));
        // a user deletes an own post (MyPostActionDialog): the body is the signed params, with item_id
        routes.put(api + "article/pgc/delete", r -> {
            long id = r.json.has("item_id") ? r.json.get("item_id").getAsLong() : r.longParam("item_id", 0);
            JsonObject post = articles.get(id);
            if (post == null || post.get("user_id").getAsLong() != user(r)) {
                return ok(obj("code", 1, "item_id", String.valueOf(id), "tips", "Not your post"));
            }
            articles.remove(id);
            return ok(obj("code", 0, "item_id", String.valueOf(id), "tips", ""));
        });
        routes.put(api + "ugc/check_url", r -> ok(obj("passed", r.param("target_url") != null, "site", host(r.param("target_url")))));
        // LinkPreviewData {video_info: LinkVideoInfo{id, title, thumbnail{uri, url, width, height}, duration, width, height, site, play_type}}:
        // a link to one of the store's articles previews that article, any other link its own address
        routes.put(api + "ugc/preview_video", r -> {
            String url = r.param("target_url") == null ? "" : r.param("target_url");
            JsonObject linked = null;
            if (url.startsWith(base + "/page/")) {
                linked = articles.get(Long.parseLong("0" + url.substring((base + "/page/").length()).replaceAll("\\D", "")));
            }
            String id = linked != null ? String.valueOf(linked.get("group_id").getAsLong()) : url.replaceAll("^.*[/=]", "");
            JsonObject thumbnail = imageJson(linked != null ? "article" + id : "preview" + Math.abs(url.hashCode()));
            return ok(obj("video_info", obj("id", id, "title", linked != null ? str(linked, "title") : url, "thumbnail", thumbnail,
                    "duration", linked != null && linked.has("video_id") ? 30 : 0, "width", 640, "height", 360, "site", host(url), "play_type", 0)));
        });
        routes.put(api + "article/pgc/check_title", r -> ok(obj("code", 0, "info", "", "is_bait", false, "tips", "")));
        routes.put(api + "article/pgc/get_auth", r -> ok(obj("expire_time", System.currentTimeMillis() / 1000 + 3600, "auth", "local")));
        // newest first; min_id asks for newer messages, max_id for older ones, count per page
        routes.put(api + "feedback/list", r -> {
            long minId = r.longParam("min_id", 0);
            long maxId = r.longParam("max_id", 0);
            int count = (int) r.longParam("count", 50);
            List<JsonObject> matching = list(feedback, f -> f.get("id").getAsLong() > minId && (maxId <= 0 || f.get("id").getAsLong() < maxId));
            matching.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
            JsonObject answer = ok(obj("list", matching.subList(0, Math.min(count, matching.size())), "default_item",
                    obj("id", 1, "content", "Hi! Tell us what went wrong or what you would like to see, and we will reply here.", "timestamp", started)));
            answer.addProperty("has_more", matching.size() > count);
            return answer;
        });
        routes.put(api + "feedback/post_message", r -> {
            JsonObject message = r.json.deepCopy();
            message.addProperty("id", ++nextId);
            message.addProperty("timestamp", System.currentTimeMillis() / 1000);
            if (r.files.containsKey("image")) {
                JsonObject image = saveUpload(r.files.get("image"));
                message.addProperty("image_url", str(image, "url"));
                message.addProperty("image_width", image.get("width").getAsInt());
                message.addProperty("image_height", image.get("height").getAsInt());
            }
            feedback.add(message);
            return ok(obj("list", list(feedback, f -> true)));
        });
        routes.put(api + "feedback/report", r -> {
            reports.add(r.json);
            return ok(new JsonObject());
        });
        // account (AccountUrls): the local sign-in stand-in keeps one signed-in user
        Function<ApiServer.Request, JsonElement> login = r -> {
            signedIn = data.get("local_user_id").getAsLong();
            connects(signedIn).add(r.param("platform") == null ? "email" : r.param("platform"));
            return ok(account(signedIn));
        };
        routes.put(api + "auth/login", login);
        routes.put(api + "auth/email_login", login);
        routes.put(api + "auth/connect", login);
        // a platform is dropped from the user's connects; the only one left, the account's sign-in, is kept
        routes.put(api + "auth/unbind", r -> {
            if (signedIn <= 0) {
                return expired();
            }
            Set<String> platforms = connects(signedIn);
            if (platforms.size() <= 1 || !platforms.remove(r.param("platform"))) {
                return obj("message", "error", "data", obj("name", "connect_switch", "description", "Can't unlink this account"));
            }
            return ok(new JsonObject());
        });
        routes.put(api + "user/info", r -> signedIn > 0 ? ok(account(signedIn)) : expired());
        routes.put(api + "user/account_info", r -> signedIn > 0 ? ok(account(signedIn)) : expired());
        routes.put(api + "auth/logout", r -> {
            signedIn = 0;
            return ok(new JsonObject());
        });
        // phone sign-in (PhoneLoginHelper, on the passport host): a code goes to a user's number, kept as the last
        // one sent to it (the SMS); the number with that code signs the user in
        routes.put("/passport/mobile/send_code", r -> {
            JsonObject user = userByMobile(r.param("mobile"));
            if (user == null) {
                return obj("message", "error", "data", obj("error_code", 1001, "description", "No account with this number"));
            }
            smsCodes.put(str(user, "mobile"), String.format("%04d", new java.util.Random().nextInt(10000)));
            return ok(obj("mobile", r.param("mobile"), "retry_time", 60));
        });
        routes.put("/passport/mobile/quick_login/i18n", r -> {
            JsonObject user = userByMobile(r.param("mobile"));
            if (user == null || r.param("code") == null || !r.param("code").equals(smsCodes.get(str(user, "mobile")))) {
                return obj("message", "error", "data", obj("error_code", 1202, "description", "Wrong code"));
            }
            smsCodes.remove(str(user, "mobile"));
            signedIn = user.get("user_id").getAsLong();
            connects(signedIn).add("phone");
            return ok(obj("user_id", signedIn, "name", str(user, "name"), "screen_name", str(user, "name"),
                    "mobile", str(user, "mobile"), "new_user", 0));
        });
        Function<ApiServer.Request, JsonElement> update = r -> {
            JsonObject user = users.get(user(r));
            if (user == null) {
                return expired();
            }
            for (String key : new String[] {"name", "description", "gender", "birthday", "location", "avatar_uri"}) {
                if (r.param(key) != null) {
                    user.addProperty(key, r.param(key));
                }
            }
            return ok(userJson(user(r)));
        };
        routes.put(api + "user/profile/update", update);
        routes.put(api + "user/profile/update_generated", update);
        routes.put(api + "user/upload_image", r -> {
            JsonObject image = saveUpload(r.files.get("image"));
            JsonArray thumbs = new JsonArray();
            thumbs.add(obj("url", str(image, "url")));
            image.add("thumb_url_list", thumbs);
            return ok(image);
        });
        // Q&A, envelope {"err_no":0,...}
        routes.put("/buzzqa/v1/question/brow", r -> wenda(answerPage(r, false)));
        routes.put("/buzzqa/v1/questionother/brow", r -> wenda(answerPage(r, true)));
        // AnswerDetailData {answer (with content), wenda_detail_type}; AnswerInformation {answer, question}
        routes.put("/buzzqa/v1/answer/detail/", r -> {
            long ansid = Long.parseLong(r.path.replaceAll("\\D+$", "").replaceAll(".*/", ""));
            return wenda(obj("answer", answerJson(ansid, user(r)), "wenda_detail_type", 0, "smart_type", 0));
        });
        routes.put("/buzzqa/v1/answer/information", r -> {
            long ansid = r.longParam("ansid", 0);
            JsonObject answer = answerJson(ansid, user(r));
            return wenda(obj("answer", answer, "question", questionJson(questions.get(answers.get(ansid).get("qid").getAsLong()), user(r)),
                    "context", "", "etag", ""));
        });
        routes.put("/buzzqa/v1/comment/list", r -> wenda(wendaComments(r)));
        routes.put("/buzzqa/v1/commit/postcomment", r -> wenda(wendaComment(postCommentRecord(r), user(r))));
        routes.put("/buzzqa/v1/commit/diggcomment", r -> {
            mark("comment_digg", user(r), r.longParam("comment_id", 0), "0".equals(r.param("digg_type")));
            return wenda(new JsonObject());
        });
        routes.put("/buzzqa/v1/commit/deletecomment", r -> {
            long id = r.longParam("comment_id", 0);
            comments.removeIf(c -> c.get("id").getAsLong() == id && c.get("user_id").getAsLong() == user(r));
            return wenda(new JsonObject());
        });
        routes.put("/buzzqa/v1/commit/postanswer", r -> {
            JsonObject answer = obj("ansid", ++nextId, "qid", r.longParam("qid", 0), "user_id", user(r),
                    "content", r.param("content"), "digg_count", 0, "create_time", System.currentTimeMillis() / 1000);
            answers.put(nextId, answer);
            JsonObject question = questions.get(r.longParam("qid", 0));
            if (question != null) {
                question.getAsJsonArray("answers").add(answer);
            }
            return wenda(answerJson(answer.get("ansid").getAsLong(), user(r)));
        });
        routes.put("/buzzqa/v1/commit/postquestion", r -> wenda(postQuestion(r)));
        routes.put("/buzzqa/v1/commit/editquestion", r -> wenda(postQuestion(r)));
        routes.put("/buzzqa/v1/upload/image", r -> ok(saveUpload(r.files.get("image"))));
        // digg_type 0 turns the digg on, 1 off (the app sends 1 - is_digg, the new state); follow_type 1 follows, 0 unfollows
        routes.put("/buzzqa/v1/commit/digganswer", r -> wenda(toggleCount(answers.get(r.longParam("ansid", 0)), "digg_count", "digg_answer", "0".equals(r.param("digg_type")), r)));
        routes.put("/buzzqa/v1/commit/followquestion", r -> wenda(toggleCount(questions.get(r.longParam("qid", 0)), "follow_count", "follow_question", "1".equals(r.param("follow_type")), r)));
        routes.put("/buzzqa/v1/commit/followanswer", r -> wenda(toggleCount(answers.get(r.longParam("ansid", 0)), "follow_count", "follow_answer", "1".equals(r.param("follow_type")), r)));
        // the user's own question goes; a report (type, gid, report_type, report_message) and the answer page's
        // smart-top choice (source, view_type) are kept
        routes.put("/buzzqa/v1/commit/deletequestion", r -> {
            JsonObject question = questions.get(r.longParam("qid", 0));
            if (question != null && question.has("user_id") && question.get("user_id").getAsLong() == user(r)) {
                questions.remove(r.longParam("qid", 0));
            }
            return wenda(new JsonObject());
        });
        routes.put("/buzzqa/v1/commit/report", r -> wenda(keep("wenda_report", r)));
        routes.put("/buzzqa/v1/answerdetail/action", r -> wenda(keep("answer_action", r)));
    }

    // ---- feed and articles

    private String categoryName(String category) {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (category.equals(str(c.getAsJsonObject(), "category"))) {
                return str(c.getAsJsonObject(), "name");
            }
        }
        return "videos";
    }

    /** CityListData {cities, states, top_cities}, each City {id, name, list_name, parameter}. */
    private JsonObject cityList(String query) {
        String q = query == null ? null : query.trim().toLowerCase(java.util.Locale.ROOT);
        JsonArray cities = new JsonArray();
        JsonArray top = new JsonArray();
        // the top (GPS) city: the one of the reported place's locality or postal code
        JsonObject place = lastLocation.has("google_place") && lastLocation.get("google_place").isJsonObject()
                ? lastLocation.getAsJsonObject("google_place") : new JsonObject();
        String here = str(place, "locality").toLowerCase(java.util.Locale.ROOT);
        String zip = str(place, "postal_code");
        for (JsonElement c : data.getAsJsonArray("cities")) {
            JsonObject city = c.getAsJsonObject();
            if (q == null || str(city, "name").toLowerCase(java.util.Locale.ROOT).contains(q) || str(city, "zip").equals(q)) {
                cities.add(cityJson(city));
            }
            if (!here.isEmpty() && str(city, "name").toLowerCase(java.util.Locale.ROOT).equals(here)
                    || !zip.isEmpty() && zip.equals(str(city, "zip"))) {
                top.add(cityJson(city));
            }
        }
        JsonArray states = new JsonArray();
        for (JsonElement s : data.getAsJsonArray("states")) {
            states.add(cityJson(s.getAsJsonObject()));
        }
        return obj("cities", cities, "states", states, "top_cities", top);
    }

    private static JsonObject cityJson(JsonObject city) {
        return obj("id", city.get("id").getAsLong(), "name", str(city, "name"), "list_name", str(city, "list_name"),
                "parameter", str(city, "parameter"));
    }

    /** A page of a music list: SongPage / SongListResponse {status_code, has_more, cursor, msg, items}, paged by offset and count. */
    private JsonObject musicPage(ApiServer.Request r, List<JsonObject> all) {
        int offset = (int) Math.max(0, r.longParam("offset", 0));
        int end = Math.min(all.size(), offset + (int) Math.max(0, r.longParam("count", 20)));
        JsonArray items = new JsonArray();
        for (JsonObject item : all.subList(Math.min(offset, end), end)) {
            items.add(item);
        }
        return ok(obj("status_code", 0, "has_more", end < all.size(), "cursor", end, "msg", "", "items", items));
    }

    /** The songs of the collections that pass the filter, as Music {id, author, title, duration, play_url, cover_*}. */
    private List<JsonObject> songs(Predicate<JsonObject> collectionFilter, Predicate<JsonObject> songFilter) {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("music_collections")) {
            if (!collectionFilter.test(c.getAsJsonObject())) {
                continue;
            }
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("songs")) {
                JsonObject song = s.getAsJsonObject();
                if (!songFilter.test(song)) {
                    continue;
                }
                long id = song.get("id").getAsLong();
                JsonObject music = obj("id", id, "author", str(song, "author"), "title", str(song, "title"),
                        "duration", song.get("duration").getAsInt(), "play_url", urlModel("audio" + id, base + "/audio/" + id + ".mp3"));
                for (String size : new String[] {"cover_hd", "cover_large", "cover_medium", "cover_thumb"}) {
                    music.add(size, urlModel("music" + id, image("music" + id)));
                }
                songs.add(music);
            }
        }
        return songs;
    }

    /** The media picker's UrlModel {uri, url_list[String]}. */
    private static JsonObject urlModel(String uri, String url) {
        JsonArray urls = new JsonArray();
        urls.add(url);
        return obj("uri", uri, "url_list", urls);
    }

    private JsonObject categories() {
        Map<String, JsonObject> channels = new LinkedHashMap<>();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            channels.put(str(c.getAsJsonObject(), "category"), c.getAsJsonObject().deepCopy());
        }
        // the channels that the app posted first, in its order and added or not as it posted them, then the others
        JsonArray list = new JsonArray();
        for (JsonElement posted : generalChannels) {
            JsonObject channel = channels.remove(str(posted.getAsJsonObject(), "category"));
            if (channel != null) {
                channel.add("default_add", posted.getAsJsonObject().get("default_add"));
                list.add(channel);
            }
        }
        channels.values().forEach(list::add);
        // the bottom tabs and each tab's section (bar style, categories) as data.json gives them
        JsonObject answer = data.getAsJsonObject("category_tabs").deepCopy();
        answer.getAsJsonObject("general").add("categoryList", list);
        // a local channel that a city was picked for lists that city's news
        for (JsonElement c : answer.getAsJsonObject("local").getAsJsonArray("categoryList")) {
            JsonObject city = localCities.get(str(c.getAsJsonObject(), "category"));
            if (city != null) {
                c.getAsJsonObject().addProperty("name", str(city, "name"));
                c.getAsJsonObject().addProperty("category_parameter", str(city, "parameter"));
                c.getAsJsonObject().addProperty("web_url", "");
            }
        }
        return answer;
    }

    /**
     * A stream page: newest first, paged by behot_time (max_behot_time / max_repin_time / max_post_time for more,
     * min_behot_time for new ones) or, without a time, by the cursor that the previous page returned (its position).
     */
    private JsonObject stream(ApiServer.Request r, Predicate<JsonObject> filter) {
        return stream(r, filter, q -> false);
    }

    /** A stream page with the questions that the second filter takes (those with a behot_time in data.json) as Q&A cells among the articles. */
    private JsonObject stream(ApiServer.Request r, Predicate<JsonObject> filter, Predicate<JsonObject> questionFilter) {
        long max = r.longParam("max_behot_time", r.longParam("max_repin_time", r.longParam("max_post_time", 0)));
        long min = r.longParam("min_behot_time", 0);
        int count = (int) r.longParam("count", 20);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject article : articles.values()) {
            if (filter.test(article) && article.get("behot_time").getAsLong() > min) {
                matching.add(article);
            }
        }
        for (JsonObject question : questions.values()) {
            if (question.has("behot_time") && questionFilter.test(question) && question.get("behot_time").getAsLong() > min) {
                matching.add(question);
            }
        }
        matching.sort((a, b) -> Long.compare(b.get("behot_time").getAsLong(), a.get("behot_time").getAsLong()));
        int start = max > 0 ? 0 : (int) Math.max(0, r.longParam("cursor", 0));
        while (max > 0 && start < matching.size() && matching.get(start).get("behot_time").getAsLong() >= max) {
            start++;
        }
        JsonArray page = new JsonArray();
        int end = Math.min(matching.size(), start + Math.max(count, 0));
        for (int i = start; i < end; i++) {
            page.add(matching.get(i).has("qid") ? questionCell(matching.get(i), user(r)) : item(matching.get(i), user(r)));
        }
        // the feed carries the category list too (a JSON string), as the app's feed parser reads it
        return ok(obj("items", page, "has_more", end < matching.size(), "login_status", signedIn > 0 ? 1 : 0,
                "total_count", matching.size(), "tip", "", "cursor", end, "_article_category", categories().toString()));
    }

    /** A feed page with an in-house ad cell (cell_type 5) after its second article, the ads taken in turn. */
    private JsonObject withAd(JsonObject answer) {
        JsonArray items = answer.getAsJsonObject("data").getAsJsonArray("items");
        JsonArray ads = data.getAsJsonArray("ads");
        if (items.size() < 3 || ads.size() == 0) {
            return answer;
        }
        JsonObject cell = adSlot(ads.get(adTurn++ % ads.size()).getAsJsonObject(), true);
        cell.addProperty("cell_type", 5);
        cell.add("behot_time", items.get(1).getAsJsonObject().get("behot_time"));
        JsonArray withAd = new JsonArray();
        for (int i = 0; i < items.size(); i++) {
            withAd.add(items.get(i));
            if (i == 1) {
                withAd.add(cell);
            }
        }
        answer.getAsJsonObject("data").add("items", withAd);
        return answer;
    }

    /** An ad slot as ArticleAd reads it: the slot's fields and its in-house ad (ad_data) with tracking links. */
    private JsonObject adSlot(JsonObject ad, boolean feed) {
        long id = ad.get("id").getAsLong();
        String track = base + "/api/741/ad/track?ad_id=" + id + "&event=";
        JsonObject adData = ad.deepCopy();
        adData.addProperty("type", "web");
        adData.addProperty("ad_style", 2);
        adData.addProperty("ad_substyle", 1001);
        adData.addProperty("web_url", base + "/ad/" + id);
        JsonArray images = new JsonArray();
        images.add(obj("url", image("ad" + id), "width", 640, "height", 360));
        adData.add("image_list", images);
        JsonArray shows = new JsonArray();
        shows.add(track + "show");
        JsonArray clicks = new JsonArray();
        clicks.add(track + "click");
        adData.add("track_url_list", shows);
        adData.add("click_track_url_list", clicks);
        JsonObject label = obj("text", "Ad");
        return obj("ad_id", String.valueOf(id), "placement_id", "inhouse_" + id, "ad_style", 2, "ad_substyle", 1001,
                "label", feed ? label : new JsonPrimitive(label.toString()), "ad_data", adData, "log_extra", "{}");
    }

    /** An in-house ad's landing page. */
    String adPage(String id) {
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            if (ad.getAsJsonObject().get("id").getAsString().equals(id)) {
                return "<html><body><h1>" + str(ad.getAsJsonObject(), "title") + "</h1><p>"
                        + str(ad.getAsJsonObject(), "description") + "</p></body></html>";
            }
        }
        return "<html><body></body></html>";
    }

    /** The long URL of a short link (its id), or the server's root for an unknown one. */
    String longUrl(String id) {
        synchronized (shortLinks) {
            int at = id.matches("\\d+") ? Integer.parseInt(id) : 0;
            return at > 0 && at <= shortLinks.size() ? shortLinks.get(at - 1) : base + "/";
        }
    }

    /** How often the app reported an in-house ad's event (show, click) to its tracking link. */
    public int adEvents(String event, long adId) {
        return adEvents.getOrDefault(event + ":" + adId, 0);
    }

    /** An article as a feed cell (cell_type 0). */
    private JsonObject item(JsonObject article, long user) {
        JsonObject item = article.deepCopy();
        item.remove("content");
        item.remove("keywords");
        item.remove("pictures");
        item.remove("gallery");
        item.remove("embedded_video");
        long gid = article.get("group_id").getAsLong();
        item.addProperty("cell_type", 0);
        item.addProperty("item_id", gid);
        item.addProperty("aggr_type", 1);
        item.addProperty("url", base + "/page/" + gid);
        item.addProperty("display_url", base + "/page/" + gid);
        item.addProperty("article_url", base + "/page/" + gid);
        item.addProperty("share_url", base + "/page/" + gid);
        item.addProperty("comment_count", commentsOf(gid).size());
        item.addProperty("digg_count", count("digg", gid));
        item.addProperty("user_digg", marked("digg", user, article) ? 1 : 0);
        item.addProperty("user_repin", marked("repin", user, article) ? 1 : 0);
        item.addProperty("user_like", marked("like", user, article));
        item.addProperty("like_count", count("like", gid));
        // a recalled article (data.json's campaign_recall) is recalled to each user once, in the first item of it served
        if (item.has("campaign_recall")) {
            if (marked("recalled", user, gid)) {
                item.remove("campaign_recall");
            }
            mark("recalled", user, gid, true);
        }
        String picture = "article" + gid;
        JsonObject image = imageJson(picture);
        JsonArray imageList = new JsonArray();
        if (article.has("image_uris")) {
            // a post's own uploaded pictures
            for (JsonElement uri : article.getAsJsonArray("image_uris")) {
                String url = base + "/uploads/" + uri.getAsString();
                JsonArray urls = new JsonArray();
                urls.add(obj("url", url));
                imageList.add(obj("uri", uri.getAsString(), "url", url, "url_list", urls, "width", 640, "height", 360));
            }
            item.remove("image_uris");
        }
        if (imageList.size() == 0) {
            imageList.add(image);
        }
        image = imageList.get(0).getAsJsonObject();
        item.add("large_image", image);
        item.add("middle_image", image);
        item.add("image_list", imageList);
        item.addProperty("has_image", true);
        // the article's own list style (Article.LIST_STYLE_*) as data.json gives it (a community post's too), else the large image card (3)
        // or, for a video, the large video card (6)
        if (!article.has("list_style")) {
            item.addProperty("list_style", article.has("video_id") ? 6 : 3);
        }
        if (article.has("video_id")) {
            JsonArray urls = new JsonArray();
            urls.add(obj("url", base + "/video/" + str(article, "video_id") + ".mp4"));
            // type: how it is played (data.json's video_type, else native); extra.origin: the file that a web player loads
            item.add("video", obj("id", str(article, "video_id"), "video_id", str(article, "video_id"),
                    "type", article.has("video_type") ? str(article, "video_type") : "native", "width", 640, "height", 360,
                    "duration", 30, "url_list", urls, "cover_image", image, "extra", obj("origin", str(urls.get(0).getAsJsonObject(), "url"))));
            // a post's review state (data.json's video_status, article_status and its text), in its video as the app reads it
            for (String key : new String[] {"video_status", "article_status", "article_status_text"}) {
                if (article.has(key)) {
                    item.getAsJsonObject("video").add(key, item.remove(key));
                }
            }
        }
        JsonObject author = users.get(article.get("user_id").getAsLong());
        if (author != null) {
            // Article.parseAuthorInfo reads name, author_id and avatar (an image object)
            JsonObject authorJson = userJson(author.get("user_id").getAsLong());
            authorJson.addProperty("author_id", String.valueOf(author.get("user_id").getAsLong()));
            authorJson.add("avatar", imageJson("avatar" + author.get("user_id").getAsLong()));
            item.add("author", authorJson);
            item.addProperty("source", str(author, "name"));
            // media_id: the author's profile that the card's author name and avatar open
            item.addProperty("media_id", author.get("user_id").getAsLong());
            int style = item.get("list_style").getAsInt();
            if (style == 44 || style == 45) {
                // a community post: its page's Follow buttons are bound from the feed's subscription, and its author's
                // name opens the author's link (the app's profile route)
                long uid = author.get("user_id").getAsLong();
                item.add("subscription", obj("source_id", uid, "source_name", str(author, "name"), "icon_url", image("avatar" + uid)));
                item.addProperty("user_subscription", marked("follow", user, uid) ? 1 : 0);
                authorJson.addProperty("link", "snssdk1342://milevik/user_profile?user_id=" + uid);
            }
        }
        return item;
    }

    /**
     * A card of several items as the app's parsers read it: breaking news (cell_type 30) and the double list (11) list
     * their articles (group_ids) as feed items, the topic tip (90) and the topic cards (82; forum_style 0 one topic,
     * 1 several) their topics (topic_ids), the tip's with its topic_tip.
     */
    private JsonObject card(JsonObject card, long user) {
        JsonObject cell = card.deepCopy();
        JsonArray items = new JsonArray();
        for (JsonElement gid : card.has("group_ids") ? card.getAsJsonArray("group_ids") : new JsonArray()) {
            items.add(item(articles.get(gid.getAsLong()), user));
        }
        for (JsonElement id : card.has("topic_ids") ? card.getAsJsonArray("topic_ids") : new JsonArray()) {
            JsonObject topic = topic(id.getAsLong());
            topic.addProperty("topic_tip", str(card, "topic_tip"));
            items.add(topic);
        }
        cell.add("items", items);
        return cell;
    }

    /** A topic card: cell_type 65 with the forum (TopicInfo) and its picture. */
    private JsonObject forumCell(JsonObject topic) {
        long id = topic.get("id").getAsLong();
        return obj("cell_type", 65, "behot_time", topic.get("behot_time").getAsLong(), "large_image", imageJson("topicbg" + id),
                "forum", obj("forum_id", id, "forum_name", str(topic, "name"), "desc", str(topic, "description"),
                        "view_count", topic.get("views_count").getAsLong(), "avatar_url", image("topic" + id),
                        "banner_url", image("topicbg" + id)));
    }

    private JsonObject content(ApiServer.Request r, boolean full) {
        String[] parts = r.path.substring(r.path.indexOf("/1/") + 3).split("/");
        long gid = Long.parseLong(parts[0]);
        JsonObject article = articles.get(gid);
        if (article == null) {
            return ok(obj("group_id", gid, "delete", 1, "content", ""));
        }
        JsonObject answer = full ? item(article, user(r)) : new JsonObject();
        answer.addProperty("group_id", gid);
        // the article's pictures (data.json's "pictures", else one), in its body and its image_detail (the large-image gallery)
        int pictures = article.has("pictures") ? article.get("pictures").getAsInt() : 1;
        StringBuilder body = new StringBuilder(str(article, "content"));
        JsonArray images = new JsonArray();
        for (int i = 0; i < pictures; i++) {
            String name = "article" + gid + (i == 0 ? "" : "p" + i);
            body.append("<p><img src=\"").append(image(name)).append("\"/></p>");
            images.add(imageJson(name));
        }
        if (article.has("embedded_video")) {
            // a video in the body (data.json's embedded_video: a video's id), which the page's script plays in place
            JsonObject video = videoArticle(str(article, "embedded_video"));
            body.append("<div class=\"article-video\" data-type=\"mp4\" data-id=\"").append(str(video, "video_id"))
                    .append("\" data-url=\"").append(base).append("/video/").append(str(video, "video_id"))
                    .append(".mp4\" data-width=\"640\" data-height=\"360\" data-title=\"").append(str(video, "title"))
                    .append("\">&#9654; ").append(str(video, "title")).append("</div>");
        }
        answer.addProperty("content", body.toString());
        answer.addProperty("delete", 0);
        answer.add("image_detail", images);
        answer.add("thumb_image", images);
        if (article.has("gallery")) {
            // a gallery article (detail_type 7): each picture with its description
            JsonArray gallery = new JsonArray();
            for (int i = 0; i < article.getAsJsonArray("gallery").size(); i++) {
                gallery.add(obj("image", imageJson("gallery" + gid + "p" + i),
                        "description", article.getAsJsonArray("gallery").get(i).getAsString()));
            }
            answer.add("gallery", gallery);
        }
        return ok(answer);
    }

    /** The article of a video, found by its video id or its group id. */
    private JsonObject videoArticle(String id) {
        for (JsonObject article : articles.values()) {
            if (article.has("video_id") && (str(article, "video_id").equals(id) || String.valueOf(article.get("group_id").getAsLong()).equals(id))) {
                return article;
            }
        }
        throw new IllegalArgumentException("no video " + id);
    }

    private JsonObject article(ApiServer.Request r) {
        JsonObject article = articles.get(r.longParam("group_id", 0));
        if (article == null) {
            throw new IllegalArgumentException("no article " + r.param("group_id"));
        }
        return article;
    }

    private JsonObject info(JsonObject article, long user) {
        long gid = article.get("group_id").getAsLong();
        JsonObject info = item(article, user);
        info.addProperty("comment_count", commentsOf(gid).size());
        info.addProperty("repin_count", count("repin", gid));
        info.addProperty("bury_count", count("bury", gid));
        info.addProperty("user_bury", marked("bury", user, article));
        info.addProperty("view_count", count("read", gid));
        info.addProperty("ban_comment", 0);
        info.addProperty("delete", 0);
        // the row under the article: its digg (1), share (2) and favourite (4) actions
        info.addProperty("info_flag", 7);
        if (article.has("keywords")) {
            // the page's tag chips: each opens the search for its word
            JsonArray keywords = new JsonArray();
            for (JsonElement word : article.getAsJsonArray("keywords")) {
                keywords.add(obj("content", word.getAsString(), "open_url", "sslocal://search?query=" + word.getAsString()));
            }
            info.add("keywords", obj("max_lines", 1, "data", keywords));
        }
        JsonArray related = new JsonArray();
        // each with the log_extra (a JSON object) that the page's related item click parses
        articles.values().stream().filter(a -> a != article && str(a, "category").equals(str(article, "category")))
                .limit(3).forEach(a -> {
                    JsonObject item = item(a, user);
                    item.addProperty("log_extra", "{}");
                    related.add(item);
                });
        info.add("related", related);
        JsonArray ads = data.getAsJsonArray("ads");
        if (ads.size() > 0) {
            // the page's two ad slots (ArticleAd from JSON where label is a JSON string)
            info.add("common_native_ad", adSlot(ads.get(0).getAsJsonObject(), false));
            info.add("after_related_ad", adSlot(ads.get(ads.size() - 1).getAsJsonObject(), false));
        }
        JsonObject author = users.get(article.get("user_id").getAsLong());
        if (author != null) {
            info.add("subscription", obj("source_id", author.get("user_id").getAsLong(), "source_name", str(author, "name"),
                    "icon_url", image("avatar" + author.get("user_id").getAsLong())));
            // Article.extractFields reads user_subscription with optInt, the detail model as a 0/1 flag
            info.addProperty("user_subscription", marked("follow", user, author.get("user_id").getAsLong()) ? 1 : 0);
        }
        return info;
    }

    // ---- comments

    private List<JsonObject> commentsOf(long gid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("group_id").getAsLong() == gid && !comment.has("reply_to_comment_id")) {
                list.add(comment);
            }
        }
        return list;
    }

    private JsonObject commentPage(ApiServer.Request r, String key) {
        List<JsonObject> all = commentsOf(r.longParam("group_id", 0));
        int offset = (int) r.longParam("offset", 0);
        int count = (int) r.longParam("count", 20);
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            page.add(commentJson(all.get(i), user(r)));
        }
        return obj(key, page, "top_comments", new JsonArray(), "comment_count", all.size(), "total_count", all.size(),
                "cursor", offset + page.size(), "has_more", offset + count < all.size());
    }

    private JsonObject commentJson(JsonObject comment, long user) {
        JsonObject json = comment.deepCopy();
        long id = comment.get("id").getAsLong();
        JsonObject author = users.get(comment.get("user_id").getAsLong());
        json.addProperty("comment_id", id);
        json.addProperty("user_name", author == null ? "" : str(author, "name"));
        json.addProperty("screen_name", author == null ? "" : str(author, "name"));
        json.addProperty("user_profile_image_url", image("avatar" + comment.get("user_id").getAsLong()));
        json.addProperty("avatar_url", image("avatar" + comment.get("user_id").getAsLong()));
        json.addProperty("digg_count", count("comment_digg", id));
        json.addProperty("user_digg", marked("comment_digg", user, id) ? 1 : 0);
        json.addProperty("reply_count", list(comments, c -> c.has("reply_to_comment_id")
                && c.get("reply_to_comment_id").getAsLong() == id).size());
        return json;
    }

    /** The replies of a comment, paged by reply_offset / reply_count; reply_cursor is where the next page starts. */
    private JsonObject commentDetail(ApiServer.Request r) {
        long id = r.longParam("comment_id", 0);
        JsonObject comment = comments.stream().filter(c -> c.get("id").getAsLong() == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no comment " + id));
        List<JsonObject> all = list(comments, c -> c.has("reply_to_comment_id") && c.get("reply_to_comment_id").getAsLong() == id);
        int offset = (int) r.longParam("reply_offset", 0);
        int end = Math.min(all.size(), offset + (int) r.longParam("reply_count", 20));
        JsonArray replies = new JsonArray();
        for (int i = offset; i < end; i++) {
            replies.add(commentJson(all.get(i), user(r)));
        }
        JsonArray diggs = new JsonArray();
        diggers(id).forEach(diggs::add);
        JsonObject article = articles.get(comment.get("group_id").getAsLong());
        return obj("comment", commentJson(comment, user(r)), "article", obj("group_id", comment.get("group_id").getAsLong(),
                        "item_id", comment.get("group_id").getAsLong(), "aggr_type", 1, "title", article == null ? "" : str(article, "title"),
                        "thumbnail", image("article" + comment.get("group_id").getAsLong()),
                        "link", base + "/page/" + comment.get("group_id").getAsLong()),
                "reply_cursor", end, "digg_count", count("comment_digg", id), "diggs", diggs,
                "hot_reply", new JsonArray(), "reply", replies, "data", replies, "reply_has_more", end < all.size());
    }

    /** The users who digged a comment, as the digg lists read them. */
    private List<JsonObject> diggers(long commentId) {
        List<JsonObject> list = new ArrayList<>();
        for (long uid : users.keySet()) {
            if (marked("comment_digg", uid, commentId)) {
                list.add(obj("user_id", uid, "user_name", str(users.get(uid), "name"),
                        "user_profile_image_url", image("avatar" + uid), "user_verified", false, "user_auth_info", ""));
            }
        }
        return list;
    }

    private JsonObject postComment(ApiServer.Request r) {
        JsonObject comment = postCommentRecord(r);
        return commentJson(comment, user(r));
    }

    /** Keeps a comment (or a reply, or a comment on a Q&A answer) that the app sends. */
    private JsonObject postCommentRecord(ApiServer.Request r) {
        String text = r.param("text") == null ? "" : r.param("text");
        // a comment has a text or a picture (images)
        if (text.trim().isEmpty() && !r.json.has("images")) {
            throw new IllegalArgumentException("empty comment");
        }
        JsonObject comment = obj("id", ++nextId, "group_id", r.longParam("group_id", r.longParam("ansid", 0)),
                "user_id", user(r), "text", text, "create_time", System.currentTimeMillis() / 1000);
        long replyTo = r.longParam("reply_to_comment_id", r.longParam("comment_id", 0));
        if (replyTo > 0) {
            comment.addProperty("reply_to_comment_id", replyTo);
        }
        if (r.longParam("to_user_id", 0) > 0) { // the author replied to (a Q&A answer's comment)
            comment.addProperty("to_user_id", r.longParam("to_user_id", 0));
        }
        if (r.json.has("images")) {
            comment.add("image_list", r.json.get("images"));
        }
        comments.add(comment);
        return comment;
    }

    // ---- users, follows, topics, notifications

    private JsonObject userJson(long id) {
        JsonObject user = users.get(id);
        if (user == null) {
            throw new IllegalArgumentException("no user " + id);
        }
        JsonObject json = user.deepCopy();
        json.remove("password");
        json.remove("connects");
        json.addProperty("screen_name", str(user, "name"));
        json.addProperty("avatar_url", user.has("avatar_uri") ? base + "/uploads/" + str(user, "avatar_uri") : image("avatar" + id));
        json.addProperty("followers_count", list(new ArrayList<>(users.values()), u -> marked("follow", u.get("user_id").getAsLong(), id)).size());
        json.addProperty("followings_count", marks.getOrDefault("follow:" + id, new LinkedHashSet<>()).size());
        json.addProperty("post_count", list(new ArrayList<>(articles.values()), a -> a.has("user_id") && a.get("user_id").getAsLong() == id).size());
        json.addProperty("is_following", marked("follow", signedIn, id));
        json.addProperty("is_followed", marked("follow", id, signedIn));
        // NativeProfile's user_status: 1 is an active account (the profile shows), others are banned
        json.addProperty("user_status", 1);
        return json;
    }

    /** The signed-in user's account (UserInfoThread): the user with the platforms connected to it. */
    private JsonObject account(long id) {
        JsonObject json = userJson(id);
        JsonArray list = new JsonArray();
        for (String platform : connects(id)) {
            list.add(obj("platform", platform, "platform_screen_name", str(json, "name"),
                    "platform_uid", String.valueOf(id), "expires_in", 0));
        }
        json.add("connects", list);
        return json;
    }

    /** The user's connected platforms, from data.json's connects at first. */
    private Set<String> connects(long id) {
        return connects.computeIfAbsent(id, k -> {
            Set<String> platforms = new LinkedHashSet<>();
            JsonObject user = users.get(k);
            if (user != null && user.has("connects")) {
                user.getAsJsonArray("connects").forEach(p -> platforms.add(p.getAsString()));
            }
            return platforms;
        });
    }

    /** The user whose mobile is the number ("+1-2015550123": the calling code, then the national number). */
    private JsonObject userByMobile(String number) {
        String mobile = number == null ? "" : number.replaceAll("[^+0-9]", "");
        for (JsonObject user : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(str(user, "mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** The moderators' review of a post (the server's back office, which no app calls): its status and the text its author sees. */
    public void review(long groupId, int status, String text) {
        articles.get(groupId).addProperty("article_status", status);
        articles.get(groupId).addProperty("article_status_text", text);
    }

    /** The last sign-in code sent to the number, as the phone's SMS shows it; null when none was sent. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /**
     * The web sign-in page (WebOAuthActivity) of a platform without an SDK: a form for the email and password. A POST
     * with a user's email and password signs that user in and answers the app's callback URL (snssdk..., with a
     * session key) for the server to redirect to; a wrong pair gets the form again with an error.
     */
    String webLogin(ApiServer.Request r) {
        String platform = r.param("platform") == null ? "email" : r.param("platform");
        String email = r.param("email") == null ? "" : r.param("email").trim();
        if ("POST".equals(r.method)) {
            for (JsonObject user : users.values()) {
                if (!email.isEmpty() && email.equalsIgnoreCase(str(user, "email")) && user.has("password")
                        && str(user, "password").equals(r.param("password"))) {
                    signedIn = user.get("user_id").getAsLong();
                    connects(signedIn).add(platform);
                    return "snssdk://auth?session_key=" + java.util.UUID.randomUUID() + "&platform=" + platform;
                }
            }
        }
        return "<html><body><form method=\"post\" action=\"" + base + "/api/741/auth/web_login?platform=" + platform + "\">"
                + ("POST".equals(r.method) ? "<p>Wrong email or password</p>" : "")
                + "<input name=\"email\" type=\"email\" value=\"" + email.replace("\"", "") + "\">"
                + "<input name=\"password\" type=\"password\"><button type=\"submit\">Sign in</button></form></body></html>";
    }

    /**
     * The points web pages (tpoints/..._page, the PayPal link), as plain HTML from the user's points: the balance,
     * the tasks done (marks task{type}), the invites and the invite code (the user id, as check_invite reads it).
     */
    String tpointPage(String path, ApiServer.Request r) {
        long uid = user(r);
        int balance = points.getOrDefault(uid, 0);
        String name = path.replaceAll(".*/tpoints/", "");
        StringBuilder html = new StringBuilder("<html><body><h1>").append(name.replaceAll("_page.*|_", " ").trim())
                .append("</h1><p>Balance: ").append(balance).append(" points (").append(balance / 100.0).append(" USD)</p>");
        if (name.startsWith("invite")) {
            html.append("<p>Invite code: ").append(uid).append("</p><p>Friends invited: ")
                    .append(marks.getOrDefault("invited:" + uid, new LinkedHashSet<>()).size()).append("</p>");
        } else if (name.startsWith("task_list") || name.startsWith("record") || name.startsWith("income")) {
            // the page's bridge links: the daily check-in (task 31) and an invite code to bind (the form's GET gives ?code=)
            html.append("<p><a href=\"bytedance://tpoint_task?task_id=31&callback=check_in&log_extra=%7B%7D\">Daily check-in</a></p>")
                    .append("<form action=\"bytedance://chest_popup\"><input name=\"code\" placeholder=\"Invite code\"/>")
                    .append("<input type=\"hidden\" name=\"log_extra\" value=\"{&quot;position&quot;:&quot;")
                    .append(name.replaceAll("_page.*", "")).append("&quot;}\"/><button>Bind</button></form>");
            for (String key : marks.keySet()) {
                if (key.startsWith("task") && key.endsWith(":" + uid)) {
                    html.append("<p>Task ").append(key.substring(4, key.indexOf(':'))).append(": done on ")
                            .append(marks.get(key).size()).append(" day(s), ").append(TASK_AWARD).append(" points a day</p>");
                }
            }
        }
        return html.append("</body></html>").toString();
    }

    /** The authors writing in a category (its place in the category list from 1; 0 or the first, "all": every author). */
    private List<JsonObject> sources(int category, long viewer) {
        JsonArray categories = data.getAsJsonArray("categories");
        String name = category > 1 && category <= categories.size() ? str(categories.get(category - 1).getAsJsonObject(), "category") : "";
        List<JsonObject> list = new ArrayList<>();
        for (long uid : users.keySet()) {
            List<JsonObject> posts = list(new ArrayList<>(articles.values()), a -> a.has("user_id") && a.get("user_id").getAsLong() == uid
                    && (name.isEmpty() || name.equals(str(a, "category"))));
            if (!posts.isEmpty()) {
                list.add(obj("source_id", uid, "source_name", str(users.get(uid), "name"), "icon_url", image("avatar" + uid),
                        "description", str(users.get(uid), "description"), "is_following", marked("follow", viewer, uid) ? 1 : 0,
                        "follow_count", list(new ArrayList<>(users.keySet()), u -> marked("follow", u, uid)).size(), "post_count", posts.size()));
            }
        }
        return list;
    }

    /** A ProfilePage of followings or followers, paged by cursor (the position the previous page ended at) and count. */
    private JsonObject follows(ApiServer.Request r, boolean following) {
        long id = r.longParam("user_id", user(r));
        List<Long> all = new ArrayList<>();
        for (long other : users.keySet()) {
            if (following ? marked("follow", id, other) : marked("follow", other, id)) {
                all.add(other);
            }
        }
        int offset = (int) r.longParam("cursor", 0);
        int end = Math.min(all.size(), offset + (int) r.longParam("count", 20));
        JsonArray list = new JsonArray();
        for (int i = offset; i < end; i++) {
            list.add(userJson(all.get(i)));
        }
        return obj("data", list, "cursor", end, "has_more", end < all.size());
    }

    private JsonObject topic(long id) {
        JsonObject topic = topics.get(id);
        if (topic == null) {
            throw new IllegalArgumentException("no topic " + id);
        }
        // BuzzTopic reads avatar and background as image objects and user_subscription as an int
        JsonObject json = topic.deepCopy();
        json.add("avatar", imageJson("topic" + id));
        json.add("background", imageJson("topicbg" + id));
        json.add("background_blurred", imageJson("topicbg" + id));
        json.addProperty("link", base + "/page/topic" + id);
        json.addProperty("user_subscription", marked("follow_topic", signedIn, id) ? 1 : 0);
        json.addProperty("share_url", base + "/page/topic" + id);
        return json;
    }

    private JsonObject topics(ApiServer.Request r) {
        String word = r.param("word");
        long category = r.longParam("category_id", 0);
        int offset = (int) r.longParam("offset", 0);
        int size = (int) r.longParam("size", 50);
        List<JsonObject> matching = list(new ArrayList<>(topics.values()), t -> (word == null || str(t, "name").contains(word))
                && (category == 0 || t.get("category_id").getAsLong() == category));
        JsonArray forums = new JsonArray();
        for (int i = offset; i < Math.min(matching.size(), offset + size); i++) {
            forums.add(topic(matching.get(i).get("id").getAsLong()));
        }
        return obj("forums", forums, "has_more", offset + size < matching.size(), "impr_id", 0);
    }

    /**
     * The comments others left on the user's articles, newest first (content: the commenter's name in bold, then
     * the text, as the list shows it as HTML). Paged by create_time: max_cursor asks for
     * older ones (the page's min_behot_time), min_cursor for newer ones (the page's max_behot_time).
     */
    private JsonObject notifications(ApiServer.Request r) {
        long user = user(r);
        long maxCursor = r.longParam("max_cursor", 0);
        long minCursor = r.longParam("min_cursor", 0);
        int count = (int) r.longParam("count", 20);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject comment : comments) {
            JsonObject article = articles.get(comment.get("group_id").getAsLong());
            long time = comment.get("create_time").getAsLong();
            if (article != null && article.get("user_id").getAsLong() == user && comment.get("user_id").getAsLong() != user
                    && (maxCursor <= 0 || time < maxCursor) && time > minCursor) {
                matching.add(comment);
            }
        }
        matching.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonArray list = new JsonArray();
        // the users who follow the user: a follow notice (type 101) on the first page, whose link opens their list
        // (notification/info with msg_type 111), one item a follower
        List<Long> followers = list(new ArrayList<>(users.keySet()), u -> marked("follow", u, user));
        if (r.longParam("msg_type", 0) == 111) {
            for (long follower : followers) {
                list.add(obj("msg_id", follower, "type", 101, "content", "", "create_time", 0, "user", noticeUser(follower, user)));
            }
            return obj("data", list, "has_more", false, "max_behot_time", 0, "min_behot_time", 0);
        }
        if (!followers.isEmpty() && maxCursor <= 0) {
            long first = followers.get(0);
            long msgId = FOLLOW_NOTICE_ID + user;
            list.add(obj("msg_id", msgId, "status", marked("notification_read", user, msgId) ? 1 : 2, "type", 101,
                    "content", "<b>" + str(users.get(first), "name") + "</b>" + (followers.size() > 1 ? " and " + (followers.size() - 1)
                            + " others" : "") + " followed you", "link", "snssdk1342://notification_detail?msg_id=" + msgId + "&msg_type=111",
                    "create_time", System.currentTimeMillis() / 1000, "user", noticeUser(first, user)));
        }
        long newest = 0;
        long oldest = 0;
        for (JsonObject comment : matching.subList(0, Math.min(count, matching.size()))) {
            JsonObject from = users.get(comment.get("user_id").getAsLong());
            long time = comment.get("create_time").getAsLong();
            newest = Math.max(newest, time);
            oldest = oldest == 0 ? time : Math.min(oldest, time);
            // status 2 is unread (the app sends those ids to notification/read), 1 read
            list.add(obj("msg_id", comment.get("id").getAsLong(), "status", marked("notification_read", user, comment.get("id").getAsLong()) ? 1 : 2,
                    "type", 1, "content", "<b>" + str(from, "name") + "</b> commented on your article: " + str(comment, "text"),
                    "link", base + "/page/" + comment.get("group_id").getAsLong(), "create_time", time,
                    "user", obj("user_id", from.get("user_id").getAsLong(), "screen_name", str(from, "name"),
                            "avatar_url", image("avatar" + from.get("user_id").getAsLong()),
                            "has_follow", marked("follow", user, from.get("user_id").getAsLong()), "user_auth_info", "")));
        }
        return obj("data", list, "has_more", matching.size() > count,
                "max_behot_time", newest > 0 ? newest : minCursor, "min_behot_time", oldest > 0 ? oldest : maxCursor);
    }

    /** The follow notices' ids: apart from the comments' (which are the store's ids). */
    private static final long FOLLOW_NOTICE_ID = 9_000_000_000L;

    /** A notice's user, as NotificationUser reads it: whether the viewer follows them back in has_follow. */
    private JsonObject noticeUser(long uid, long viewer) {
        return obj("user_id", uid, "screen_name", str(users.get(uid), "name"), "avatar_url", image("avatar" + uid),
                "has_follow", marked("follow", viewer, uid), "user_auth_info", "");
    }

    // ---- Q&A

    /**
     * AnswerListResponse: {question, ans_list, offset, has_more (an int), fold_schema, question_header_content_fold_max_count},
     * paged by offset and count; the folded list (FoldAnswerListResponse) holds the answers marked folded, with fold_reason.
     */
    private JsonObject answerPage(ApiServer.Request r, boolean folded) {
        JsonObject question = questions.get(r.longParam("qid", 0));
        JsonArray page = new JsonArray();
        int offset = (int) r.longParam("offset", 0);
        int count = (int) r.longParam("count", 12);
        List<JsonObject> all = question == null ? new ArrayList<>() : answersOf(question, folded);
        for (int i = offset; i < Math.min(all.size(), offset + count); i++) {
            page.add(answerJson(all.get(i).get("ansid").getAsLong(), user(r)));
        }
        JsonObject json = obj("question", question == null ? new JsonObject() : questionJson(question, user(r)), "offset", offset + page.size(),
                "has_more", offset + count < all.size() ? 1 : 0, "ans_list", page);
        if (folded) {
            json.add("fold_reason", obj("title", question == null ? "" : str(question, "fold_reason"), "open_url",
                    base + "/page/fold_reason/" + r.longParam("qid", 0)));
        } else {
            json.addProperty("fold_schema", "sslocal://answer_list_more?qid=" + r.longParam("qid", 0));
            // the lines of the question's text shown before it folds, a setting of the Q&A section
            json.add("question_header_content_fold_max_count",
                    data.getAsJsonObject("settings").getAsJsonObject("wenda_settings").get("question_header_content_fold_max_count"));
            // a closed question (status 3): why, above its answers, and the page that tells more
            if (question != null && question.has("status") && question.get("status").getAsInt() == 3) {
                json.addProperty("status_tips", str(question, "status_tips"));
                json.addProperty("status_url", base + "/page/status_reason/" + r.longParam("qid", 0));
            }
        }
        return json;
    }

    /** A question's answers that are folded away (marked "folded") or not. */
    private List<JsonObject> answersOf(JsonObject question, boolean folded) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement answer : question.getAsJsonArray("answers")) {
            if (answer.getAsJsonObject().has("folded") == folded) {
                list.add(answer.getAsJsonObject());
            }
        }
        return list;
    }

    /** A question as a feed cell (cell_type 204, FeedBuzzQA): display_type 0 is the card without images. */
    private JsonObject questionCell(JsonObject question, long user) {
        long qid = question.get("qid").getAsLong();
        return obj("cell_type", 204, "group_id", String.valueOf(qid), "question", questionJson(question, user),
                "schema", "sslocal://answer_list?qid=" + qid, "source", str(users.get(question.get("user_id").getAsLong()), "name"),
                "thumb_image_list", new JsonArray(), "display_type", 0, "layout_type", 0, "behot_time", question.get("behot_time").getAsLong());
    }

    /** A user as the Q&A models read it (wenda.model.User). */
    private JsonObject wendaUser(long id, long viewer) {
        JsonObject user = users.get(id);
        return obj("user_id", String.valueOf(id), "uname", user == null ? "" : str(user, "name"), "avatar_url", image("avatar" + id),
                "user_intro", user == null ? "" : str(user, "description"), "user_schema", "sslocal://user_profile?user_id=" + id, "is_following", marked("follow", viewer, id) ? 1 : 0);
    }

    /** wenda.model.Question: content is {text, thumb_image_list, large_image_list}, the counts and flags are ints. */
    private JsonObject questionJson(JsonObject question, long viewer) {
        long qid = question.get("qid").getAsLong();
        JsonObject json = question.deepCopy();
        json.remove("answers");
        json.addProperty("qid", String.valueOf(qid));
        // its pictures: the uploads whose uris the asker sent (pic_list, comma separated)
        JsonArray pictures = new JsonArray();
        for (String uri : str(question, "pic_list").split(",")) {
            if (!uri.trim().isEmpty()) {
                pictures.add(uploadJson(uri.trim()));
            }
        }
        json.remove("pic_list");
        json.add("content", obj("text", str(question, "content"), "thumb_image_list", pictures, "large_image_list", pictures));
        // the answers listed, and those folded away (the count the fold footer shows)
        json.addProperty("nice_ans_count", answersOf(question, false).size());
        json.addProperty("normal_ans_count", answersOf(question, true).size());
        json.addProperty("follow_count", count("follow_question", qid));
        json.addProperty("is_follow", marked("follow_question", viewer, qid) ? 1 : 0);
        json.addProperty("can_edit", question.get("user_id").getAsLong() == viewer ? 1 : 0);
        json.addProperty("can_delete", question.get("user_id").getAsLong() == viewer ? 1 : 0);
        json.add("user", wendaUser(question.get("user_id").getAsLong(), viewer));
        json.add("share_data", obj("title", str(question, "title"), "content", str(question, "content"), "share_url", base + "/page/q" + qid));
        // the answer editor's link
        json.addProperty("post_answer_url", "sslocal://answer_post?qid=" + qid + "&qTitle="
                + java.net.URLEncoder.encode(str(question, "title"), StandardCharsets.UTF_8));
        return json;
    }

    /** wenda.model.Answer: abstract_text, content, user, counts and is_digg as ints. */
    private JsonObject answerJson(long ansid, long viewer) {
        JsonObject answer = answers.get(ansid);
        if (answer == null) {
            throw new IllegalArgumentException("no answer " + ansid);
        }
        JsonObject json = answer.deepCopy();
        json.addProperty("ansid", String.valueOf(ansid));
        json.addProperty("qid", String.valueOf(answer.get("qid").getAsLong()));
        json.addProperty("answer_schema", "sslocal://answer_detail?ansid=" + ansid);
        // the editor's pictures come as the uploads' uris (web_uri): they show from their URLs
        json.addProperty("content", str(answer, "content").replaceAll("src=\"(u\\d+)\"", "src=\"" + base + "/uploads/$1\""));
        json.add("user", wendaUser(answer.get("user_id").getAsLong(), viewer));
        json.addProperty("comment_count", list(comments, c -> c.get("group_id").getAsLong() == ansid).size());
        // the list's summary is plain text: the answer's HTML without its tags
        json.addProperty("abstract_text", str(answer, "content").replaceAll("<[^>]*>", " ").replaceAll("&nbsp;", " ")
                .replaceAll("\\s+", " ").trim());
        // the seed count of the data file plus the diggs kept here
        json.addProperty("digg_count", (answer.has("digg_count") ? answer.get("digg_count").getAsInt() : 0) + count("digg_answer", ansid));
        json.addProperty("is_digg", marked("digg_answer", viewer, ansid) ? 1 : 0);
        json.add("share_data", obj("title", str(answer, "content"), "content", str(answer, "content"), "share_url", base + "/page/a" + ansid));
        return json;
    }

    /** wenda.model.Comment: comment_id, content, user, create_time, digg_count, user_digg. */
    private JsonObject wendaComment(JsonObject comment, long viewer) {
        long id = comment.get("id").getAsLong();
        return obj("comment_id", String.valueOf(id), "content", str(comment, "text"), "user", wendaUser(comment.get("user_id").getAsLong(), viewer),
                "create_time", comment.get("create_time").getAsLong(), "digg_count", count("comment_digg", id),
                "user_digg", marked("comment_digg", viewer, id) ? 1 : 0);
    }

    /** CommentListResponse: {comments, comment_count, offset, has_more (an int)}, paged by offset and count. */
    private JsonObject wendaComments(ApiServer.Request r) {
        long ansid = r.longParam("ansid", 0);
        List<JsonObject> all = list(comments, c -> c.get("group_id").getAsLong() == ansid);
        int offset = (int) r.longParam("offset", 0);
        int end = Math.min(all.size(), offset + (int) r.longParam("count", 12));
        JsonArray list = new JsonArray();
        for (int i = offset; i < end; i++) {
            list.add(wendaComment(all.get(i), user(r)));
        }
        return obj("comments", list, "comment_count", all.size(), "has_more", end < all.size() ? 1 : 0, "offset", end);
    }

    /** PostQuestionResponse: {qid, schema}; the question keeps whether it was asked anonymously (is_anonymous_ask). */
    private JsonObject postQuestion(ApiServer.Request r) {
        long qid = r.longParam("qid", 0);
        JsonObject question = questions.get(qid);
        if (question == null) {
            qid = ++nextId;
            question = obj("qid", qid, "user_id", user(r), "answers", new JsonArray(), "create_time", System.currentTimeMillis() / 1000);
            questions.put(qid, question);
        }
        question.addProperty("title", r.param("title"));
        question.addProperty("content", r.param("content"));
        question.addProperty("pic_list", r.param("pic_list") == null ? "" : r.param("pic_list"));
        question.addProperty("is_anonymous_ask", "1".equals(r.param("is_anonymous_ask")) ? 1 : 0);
        // the new question's page, as the question cells link it
        return obj("qid", String.valueOf(qid), "schema", "sslocal://answer_list?qid=" + qid, "question", questionJson(question, user(r)));
    }

    private JsonObject toggleCount(JsonObject target, String countKey, String kind, boolean on, ApiServer.Request r) {
        if (target == null) {
            throw new IllegalArgumentException("no such item");
        }
        long id = target.has("ansid") ? target.get("ansid").getAsLong() : target.get("qid").getAsLong();
        mark(kind, user(r), id, on);
        return new JsonObject();
    }

    // ---- posts and uploads

    private JsonObject publish(ApiServer.Request r) {
        long gid = ++nextId;
        String title = r.param("title") != null ? r.param("title") : r.param("content");
        JsonObject article = obj("group_id", gid, "category", "__all__", "title", title == null ? "" : title,
                "abstract", title == null ? "" : title, "content", "<p>" + (title == null ? "" : title) + "</p>",
                "user_id", user(r), "behot_time", System.currentTimeMillis() / 1000, "publish_time", System.currentTimeMillis() / 1000);
        if (r.json.has("forum_ids") && r.json.getAsJsonArray("forum_ids").size() > 0) {
            article.addProperty("forum_id", r.json.getAsJsonArray("forum_ids").get(0).getAsLong());
        }
        // post_images sends images [{uri, width, height, meta}] uploaded before through image/upload
        JsonArray uris = new JsonArray();
        if (r.json.has("images") && r.json.get("images").isJsonArray()) {
            for (JsonElement image : r.json.getAsJsonArray("images")) {
                if (image.isJsonObject() && !str(image.getAsJsonObject(), "uri").isEmpty()) {
                    uris.add(str(image.getAsJsonObject(), "uri"));
                }
            }
        }
        if (uris.size() > 0) {
            article.add("image_uris", uris);
        }
        // post_video sends video_info {id, thumbnail, ...}, the id that the uploader got from video/upload
        if (r.json.has("video_info") && r.json.get("video_info").isJsonObject()) {
            article.addProperty("video_id", str(r.json.getAsJsonObject("video_info"), "id"));
            // a new video post waits for the moderators' review (review), as data.json's post under review
            article.addProperty("video_status", 0);
            article.addProperty("article_status", 1);
            article.addProperty("article_status_text", "Under review");
        }
        // a community post: its detail page is the community one (detail_type 5), its card the
        // community gallery (list_style 45) or video (44)
        if (!r.path.endsWith("repost")) {
            article.addProperty("detail_type", 5);
            article.addProperty("list_style", article.has("video_id") ? 44 : 45);
        }
        LinkedHashMap<Long, JsonObject> newestFirst = new LinkedHashMap<>();
        newestFirst.put(gid, article);
        newestFirst.putAll(articles);
        articles.clear();
        articles.putAll(newestFirst);
        JsonObject result = obj("message", "success", "status", 0, "item_id", gid, "group_id", gid);
        result.add("data", result.deepCopy());
        return result;
    }

    /** An upload as an image object (wenda's Image: uri, url, url_list, width, height). */
    private JsonObject uploadJson(String id) {
        JsonArray urls = new JsonArray();
        urls.add(obj("url", base + "/uploads/" + id));
        return obj("uri", id, "url", base + "/uploads/" + id, "url_list", urls, "width", 640, "height", 360);
    }

    private JsonObject saveUpload(byte[] image) {
        if (image == null) {
            throw new IllegalArgumentException("no image");
        }
        String id = "u" + (++nextId);
        uploads.put(id, image);
        JsonArray urls = new JsonArray();
        urls.add(obj("url", base + "/uploads/" + id));
        java.awt.image.BufferedImage read = null;
        try {
            read = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
        } catch (IOException e) {
            // not an image ImageIO reads: its size is unknown (0x0)
        }
        return obj("uri", id, "web_uri", id, "url", base + "/uploads/" + id, "url_list", urls,
                "width", read == null ? 0 : read.getWidth(), "height", read == null ? 0 : read.getHeight());
    }

    // ---- marks: who digged, favourited, read, liked, followed, blocked what

    private void mark(String kind, long user, long target, boolean on) {
        Set<Long> set = marks.computeIfAbsent(kind + ":" + user, k -> new LinkedHashSet<>());
        if (on) {
            set.add(target);
        } else {
            set.remove(target);
        }
    }

    private JsonObject toggle(ApiServer.Request r, String kind, long target) {
        mark(kind, user(r), target, !"0".equals(r.param("action")) && !"unfollow".equals(r.param("action")));
        return ok(userJson(target));
    }

    private boolean marked(String kind, long user, JsonObject article) {
        return marked(kind, user, article.get("group_id").getAsLong());
    }

    private boolean marked(String kind, long user, long target) {
        return marks.getOrDefault(kind + ":" + user, new LinkedHashSet<>()).contains(target);
    }

    private int count(String kind, long target) {
        int n = 0;
        for (Map.Entry<String, Set<Long>> entry : marks.entrySet()) {
            if (entry.getKey().startsWith(kind + ":") && entry.getValue().contains(target)) {
                n++;
            }
        }
        return n;
    }

    /** Keeps a background report that the app sends (its parameters and JSON body) with its kind; the answer is empty. */
    private synchronized JsonObject keep(String kind, ApiServer.Request r) {
        JsonObject report = r.json.deepCopy();
        r.params.forEach(report::addProperty);
        report.addProperty("kind", kind);
        reports.add(report);
        return new JsonObject();
    }

    /** The user a call is for: the uid that the app sends, else the one signed in. */
    private long user(ApiServer.Request r) {
        long uid = r.longParam("uid", 0);
        return uid > 0 ? uid : signedIn;
    }

    // ---- JSON helpers

    private String image(String name) {
        return base + "/img/" + name + ".png";
    }

    private JsonObject imageJson(String name) {
        JsonArray urls = new JsonArray();
        urls.add(obj("url", image(name)));
        return obj("uri", name, "url", image(name), "url_list", urls, "width", 640, "height", 360);
    }

    private static String host(String url) {
        return url == null ? "" : url.replaceAll("^\\w+://", "").replaceAll("/.*", "");
    }

    private static <T> List<T> list(List<T> all, Predicate<T> filter) {
        List<T> list = new ArrayList<>();
        for (T t : all) {
            if (filter.test(t)) {
                list.add(t);
            }
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            String k = (String) pairs[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v instanceof List) {
                JsonArray array = new JsonArray();
                ((List<?>) v).forEach(e -> array.add((JsonElement) e));
                o.add(k, array);
            } else {
                o.addProperty(k, v == null ? null : v.toString());
            }
        }
        return o;
    }

    private static JsonObject ok(JsonObject data) {
        return obj("message", "success", "data", data);
    }

    private static JsonObject expired() {
        return obj("message", "error", "data", obj("name", "session_expired"));
    }

    private static JsonObject wenda(JsonObject data) {
        return obj("err_no", 0, "err_tips", "", "data", data);
    }
}
