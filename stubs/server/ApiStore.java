// Stand-in for the app's API servers: the store behind ApiServer. It starts from data.json (categories,
// articles, users, topics, Q&A) and keeps what the app sends (comments, diggs, favourites, history,
// follows, blocks, posts, uploads, questions, answers, feedback, profile edits, settings) in memory,
// answering each endpoint in the envelope that the app's parser reads.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Set<Long>> marks = new HashMap<>();
    private final Map<String, Function<ApiServer.Request, JsonElement>> routes = new LinkedHashMap<>();
    private final JsonObject deviceSettings = new JsonObject();
    private long signedIn;
    private long nextId = 9_000_000L;

    public ApiStore(File dataFile, String base) throws IOException {
        this.base = base;
        this.data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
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
        routes();
    }

    private void index(String list, String key, Map<Long, JsonObject> into) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            into.put(element.getAsJsonObject().get(key).getAsLong(), element.getAsJsonObject());
        }
    }

    /** The answer to an API request; unknown paths (background reports) get a plain success. */
    JsonElement answer(ApiServer.Request request) {
        String path = request.path.replaceAll("/+$", "");
        for (Map.Entry<String, Function<ApiServer.Request, JsonElement>> route : routes.entrySet()) {
            if (path.equals(route.getKey()) || route.getKey().endsWith("/") && path.startsWith(route.getKey())) {
                return route.getValue().apply(request);
            }
        }
        return ok(new JsonObject());
    }

    byte[] upload(String id) {
        return uploads.get(id);
    }

    String page(String id) {
        JsonObject article = articles.get(Long.parseLong(id.replaceAll("\\D", "0")));
        return article == null ? "<html><body></body></html>"
                : "<html><body><h1>" + str(article, "title") + "</h1>" + str(article, "content") + "</body></html>";
    }

    /** The search page that the app's search screen opens: links to the articles whose title holds the query. */
    String searchPage(String query) {
        StringBuilder html = new StringBuilder("<html><body>");
        String q = query == null ? "" : query.toLowerCase(java.util.Locale.ROOT);
        for (JsonObject article : articles.values()) {
            if (!q.isEmpty() && str(article, "title").toLowerCase(java.util.Locale.ROOT).contains(q)) {
                html.append("<p><a href=\"").append(base).append("/page/").append(article.get("group_id").getAsLong())
                        .append("\">").append(str(article, "title")).append("</a></p>");
            }
        }
        return html.append("</body></html>").toString();
    }

    private void routes() {
        String api = "/api/741/";
        routes.put(api + "service/settings", r -> {
            if ("POST".equals(r.method)) {
                r.json.entrySet().forEach(e -> deviceSettings.add(e.getKey(), e.getValue()));
            }
            JsonObject settings = obj("app", deviceSettings.deepCopy(), "default", new JsonObject(),
                    "server_time", System.currentTimeMillis() / 1000, "user_id", signedIn, "user_is_login", signedIn > 0 ? 1 : 0);
            return ok(settings);
        });
        routes.put(api + "service/article_category", r -> ok(categories()));
        routes.put(api + "stream/refresh_tip", r -> ok(obj("tip", "", "duration", 2, "tab_tip", new JsonObject())));
        routes.put(api + "stream/card", r -> ok(obj("items", items(a -> true, r))));
        routes.put(api + "stream/my_posts", r -> stream(r, a -> a.has("user_id") && a.get("user_id").getAsLong() == user(r)));
        routes.put(api + "stream", r -> {
            String category = r.param("category");
            return stream(r, a -> category == null || category.isEmpty() || category.startsWith("__all")
                    || category.equals(str(a, "category")) || category.equals(r.param("category_parameter")));
        });
        routes.put(api + "forum/stream", r -> stream(r, a -> a.has("forum_id") && a.get("forum_id").getAsLong() == r.longParam("forum_id", 0)));
        routes.put(api + "favorites", r -> stream(r, a -> marked("repin", user(r), a)));
        routes.put(api + "history/delete", r -> {
            marks.remove("read:" + user(r));
            return ok(new JsonObject());
        });
        routes.put(api + "history", r -> stream(r, a -> marked("read", user(r), a)));
        routes.put(api + "push_history", r -> stream(r, a -> marked("like", user(r), a)));
        routes.put(api + "article/content/", r -> content(r, false));
        routes.put(api + "article/full/", r -> content(r, true));
        routes.put(api + "article/info", r -> ok(info(article(r), user(r))));
        routes.put(api + "user/batch_action", r -> {
            for (JsonElement action : r.json.has("actions") ? r.json.getAsJsonArray("actions") : new JsonArray()) {
                JsonObject a = action.getAsJsonObject();
                mark(str(a, "action"), user(r), a.has("group_id") ? a.get("group_id").getAsLong() : 0, true);
            }
            return ok(new JsonObject());
        });
        routes.put(api + "comment/comments", r -> ok(commentPage(r, "data")));
        routes.put(api + "comment/list", r -> ok(commentPage(r, "data")));
        routes.put(api + "comment/detail", r -> ok(commentDetail(r)));
        routes.put(api + "comment/digg_list", r -> ok(obj("diggs", new JsonArray(), "digg_count", 0, "cursor", 0)));
        routes.put(api + "comment/post_comment", r -> ok(postComment(r)));
        routes.put(api + "image/upload", r -> ok(saveUpload(r.files.get("image"))));
        routes.put(api + "user/profile/homepage", r -> ok(userJson(r.longParam("user_id", user(r)))));
        routes.put(api + "user/profile/following", r -> ok(follows(r, true)));
        routes.put(api + "user/profile/follower", r -> ok(follows(r, false)));
        routes.put(api + "user/follow", r -> toggle(r, "follow", r.longParam("user_id", 0)));
        routes.put(api + "block/get_list", r -> {
            JsonArray blocked = new JsonArray();
            for (long id : marks.getOrDefault("block:" + user(r), new LinkedHashSet<>())) {
                JsonObject u = users.get(id);
                blocked.add(obj("user_id", id, "user_name", u == null ? "" : str(u, "name"), "user_avatar", image("avatar" + id)));
            }
            return ok(obj("last_id", 0, "has_more", false, "blocking_users", blocked));
        });
        routes.put(api + "block/block", r -> {
            mark("block", user(r), r.longParam("user_id", 0), true);
            return ok(obj("code", 0));
        });
        routes.put(api + "block/cancel", r -> {
            mark("block", user(r), r.longParam("user_id", 0), false);
            return ok(obj("code", 0));
        });
        routes.put(api + "notification/list", r -> ok(notifications(r)));
        routes.put(api + "notification/info", r -> ok(notifications(r)));
        routes.put(api + "interest/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("categories")) {
                list.add(obj("id", str(c.getAsJsonObject(), "category"), "category_name", str(c.getAsJsonObject(), "name"), "selected", false));
            }
            return ok(obj("dialog_style", 0, "time_out_duration", 0, "user_categories", list));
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
                    "view_count", t.get("views_count").getAsLong(), "avatar_url", str(t, "avatar"), "banner_url", str(t, "background")));
        });
        routes.put(api + "ugc/post_images", r -> ok(publish(r)));
        routes.put(api + "ugc/post_video", r -> ok(publish(r)));
        routes.put(api + "ugc/repost", r -> ok(publish(r)));
        routes.put(api + "ugc/check_url", r -> ok(obj("passed", r.param("target_url") != null, "site", host(r.param("target_url")))));
        routes.put(api + "ugc/preview_video", r -> ok(obj("video_info", obj("url", r.param("target_url"), "cover", image("preview")))));
        routes.put(api + "article/pgc/check_title", r -> ok(obj("code", 0, "info", "", "is_bait", false, "tips", "")));
        routes.put(api + "article/pgc/get_auth", r -> ok(obj("expire_time", System.currentTimeMillis() / 1000 + 3600, "auth", "local")));
        routes.put(api + "feedback/list", r -> {
            JsonObject answer = ok(obj("list", list(feedback, f -> true), "default_item", obj("id", 1)));
            answer.addProperty("has_more", false);
            return answer;
        });
        routes.put(api + "feedback/post_message", r -> {
            JsonObject message = r.json.deepCopy();
            message.addProperty("id", ++nextId);
            message.addProperty("timestamp", System.currentTimeMillis() / 1000);
            if (r.files.containsKey("image")) {
                message.addProperty("image_url", str(saveUpload(r.files.get("image")), "url"));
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
            return ok(userJson(signedIn));
        };
        routes.put(api + "auth/login", login);
        routes.put(api + "auth/email_login", login);
        routes.put(api + "auth/connect", login);
        routes.put(api + "auth/unbind", r -> ok(new JsonObject()));
        routes.put(api + "user/info", r -> signedIn > 0 ? ok(userJson(signedIn)) : expired());
        routes.put(api + "user/account_info", r -> signedIn > 0 ? ok(userJson(signedIn)) : expired());
        routes.put(api + "auth/logout", r -> {
            signedIn = 0;
            return ok(new JsonObject());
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
        routes.put("/buzzqa/v1/answer/detail/", r -> wenda(answerJson(Long.parseLong(r.path.replaceAll("\\D+$", "").replaceAll(".*/", "")), true)));
        routes.put("/buzzqa/v1/answer/information", r -> wenda(answerJson(r.longParam("ansid", 0), false)));
        routes.put("/buzzqa/v1/comment/list", r -> wenda(wendaComments(r)));
        routes.put("/buzzqa/v1/commit/postcomment", r -> wenda(postComment(r)));
        routes.put("/buzzqa/v1/commit/postanswer", r -> {
            JsonObject answer = obj("ansid", ++nextId, "qid", r.longParam("qid", 0), "user_id", user(r),
                    "content", r.param("content"), "digg_count", 0, "create_time", System.currentTimeMillis() / 1000);
            answers.put(nextId, answer);
            JsonObject question = questions.get(r.longParam("qid", 0));
            if (question != null) {
                question.getAsJsonArray("answers").add(answer);
            }
            return wenda(answerJson(nextId, false));
        });
        routes.put("/buzzqa/v1/commit/postquestion", r -> wenda(postQuestion(r)));
        routes.put("/buzzqa/v1/commit/editquestion", r -> wenda(postQuestion(r)));
        routes.put("/buzzqa/v1/upload/image", r -> ok(saveUpload(r.files.get("image"))));
        routes.put("/buzzqa/v1/commit/digganswer", r -> wenda(toggleCount(answers.get(r.longParam("ansid", 0)), "digg_count", "digg_answer", r)));
        routes.put("/buzzqa/v1/commit/followquestion", r -> wenda(toggleCount(questions.get(r.longParam("qid", 0)), "follow_count", "follow_question", r)));
        routes.put("/buzzqa/v1/commit/", r -> wenda(new JsonObject()));
    }

    // ---- feed and articles

    private JsonObject categories() {
        JsonArray list = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("categories")) {
            list.add(c.getAsJsonObject().deepCopy());
        }
        return obj("tabs", new JsonArray(), "general", obj("categoryList", list));
    }

    /** A stream page: newest first, paged by behot_time (max_behot_time for more, min_behot_time for new ones). */
    private JsonObject stream(ApiServer.Request r, Predicate<JsonObject> filter) {
        long max = r.longParam("max_behot_time", r.longParam("max_repin_time", r.longParam("max_post_time", 0)));
        long min = r.longParam("min_behot_time", 0);
        int count = (int) r.longParam("count", 20);
        JsonArray page = new JsonArray();
        int matching = 0;
        for (JsonObject article : articles.values()) {
            long time = article.get("behot_time").getAsLong();
            if (filter.test(article) && (max <= 0 || time < max) && time > min) {
                if (++matching <= count) {
                    page.add(item(article, user(r)));
                }
            }
        }
        // the feed carries the category list too (a JSON string), as the app's feed parser reads it
        return ok(obj("items", page, "has_more", matching > count, "login_status", signedIn > 0 ? 1 : 0,
                "total_count", matching, "tip", "", "cursor", 0, "_article_category", categories().toString()));
    }

    private JsonArray items(Predicate<JsonObject> filter, ApiServer.Request r) {
        JsonArray items = new JsonArray();
        articles.values().stream().filter(filter).forEach(a -> items.add(item(a, user(r))));
        return items;
    }

    /** An article as a feed cell (cell_type 0). */
    private JsonObject item(JsonObject article, long user) {
        JsonObject item = article.deepCopy();
        item.remove("content");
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
        String picture = "article" + gid;
        JsonObject image = imageJson(picture);
        item.add("large_image", image);
        item.add("middle_image", image);
        JsonArray imageList = new JsonArray();
        imageList.add(image);
        item.add("image_list", imageList);
        item.addProperty("has_image", true);
        // list style 2: the large image card
        item.addProperty("list_style", 2);
        if (article.has("video_id")) {
            JsonArray urls = new JsonArray();
            urls.add(obj("url", base + "/video/" + str(article, "video_id") + ".mp4"));
            item.add("video", obj("video_id", str(article, "video_id"), "width", 640, "height", 360,
                    "duration", 30, "url_list", urls, "cover_image", image));
        }
        JsonObject author = users.get(article.get("user_id").getAsLong());
        if (author != null) {
            item.add("author", userJson(author.get("user_id").getAsLong()));
            item.addProperty("source", str(author, "name"));
        }
        return item;
    }

    private JsonObject content(ApiServer.Request r, boolean full) {
        String[] parts = r.path.substring(r.path.indexOf("/1/") + 3).split("/");
        long gid = Long.parseLong(parts[0]);
        JsonObject article = articles.get(gid);
        if (article == null) {
            return ok(obj("group_id", gid, "delete", 1, "content", ""));
        }
        mark("read", user(r), gid, true);
        JsonObject answer = full ? item(article, user(r)) : new JsonObject();
        answer.addProperty("group_id", gid);
        answer.addProperty("content", str(article, "content") + "<p><img src=\"" + image("article" + gid) + "\"/></p>");
        answer.addProperty("delete", 0);
        JsonArray images = new JsonArray();
        images.add(imageJson("article" + gid));
        answer.add("image_detail", images);
        answer.add("thumb_image", images);
        return ok(answer);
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
        JsonArray related = new JsonArray();
        articles.values().stream().filter(a -> a != article && str(a, "category").equals(str(article, "category")))
                .limit(3).forEach(a -> related.add(obj("group_id", a.get("group_id").getAsLong(),
                        "item_id", a.get("group_id").getAsLong(), "aggr_type", 1, "cell_type", 0)));
        info.add("related", related);
        JsonObject author = users.get(article.get("user_id").getAsLong());
        if (author != null) {
            info.add("subscription", obj("source_id", author.get("user_id").getAsLong(), "source_name", str(author, "name"),
                    "icon_url", image("avatar" + author.get("user_id").getAsLong())));
            info.addProperty("user_subscription", marked("follow", user, author.get("user_id").getAsLong()));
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

    private JsonObject commentDetail(ApiServer.Request r) {
        long id = r.longParam("comment_id", 0);
        JsonObject comment = comments.stream().filter(c -> c.get("id").getAsLong() == id).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no comment " + id));
        JsonArray replies = new JsonArray();
        for (JsonObject reply : comments) {
            if (reply.has("reply_to_comment_id") && reply.get("reply_to_comment_id").getAsLong() == id) {
                replies.add(commentJson(reply, user(r)));
            }
        }
        JsonObject article = articles.get(comment.get("group_id").getAsLong());
        return obj("comment", commentJson(comment, user(r)), "article", obj("group_id", comment.get("group_id").getAsLong(),
                        "item_id", comment.get("group_id").getAsLong(), "aggr_type", 1, "title", article == null ? "" : str(article, "title"),
                        "thumbnail", image("article" + comment.get("group_id").getAsLong())),
                "reply_cursor", replies.size(), "digg_count", count("comment_digg", id), "diggs", new JsonArray(),
                "hot_reply", new JsonArray(), "reply", replies, "data", replies, "reply_has_more", false);
    }

    private JsonObject postComment(ApiServer.Request r) {
        String text = r.param("text");
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException("empty comment");
        }
        JsonObject comment = obj("id", ++nextId, "group_id", r.longParam("group_id", r.longParam("ansid", 0)),
                "user_id", user(r), "text", text, "create_time", System.currentTimeMillis() / 1000);
        long replyTo = r.longParam("reply_to_comment_id", r.longParam("comment_id", 0));
        if (replyTo > 0) {
            comment.addProperty("reply_to_comment_id", replyTo);
        }
        if (r.json.has("images")) {
            comment.add("image_list", r.json.get("images"));
        }
        comments.add(comment);
        return commentJson(comment, user(r));
    }

    // ---- users, follows, topics, notifications

    private JsonObject userJson(long id) {
        JsonObject user = users.get(id);
        if (user == null) {
            throw new IllegalArgumentException("no user " + id);
        }
        JsonObject json = user.deepCopy();
        json.addProperty("screen_name", str(user, "name"));
        json.addProperty("avatar_url", user.has("avatar_uri") ? base + "/uploads/" + str(user, "avatar_uri") : image("avatar" + id));
        json.addProperty("followers_count", list(new ArrayList<>(users.values()), u -> marked("follow", u.get("user_id").getAsLong(), id)).size());
        json.addProperty("followings_count", marks.getOrDefault("follow:" + id, new LinkedHashSet<>()).size());
        json.addProperty("is_following", marked("follow", signedIn, id));
        return json;
    }

    private JsonObject follows(ApiServer.Request r, boolean following) {
        long id = r.longParam("user_id", user(r));
        JsonArray list = new JsonArray();
        for (long other : users.keySet()) {
            if (following ? marked("follow", id, other) : marked("follow", other, id)) {
                list.add(userJson(other));
            }
        }
        return obj("data", list, "cursor", 0, "has_more", false);
    }

    private JsonObject topic(long id) {
        JsonObject topic = topics.get(id);
        if (topic == null) {
            throw new IllegalArgumentException("no topic " + id);
        }
        JsonObject json = topic.deepCopy();
        json.addProperty("avatar", image("topic" + id));
        json.addProperty("background", image("topicbg" + id));
        json.addProperty("user_subscription", marked("follow_topic", signedIn, id));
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
        return obj("forums", forums, "has_more", offset + size < matching.size(), "impr_id", "");
    }

    private JsonObject notifications(ApiServer.Request r) {
        JsonArray list = new JsonArray();
        long user = user(r);
        for (JsonObject comment : comments) {
            JsonObject article = articles.get(comment.get("group_id").getAsLong());
            if (article != null && article.get("user_id").getAsLong() == user && comment.get("user_id").getAsLong() != user) {
                JsonObject from = users.get(comment.get("user_id").getAsLong());
                list.add(obj("msg_id", comment.get("id").getAsLong(), "status", 0, "type", 1, "content", str(comment, "text"),
                        "link", base + "/page/" + comment.get("group_id").getAsLong(), "create_time", comment.get("create_time").getAsLong(),
                        "user", obj("user_id", from.get("user_id").getAsLong(), "screen_name", str(from, "name"),
                                "avatar_url", image("avatar" + from.get("user_id").getAsLong()))));
            }
        }
        return obj("data", list, "has_more", false, "max_behot_time", 0, "min_behot_time", 0);
    }

    // ---- Q&A

    private JsonObject answerPage(ApiServer.Request r, boolean folded) {
        JsonObject question = questions.get(r.longParam("qid", 0));
        JsonArray page = new JsonArray();
        int offset = (int) r.longParam("offset", 0);
        int count = (int) r.longParam("count", 12);
        JsonArray all = question == null ? new JsonArray() : question.getAsJsonArray("answers");
        for (int i = offset; i < Math.min(all.size(), offset + count) && !folded; i++) {
            page.add(answerJson(all.get(i).getAsJsonObject().get("ansid").getAsLong(), false));
        }
        return obj("question", question == null ? new JsonObject() : questionJson(question), "offset", offset + page.size(),
                "has_more", !folded && offset + count < all.size(), "ans_list", page);
    }

    private JsonObject questionJson(JsonObject question) {
        JsonObject json = question.deepCopy();
        json.remove("answers");
        json.addProperty("normal_ans_count", question.getAsJsonArray("answers").size());
        json.add("user", userJson(question.get("user_id").getAsLong()));
        return json;
    }

    private JsonObject answerJson(long ansid, boolean withContent) {
        JsonObject answer = answers.get(ansid);
        if (answer == null) {
            throw new IllegalArgumentException("no answer " + ansid);
        }
        JsonObject json = answer.deepCopy();
        json.add("user", userJson(answer.get("user_id").getAsLong()));
        json.addProperty("comment_count", list(comments, c -> c.get("group_id").getAsLong() == ansid).size());
        json.addProperty("abstract", str(answer, "content"));
        if (withContent) {
            json.add("question", questionJson(questions.get(answer.get("qid").getAsLong())));
        }
        return json;
    }

    private JsonObject wendaComments(ApiServer.Request r) {
        long ansid = r.longParam("ansid", 0);
        JsonArray list = new JsonArray();
        for (JsonObject comment : list(comments, c -> c.get("group_id").getAsLong() == ansid)) {
            list.add(commentJson(comment, user(r)));
        }
        return obj("comments", list, "total_count", list.size(), "has_more", false, "offset", list.size());
    }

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
        return obj("qid", qid, "question", questionJson(question));
    }

    private JsonObject toggleCount(JsonObject target, String countKey, String kind, ApiServer.Request r) {
        if (target == null) {
            throw new IllegalArgumentException("no such item");
        }
        long id = target.has("ansid") ? target.get("ansid").getAsLong() : target.get("qid").getAsLong();
        boolean on = !"1".equals(r.param("digg_type")) && !"1".equals(r.param("follow_type"));
        mark(kind, user(r), id, on);
        target.addProperty(countKey, count(kind, id));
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
        LinkedHashMap<Long, JsonObject> newestFirst = new LinkedHashMap<>();
        newestFirst.put(gid, article);
        newestFirst.putAll(articles);
        articles.clear();
        articles.putAll(newestFirst);
        JsonObject result = obj("message", "success", "status", 0, "item_id", gid, "group_id", gid);
        result.add("data", result.deepCopy());
        return result;
    }

    private JsonObject saveUpload(byte[] image) {
        if (image == null) {
            throw new IllegalArgumentException("no image");
        }
        String id = "u" + (++nextId);
        uploads.put(id, image);
        JsonArray urls = new JsonArray();
        urls.add(obj("url", base + "/uploads/" + id));
        return obj("uri", id, "web_uri", id, "url", base + "/uploads/" + id, "url_list", urls, "width", 0, "height", 0);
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
