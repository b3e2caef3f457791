// Stand-in for the SSO sign-in backend (/api/sso/signin, /api/sso_new/logout,
// /api/sso_new_mobile/{validation_step2,signup,otpactivation}) and the social sign-in backend
// (/sso2/social/user). Users come from seed.json; sign-ups, OTPs and sessions live in memory, and
// each OTP is printed to the log as "OTP for <email>: <code>" since there is no mail.
package com.solnorio.tribunjualbeli.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.PrintStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.solnorio.tribunjualbeli.stub.StubServer.obj;

/**
 * Keeps users, md5 password hashes, pending sign-ups and sessions in maps, all reached through the
 * synchronized handle, which checks the path and method (GET for logout, POST for every other
 * path) before dispatching. Sign-up validates every field, then stores a pending entry under a
 * random 40-hex-digit activation code with a six-digit OTP, dropping any earlier pending entry for
 * the same email; otpActivation moves that entry into users and passwords and opens a session.
 * Each session is stored under both its token and the token's base64 form, so logout with either
 * key removes both. Rejected input answers HTTP 200 with status false, a message and, where known,
 * the field at fault.
 */
final class Accounts {
    private static final String SOCIAL_SERVICE = "dHJpYnVuanVhbGJlbGk=";
    private static final long SESSION_SECONDS = 30L * 24 * 3600;
    private static final List<String> PATHS = Arrays.asList("/api/sso/signin", "/api/sso_new/logout",
            "/api/sso_new_mobile/validation_step2", "/api/sso_new_mobile/signup", "/api/sso_new_mobile/otpactivation", "/sso2/social/user");

    private final PrintStream log;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> users = new HashMap<>();     // lower-case email -> User JSON
    private final Map<String, String> passwords = new HashMap<>();     // lower-case email -> md5 hex
    private final Map<String, Pending> pending = new HashMap<>();       // otp_activation_code -> sign-up
    private final Map<String, String[]> sessions = new HashMap<>();    // token or token64 -> {token, token64}
    private int nextUserId = 1000;

    /** A sign-up waiting for its OTP. */
    private static final class Pending {
        final String otp;
        final JsonObject user;
        final String md5;

        Pending(String otp, JsonObject user, String md5) {
            this.otp = otp;
            this.user = user;
            this.md5 = md5;
        }
    }

    Accounts(JsonObject seed, PrintStream log) {
        this.log = log;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject user = user(s(u, "user_id"), s(u, "email"), s(u, "first_name"), s(u, "last_name"), s(u, "gender"),
                    birthdate(s(u, "birthdate")), s(u, "phone"), s(u, "short_url"), "email", "");
            users.put(s(u, "email").toLowerCase(Locale.ROOT), user);
            passwords.put(s(u, "email").toLowerCase(Locale.ROOT), md5(s(u, "password")));
        }
    }

    /** Answers one SSO/social path; null means unknown path (404). */
    synchronized StubServer.Reply handle(String method, String path, Map<String, String> f) {
        if (!PATHS.contains(path)) return null;
        if (!method.equals(path.equals("/api/sso_new/logout") ? "GET" : "POST")) return StubServer.Reply.error(405, "error", "Method not allowed");
        switch (path) {
            case "/api/sso/signin": return signin(f);
            case "/api/sso_new/logout": return logout(f.get("token"));
            case "/api/sso_new_mobile/validation_step2": return validation(f.get("email"));
            case "/api/sso_new_mobile/signup": return signup(f);
            case "/api/sso_new_mobile/otpactivation": return otpActivation(f.get("otp"), f.get("otp_activation_code"));
            default: return social(f);
        }
    }

    private StubServer.Reply signin(Map<String, String> f) {
        String email = lower(f.get("email"));
        String hash = passwords.get(email);
        if (hash == null || !hash.equalsIgnoreCase(nz(f.get("password")))) return fail("Email atau password salah", null);
        JsonObject user = users.get(email);
        touch(user, "email");
        return new StubServer.Reply(200, obj("status", true, "token", newToken(null), "user", user.deepCopy(),
                "expire_at", expireAt(), "remember_me", "0"));
    }

    private StubServer.Reply logout(String token) {
        String[] session = token == null ? null : sessions.get(token);
        if (session == null) return fail("Token tidak valid", null);
        sessions.remove(session[0]);
        sessions.remove(session[1]);
        return new StubServer.Reply(200, ok("Logout berhasil"));
    }

    private StubServer.Reply validation(String email) {
        if (!validEmail(email)) return fail("Format email tidak valid", "email");
        if (users.containsKey(lower(email))) return fail("Email sudah terdaftar", "email");
        return new StubServer.Reply(200, ok("Success"));
    }

    private StubServer.Reply signup(Map<String, String> f) {
        for (String k : new String[]{"fullname", "gender", "birthdate", "phone", "email", "short_url", "password", "password_confirmation"}) {
            if (nz(f.get(k)).trim().isEmpty()) return fail("Kolom " + k + " wajib diisi", k);
        }
        String email = f.get("email").trim();
        if (!validEmail(email)) return fail("Format email tidak valid", "email");
        if (users.containsKey(lower(email))) return fail("Email sudah terdaftar", "email");
        if (!f.get("password").equals(f.get("password_confirmation"))) return fail("Konfirmasi password tidak sama", "password_confirmation");
        String gender = lower(f.get("gender"));
        if (!gender.equals("l") && !gender.equals("p")) return fail("Jenis kelamin tidak valid", "gender");
        Long birth = birthdate(f.get("birthdate").trim());
        if (birth == null) return fail("Tanggal lahir tidak valid", "birthdate");
        String[] names = f.get("fullname").trim().split("\\s+", 2);
        JsonObject user = user(String.valueOf(++nextUserId), email, names[0], names.length > 1 ? names[1] : "", gender, birth,
                f.get("phone").trim(), f.get("short_url"), nz(f.get("source")), "");
        pending.values().removeIf(p -> s(p.user, "email").equalsIgnoreCase(email));  // a new sign-up replaces an older one
        String code = hex(20);
        String otp = String.format("%06d", random.nextInt(1000000));
        pending.put(code, new Pending(otp, user, md5(f.get("password"))));
        log.println("OTP for " + email + ": " + otp);
        return new StubServer.Reply(200, obj("status", true, "message", "Kode OTP telah dikirim",
                "otp_activation_code", code, "source", "tribunjualbeli"));
    }

    private StubServer.Reply otpActivation(String otp, String code) {
        Pending p = code == null ? null : pending.get(code);
        if (p == null) return fail("Kode aktivasi tidak valid", "otp_activation_code");
        if (!p.otp.equals(nz(otp).trim())) return fail("Kode OTP salah", "otp");
        pending.remove(code);
        JsonObject user = p.user;
        String email = lower(s(user, "email"));
        if (users.containsKey(email)) return fail("Email sudah terdaftar", "email");
        users.put(email, user);
        passwords.put(email, p.md5);
        touch(user, "email");
        String token = newToken(null);
        long ex = expireAt();
        JsonObject r = obj("expire_at", ex, "loginwith", "email", "remember_me", "0", "status", true, "token", token, "user", user.deepCopy());
        JsonObject response = obj("ex", ex, "kid", "stub-kid", "okid", "stub-okid", "source", "tribunjualbeli", "t", token, "r", r);
        return new StubServer.Reply(200, obj("status", true, "message", "Aktivasi berhasil", "source", "tribunjualbeli", "response", response));
    }

    private StubServer.Reply social(Map<String, String> f) {
        String provider = lower(f.get("provider"));
        if (!SOCIAL_SERVICE.equals(f.get("service")) || !"mobile_apps".equals(f.get("type"))) return fail("Layanan tidak dikenal", "service");
        if (!provider.equals("google") && !provider.equals("facebook")) return fail("Provider tidak dikenal", "provider");
        JsonObject in;
        try {
            in = new JsonParser().parse(nz(f.get("user"))).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("Data user tidak valid", "user");
        }
        String email = s(in, "email").trim();
        if (!validEmail(email)) return fail("Email tidak valid", "user");
        JsonObject user = users.get(lower(email));
        if (user == null) {
            boolean google = provider.equals("google");
            String first = s(in, google ? "given_name" : "first_name"), last = s(in, google ? "family_name" : "last_name");
            String picture = "";
            JsonElement pic = in.get("picture");
            if (!google && pic != null && pic.isJsonObject() && pic.getAsJsonObject().get("data") != null) {
                picture = s(pic.getAsJsonObject().getAsJsonObject("data"), "url");
            }
            String shortUrl = (first + " " + last).trim().toLowerCase(Locale.ROOT) + (nextUserId + 1);
            user = user(String.valueOf(++nextUserId), email, first, last, null, 0L, "", shortUrl, provider, picture);
            users.put(lower(email), user);
        }
        touch(user, provider);
        String token = hex(16);
        return new StubServer.Reply(200, obj("status", true, "token", token, "token64", newToken(token), "expire_at", expireAt(),
                "remember", "0", "login_with", provider, "user", obj("status", true, "user", user.deepCopy())));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The User object as the app's networking/User.kt reads it (epoch seconds; no real password). */
    private static JsonObject user(String id, String email, String first, String last, String gender, long birthdate,
                                   String phone, String shortUrl, String source, String picture) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject u = obj("user_id", id, "name", (first + " " + last).trim(), "birthdate", birthdate, "created_at", now,
                "device", "android", "email", email, "first_name", first, "is_banned", 0, "is_kompasianer", 0, "is_login", 0,
                "last_login", now, "last_login_from", source, "last_name", last, "last_update", now, "mykompas_id", "",
                "old_mykompas_id", "", "password", "", "phone_2", phone, "profile_picture", picture, "short_url", shortUrl, "source", source);
        if (gender != null) u.addProperty("gender", gender);
        return u;
    }

    private static void touch(JsonObject user, String from) {
        user.addProperty("is_login", 1);
        user.addProperty("last_login", System.currentTimeMillis() / 1000);
        user.addProperty("last_login_from", from);
    }

    /** Opens a session; returns the token, or for social logins (token given) its base64 form. */
    private String newToken(String token) {
        String t = token == null ? hex(16) : token;
        String t64 = Base64.getEncoder().encodeToString(t.getBytes(StandardCharsets.UTF_8));
        String[] session = {t, t64};
        sessions.put(t, session);
        sessions.put(t64, session);
        return token == null ? t : t64;
    }

    private static long expireAt() {
        return System.currentTimeMillis() / 1000 + SESSION_SECONDS;
    }

    private static JsonObject ok(String message) {
        return obj("status", true, "message", message);
    }

    private static StubServer.Reply fail(String message, String field) {
        JsonObject o = obj("status", false, "message", message);
        if (field != null) o.addProperty("field", field);
        return new StubServer.Reply(200, o);
    }

    /** yyyy-M-d (as the app's date picker sends it) to epoch seconds, or null. */
    private static Long birthdate(String v) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.ROOT);
        f.setLenient(false);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(v).getTime() / 1000;
        } catch (ParseException e) {
            return null;
        }
    }

    private static boolean validEmail(String v) {
        return v != null && v.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static String md5(String v) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String nz(String v) {
        return v == null ? "" : v;
    }

    private static String lower(String v) {
        return nz(v).trim().toLowerCase(Locale.ROOT);
    }
}
