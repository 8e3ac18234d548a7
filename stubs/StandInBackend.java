/*
 * Stand-in for the SDK's back end, which cannot be had here. A small HTTP server on 127.0.0.1 and
 * a free port, loaded from a JSON file {"campaigns": [...], "cards": [...]}. On POST /api/<uuid> a
 * body with MAPP_CAMPAIGNING gets the campaigns, "get_cards" gets the cards, "delete_card" removes
 * the card with that token (status 2 when none has it) and anything else gets status 2.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInBackend {

    private final HttpServer mServer;
    private final JSONArray mCampaigns;
    private final JSONArray mCards;

    public StandInBackend(String dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8));
        mCampaigns = data.optJSONArray("campaigns");
        mCards = data.optJSONArray("cards");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/api/", this::handle);
        mServer.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(new JSONObject(body)).toString();
        } catch (JSONException e) {
            answer = "{\"status\":2}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(JSONObject body) throws JSONException {
        if (body.has("MAPP_CAMPAIGNING")) {
            JSONObject campaigning = new JSONObject().put("campaigns", mCampaigns);
            return status(1).put("context", new JSONObject().put("MAPP_CAMPAIGNING", campaigning));
        }
        String action = body.optString("action");
        if ("get_cards".equals(action)) {
            return status(1).put("result", mCards);
        }
        if ("delete_card".equals(action)) {
            for (int i = 0; i < mCards.length(); i++) {
                if (mCards.getJSONObject(i).optString("token").equals(body.optString("token"))) {
                    mCards.remove(i);
                    return status(1);
                }
            }
        }
        return status(2);
    }

    private static JSONObject status(int status) throws JSONException {
        return new JSONObject().put("status", status);
    }
}
