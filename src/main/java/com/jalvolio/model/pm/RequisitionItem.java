/*
 * Defines the persistent requisition item record and the static entry points for querying and
 * loading it. Attribute handles are looked up by name from the type's metadata definition when the
 * class loads. Most getters and setters store and read values through the inherited getValue and
 * setValue, keyed by those handles. The id and the owning requisition are kept in plain fields
 * instead. Static helpers build object and attribute queries, findByKey loads a single record, and
 * commit passes the object to the persistence service singleton and then commits.
 */
package com.jalvolio.model.pm;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Currency;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.model.attributes.ApplicationUserAttributes;
import com.jalvolio.model.attributes.CurrencyAttributes;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.attributes.CategoryAttributes;
import com.jalvolio.model.mdm.attributes.SupplierAttributes;
import com.jalvolio.model.pm.attributes.ContractAttributes;
import com.jalvolio.model.pm.attributes.RequisitionAttributes;
import com.jalvolio.model.pm.attributes.RequisitionItemAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;

import java.util.Date;
import java.util.List;

/**
 * Persistent object for requisition items.
 */
public class RequisitionItem extends Persistent {

  //
  // STATIC FIELDS
  // *************

  public static final BusinessObjectDefinition<RequisitionItem> DEFINITION =
    (BusinessObjectDefinition)MetadataManager.getInstance().getType("com.jalvolio.model.pm.RequisitionItem");

  /**
   * A single shared instance backs every static attribute accessor further down, so they all
   * return nested attribute sets from the same object.
   */
  private static final RequisitionItemAttributes ATTRIBUTES = new RequisitionItemAttributes();

  /**
   * Static fields initialise in textual order, so DEFINITION must stay declared above these
   * lookups. Moving it below them would make getAttribute run on a null definition while the class
   * loads.
   */
  public static final Attribute ID             = DEFINITION.getAttribute("id");
  public static final Attribute CATEGORY       = DEFINITION.getAttribute("category");
  public static final Attribute CATEGORY_NAME  = DEFINITION.getAttribute("categoryName");
  public static final Attribute CONTRACT       = DEFINITION.getAttribute("contract");
  public static final Attribute CONTRACT_NUMBER      = DEFINITION.getAttribute("contractNumber");
  public static final Attribute CREATED_BY     = DEFINITION.getAttribute("createdBy");
  public static final Attribute CREATION_DATE  = DEFINITION.getAttribute("creationDate");
  public static final Attribute CURRENCY       = DEFINITION.getAttribute("currency");
  public static final Attribute DESCRIPTION    = DEFINITION.getAttribute("description");
  public static final Attribute ITEM_NUMBER     = DEFINITION.getAttribute("itemNumber");
  public static final Attribute LEAD_TIME           = DEFINITION.getAttribute("leadTime");
  public static final Attribute MODIFICATION_DATE   = DEFINITION.getAttribute("modificationDate");
  public static final Attribute NAME                = DEFINITION.getAttribute("name");
  public static final Attribute OWNER_ACCOUNT  = DEFINITION.getAttribute("ownerAccount");
  public static final Attribute PRICE          = DEFINITION.getAttribute("price");
  public static final Attribute PURCHASABLE    = DEFINITION.getAttribute("purchasable");
  public static final Attribute RECORD_STATE   = DEFINITION.getAttribute("recordState");
  public static final Attribute REQUISITION    = DEFINITION.getAttribute("requisition");
  public static final Attribute STATUS         = DEFINITION.getAttribute("status");
  public static final Attribute SUPPLIER        = DEFINITION.getAttribute("supplier");
  public static final Attribute SUPPLIER_PART_NUMBER = DEFINITION.getAttribute("supplierPartNumber");
  public static final Attribute SUPPLIER_NAME = DEFINITION.getAttribute("supplierName");
  public static final Attribute TYPE           = DEFINITION.getAttribute("type");
  public static final Attribute UOM            = DEFINITION.getAttribute("uom");


  //
  // INSTANCE FIELDS
  // *************

  /* Primary key of the item. */
  private Long _id;

  /* The requisition this item belongs to; held directly rather than as a generic value. */
  private Requisition _requisition;


  //
  // CONSTRUCTORS
  // ************

  /**
   * Default constructor.
   */
  protected RequisitionItem() {
    // empty constructor.
  }


  //
  // PUBLIC METHODS
  // **************

  /**
   * Returns the id.
   */
  public Long getId() {
    // The key lives in this field, not in the attribute values behind getValue. ID is still
    // defined as an attribute, and findByKey uses it to build its where clause.
    return _id;
  }


  /**
   * Sets the id.
   *
   * @param id the new id
   */
  public void setId(Long id) {
    _id = id;
  }

  public Category getCategory() {
    // The stored value is cast to the declared type, so a value of another type stored under
    // CATEGORY fails here with a ClassCastException. Every getter below that uses getValue follows
    // this pattern.
    return (Category)getValue(CATEGORY, false);
  }

  public void setCategory(Category category) {
    setValue(CATEGORY, category, false);
  }

  public String getCategoryName() {
    // The name is stored under its own attribute, and setCategory leaves it unchanged. Changing
    // the category therefore does not refresh this value.
    return (String)getValue(CATEGORY_NAME, false);
  }

  /**
   * Set the category name value.
   */
  public void setCategoryName(String categoryName) {
    setValue(CATEGORY_NAME, categoryName, false);
  }

  public Contract getContract() {
    return (Contract)getValue(CONTRACT, false);
  }

  public void setContract(Contract contract) {
    setValue(CONTRACT, contract, false);
  }

  public String getContractNumber() {
    // Like the category name, this number is separate from the contract reference and is not
    // touched by setContract.
    return (String)getValue(CONTRACT_NUMBER, false);
  }

  public void setContractNumber(String contractNumber) {
    setValue(CONTRACT_NUMBER, contractNumber, false);
  }

  public ApplicationUser getCreatedBy() {
    return (ApplicationUser)getValue(CREATED_BY, false);
  }

  public void setCreatedBy(ApplicationUser createdBy) {
    setValue(CREATED_BY, createdBy, false);
  }

  public Date getCreationDate() {
    return (Date)getValue(CREATION_DATE, false);
  }

  public void setCreationDate(Date creationDate) {
    setValue(CREATION_DATE, creationDate, false);
  }

  public Currency getCurrency() {
    return (Currency)getValue(CURRENCY, false);
  }

  public void setCurrency(Currency currency) {
    setValue(CURRENCY, currency, false);
  }

  public String getDescription() {
    return (String)getValue(DESCRIPTION, false);
  }

  public void setDescription(String description) {
    setValue(DESCRIPTION, description, false);
  }

  public String getItemNumber() {
    return (String)getValue(ITEM_NUMBER, false);
  }

  public void setItemNumber(String itemNumber) {
    setValue(ITEM_NUMBER, itemNumber, false);
  }

  /**
   * A wrapper type is returned, so an unset lead time comes back as null rather than zero.
   */
  public Integer getLeadTime() {
    return (Integer)getValue(LEAD_TIME, false);
  }

  public void setLeadTime(Integer leadTime) {
    setValue(LEAD_TIME, leadTime, false);
  }

  public Date getModificationDate() {
    return (Date)getValue(MODIFICATION_DATE, false);
  }

  public void setModificationDate(Date modificationDate) {
    setValue(MODIFICATION_DATE, modificationDate, false);
  }

  public String getName() {
    return (String)getValue(NAME, false);
  }

  public void setName(String name) {
    setValue(NAME, name, false);
  }

  public ApplicationAccount getOwnerAccount() {
    return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
  }

  public void setOwnerAccount(ApplicationAccount ownerAccount) {
    setValue(OWNER_ACCOUNT, ownerAccount, false);
  }

  public Double getPrice() {
    // The price is a nullable Double. Unboxing it in arithmetic when it is unset throws a
    // NullPointerException.
    return (Double)getValue(PRICE, false);
  }

  public void setPrice(Double price) {
    setValue(PRICE, price, false);
  }

  /**
   * The result is a Boolean, not a boolean. Writing if (item.isPurchasable()) throws a
   * NullPointerException when the value was never set.
   */
  public Boolean isPurchasable() {
    return (Boolean)getValue(PURCHASABLE, false);
  }

  public void setPurchasable(Boolean purchasable) {
    setValue(PURCHASABLE, purchasable, false);
  }

  public Integer getRecordState() {
    return (Integer)getValue(RECORD_STATE, false);
  }

  public void setRecordState(Integer recordState) {
    setValue(RECORD_STATE, recordState, false);
  }

  /**
   * Returns the associated Requisition record.
   *
   * @return The associated Requisition
   */
  public Requisition getRequisition() {
    // The requisition comes from the plain field, not from getValue(REQUISITION). Values held
    // under the REQUISITION attribute and this field are therefore independent.
    return _requisition;
  }

  /**
   * Sets the reference to the requisition.
   *
   * @param requisition the requisition this item belongs to
   */
  public void setRequisition(Requisition requisition) {
    // The reference is assigned directly, bypassing setValue, unlike the other reference setters
    // such as setContract or setSupplier.
    _requisition = requisition;
  }

  public String getStatus() {
    return (String)getValue(STATUS, false);
  }

  public void setStatus(String status) {
    setValue(STATUS, status, false);
  }

  public Supplier getSupplier() {
    return (Supplier)getValue(SUPPLIER, false);
  }

  public void setSupplier(Supplier supplier) {
    setValue(SUPPLIER, supplier, false);
  }

  public String getSupplierPartNumber() {
    return (String)getValue(SUPPLIER_PART_NUMBER, false);
  }

  public void setSupplierPartNumber(String supplierPartNumber) {
    setValue(SUPPLIER_PART_NUMBER, supplierPartNumber, false);
  }

  public String getSupplierName() {
    // The name is stored separately from the supplier reference, and setSupplier does not update
    // it.
    return (String)getValue(SUPPLIER_NAME, false);
  }

  public void setSupplierName(String supplierName) {
    setValue(SUPPLIER_NAME, supplierName, false);
  }

  public String getType() {
    return (String)getValue(TYPE, false);
  }

  public void setType(String type) {
    setValue(TYPE, type, false);
  }

  public String getUom() {
    return (String)getValue(UOM, false);
  }

  public void setUom(String uom) {
    setValue(UOM, uom, false);
  }

  //
  // ATTRIBUTE METHODS
  // *****************

  public static CategoryAttributes category() {
    // Returns the category's nested attribute set by delegating to the shared ATTRIBUTES instance.
    // The other static accessors in this group do the same for their own reference.
    return ATTRIBUTES.category();
  }

  public static ContractAttributes contract() {
    return ATTRIBUTES.contract();
  }

  public static ApplicationUserAttributes createdBy() {
    return ATTRIBUTES.createdBy();
  }

  public static CurrencyAttributes currency() {
    return ATTRIBUTES.currency();
  }

  public static ApplicationAccountAttributes ownerAccount() {
    return ATTRIBUTES.ownerAccount();
  }

  public static RequisitionAttributes requisition() {
    return ATTRIBUTES.requisition();
  }

  public static SupplierAttributes supplier() {
    return ATTRIBUTES.supplier();
  }

  //
  // STATIC METHODS
  // **************

  /**
   * Creates an object query that is used to retrieve
   * requisition item records.
   *
   * @return the object query for requisition items
   */
  public static ObjectQuery<RequisitionItem> select() {
    // A new query is built on each call and the logical-delete flag is not touched, unlike
    // findByKey.
    return new ObjectQuery<RequisitionItem>(DEFINITION);
  }


  /**
   * Begin a query for a scalar attribute value.
   *
   * @return the attribute query object to populate
   */
  public static AttributeQuery select(Attribute attribute) {
    // Builds a query for one attribute of this type; for example, select(PRICE) queries the price
    // column instead of whole objects.
    return new AttributeQuery(DEFINITION, attribute);
  }


  /**
   * Finds a record by primary key.
   *
   * @return the requisition item object
   * @exception NoSuchObjectException
   * @exception RuntimeException if multiple items found
   */
  public static RequisitionItem findByKey(Long id) throws NoSuchObjectException {
    ObjectQuery<RequisitionItem> request =
    new ObjectQuery<RequisitionItem>(DEFINITION);
    // ID.isEqualTo(id) builds the only filter, so the result holds every record whose id matches.
    Expression expression = ID.isEqualTo(id);
    // The show-logical-deletes flag is set before execution. This is the one difference between
    // this lookup and a query started from select().
    request.setShowLogicalDeletes(true);
    List objects = request.where(expression).execute();
    // With no match, the key is put in brackets in the exception. For example, id 42 gives the
    // text "[42]".
    if (objects.size() == 0) {
      throw new NoSuchObjectException(RequisitionItem.class, "[" + id + "]");
    }
    // A key expected to be unique that matches two or more rows is treated as a data error rather
    // than silently returning the first.
    if (objects.size() > 1) {
      throw new RuntimeException("More than one com.jalvolio.model.pm.RequisitionItem found with key [" + id + "]" + "!");
    }
    return (RequisitionItem)objects.get(0);
  }


  //
  // INHERITED METHODS
  // *****************

  /**
   * Saves the changes made to this object.
   *
   * @exception PersistenceException if a problem occurs saving this object
   */
  @Override
  public void commit() throws PersistenceException {
    // saveOrUpdate receives this object before commit is called. Both calls go to the same
    // singleton returned by getInstance().
    PersistenceService.getInstance().saveOrUpdate(this);
    PersistenceService.getInstance().commit();
  }


  @Override
  public boolean equals(Object o) {
    // Equality is left entirely to the base class, and hashCode below delegates the same way, so
    // the two stay consistent.
    return super.equals(o);
  }


  @Override
  public int hashCode() {
    return super.hashCode();
  }


  @Override
  public String toDisplay() {
    // Only scalar values are written, in a fixed order. References such as category, contract,
    // currency, supplier and requisition are left out. Unset values print as "null" through string
    // concatenation, for example "RequisitionItem(id=7,categoryName=null,...)".
    StringBuffer sb = new StringBuffer();
    sb.append("RequisitionItem(");
    sb.append("id=" + getId());
    sb.append(",categoryName=" + getCategoryName());
    sb.append(",contractNumber=" + getContractNumber());
    sb.append(",creationDate=" + getCreationDate());
    sb.append(",description=" + getDescription());
    sb.append(",itemNumber=" + getItemNumber());
    sb.append(",leadTime=" + getLeadTime());
    sb.append(",modificationDate=" + getModificationDate());
    sb.append(",name=" + getName());
    sb.append(",price=" + getPrice());
    sb.append(",purchasable=" + isPurchasable());
    sb.append(",recordState=" + getRecordState());
    sb.append(",status=" + getStatus());
    sb.append(",supplierPartNumber=" + getSupplierPartNumber());
    sb.append(",supplierName=" + getSupplierName());
    sb.append(",type=" + getType());
    sb.append(",uom=" + getUom());
    sb.append(")");
    return sb.toString();
  }

}
