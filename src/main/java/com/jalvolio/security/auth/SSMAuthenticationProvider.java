package com.jalvolio.security.auth;

import com.jalvolio.config.ApplicationProperties;
import com.jalvolio.exception.InvalidLoginException;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageAdministration;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.mdm.PreviousPassword;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import com.jalvolio.util.BASE64Encoder;

/**
 *
 * Authentication provider for Internal Users.
 *
 */
public class SSMAuthenticationProvider extends DefaultAuthenticationProvider
{

  /**
   * Source which indicates password was stored by DefaultAuthenticationProvider.
   */
  public final static String SSM = "SSM";

  /**
   * Source which indicates password was stored by ECM.
   */
  public final static String ECM = "ECM";

  /**
   * Source which indicates password was stored by ESP.
   */
  public final static String ESP = "ESP";

  /**
   * Return value from validatePasswordFields method which indicates that both the hash and the
   * source passed in are valid according to migration requirements.
   */
  public final static int OKAY = 0;

  /**
   * return value from validatePasswordFields method which indicates that the hash passed in is
   * empty while the source is not
   */
  public final static int EMPTY_HASH = 1;

  /**
   * return value from validatePasswordFields method which indicates that the hash passed in is
   * not valid according to migration requirements
   */
  public final static int WRONG_HASH = 2;

  /**
   * return value from validatePasswordFields method which indicates that we couldn't parse the
   * charset from the source passed in.
   */
  public final static int BAD_ENCODE = 3;

  /**
   * return value from validatePasswordFields method which indicates that the source passed in
   * doesn't start with ECM or ESP.
   */
  public final static int BAD_SOURCE = 4;

  private static final String CP1252 = "Cp1252";
  private static final String MD5 = "MD5";
  private static final String SOLMEVEX = ":solmeVex";

  /**
   * {@inheritDoc}
   */
  public ApplicationUser authenticate(String aaId, String username, String enteredPassword) throws AuthenticationException, InvalidLoginException
  {
    ApplicationUser user = null;
    try
    {
      user = com.jalvolio.model.mdm.ApplicationUser.findByCustomer(aaId, username);
    }
    catch (RMException e)
    {
      throw new InvalidLoginException(Message.INVALID_USERNAME_PASSWORD);
    }

    // Admin users skip the canAuthenticate check
    if (!user.isAdminUser() && !((com.jalvolio.model.mdm.ApplicationUser) user).canAuthenticate())
    {
      throw new AuthenticationException(MessageVSM.AUTHENTICATION_FOR_THIS_USER_IS_DISABLED);
    }

    if (user.isSuspended())
    {
      throw new AuthenticationException(Message.YOUR_ACCOUNT_IS_SUSPENDED);
    }

    if (hasTemporaryPasswordExpired(user))
    {
      throw new AuthenticationException(MessageAdministration.TEMPORARY_PASSWORD_EXPIRED);
    }

    validatePassword(enteredPassword, user, Message.INVALID_USERNAME_PASSWORD);

    persistLoginSuccess(user);

    return user;
  }

  /**
   * Checks an input string against valid information about charsets.
   * @param encoding the input string, as it came from the db
   * @return True if charset can be used to encode the hashed password, False if it cannot
   */
  public static boolean validateCharset(String encoding)
  {
    try
    {
      Charset.forName(encoding);
      return true;
    }
    catch (UnsupportedCharsetException e)
    {
      return false;
    }
    catch (IllegalCharsetNameException e)
    {
      return false;
    }
  }

  /**
   * Checks whether the hashed password and the password source are in a valid state based
   * on migration rules.
   *
   * @param hashedPassword   the encrypted password
   * @param passwordSource   how the password was encrypted
   * @return one of the int constants OKAY, EMPTY_HASH, WRONG_HASH, BAD_ENCODE, or BAD_SOURCE
   */
  public static int validatePasswordFields(String hashedPassword, String passwordSource)
  {
    // check for empty hashedPassword
    boolean emptyHashedPassword = StringUtil.isEmptyString(hashedPassword);

    // check for empty passwordSource
    boolean emptyPasswordSource = StringUtil.isEmptyString(passwordSource);

    // if hashedPasssword and passwordSource are both empty, that is OK
    if (emptyHashedPassword && emptyPasswordSource)
    {
      return OKAY;
    }

    // if the hash is empty but the source isn't, bad return
    if (emptyHashedPassword && !emptyPasswordSource)
    {
      return EMPTY_HASH;
    }

    if (emptyPasswordSource)
    {
      // without a source, the hash shape is only checked for the HmacSHA1 algorithm
      if (!"HmacSHA1".equalsIgnoreCase(ApplicationProperties.AUTHENTICATION_HASHING_ALGORITHM))
      {
        return OKAY;
      }

      if (28 == hashedPassword.length() && hashedPassword.endsWith("="))
      {
        return OKAY;
      }
      else
      {
        return WRONG_HASH;
      }
    }

    // if we're still here, assume the charset is Cp1252 unless we parse it out of the source
    String encoding = CP1252;

    // known sources have either an underscore (_) followed by the charset, or not underscore
    // at all

    // ESP
    if (passwordSource.startsWith(ESP))
    {
      // a charset was specified after the underscore
      int i = passwordSource.indexOf("_") + 1;
      if (i > 0 && passwordSource.length() > i)
      {
        encoding = passwordSource.substring(i);
        if (!validateCharset(encoding))
        {
          return BAD_ENCODE;
        }
      }

      // check the hash length according to rules
      if (hashedPassword.length() != 32)
      {
        return WRONG_HASH;
      }

      // check the hash for hex integers according to rules
      try
      {
        new BigInteger(hashedPassword, 16);
        // no exception means parsing was success
        return OKAY;
      }
      catch (NumberFormatException e)
      {
        return WRONG_HASH;
      }
    } // end ESP

    // ECM
    if (passwordSource.startsWith(ECM))
    {
      // a charset was specified after the underscore
      int i = passwordSource.indexOf("_") + 1;
      if (i > 0 && passwordSource.length() > i)
      {
        encoding = passwordSource.substring(i);
        if (!validateCharset(encoding))
        {
          return BAD_ENCODE;
        }
      }

      // check the hash according to rules
      if (hashedPassword.length() == 24 && hashedPassword.endsWith("=="))
      {
        return OKAY;
      }
      else
      {
        return WRONG_HASH;
      }
    } // end ECM

    // everything else
    return BAD_SOURCE;
  }

  /**
   * {@inheritDoc}
   * @param user  the User object containing the password to hash
   * @param password  the clear version of the password to be hashed
   */
  @Override
  public String getHashedPassword(ApplicationUser user, String password)
  {
    String passwordSource = ((com.jalvolio.model.mdm.ApplicationUser) user).getPasswordSource();
    String uuid = ((com.jalvolio.model.mdm.ApplicationUser) user).getUuId();
    return getHashedPassword(passwordSource, password, uuid);
  }

  /**
   * Check which algorithm to use, either ESP, ECM, SSM, or just call the parent implementation
   * @param passwordSource - indicates which encoding scheme to use
   * @param password - thec clear text password string that needs to be hashed
   * @param uuid - used as salt for hashing the password, passed in to the default hashing
   *               algorithm
   * @return the hashed password
   */
  public String getHashedPassword(String passwordSource, String password, String uuid)
  {
    if (null != passwordSource)
    {
      // default is Cp1252
      String encoding = CP1252;

      // source is everything before the underscore, all legacy hashes occur without UUIDs
      // as salts
      if (passwordSource.startsWith(ESP))
      {
        // a charset was specified after the underscore
        int i = passwordSource.indexOf("_") + 1;
        if (i > 0 && passwordSource.length() > i)
        {
          encoding = passwordSource.substring(i);
        }
        return getESPHash(password, encoding);
      }
      else if (passwordSource.startsWith(ECM))
      {
        // a charset was specified after the underscore
        int i = passwordSource.indexOf("_") + 1;
        if (i > 0 && passwordSource.length() > i)
        {
          encoding = passwordSource.substring(i);
        }
        return getECMHash(password, encoding);
      }
      else if (SSM.equals(passwordSource))
      {
        // since the SSM password was hashed using a salt made from the UUID, that salt value
        // needs to be used again when encoding the password again
        byte[] salt = uuid.getBytes();
        return _comparator.getHashingAlgorithm().hash(password, salt, false);
      }
    }

    // default - all other sources are hashed by the parent implementation
    return super.getHashedPassword(null, password);
  }

  /**
   * {@inheritDoc}
   * @param user the user to set the password for
   */
  @Override
  public void setPassword(ApplicationUser user, String newPassword)
  {
    ((com.jalvolio.model.mdm.ApplicationUser) user).setPasswordSource(SSM);
    super.setPassword(user, newPassword);
  }

  protected void saveOldPassword(ApplicationUser user) throws AuthenticationException
  {

    String username = user.getUsername();
    String oldHashedPassword = user.getPassword();
    String oldPasswordSource = ((com.jalvolio.model.mdm.ApplicationUser) user).getPasswordSource();

    if (username != null && oldHashedPassword != null)
    {
      // The old hash is saved together with its password source, so it can later be recomputed
      // with the same algorithm. Nothing is saved when the old password equals the username.
      if (!getHashedPassword(user, username).equals(oldHashedPassword))
      {
        PreviousPassword previousPassword = (PreviousPassword) com.jalvolio.model.PreviousPassword.DEFINITION
            .newInstance();
        previousPassword.setUsername(username);
        previousPassword.setUser(user);
        previousPassword.setPassword(oldHashedPassword);
        previousPassword.setPasswordCreationDate(Calendar.getInstance().getTime());
        previousPassword.setPasswordSource(oldPasswordSource);
        try
        {
          previousPassword.commit();
        }
        catch (PersistenceException e)
        {
          throw new AuthenticationException(e);
        }
      }
    }
  }

  /**
   * Hashes a password according to ECM standards
   * @param password - the password to hash
   * @param encoding - charset used to create the original hash
   * @return hashed password
   */
  private static String getECMHash(String password, String encoding)
  {
    try
    {
      MessageDigest mDigest = MessageDigest.getInstance(MD5);
      mDigest.update(password.getBytes(encoding));
      mDigest.update(SOLMEVEX.getBytes(encoding));
      byte[] bytes = mDigest.digest();
      return new BASE64Encoder().encode(bytes);
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new RuntimeException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Hashes a password according to ESP standards
   * @param password - the password to hash
   * @param encoding - charset used to create the original hash
   * @return hashed password
   */
  private static String getESPHash(String password, String encoding)
  {
    ByteArrayOutputStream baos = null;
    try
    {
      MessageDigest md = MessageDigest.getInstance(MD5);
      baos = new ByteArrayOutputStream();
      byte[] bytes = md.digest(password.getBytes(encoding));
      for (int i = 0; i < bytes.length; i++)
      {
        byte b = bytes[i];
        print(baos, (char) ((b >> 4) & 0x0F));
        print(baos, (char) (b & 0x0F));
      }
      return baos.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new RuntimeException(e);
    }
    catch (UnsupportedEncodingException e)
    {
      throw new RuntimeException(e);
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
    finally
    {
      if (baos != null)
      {
        try
        {
          baos.close();
        }
        catch (IOException e)
        {
          // hide exception
        }
      }
    }
  }

  private static void print(OutputStream os, char c) throws IOException
  {
    if (c > 9)
    {
      os.write((char) (c - 10 + 'a'));
    }
    else
    {
      os.write((char) (c + '0'));
    }
  }
}
