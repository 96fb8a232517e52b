package com.jalvolio.app.branding;

import com.jalvolio.model.branding.Branding;
import com.jalvolio.model.branding.Branding.BrandingType;

import java.io.Serializable;
import java.util.Date;

/**
 * The deployed (active) branding package of one type for one application account: which
 * branding record it is, whether it is the system package, and when it was deployed.
 */
public class BrandingPackage implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Long _brandingId;
	private final String _accountId;
	private final BrandingType _type;
	private final boolean _systemPackage;
	private final Date _modificationDate;

	public BrandingPackage(Branding branding, String accountId, Date modificationDate) {
		_brandingId = branding.getId();
		_accountId = accountId;
		_type = BrandingType.valueOf(branding.getType());
		_systemPackage = Boolean.TRUE.equals(branding.isSystemPackage());
		_modificationDate = modificationDate;
	}

	/** The id of the branding record. */
	public Long getBrandingId() {
		return _brandingId;
	}

	/** The application account the package is deployed for (null: no account). */
	public String getAccountId() {
		return _accountId;
	}

	public BrandingType getType() {
		return _type;
	}

	/** Whether the package is the seeded package that uses the built-in defaults. */
	public boolean isSystemPackage() {
		return _systemPackage;
	}

	/** When the package was last deployed. */
	public Date getModificationDate() {
		return _modificationDate;
	}
}
