// Stand-in for the contract-management web-service client's shared-secret token library: a small working replacement written from its callers.
package com.solmevex.infra.auth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * A shared-secret credential: user, host, source and date, signed with a secret both sides know.
 * {@link #GenerateToken} digests those fields and the secret (digest algorithm, default SHA-256)
 * into a Base64 token.
 */
public class SharedSecretCredential {

    public static final String SHARED_SECRET_DATE_FORMAT = "MMMMMMMM dd, yyyy hh:mm:ss aa";

    private String user;
    private String host;
    private String source;
    private String token;
    private String digestAlgorithm = "SHA-256";
    private Date credDate;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public Date getCredDate() {
        return credDate;
    }

    public void setCredDate(Date credDate) {
        this.credDate = credDate;
    }

    public static String GenerateToken(SharedSecretCredential cred, String secret) throws NoSuchAlgorithmException {
        String date = cred.getCredDate() == null ? "" : new SimpleDateFormat(SHARED_SECRET_DATE_FORMAT).format(cred.getCredDate());
        String text = cred.getUser() + "|" + nz(cred.getHost()) + "|" + nz(cred.getSource()) + "|" + date + "|" + nz(secret);
        MessageDigest md = MessageDigest.getInstance(cred.getDigestAlgorithm());
        return Base64.getEncoder().encodeToString(md.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
