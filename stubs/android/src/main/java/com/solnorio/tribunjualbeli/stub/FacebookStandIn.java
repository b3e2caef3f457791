// Stand-in for Facebook's login service and Graph API (outside services, not rebuilt):
// 1. the answer its login activity (FacebookActivity, started by LoginManager) gives back once a
//    person has logged in: an access token for that person;
// 2. Graph API's HTTP answer (https://graph.facebook.com) to requests made with such a token: the
//    "me" profile with the fields asked for; other paths get a Graph error. It is served in this
//    process through a URL stream handler for https that passes every other host on unchanged.
// The served Facebook SDK reads both (LoginManager.onActivityResult, GraphRequest); everything
// after that runs through the app's code.
package com.solnorio.tribunjualbeli.stub;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookStandIn {
    private static final List<String> GRANTED = Arrays.asList("public_profile", "email");
    private static final Map<String, JSONObject> people = new HashMap<>();   // access token -> profile
    private static final URL HTTPS;   // carries the JVM's own https handler, for every other host
    private static JSONObject chosen;
    private static boolean serving;

    static {
        try {
            HTTPS = new URL("https://localhost/");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    private FacebookStandIn() {
    }

    /** The person who logs in on Facebook's login screen. */
    public static void choose(String id, String name, String email) {
        String[] names = name.split(" ", 2);
        try {
            chosen = new JSONObject().put("id", id).put("name", name).put("email", email)
                    .put("first_name", names[0]).put("last_name", names.length > 1 ? names[1] : "");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The login activity's result data for this login request: a token for the chosen person. */
    public static Intent answer(Intent loginIntent) {
        Bundle extras = loginIntent.getBundleExtra("com.facebook.LoginFragment:Request");
        if (chosen == null || extras == null || loginIntent.getComponent() == null
                || !FacebookActivity.class.getName().equals(loginIntent.getComponent().getClassName())) {
            throw new IllegalStateException("nobody logs in for " + loginIntent);
        }
        serveGraph();
        String token = "EAAStandIn" + (people.size() + 1);
        people.put(token, chosen);
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), chosen.optString("id"), GRANTED,
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000L),
                new Date(), new Date(System.currentTimeMillis() + 3600000L));
        try {
            // LoginClient.Result.createTokenResult(request, token): package-private in the SDK
            Class<?> request = Class.forName("com.facebook.login.LoginClient$Request");
            Method result = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request, AccessToken.class);
            result.setAccessible(true);
            return new Intent().putExtra("com.facebook.LoginFragment:Result",
                    (Parcelable) result.invoke(null, extras.getParcelable("request"), accessToken));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void serveGraph() {
        if (serving) return;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return "graph.facebook.com".equals(u.getHost()) ? new GraphAnswer(u) : new URL(HTTPS, u.toExternalForm()).openConnection();
            }

            @Override
            protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                return "graph.facebook.com".equals(u.getHost()) ? new GraphAnswer(u) : new URL(HTTPS, u.toExternalForm()).openConnection(p);
            }
        });
        serving = true;
    }

    /** Graph API's answer to one request. */
    private static final class GraphAnswer extends HttpURLConnection {
        private int code;
        private byte[] body;

        GraphAnswer(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            if (body != null) return;
            connected = true;
            Map<String, String> query = new HashMap<>();
            for (String pair : url.getQuery() == null ? new String[0] : url.getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            JSONObject person = people.get(query.get("access_token"));
            try {
                JSONObject out = new JSONObject();
                if (!url.getPath().matches("/v[0-9.]+/me")) {
                    code = 400;
                    out.put("error", new JSONObject().put("message", "Unsupported get request.").put("type", "GraphMethodException").put("code", 100));
                } else if (person == null) {
                    code = 400;
                    out.put("error", new JSONObject().put("message", "Invalid OAuth access token.").put("type", "OAuthException").put("code", 190));
                } else {
                    code = 200;
                    out.put("id", person.get("id"));
                    for (String field : query.getOrDefault("fields", "id,name").split(",")) {
                        if (person.has(field)) out.put(field, person.get(field));
                    }
                }
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int getResponseCode() {
            connect();
            return code;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            if (code >= 400) throw new IOException("HTTP " + code);
            return new ByteArrayInputStream(body);
        }

        @Override
        public InputStream getErrorStream() {
            return code >= 400 ? new ByteArrayInputStream(body) : null;
        }

        @Override
        public OutputStream getOutputStream() {
            return new ByteArrayOutputStream();
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
