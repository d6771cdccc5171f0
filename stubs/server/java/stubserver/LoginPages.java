// STAND-IN for the ID service's web login pages, part of the server stand-in (see StubServer).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the ID service's web login (part of the server stand-in, see {@link StubServer}): a plain log-in page
 * (/login) and sign-up page (/lander) at the paths com.telvedex.id.AuthParams builds. Sending a form redirects to the
 * redirect_uri it was given with a new "code" and the "state" it was given; POST /token?code=&code_verifier= trades
 * such a code, once, for the app's bearer token when the verifier's S256 digest is the code_challenge that came with it.
 */
final class LoginPages {
    private static final String[] CARRIED = {"client_id", "redirect_uri", "state", "code_challenge", "code_challenge_method", "locale"};

    /** A code handed out by a form, waiting for the token exchange. */
    private static final class Grant {
        final StubServer.Account account;
        final String challenge;

        Grant(StubServer.Account account, String challenge) {
            this.account = account;
            this.challenge = challenge;
        }
    }

    private final StubServer server;
    /**
     * Codes stay in memory until traded and never expire, whereas an OAuth 2.0 server lets an
     * authorization code lapse after a short time.
     */
    private final Map<String, Grant> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    LoginPages(StubServer server) {
        this.server = server;
    }

    void page(HttpExchange exchange, String method, String path, Map<String, List<String>> query, String body) throws IOException {
        boolean signUp = path.equals("/lander");
        if (method.equals("GET")) {
            StubServer.send(exchange, 200, "text/html; charset=utf-8", html(signUp, query, null));
            return;
        }
        Map<String, List<String>> form = StubServer.parseForm(body);
        String email = first(form, "email").trim().toLowerCase();
        String password = first(form, "password");
        String redirect = first(form, "redirect_uri");
        String error = null;
        // Only the S256 method passes; the plain method that PKCE also defines is turned away
        // here.
        if (redirect.isEmpty() || first(form, "code_challenge").isEmpty() || !first(form, "code_challenge_method").equals("S256")) {
            error = "This page was opened without a redirect_uri and an S256 code_challenge.";
        } else if (email.isEmpty() || password.isEmpty()) {
            error = "Enter your email and password.";
        } else if (signUp && server.accounts.containsKey(email)) {
            error = "An account with this email exists already.";
        } else if (!signUp && (!server.accounts.containsKey(email) || !server.accounts.get(email).password.equals(password))) {
            error = "Email or password is wrong.";
        }
        if (error != null) {
            StubServer.send(exchange, 200, "text/html; charset=utf-8", html(signUp, form, error));
            return;
        }
        if (signUp) server.accounts.put(email, new StubServer.Account(email, password));
        String code = newSecret();
        codes.put(code, new Grant(server.accounts.get(email), first(form, "code_challenge")));
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + "&state=" + enc(first(form, "state"));
        exchange.getResponseHeaders().set("Location", location);
        StubServer.send(exchange, 302, "text/plain; charset=utf-8", location);
    }

    /** POST token: body {"fitnessGoals": "[..]", "rkIsInstalled": bool}; the goals become the new account's goals. */
    void token(HttpExchange exchange, Map<String, List<String>> query, String body) throws IOException {
        // Code and verifier come from the query string, and neither client_id nor redirect_uri is
        // checked against the form's values, unlike a standard OAuth 2.0 token endpoint, which
        // takes grant_type, code, redirect_uri and code_verifier form-encoded in the body.
        Grant grant = codes.remove(first(query, "code"));
        if (grant == null || !s256(first(query, "code_verifier")).equals(grant.challenge)) {
            StubServer.sendJson(exchange, 400, Collections.singletonMap("error", "invalid_grant"));
            return;
        }
        Map<?, ?> request = body.isEmpty() ? Collections.emptyMap() : StubServer.GSON.fromJson(body, Map.class);
        if (grant.account.goals.isEmpty() && request.get("fitnessGoals") != null) {
            grant.account.goals = StubServer.goalList(request.get("fitnessGoals"));
            grant.account.goalsUpdated = StubServer.now();
        }
        String token = newSecret();
        server.tokens.put(token, grant.account);
        StubServer.sendJson(exchange, 200, Collections.singletonMap("token", token));
    }

    private String html(boolean signUp, Map<String, List<String>> params, String error) {
        String title = signUp ? "Create your account" : "Log in";
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        if (error != null) page.append("<p class=\"error\">").append(esc(error)).append("</p>");
        page.append("<form method=\"post\" action=\"").append(signUp ? "/lander" : "/login").append("\">");
        StringBuilder carried = new StringBuilder();
        for (String name : CARRIED) {
            page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(esc(first(params, name))).append("\">");
            carried.append(carried.length() == 0 ? "?" : "&").append(name).append('=').append(enc(first(params, name)));
        }
        page.append("<p><label>Email <input type=\"email\" name=\"email\" value=\"").append(esc(first(params, "email"))).append("\"></label></p>")
                .append("<p><label>Password <input type=\"password\" name=\"password\"></label></p>")
                .append("<p><button type=\"submit\">").append(signUp ? "Sign up" : "Log in").append("</button></p></form>")
                .append("<p><a href=\"").append(signUp ? "/login" : "/lander").append(esc(carried.toString())).append("\">")
                .append(signUp ? "I have an account: log in" : "New here? Create an account").append("</a></p></body></html>");
        return page.toString();
    }

    private String newSecret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    private static String esc(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * What the app's sign-in does, over HTTP: sends the sign-up form with a fresh PKCE verifier, takes the code from
     * the redirect and trades it at POST /token. Returns the bearer token.
     */
    static String signUp(String baseUrl, String email, int[] goals) throws IOException {
        String verifier = UUID.randomUUID() + "-" + UUID.randomUUID();
        String form = "email=" + enc(email) + "&password=secret&redirect_uri=" + enc("app://auth") + "&state=s"
                + "&code_challenge=" + s256(verifier) + "&code_challenge_method=S256";
        HttpURLConnection post = (HttpURLConnection) new URL(baseUrl + "/lander").openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String location = post.getHeaderField("Location");
        if (post.getResponseCode() != 302 || location == null) throw new IOException("sign-up failed: " + post.getResponseCode());
        String code = StubServer.parseForm(location.substring(location.indexOf('?') + 1)).get("code").get(0);
        HttpURLConnection token = (HttpURLConnection) new URL(baseUrl + "/token?code=" + enc(code) + "&code_verifier=" + enc(verifier)).openConnection();
        token.setRequestMethod("POST");
        token.setDoOutput(true);
        token.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = token.getOutputStream()) {
            out.write(StubServer.GSON.toJson(Collections.singletonMap("fitnessGoals", StubServer.GSON.toJson(goals))).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = token.getInputStream()) {
            Map<?, ?> answer = StubServer.GSON.fromJson(new String(StubServer.readAll(in), StandardCharsets.UTF_8), Map.class);
            return (String) answer.get("token");
        }
    }
}
