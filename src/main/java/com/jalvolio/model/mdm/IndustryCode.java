/*
 * Maps one node of an industry-code tree onto the persistence layer. The node's code, name, type,
 * owner account and links are read and written through Attribute constants resolved from the
 * metadata definition. Each node keeps its parent, its set of children, a depth in level, and its
 * ancestor at each depth in level1 to level10. setParent and addChildren only change the links,
 * and updateParentInfo then rebuilds depth and ancestor slots for the node and its whole subtree.
 * Static finders build an ObjectQuery on the same definition and require exactly one match.
 */
package com.jalvolio.model.mdm;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.MetadataManager;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.Hierarchy;
import com.jalvolio.model.attributes.ApplicationAccountAttributes;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.expression.Expression;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements Hierarchy through isDescendant; the tree links live in the parent and children
 * attributes rather than in Java fields.
 */
public class IndustryCode extends com.jalvolio.or.Persistent 
    implements com.jalvolio.model.Hierarchy
{
    /**
     * The two type strings are the values stored in the type attribute, the keys of
     * CODE_TYPE_NAMES and the type argument of findByCodeAndType.
     */
    public static final String TYPE_INDUSTRY_CODE_SIC = "sic";
    public static final String TYPE_INDUSTRY_CODE_NAICS = "industry";

    /**
     * Filled once by the static block below with one Message label per type constant; looking up
     * any other type string returns null.
     */
    public static final Map<String, Message> CODE_TYPE_NAMES = new HashMap<String, Message>();
    static {
        CODE_TYPE_NAMES.put( TYPE_INDUSTRY_CODE_SIC, MessageVSM.SIC );
        CODE_TYPE_NAMES.put( TYPE_INDUSTRY_CODE_NAICS, MessageVSM.NAICS );
    }
    
    /**
     * Resolved by class name when the class initializes; it must stay above the Attribute
     * constants, because static fields initialize in textual order and they all read DEFINITION.
     */
    public static final BusinessObjectDefinition<IndustryCode> DEFINITION = 
        ( BusinessObjectDefinition<IndustryCode> ) MetadataManager.getInstance().
        getType("com.jalvolio.model.mdm.IndustryCode");
	
	/**
	 * Shared instance behind the static relation accessors such as parent() and level1().
	 */
	private static final com.jalvolio.model.mdm.attributes.IndustryCodeAttributes ATTRIBUTES = 
    new com.jalvolio.model.mdm.attributes.IndustryCodeAttributes();
    
    /**
     * findByKey filters on this attribute, while getId and setId use the _id field directly.
     */
    public static final Attribute ID = DEFINITION.getAttribute("id");
    public static final Attribute CHILDREN = DEFINITION.getAttribute("children");
    public static final Attribute CODE = DEFINITION.getAttribute("code");
    public static final Attribute CREATED_BY = DEFINITION.getAttribute("createdBy");
    public static final Attribute CREATION_DATE = DEFINITION.getAttribute("creationDate");
    public static final Attribute DESCRIPTION = DEFINITION.getAttribute("description");
    /**
     * Depth of the node, 1 for a root; LEVEL1 to LEVEL10 hold the ancestor sitting at each depth,
     * as filled in by updateParentInfo.
     */
    public static final Attribute LEVEL = DEFINITION.getAttribute("level");
    public static final Attribute LEVEL1 = DEFINITION.getAttribute("level1");
    public static final Attribute LEVEL2 = DEFINITION.getAttribute("level2");
    public static final Attribute LEVEL3 = DEFINITION.getAttribute("level3");
    public static final Attribute LEVEL4 = DEFINITION.getAttribute("level4");
    public static final Attribute LEVEL5 = DEFINITION.getAttribute("level5");
    public static final Attribute LEVEL6 = DEFINITION.getAttribute("level6");
    public static final Attribute LEVEL7 = DEFINITION.getAttribute("level7");
    public static final Attribute LEVEL8 = DEFINITION.getAttribute("level8");
    public static final Attribute LEVEL9 = DEFINITION.getAttribute("level9");
    public static final Attribute LEVEL10 = DEFINITION.getAttribute("level10");
    public static final Attribute MODIFICATION_DATE = DEFINITION.getAttribute("modificationDate");
    public static final Attribute NAME = DEFINITION.getAttribute("name");
    public static final Attribute PARENT = DEFINITION.getAttribute("parent");
    public static final Attribute RECORD_STATE = DEFINITION.getAttribute("recordState");
    public static final Attribute STATUS = DEFINITION.getAttribute("status");
    public static final Attribute TYPE = DEFINITION.getAttribute("type");
    public static final Attribute OWNER_ACCOUNT = DEFINITION.getAttribute("ownerAccount");
    
    //PROPERTIES
	private java.lang.Long _id;
	

	/**
	 * Protected, so code outside this package and its subclasses cannot create instances with new.
	 */
	protected IndustryCode() 
    {
    }	

	
	public java.lang.Long getId() {
		return _id;
	}
	
	public void setId(java.lang.Long newid) {
		_id = newid;
	}
    
    /**
     * Re-reads the children attribute on each call, so the count follows any add or remove made
     * through getChildren.
     */
    public int getChildrenCount() {
		return getChildren().size();
	}
    
    /**
     * The child's parent is set before the duplicate check, so re-adding an existing child still
     * re-points its parent while leaving the set unchanged; depth and level slots are not updated
     * here.
     */
    public void addChildren(com.jalvolio.model.mdm.IndustryCode children) {
		children.setParent(this);
        if(!getChildren().contains(children)){
			getChildren().add(children);
        }
	}
    
    /**
     * Only drops the child from the set; the child's parent attribute and level values keep their
     * old contents.
     */
    public void removeChildren(com.jalvolio.model.mdm.IndustryCode children) {
        getChildren().remove(children);
	}
    
    public void removeAllChildren() {
        getChildren().clear();
	}
	
    /**
     * addChildren, removeChildren, removeAllChildren and updateParentInfo all work on the set this
     * returns.
     */
    public java.util.Set<com.jalvolio.model.mdm.IndustryCode> getChildren() {
		return (java.util.Set<com.jalvolio.model.mdm.IndustryCode>)getValue(CHILDREN, false);
	}
	
	protected void setChildren(java.util.Set<com.jalvolio.model.mdm.IndustryCode> newchildren) {
        setValue(CHILDREN, newchildren, false);
	}
	
    public java.lang.String getCode() {
		return (java.lang.String)getValue(CODE, false);
	}
	
	public void setCode(java.lang.String newcode) {
        setValue(CODE, newcode, false);
	}
	
    public com.jalvolio.model.ApplicationUser getCreatedBy() {
		return (com.jalvolio.model.ApplicationUser)getValue(CREATED_BY, false);
	}
	
	public void setCreatedBy(com.jalvolio.model.ApplicationUser newcreatedBy) {
        setValue(CREATED_BY, newcreatedBy, false);
	}
	
    public java.util.Date getCreationDate() {
		return (java.util.Date)getValue(CREATION_DATE, false);
	}
	
	public void setCreationDate(java.util.Date newcreationDate) {
        setValue(CREATION_DATE, newcreationDate, false);
	}
	
    public java.lang.String getDescription() {
		return (java.lang.String)getValue(DESCRIPTION, false);
	}
	
	public void setDescription(java.lang.String newdescription) {
        setValue(DESCRIPTION, newdescription, false);
	}
	
    public java.lang.Integer getLevel() {
		return (java.lang.Integer)getValue(LEVEL, false);
	}
	
	public void setLevel(java.lang.Integer newlevel) {
        setValue(LEVEL, newlevel, false);
	}
	
    /**
     * Ancestor at depth 1; getLevel2 to getLevel10 follow the same pattern for deeper depths.
     */
    public com.jalvolio.model.mdm.IndustryCode getLevel1() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(LEVEL1, false);
	}
	
	public void setLevel1(com.jalvolio.model.mdm.IndustryCode newlevel1) {
        setValue(LEVEL1, newlevel1, false);
	}
	
    public com.jalvolio.model.mdm.IndustryCode getLevel2() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(LEVEL2, false);
	}
	
	public void setLevel2(com.jalvolio.model.mdm.IndustryCode newlevel2) {
        setValue(LEVEL2, newlevel2, false);
	}
	
    public com.jalvolio.model.mdm.IndustryCode getLevel3() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(LEVEL3, false);
	}
	
	public void setLevel3(com.jalvolio.model.mdm.IndustryCode newlevel3) {
        setValue(LEVEL3, newlevel3, false);
	}
	
    public com.jalvolio.model.mdm.IndustryCode getLevel4() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(LEVEL4, false);
	}
	
	public void setLevel4(com.jalvolio.model.mdm.IndustryCode newlevel4) {
        setValue(LEVEL4, newlevel4, false);
	}
	
    public com.jalvolio.model.mdm.IndustryCode getLevel5() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(LEVEL5, false);
	}
	
	public void setLevel5(com.jalvolio.model.mdm.IndustryCode newlevel5) {
        setValue(LEVEL5, newlevel5, false);
	}
	
    public com.jalvolio.model.mdm.IndustryCode getLevel6() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(LEVEL6, false);
	}
	
	public void setLevel6(com.jalvolio.model.mdm.IndustryCode newlevel6) {
        setValue(LEVEL6, newlevel6, false);
	}
	
    public com.jalvolio.model.mdm.IndustryCode getLevel7() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(LEVEL7, false);
	}
	
	public void setLevel7(com.jalvolio.model.mdm.IndustryCode newlevel7) {
        setValue(LEVEL7, newlevel7, false);
	}
	
    public com.jalvolio.model.mdm.IndustryCode getLevel8() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(LEVEL8, false);
	}
	
	public void setLevel8(com.jalvolio.model.mdm.IndustryCode newlevel8) {
        setValue(LEVEL8, newlevel8, false);
	}
	
    public com.jalvolio.model.mdm.IndustryCode getLevel9() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(LEVEL9, false);
	}
	
	public void setLevel9(com.jalvolio.model.mdm.IndustryCode newlevel9) {
        setValue(LEVEL9, newlevel9, false);
	}
	
    public com.jalvolio.model.mdm.IndustryCode getLevel10() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(LEVEL10, false);
	}
	
	public void setLevel10(com.jalvolio.model.mdm.IndustryCode newlevel10) {
        setValue(LEVEL10, newlevel10, false);
	}
	
    public java.util.Date getModificationDate() {
		return (java.util.Date)getValue(MODIFICATION_DATE, false);
	}
	
	public void setModificationDate(java.util.Date newmodificationDate) {
        setValue(MODIFICATION_DATE, newmodificationDate, false);
	}
	
    public java.lang.String getName() {
		return (java.lang.String)getValue(NAME, false);
	}
	
	public void setName(java.lang.String newname) {
        setValue(NAME, newname, false);
	}
	
    public com.jalvolio.model.mdm.IndustryCode getParent() {
		return (com.jalvolio.model.mdm.IndustryCode)getValue(PARENT, false);
	}
	
	/**
	 * Changing the parent does not touch level or level1 to level10; call updateParentInfo
	 * afterwards to bring them in line.
	 */
	public void setParent(com.jalvolio.model.mdm.IndustryCode newparent) {
        setValue(PARENT, newparent, false);
	}
	
    public java.lang.Integer getRecordState() {
		return (java.lang.Integer)getValue(RECORD_STATE, false);
	}
	
	public void setRecordState(java.lang.Integer newrecordState) {
        setValue(RECORD_STATE, newrecordState, false);
	}
	
    public java.lang.String getStatus() {
		return (java.lang.String)getValue(STATUS, false);
	}
	
	public void setStatus(java.lang.String newstatus) {
        setValue(STATUS, newstatus, false);
	}
	
    public java.lang.String getType() {
		return (java.lang.String)getValue(TYPE, false);
	}
	
	public void setType(java.lang.String newtype) {
        setValue(TYPE, newtype, false);
	}
	
	/**
	 * Each static accessor below forwards to the shared ATTRIBUTES instance, giving the matching
	 * relation's attribute set.
	 */
	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes children() {
    	return ATTRIBUTES.children();
	}

	public static com.jalvolio.model.attributes.ApplicationUserAttributes createdBy() {
    	return ATTRIBUTES.createdBy();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes level1() {
    	return ATTRIBUTES.level1();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes level2() {
    	return ATTRIBUTES.level2();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes level3() {
    	return ATTRIBUTES.level3();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes level4() {
    	return ATTRIBUTES.level4();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes level5() {
    	return ATTRIBUTES.level5();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes level6() {
    	return ATTRIBUTES.level6();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes level7() {
    	return ATTRIBUTES.level7();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes level8() {
    	return ATTRIBUTES.level8();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes level9() {
    	return ATTRIBUTES.level9();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes level10() {
    	return ATTRIBUTES.level10();
	}

	public static com.jalvolio.model.mdm.attributes.IndustryCodeAttributes parent() {
    	return ATTRIBUTES.parent();
	}

	/**
	 * Starts an unfiltered object query over this definition; callers add conditions before
	 * executing.
	 */
	public static ObjectQuery<IndustryCode> select() {
		return new ObjectQuery<IndustryCode>(DEFINITION);
	}

    /**
     * Query that returns values of one attribute rather than whole objects.
     */
    public static AttributeQuery select(Attribute attribute) {
        return new AttributeQuery(DEFINITION, attribute);
    }
	
	/**
	 * Looks up a node by id with logical deletes shown on the query; zero matches throw
	 * NoSuchObjectException and more than one throws RuntimeException.
	 */
	public static IndustryCode findByKey(java.lang.Long id) throws NoSuchObjectException {
		ObjectQuery<IndustryCode> request = new ObjectQuery<IndustryCode>(DEFINITION);
		Expression expression = ID.isEqualTo(id);
		request.setShowLogicalDeletes(true);
		// Raw List, so the single match is cast back to IndustryCode on return.
		List result = request.where(expression).execute();
		if(result.size() == 0)
		{
			throw new NoSuchObjectException(IndustryCode.class,
					"[" + id + "]");
		}
		else if(result.size() > 1)
		{
			throw new RuntimeException("More than one " +
								"com.jalvolio.model.mdm.IndustryCode " +
								"found with key [" + 
								id + "]" + "!");
		}
		return (IndustryCode) result.get(0);
	}


	/**
	 * Treats the pair of code and type as a unique key, so the same code can exist once under each
	 * type; the same zero or many rules as findByKey apply.
	 */
	public static IndustryCode findByCodeAndType(java.lang.String code, java.lang.String type) throws NoSuchObjectException {
		ObjectQuery<IndustryCode> request = new ObjectQuery<IndustryCode>(DEFINITION);
		Expression expression = CODE.isEqualTo(code).and(TYPE.isEqualTo(type));
		request.setShowLogicalDeletes(true);
		ObjectList<IndustryCode> result = (ObjectList) request.where(expression).execute();
		if(result.size() == 0)
		{
			throw new NoSuchObjectException(IndustryCode.class,
					"[" + code + "," + type + "]");
		}
		else if(result.size() > 1)
		{
			throw new RuntimeException("More than one " +
								"com.jalvolio.model.mdm.IndustryCode " +
								"found with key [" + 
								code + "," + type + "]" + "!");
		}
		return result.get(0);
	}

    /**
     * With a name it renders as "Mining (10)"; with a null name only the code is shown, for
     * example "10".
     */
    public String toDisplay() {
        StringBuffer buffer = new StringBuffer();
        
        if (getName() == null) {
            buffer.append(getCode());
        } else {
            buffer.append(getName());
            buffer.append( " (" );
            buffer.append(getCode());
            buffer.append( ")" );
        }
        
        return buffer.toString();        
    }
	
    /**
     * Rebuilds depth and ancestor slots from the parent, then repeats the same for every child so
     * the whole subtree follows a move.
     */
    public void updateParentInfo() {
        IndustryCode parent = getParent();
        // With no parent the node is a root: depth 1 and all ten ancestor slots cleared.
        if (parent == null) {
            setLevel(1);
            setLevel1(null);
            setLevel2(null);
            setLevel3(null);
            setLevel4(null);
            setLevel5(null);
            setLevel6(null);
            setLevel7(null);
            setLevel8(null);
            setLevel9(null);
            setLevel10(null);
        } else {
            // Example: a parent at depth 3 with level1 = A and level2 = B gives this node depth 4,
            // copies A and B, then the step below puts the parent into level3.
            setLevel(parent.getLevel() + 1);
            setLevel1(parent.getLevel1());
            setLevel2(parent.getLevel2());
            setLevel3(parent.getLevel3());
            setLevel4(parent.getLevel4());
            setLevel5(parent.getLevel5());
            setLevel6(parent.getLevel6());
            setLevel7(parent.getLevel7());
            setLevel8(parent.getLevel8());
            setLevel9(parent.getLevel9());
            setLevel10(parent.getLevel10());
            // The parent also occupies the level slot matching its own depth
            if (parent.getLevel() <= 10) {
                // A parent deeper than 10 has no slot, so below depth 11 only the first ten
                // ancestors are kept.
                setValue("level" + parent.getLevel(), parent);
            }
        }
        // Children are refreshed after this node, because each one copies this node's freshly set
        // level values.
        for (IndustryCode child : getChildren()) {
            child.updateParentInfo();
        }
    }

	/**
	 * Searches downward from the given candidate ancestor: true if it equals this node or if this
	 * node is found in any child's subtree.
	 */
	@Override
	public boolean isDescendant(Hierarchy parent) 
	{
		// A Hierarchy that is not an IndustryCode makes this cast throw ClassCastException.
		IndustryCode industryCodeParent = (IndustryCode)parent;
		
		if(industryCodeParent == null)
		{
			return false;
		}
		else if(industryCodeParent.equals(this))
		{
			return true;
		}
		else
		{
			// Depth-first search: each child becomes the candidate ancestor for a recursive call,
			// and the first hit returns true at once.
			for(IndustryCode code: industryCodeParent.getChildren())
			{
				//-- Check each child
				if(this.isDescendant((Hierarchy)code))
				{
					return true;
				}
			}
			
			//-- If none of the children were a descendant return false
			return false;
		}
	}
	
	/**
	 * Owner account reference stored through the ownerAccount attribute, like the other persisted
	 * values.
	 */
	public ApplicationAccount getOwnerAccount() {
        return (ApplicationAccount)getValue(OWNER_ACCOUNT, false);
    }
    
    public void setOwnerAccount(ApplicationAccount ownerAccount) {
        setValue(OWNER_ACCOUNT, ownerAccount, false);
    }	
    
	/**
	 * Static accessor for the owner account's attribute set, for use in queries through that
	 * relation.
	 */
	public static ApplicationAccountAttributes ownerAccount() {
    	return ATTRIBUTES.ownerAccount();
	}
    
	
}
