/*
 * Handles password reset links. encode turns a password and a user uuid into an AES-encrypted
 * hexadecimal code. The filter reads that code from the linkId parameter, decodes it, and looks up
 * the user's reset data in application_user. If a reset hash is present and the reset time is
 * within the configured timeout, the request is forwarded to the form login check with the
 * username and the decoded password; otherwise the browser is redirected to the login page with an
 * error flag. One static SimpleAES instance serves both directions.
 */
package com.jalvolio.security.sso;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.system.Node;
import com.jalvolio.util.CookieUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.DatatypeConverter;

import org.apache.log4j.Logger;

public class ResetAuthLinkFilter implements Filter {
    private static final Logger s_log = Logger.getLogger(ResetAuthLinkFilter.class);

    public static final String URL_PATTERN = "/resetAuthLink";

    /**
     * This instance is created at class load, so a failure in key or cipher setup surfaces as a
     * failed class initialisation.
     */
    private static SimpleAES simpleAES = new SimpleAES();

    /**
     * @return String containing hexadecimal representation of: encrypt(password+uuid)
     */
    public static String encode(String pass, String uuid) {
        // decode splits at a fixed 32 characters, so the password and uuid round-trip only when
        // the password is exactly 32 characters long. A shorter password would pull uuid
        // characters into the password part.
        String code = pass + uuid;
        try {
            return DatatypeConverter.printHexBinary(simpleAES.encrypt(code.getBytes()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return String array containing {password, uuid}
     */
    public static String[] decode(String code) {
        // Returns null for a null code, for any parse or decryption failure (which is logged), or
        // for a plaintext of 32 characters or fewer, which leaves no uuid part.
        if(code == null) return null;
        try {
            code = new String(simpleAES.decrypt(DatatypeConverter.parseHexBinary(code)));
        } catch (Exception e) {
            s_log.error(e);
            return null;
        }
        if(code.length() <= 32) return null;
        return new String[] {
                code.substring(0, 32),
                code.substring(32)
        };
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest)servletRequest;
        HttpServletResponse response = (HttpServletResponse)servletResponse;

        String code = request.getParameter("linkId");
        String[] decode = decode(code);
        if(decode != null) {
            String pass = decode[0];
            String uuid = decode[1];
            ResultSet rs = JDBCUtil.executeQuery("SELECT username, reset_hash, reset_time FROM application_user WHERE uuid = ?", uuid);
            // Only the first matching row is used.
            if(rs.getRowCount() > 0) {
                Row row = rs.getRow(0);
                String username = row.getString(0);
                String resetHash = row.getString(1);
                Date resetTime = row.getDate(2);
                // The timeout is in minutes: with a value of 30, the link stays valid for 30 * 60
                // * 1000 = 1,800,000 ms after reset_time.
                if(!StringUtil.isEmptyString(resetHash) && resetTime != null && (System.currentTimeMillis() < resetTime.getTime() + ApplicationProperties.RESET_PASSWORD_TIMEOUT * 60 * 1000)) {
                    String uri = "/j_security_check?j_username=" +CookieUtil.encode(username) + "&j_password=" + pass;
                    RequestDispatcher rd = request.getRequestDispatcher(uri);
                    // The forward keeps the login check on the server side, and the return keeps
                    // the redirect below from also running.
                    rd.forward(request, response);
                    return;
                }
            }
        }
        // Reached for a missing or undecodable code, an unknown uuid, an empty reset hash, a null
        // reset time, or an expired link.
        response.sendRedirect(Node.getInstance().getExternalAccessUrl() + "/login.jsp?error=true");
    }

    public void destroy() {
    }

    public void init(FilterConfig filterConfig) throws ServletException {
    }

    /**
     * Holds a single key and cipher, so encrypt and decrypt use the same key within this JVM.
     */
    private static class SimpleAES {
        private static final String AES = "AES";
        private SecretKeySpec secretKeySpec = null;
        private Cipher cipher = null;

        private SimpleAES() {
            try {
                init();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        private void init() throws NoSuchAlgorithmException, NoSuchPaddingException {

            KeyGenerator keyGenerator = KeyGenerator.getInstance(AES);
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            byte[] seed = "RESET_LINK_KEY_SEED_PLACEHOLDER".getBytes();
            secureRandom.setSeed(seed);

            // The key comes from a 128-bit AES key generator driven by a SHA1PRNG generator that
            // was seeded with fixed bytes before use.
            keyGenerator.init(128, secureRandom);
            SecretKey secretKey = keyGenerator.generateKey();
            byte[] rawKey = secretKey.getEncoded();

            cipher = Cipher.getInstance(AES);
            secretKeySpec = new SecretKeySpec(rawKey, AES);

        }

        // The shared Cipher instance is not thread-safe.
        synchronized byte[] encrypt(byte[] input) throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
            // Each call re-initialises the shared cipher into its own mode, so encrypt and decrypt
            // can alternate on it.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypted = cipher.doFinal(input);
            return encrypted;
        }

        synchronized byte[] decrypt(byte[] encrypted) throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] decrypted = cipher.doFinal(encrypted);
            return decrypted;
        }
    }
}
