// Stand-in for the NewPipe extractor (not served here): the stand-in's own link to the video site.
// It maps the app-facing URLs (watch?v=, list=, /channel/) to requests under <newpipe.base>/site/,
// fetches them through NewPipe's Downloader, parses the JSON and builds the list items, keeping
// the URL shapes the app cuts by hand (watch?v=<id>, https://i.ytimg.com/vi/<id>/...).
package org.schabi.newpipe.extractor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Site {
    /** Where the app-facing URLs point, whatever site the requests go to. */
    public static final String APP_BASE = "https://www.youtube.com";

    private Site() {
    }

    /** The video site's base URL: the system property newpipe.base, else the app-facing one. */
    public static String base() {
        String b = System.getProperty("newpipe.base", APP_BASE);
        while (b.endsWith("/")) {
            b = b.substring(0, b.length() - 1);
        }
        return b;
    }

    /** The site URL of a request path such as "stream?v=abc", with the content country added. */
    public static String siteUrl(String pathAndQuery) {
        String url = base() + "/site/" + pathAndQuery;
        ContentCountry country = NewPipe.getPreferredContentCountry();
        if (country != null && country.getCountryCode() != null && !country.getCountryCode().isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + "gl=" + enc(country.getCountryCode());
        }
        return url;
    }

    public static JsonObject fetch(String pathAndQuery) throws IOException, ExtractionException {
        return fetchUrl(siteUrl(pathAndQuery));
    }

    /** GETs a site URL through NewPipe's Downloader and returns its JSON object. */
    public static JsonObject fetchUrl(String url) throws IOException, ExtractionException {
        Downloader downloader = NewPipe.getDownloader();
        if (downloader == null) {
            throw new ExtractionException("NewPipe.init was not called");
        }
        Map<String, List<String>> headers = new HashMap<>();
        Localization localization = NewPipe.getPreferredLocalization();
        if (localization != null) {
            headers.put("Accept-Language", Collections.singletonList(localization.getLocalizationCode()));
        }
        Response response = downloader.get(url, headers);
        if (response.getResponseCode() != 200) {
            throw new ExtractionException(url + ": HTTP " + response.getResponseCode() + " "
                    + response.getResponseBody());
        }
        try {
            return JsonParser.parseString(response.getResponseBody()).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ExtractionException(url + ": not a JSON object", e);
        }
    }

    /** The value of a query parameter of an app-facing URL, e.g. v of ".../watch?v=abc&t=9". */
    public static String param(String url, String name) throws ExtractionException {
        if (url != null) {
            Matcher m = Pattern.compile("[?&]" + Pattern.quote(name) + "=([^&#]+)").matcher(url);
            if (m.find()) {
                return dec(m.group(1));
            }
        }
        throw new ExtractionException("No " + name + "= in URL: " + url);
    }

    /** The id after "/channel/" of a channel URL (size suffixes such as "=s200" are dropped). */
    public static String channelId(String url) throws ExtractionException {
        if (url != null) {
            Matcher m = Pattern.compile("/channel/([^/?#=&]+)").matcher(url);
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new ExtractionException("Not a channel URL: " + url);
    }

    public static String watchUrl(String videoId) {
        return APP_BASE + "/watch?v=" + videoId;
    }

    public static String playlistUrl(String listId) {
        return APP_BASE + "/playlist?list=" + listId;
    }

    public static String channelUrl(String channelId) {
        return APP_BASE + "/channel/" + channelId;
    }

    public static List<Image> thumbnails(String videoId) {
        List<Image> list = new ArrayList<>();
        if (videoId != null && !videoId.isEmpty()) {
            list.add(new Image("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg"));
        }
        return list;
    }

    public static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static long num(JsonObject o, String key, long unknown) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? unknown : e.getAsLong();
    }

    public static JsonArray array(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }

    /** One image per non-null URL: a missing key gives an empty list. */
    public static List<Image> images(JsonObject o, String key) {
        List<Image> list = new ArrayList<>();
        JsonElement e = o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement u : e.getAsJsonArray()) {
                list.add(new Image(u.getAsString()));
            }
        } else if (e != null && e.isJsonPrimitive()) {
            list.add(new Image(e.getAsString()));
        }
        return list;
    }

    public static StreamInfoItem streamItem(JsonObject o) {
        String id = str(o, "id");
        return new StreamInfoItem(watchUrl(id), str(o, "title"), thumbnails(id), num(o, "views", -1),
                num(o, "duration", -1), str(o, "uploader"), str(o, "uploaded"));
    }

    public static List<StreamInfoItem> streamItems(JsonArray array) {
        List<StreamInfoItem> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(streamItem(e.getAsJsonObject()));
        }
        return list;
    }

    /** A search or list entry: "type" says whether it is a video or a playlist. */
    public static InfoItem item(JsonObject o) throws ExtractionException {
        String type = str(o, "type");
        if ("video".equals(type)) {
            return streamItem(o);
        }
        if ("playlist".equals(type)) {
            return new PlaylistInfoItem(playlistUrl(str(o, "id")), str(o, "title"),
                    thumbnails(str(o, "cover")), num(o, "count", -1), str(o, "uploader"));
        }
        throw new ExtractionException("Unknown item type: " + type);
    }
}
