/*
 * Maps a link record that joins a supplier to a region, with both sides stored as attributes
 * resolved from the metadata definition. The static select methods build object or
 * single-attribute queries, and findByKey loads one link by id. Logically deleted links are
 * included in that lookup.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.mdm.attributes.RegionAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.mdm.attributes.SupplierRegionAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.List;

public class SupplierRegion extends Persistent {
	public static final BusinessObjectDefinition<SupplierRegion> DEFINITION = (BusinessObjectDefinition<SupplierRegion>) com.jalvolio.metadata.MetadataManager.getInstance().getType("com.jalvolio.model.mdm.SupplierRegion");
	private static final SupplierRegionAttributes ATTRIBUTES = new SupplierRegionAttributes();
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute REGION = DEFINITION.getAttribute("region");
    public static final Attribute SUPPLIER = DEFINITION.getAttribute("supplier");
	/**
	 * The key is held in a plain field rather than through getValue and setValue like the region
	 * and supplier.
	 */
	private Long _id;
	protected SupplierRegion() {
	}
	public Long getId() {
		return _id;
	}
	public void setId(Long id) {
		_id = id;
	}
	public Region getRegion() {
		return (Region) getValue(REGION, false);
	}
	public void setRegion(Region region) {
		setValue(REGION, region, false);
	}
	public Supplier getSupplier() {
		return (Supplier) getValue(SUPPLIER, false);
	}
	public void setSupplier(Supplier supplier) {
		setValue(SUPPLIER, supplier, false);
	}
	public static RegionAttributes region() {
		return ATTRIBUTES.region();
	}
	public static SupplierAttributes supplier() {
		return ATTRIBUTES.supplier();
	}
	public static ObjectQuery<SupplierRegion> select() {
		return new ObjectQuery<SupplierRegion>(DEFINITION);
	}
	public static AttributeQuery select(Attribute attribute) {
		return new AttributeQuery(DEFINITION, attribute);
	}
	/**
	 * Logically deleted rows are included, so a soft-deleted link still loads; no match raises
	 * NoSuchObjectException, and several matches raise a RuntimeException naming the key.
	 */
	public static SupplierRegion findByKey(Long id) throws NoSuchObjectException {
		ObjectQuery<SupplierRegion> request = new ObjectQuery<SupplierRegion>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		List objects = (List) request.where(expression).execute();
		if(objects.size() == 0) {
			throw new NoSuchObjectException(SupplierRegion.class, "[" + id + "]");
		}
		if(objects.size() > 1) {
			throw new RuntimeException("More than one com.jalvolio.model.mdm.SupplierRegion found with key [" + id + "]" + "!");
		}
		return (SupplierRegion) objects.get(0);
	}
	/**
	 * Shows only the id, e.g. "SupplierRegion(id=12)", and leaves out the linked region and
	 * supplier.
	 */
	public String toDisplay() {
		StringBuffer sb = new StringBuffer();
		sb.append("SupplierRegion(");
		sb.append("id=" + getId());
		sb.append(")");
		return sb.toString();
	}
}
