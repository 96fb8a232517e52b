package com.jalvolio.app.branding;

import com.jalvolio.file.FileManager;
import com.jalvolio.i18n.TextManager;
import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.branding.Branding.BrandingType;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.ui.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * The runtime branding values and the deployed branding packages.
 * <p>
 * Each value (product names, browser titles, logo file names, style) is kept per application
 * account under the branding attribute's name; the built-in defaults are kept under the same
 * names and answer when the account has no value. Deploying a branding package makes it the
 * active package of its type for its owner account and publishes its values. Which package is
 * active is remembered in {@code branding/active-packages.properties} under the home directory,
 * so that {@link #redeployActiveBrandingPackages()} can publish them again after a restart; when
 * no package of a type was deployed, the system package of that type is the active one.
 */
public class BrandingUtility {

	private static final Logger s_log = Logger.getLogger(BrandingUtility.class);

	/** Stands for the null account in the maps. */
	private static final String NO_ACCOUNT = "";

	private static final Map<String, String> s_defaults = new ConcurrentHashMap<String, String>();
	private static final Map<String, Map<String, String>> s_properties = new ConcurrentHashMap<String, Map<String, String>>();
	private static final Map<String, BrandingPackage> s_activePackages = new ConcurrentHashMap<String, BrandingPackage>();

	private BrandingUtility() {
	}

	// ---- values ----

	/** Sets the built-in default of a branding value. */
	public static void setDefaultProperty(String name, String value) {
		if (value == null) {
			s_defaults.remove(name);
		} else {
			s_defaults.put(name, value);
		}
	}

	/** The built-in default of a branding value. */
	public static String getDefaultProperty(String name) {
		return s_defaults.get(name);
	}

	/** Sets the branding value of an account; null removes it, so the default answers again. */
	public static void setProperty(String aaId, String name, String value) {
		String key = aaId == null ? NO_ACCOUNT : aaId;
		Map<String, String> values = s_properties.computeIfAbsent(key, k -> new ConcurrentHashMap<String, String>());
		if (value == null) {
			values.remove(name);
		} else {
			values.put(name, value);
		}
	}

	/** The branding value of an account, or the default when the account has none. */
	public static String getProperty(String aaId, String name) {
		Map<String, String> values = s_properties.get(aaId == null ? NO_ACCOUNT : aaId);
		String value = values == null ? null : values.get(name);
		return value != null ? value : getDefaultProperty(name);
	}

	/** The translated branding value of the current application's account. */
	public static String getProperty(String name) {
		return getProperty(name, true);
	}

	/**
	 * The branding value of the current application's account (no application: no account).
	 * @param translate whether the value is looked up as a message key in the user's language
	 *        (a value that is no key stays as it is)
	 */
	public static String getProperty(String name, boolean translate) {
		Application app = Application.getInstance();
		String value = getProperty(app == null ? null : app.getApplicationAccountId(), name);
		if (translate && value != null) {
			value = TextManager.getInstance().getString(value);
		}
		return value;
	}

	// ---- packages ----

	/** The folder holding the uploaded files of a branding package. */
	public static String getBrandingAttachmentsDirName(Long brandingId) {
		File dir = new File(FileManager.getDefaultJalvolioHome(),
				"attachments" + File.separator + "Branding" + File.separator + brandingId);
		return dir.getPath();
	}

	/**
	 * The active package of a type for an account: the deployed one, else the system package of
	 * that type; null when there is neither or the database cannot be read.
	 */
	public static BrandingPackage getActiveBranding(String aaId, BrandingType type) {
		String key = packageKey(aaId, type);
		BrandingPackage active = s_activePackages.get(key);
		if (active != null) {
			return active;
		}
		try {
			Branding branding = null;
			String id = loadActivePackageIds().getProperty(key);
			if (id != null) {
				try {
					branding = Branding.findByKey(Long.valueOf(id));
				} catch (NoSuchObjectException e) {
					s_log.warn("Active branding package " + id + " no longer exists");
				}
			}
			if (branding == null) {
				branding = findSystemPackage(aaId, type);
			}
			if (branding == null) {
				return null;
			}
			active = new BrandingPackage(branding, aaId, new Date());
			s_activePackages.put(key, active);
			return active;
		} catch (RuntimeException e) {
			s_log.error("Cannot read the active " + type + " branding package", e);
			return null;
		}
	}

	/** When the active package of a type was deployed (milliseconds), 0 when there is none. */
	public static long getActiveBrandingDeployTime(String aaId, BrandingType type) {
		BrandingPackage active = getActiveBranding(aaId, type);
		return active == null || active.getModificationDate() == null ? 0L : active.getModificationDate().getTime();
	}

	/**
	 * Makes a branding package the active one of its type for its owner account and publishes
	 * its values.
	 */
	public static void deployBrandingPackage(Branding branding) {
		String aaId = branding.getOwnerAccount() == null ? null : branding.getOwnerAccount().getId();
		BrandingType type = BrandingType.valueOf(branding.getType());
		publish(branding, type);
		String key = packageKey(aaId, type);
		s_activePackages.put(key, new BrandingPackage(branding, aaId, new Date()));
		synchronized (BrandingUtility.class) {
			Properties ids = loadActivePackageIds();
			ids.setProperty(key, String.valueOf(branding.getId()));
			storeActivePackageIds(ids);
		}
	}

	/**
	 * Publishes the active packages again, e.g. after the configuration server came up: each
	 * deployed package, and the system package of each type that none was deployed for.
	 */
	public static void redeployActiveBrandingPackages() {
		List<Branding> packages = new ArrayList<Branding>();
		List<String> deployedKeys = new ArrayList<String>();
		for (Map.Entry<Object, Object> entry : loadActivePackageIds().entrySet()) {
			try {
				packages.add(Branding.findByKey(Long.valueOf((String) entry.getValue())));
				deployedKeys.add((String) entry.getKey());
			} catch (NoSuchObjectException e) {
				s_log.warn("Active branding package " + entry.getValue() + " no longer exists");
			}
		}
		for (Branding systemPackage : Branding.select().where(Branding.SYSTEM_PACKAGE.isEqualTo(Boolean.TRUE)).execute()) {
			String aaId = systemPackage.getOwnerAccount() == null ? null : systemPackage.getOwnerAccount().getId();
			if (!deployedKeys.contains(packageKey(aaId, BrandingType.valueOf(systemPackage.getType())))) {
				packages.add(systemPackage);
			}
		}
		for (Branding branding : packages) {
			String aaId = branding.getOwnerAccount() == null ? null : branding.getOwnerAccount().getId();
			BrandingType type = BrandingType.valueOf(branding.getType());
			publish(branding, type);
			s_activePackages.put(packageKey(aaId, type), new BrandingPackage(branding, aaId, new Date()));
		}
	}

	/**
	 * Publishes the values of a package through the model's deploy method of its type (the login
	 * workflow package has only files, nothing to publish). The deploy methods are protected in
	 * the model and overridden by its subclasses, so they are called through reflection.
	 */
	private static void publish(Branding branding, BrandingType type) {
		String methodName;
		switch (type) {
		case LogosAndImages:
			methodName = "deployLogosAndImages";
			break;
		case ProductNames:
			methodName = "deployProductNames";
			break;
		case ProductStyles:
			methodName = "deployProductStyles";
			break;
		default:
			return;
		}
		try {
			Method method = Branding.class.getDeclaredMethod(methodName);
			method.setAccessible(true);
			method.invoke(branding);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IllegalStateException("Cannot deploy branding package " + branding.getId(), cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot deploy branding package " + branding.getId(), e);
		}
	}

	private static Branding findSystemPackage(String aaId, BrandingType type) {
		Branding found = null;
		for (Branding branding : Branding.select().where(Branding.TYPE.isEqualTo(type.name())
				.and(Branding.SYSTEM_PACKAGE.isEqualTo(Boolean.TRUE))).orderBy(Branding.ID).execute()) {
			String owner = branding.getOwnerAccount() == null ? null : branding.getOwnerAccount().getId();
			if (owner == null ? aaId == null : owner.equals(aaId)) {
				return branding;
			}
			if (found == null && owner == null) {
				found = branding;
			}
		}
		return found;
	}

	private static String packageKey(String aaId, BrandingType type) {
		return (aaId == null ? NO_ACCOUNT : aaId) + "|" + type.name();
	}

	private static File getActivePackagesFile() {
		return new File(FileManager.getDefaultJalvolioHome(), "branding" + File.separator + "active-packages.properties");
	}

	private static Properties loadActivePackageIds() {
		Properties ids = new Properties();
		File file = getActivePackagesFile();
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				ids.load(in);
			} catch (IOException e) {
				s_log.error("Cannot read " + file, e);
			}
		}
		return ids;
	}

	private static void storeActivePackageIds(Properties ids) {
		File file = getActivePackagesFile();
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			ids.store(out, "Active branding packages: account|type=branding id");
		} catch (IOException e) {
			s_log.error("Cannot write " + file, e);
		}
	}
}
