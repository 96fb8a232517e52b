/*
 * Builds the child nodes of an attribute-selection tree for Supplier attributes. At the top level
 * it makes one AttributePath per allowed attribute, taken from one of two static lists chosen by a
 * constructor flag. When a node is expanded, a Supplier-rooted parent gets scalar expression
 * attributes filtered by isValidTrustedAttribute, and a LEGAL_ADDRESS path gets country, region
 * and state only if expansion is enabled. Every construction re-sorts both shared static lists by
 * translated label, so all instances read the same lists in the same order.
 */
package com.jalvolio.app.mdm.datasource;

import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.SimpleType;
import com.jalvolio.model.mdm.Address;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.misc.expression.AttributeSelectionMode;
import com.jalvolio.ui.misc.expression.AttributeTree;
import com.jalvolio.ui.misc.expression.AttributeTreeNode;
import com.jalvolio.ui.misc.expression.DefaultAttributeTreeNodeChildFactory;
import com.jalvolio.ui.tree.BaseTree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds attribute-tree children from two fixed Supplier attribute lists. The trusted list holds
 * ids and names; the expression list holds attributes usable in expressions.
 */
public class DataSourceSupplierAttributeTreeNodeChildFactory extends DefaultAttributeTreeNodeChildFactory {
   private static final long serialVersionUID = 1L;

   /**
    * An inner class, so each comparator also holds a reference to the factory that made it.
    * compare itself uses only its two arguments.
    */
   private class AttributeNameComparator implements Comparator<Attribute>, Serializable {

      public AttributeNameComparator() {
         super();
      }

      /**
       * Orders by translated form label. A null attribute or label compares equal to anything, so
       * its position is not set by name.
       */
      public int compare(Attribute attr1, Attribute attr2) {
         // Collections.sort is stable, so attributes that compare equal here, including those
         // without a label, keep the order they had before the sort.
         if (attr1 != null && attr2 != null && attr1.getFormLabel() != null && attr2.getFormLabel() != null)
            return attr1.getFormLabel().getTranslatedText().compareTo(attr2.getFormLabel().getTranslatedText());
         else
            return 0;
      }
   }

   /**
    * Static and shared by all instances. Every constructor call replaces both lists with re-sorted
    * copies, so their order follows the labels at the most recent construction.
    */
   private static volatile List<Attribute> s_allowedTrustedAttributes = new ArrayList<Attribute>(Arrays.asList(Supplier.COMPANY_NAME,
         Supplier.BVD_NUMBER, Supplier.DATA_SOURCE_APP_ID, Supplier.DUNS_NUMBER, Supplier.ERP_NUMBER,
         Supplier.EXT_ID1, Supplier.EXT_ID2, Supplier.EXT_ID3, Supplier.EXT_ID4, Supplier.EXT_ID5, Supplier.EQUIFAX_NUMBER,
         Supplier.FEDERAL_TAX_ID, Supplier.LEGAL_NAME, Supplier.SAP_ID, Supplier.STATUS, Supplier.VAT_NUMBER));

   /**
    * Besides scalar fields, this list holds address and contact entries. At the top level every
    * allowed entry becomes a node. When a Supplier-rooted node is expanded, entries whose type is
    * a BusinessObjectDefinition are dropped.
    */
   private static volatile List<Attribute> s_allowedExpressionAttributes = new ArrayList<Attribute>(Arrays.asList(
         Supplier.ANNUAL_SALES, Supplier.APPROVED, Supplier.BUSINESS_TYPE, Supplier.BUSINESS_DESCRIPTION,
         Supplier.BVD_NUMBER, Supplier.CBSA, Supplier.CBSA_DESCRIPTION, Supplier.CBSA_TYPE,
         Supplier.CONGRESSIONAL_DISTRICT, Supplier.COMPANY_NAME, Supplier.CMSA, Supplier.CMSA_DESCRIPTION,
         Supplier.DATE_ESTABLISHED, Supplier.DEAD_STATUS, Supplier.DEAD_DATE, Supplier.DUNS_NUMBER,
         Supplier.ERP_NUMBER, Supplier.EMAIL_ADDRESS, Supplier.EXT_ID1, Supplier.EXT_ID2, Supplier.EXT_ID3,
         Supplier.EXT_ID4, Supplier.EXT_ID5, Supplier.EQUIFAX_NUMBER, Supplier.EQUIFAX_RATING, Supplier.FEDERAL_TAX_ID,
         Supplier.FISCAL_YEAR_END, Supplier.LEGAL_NAME, Supplier.NARRATIVE_DESCRIPTION, Supplier.NUM_EMPLOYEES,
         Supplier.OWNERSHIP_CITIZENSHIP, Supplier.OWNERSHIP_DISABLED, Supplier.OWNERSHIP_GENDER,
         Supplier.OWNERSHIP_ETHNICITY, Supplier.OWNERSHIP_VETERAN, Supplier.PMSA, Supplier.PMSA_DESCRIPTION,
         Supplier.LEGAL_ADDRESS, Supplier.POBOX_ADDRESS, Supplier.PRIMARY_CONTACT,
         Supplier.PRIMARY_PHONE_NUMBER, Supplier.PRIMARY_FAX_NUMBER, Supplier.PRIMARY_NAICS, Supplier.PRIMARY_SIC,
         Supplier.PRIMARY_REGION, Supplier.SAP_ID, Supplier.STATUS, Supplier.STOCK_EXCHANGE, Supplier.STOCK_SYMBOL,
         Supplier.TAX_EXEMPT, Supplier.VAT_NUMBER, Supplier.WEBSITE, Supplier.W9_BUSINESS_NAME, Supplier.W9_NAME));

   /**
    * True selects s_allowedTrustedAttributes for the top level, minus STATUS. False selects
    * s_allowedExpressionAttributes.
    */
   private boolean _showOnlyIdAndNameAttributes;
   /**
    * Read only when an Address-rooted node is expanded. When false, such nodes get no children.
    */
   private boolean _expandAttributes;

   public DataSourceSupplierAttributeTreeNodeChildFactory(boolean showOnlyIdAndNameAttributes, boolean expandAttributes) {
      super(AttributeSelectionMode.DEFAULT);
      _showOnlyIdAndNameAttributes = showOnlyIdAndNameAttributes;
      _expandAttributes = expandAttributes;
      // Sorts a copy and then swaps the reference instead of sorting in place. A createChildren
      // loop already iterating the previous list therefore never sees it change.
      List<Attribute> trusted = new ArrayList<Attribute>(s_allowedTrustedAttributes);
      Collections.sort(trusted, new AttributeNameComparator());
      s_allowedTrustedAttributes = trusted;
      List<Attribute> expression = new ArrayList<Attribute>(s_allowedExpressionAttributes);
      Collections.sort(expression, new AttributeNameComparator());
      s_allowedExpressionAttributes = expression;
   }

   @Override
   public ArrayList<AttributeTreeNode> createChildren(BaseTree tree, AttributeTreeNode parentTreeNode,
         BusinessObjectDefinition<? extends Persistent> bod, Attribute parentAttribute) {
      // Non-null parent: expanding a node. A Supplier-rooted parent lists expression attributes
      // that pass isValidTrustedAttribute. A parent that is an AttributePath rooted at
      // LEGAL_ADDRESS, with _expandAttributes set, lists only country, region and state. Anything
      // else gets no children.
      if (parentAttribute != null) {
         ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();
         Attribute root = parentAttribute.getRootAttribute();
         // Example: expanding a node whose root attribute is typed Supplier yields one node per
         // expression-list entry, in label order, minus those that isValidTrustedAttribute or the
         // following check reject.
         if (root.getType() == Supplier.DEFINITION) {
            for (Attribute attribute : s_allowedExpressionAttributes) {
               if (isValidTrustedAttribute(attribute)) {
                  // Skips the parent itself and business-object-typed attributes, so references
                  // are never nested here.
                  if (parentAttribute != attribute && !(attribute.getType() instanceof BusinessObjectDefinition)) {
                     children.add(new AttributeTreeNode((AttributeTree) tree, parentTreeNode, attribute));
                  }
               }
            }
         } else {
            if (root.getType() == Address.DEFINITION && _expandAttributes == true) {
               if (parentAttribute != null && parentAttribute instanceof AttributePath
                     && parentAttribute.getRootAttribute() == Supplier.LEGAL_ADDRESS) {
                  // These three always come in this fixed order rather than by label. They are
                  // built with createChild, not with the direct AttributeTreeNode constructor used
                  // in the Supplier branch.
                  children.add(createChild((AttributeTree) tree, parentTreeNode, Supplier.legalAddress().country()));
                  children.add(createChild((AttributeTree) tree, parentTreeNode, Supplier.legalAddress().region()));
                  children.add(createChild((AttributeTree) tree, parentTreeNode, Supplier.legalAddress().state()));
               }
            }
         }

         return children;
      } else {
         // Null parent: top level. Trusted mode skips STATUS and disallowed attributes. Expression
         // mode skips only disallowed ones.
         ArrayList<AttributeTreeNode> children = new ArrayList<AttributeTreeNode>();
         if (_showOnlyIdAndNameAttributes) {
            for (Attribute anAttribute : s_allowedTrustedAttributes) {
               // STATUS is in s_allowedTrustedAttributes but is never shown in this mode. In
               // expression mode it appears whenever it is allowed.
               if (anAttribute == Supplier.STATUS || !anAttribute.isAllowed())
                  continue;
               AttributePath parentPath = null;

               // parentAttribute is null in this branch, so parentPath stays null and each path is
               // a single step from the root.
               if (parentAttribute != null && parentAttribute instanceof AttributePath)
                  parentPath = (AttributePath) parentAttribute;

               AttributePath path = new AttributePath(parentPath, anAttribute);
               children.add(createChild((AttributeTree) tree, parentTreeNode, path));
            }
         } else {
            for (Attribute anAttribute : s_allowedExpressionAttributes) {
               if (anAttribute.isAllowed()) {
                  AttributePath parentPath = null;

                  if (parentAttribute != null && parentAttribute instanceof AttributePath)
                     parentPath = (AttributePath) parentAttribute;

                  AttributePath path = new AttributePath(parentPath, anAttribute);
                  children.add(createChild((AttributeTree) tree, parentTreeNode, path));
               }
            }
         }
         return children;
      }
   }

   /**
    * Rejects attributes that are disallowed, OBJECT-typed, part of a key, in either hide set, or
    * collections.
    */
   private boolean isValidTrustedAttribute(Attribute attribute) {
      // Starts true and is only ever set to false, so no later check can re-admit a rejected
      // attribute. Example: an allowed, non-key, non-OBJECT collection whose name is in neither
      // hide set reaches the else branch and is rejected.
      boolean validAttribute = true;
      String attributeName = attribute.getName();
      if (!attribute.isAllowed())
         validAttribute = false;
      if ((attribute.getType() == SimpleType.OBJECT || attribute.isPartOfKey())
            || s_attributesToHideInAllModes.contains(attributeName) || s_attributesToHide.contains(attributeName)) {
         validAttribute = false;
      } else {
         if (attribute.isCollection())
            validAttribute = false;
      }
      return validAttribute;
   }

   @Override
   public boolean isValidSelection(Attribute attribute) {
      // Any attribute the tree shows may be selected; all filtering happens in createChildren.
      return true;
   }
}
