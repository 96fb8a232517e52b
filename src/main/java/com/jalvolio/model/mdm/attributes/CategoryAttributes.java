/*
 * Builds query paths over a category's attributes; each method appends one attribute from
 * Category's definition to this path and returns a new path. Many methods return
 * CategoryAttributes again, so a path can walk the category graph through parent, children, level1
 * to level10, duplicate and master-record links before ending at a plain value such as name or
 * code. Other typed results lead into users, data sources, accounts, user links and supplier
 * links. For example, new CategoryAttributes().parent().parent().name() ends at the grandparent's
 * name attribute.
 */
package com.jalvolio.model.mdm.attributes;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.mdm.Category;

public class CategoryAttributes extends AttributePath {

	public CategoryAttributes() {
	}
	public CategoryAttributes(AttributePath left, Attribute attribute) {
		super(left, attribute);
	}
	/**
	 * Names passed to getAttribute must match Category's metadata definition; each call resolves
	 * the name again and creates a new path.
	 */
	public AttributePath id() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("id"));
	}
	/**
	 * Returns the same link path type as ApplicationUserAttributes.userCategories(), so queries
	 * can reach those links from either side.
	 */
	public UserCategoryAttributes categoryUsers() {
		return new UserCategoryAttributes(this, Category.DEFINITION.getAttribute("categoryUsers"));
	}
	/**
	 * The return type gives no hint of cardinality; children and parent share CategoryAttributes
	 * and differ only by the attribute name.
	 */
	public CategoryAttributes children() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("children"));
	}
	public AttributePath code() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("code"));
	}
	/**
	 * Creator and modifier paths use this package's user builder, which adds paths beyond the
	 * shared one, e.g. createdBy().organization().
	 */
	public ApplicationUserAttributes createdBy() {
		return new ApplicationUserAttributes(this, Category.DEFINITION.getAttribute("createdBy"));
	}
	public AttributePath creationDate() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("creationDate"));
	}
	public DataSourceAttributes dataSource() {
		return new DataSourceAttributes(this, Category.DEFINITION.getAttribute("dataSource"));
	}
	public AttributePath description() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("description"));
	}
	/**
	 * The four numbered language variants of description, keywords and name are separate
	 * attributes, and each needs its own path.
	 */
	public AttributePath descriptionLang1() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("descriptionLang1"));
	}
	public AttributePath descriptionLang2() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("descriptionLang2"));
	}
	public AttributePath descriptionLang3() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("descriptionLang3"));
	}
	public AttributePath descriptionLang4() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("descriptionLang4"));
	}
	/**
	 * duplicateOf, duplicates, masterRecord and sourceRecords all return category paths, so a path
	 * can move between a record and its linked records, e.g. duplicateOf().masterRecord().name().
	 */
	public CategoryAttributes duplicateOf() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("duplicateOf"));
	}
	public CategoryAttributes duplicates() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("duplicates"));
	}
	public AttributePath keywords() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("keywords"));
	}
	public AttributePath keywordsLang1() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("keywordsLang1"));
	}
	public AttributePath keywordsLang2() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("keywordsLang2"));
	}
	public AttributePath keywordsLang3() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("keywordsLang3"));
	}
	public AttributePath keywordsLang4() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("keywordsLang4"));
	}
	/**
	 * level() ends at a plain value, whereas level1() to level10() each lead to another category
	 * and can be chained further, e.g. level1().code().
	 */
	public AttributePath level() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("level"));
	}
	public CategoryAttributes level1() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level1"));
	}
	public CategoryAttributes level2() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level2"));
	}
	public CategoryAttributes level3() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level3"));
	}
	public CategoryAttributes level4() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level4"));
	}
	public CategoryAttributes level5() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level5"));
	}
	public CategoryAttributes level6() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level6"));
	}
	public CategoryAttributes level7() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level7"));
	}
	public CategoryAttributes level8() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level8"));
	}
	public CategoryAttributes level9() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level9"));
	}
	public CategoryAttributes level10() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("level10"));
	}
	public CategoryAttributes masterRecord() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("masterRecord"));
	}
	public AttributePath modificationDate() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("modificationDate"));
	}
	public ApplicationUserAttributes modifiedBy() {
		return new ApplicationUserAttributes(this, Category.DEFINITION.getAttribute("modifiedBy"));
	}
	public AttributePath name() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("name"));
	}
	public AttributePath nameLang1() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("nameLang1"));
	}
	public AttributePath nameLang2() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("nameLang2"));
	}
	public AttributePath nameLang3() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("nameLang3"));
	}
	public AttributePath nameLang4() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("nameLang4"));
	}
	/**
	 * The account path type comes from the shared attributes package rather than this one.
	 */
	public ApplicationAccountAttributes ownerAccount() {
		return new ApplicationAccountAttributes(this, Category.DEFINITION.getAttribute("ownerAccount"));
	}
	public CategoryAttributes parent() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("parent"));
	}
	public AttributePath recordState() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("recordState"));
	}
	public CategoryAttributes sourceRecords() {
		return new CategoryAttributes(this, Category.DEFINITION.getAttribute("sourceRecords"));
	}
	public AttributePath status() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("status"));
	}
	/**
	 * Leads into supplier-to-category links through their own path type.
	 */
	public SupplierCategoryAttributes supplierCategories() {
		return new SupplierCategoryAttributes(this, Category.DEFINITION.getAttribute("supplierCategories"));
	}
	public AttributePath type() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("type"));
	}
	/**
	 * Ends at a scalar value; no further navigation is offered.
	 */
	public AttributePath vsmId() {
		return new AttributePath(this, Category.DEFINITION.getAttribute("vsmId"));
	}
}
