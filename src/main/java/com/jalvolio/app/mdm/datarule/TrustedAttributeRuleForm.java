/*
 * Form for adding or viewing a trusted attribute rule, which names one attribute of a business
 * object definition and the ordered list of data sources trusted for it. For a new rule, the
 * business object type is filled from the definition passed in. For a saved rule, the attribute
 * and data source list are loaded from the stored rule and the attribute is locked. On apply, the
 * chosen data sources are turned into a comma-separated id string through
 * TrustedAttributeRuleHelper and written to the rule, together with the type and the attribute
 * name. The nested data source control blocks removing SLM from the list while the rule's
 * attribute is the supplier approved attribute.
 */
package com.jalvolio.app.mdm.datarule;

import com.jalvolio.app.mdm.datasource.DataSourceSupplierAttributeTreeNodeChildFactory;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.mdm.TrustedAttributeRule;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.AddRemoveListControlWithUpAndDown;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.misc.expression.AttributeControl;

import java.util.List;

import nextapp.echo2.app.ListBox;
import nextapp.echo2.app.list.DefaultListModel;

public class TrustedAttributeRuleForm extends BaseForm
{
   /**
    * The definition whose attributes can be chosen. It also supplies the type name and resolves a
    * saved rule's attribute name back to an Attribute.
    */
   private BusinessObjectDefinition<? extends Persistent> _bod;
   private AttributeControl         _trustedAttribute;
   private FormControl              _boType;
   private FormControl              _dataSourceExpr;
   
   public TrustedAttributeRuleForm(BusinessObjectDefinition<? extends Persistent> bod)
   {
      super(TrustedAttributeRule.DEFINITION);
      _bod = bod;
      setTitle(MessageVSM.ADD_DATA_RULE);
      addGroup(Message.DETAILS, 1, false);
      setPostInsertAction(BaseForm.PostInsertAction.CLOSE);
      setPostUpdateAction(BaseForm.PostUpdateAction.CLOSE);
      
      
      // The type is set in setObject and is never editable. applyChanges writes it back to the
      // rule explicitly.
      _boType = addControl(TrustedAttributeRule.BUSINESS_OBJECT_TYPE);
      
      _trustedAttribute = new TrustedAttributeSelectControl(_bod);
      _trustedAttribute.setRequired(true);
      addControl(_trustedAttribute);
      
      // The control's value is a List of DataSource, and validateObject requires that list to be
      // non-empty.
      _dataSourceExpr = new TrustedDataSourceControl(MessageVSM.SELECT_DATA_SOURCES,true);
      addControl(_dataSourceExpr);
      _dataSourceExpr.setRequired(true);
      
      _trustedAttribute.setWidth(400);
      setPreferredWidth(870);
      setPreferredHeight(400);
   }

   @Override
   public void setObject(Persistent object)
   {
      // super.setObject runs first so the base form binds the object before these controls are
      // overwritten.
      super.setObject(object);
      TrustedAttributeRule trustedAttributeRule = (TrustedAttributeRule)object;
      // An unsaved rule only gets its type filled in, and its attribute stays selectable. The data
      // source control's trustedAttribute then stays null, so removals are not guarded.
      if (!trustedAttributeRule.isSaved())
      {
         _boType.setValue(_bod.getName().toString());
      }
      else
      {
         // This resolves the stored attribute name against _bod. Which Attribute comes back for a
         // name the definition does not have depends on BusinessObjectDefinition.
         Attribute trustedAAttributeValue = _bod.getAttribute(trustedAttributeRule.getTrustedAttribute());
         _trustedAttribute.setValue(trustedAAttributeValue);
         _trustedAttribute.setEditable(false);
         List<DataSource> dataSources = TrustedAttributeRuleHelper.getInstance().getDataSources(trustedAttributeRule.getDataSourceExpression());
         _dataSourceExpr.setValue(dataSources);
         // This field belongs to this form's data source control and decides whether removing
         // SLM is guarded. It is set only for saved rules.
         ((TrustedDataSourceControl)_dataSourceExpr).trustedAttribute = trustedAAttributeValue;
      }
      
      // The type is locked for both new and saved rules.
      _boType.setEditable(false);
   }
   
   @Override
   protected void validateObject() throws ValidationException
   {
      super.validateObject();
      // This treats an empty choice as invalid, so a rule is never saved with an empty data source
      // expression through this form.
      List<DataSource> dataSources = (List<DataSource>)_dataSourceExpr.getValue();
      if (dataSources.isEmpty())
      {
         throw new ValidationException(MessageVSM.DATA_SOURCE_MUST_BE_SPECIFIED_FOR_DATA_RULE);
      }
      
      
   }
   
   public void applyChanges() throws ValidationException
   {
      super.applyChanges();
      // List order is kept, so data sources with ids 3 and 7 in that order are stored as "3,7".
      List<DataSource> dataSources = (List<DataSource>)_dataSourceExpr.getValue();
      String dataSourceExprValue = TrustedAttributeRuleHelper.getInstance().getDataSourceExpr(dataSources);
      TrustedAttributeRule trustedAttributeRule = (TrustedAttributeRule)getObject();
      trustedAttributeRule.setValue(TrustedAttributeRule.DATA_SOURCE_EXPRESSION, dataSourceExprValue);
      trustedAttributeRule.setValue(TrustedAttributeRule.BUSINESS_OBJECT_TYPE, _boType.getValue());
      // The attribute control is required, so a value is expected here. Only its name is stored on
      // the rule.
      Attribute selectedAttribute = (Attribute)_trustedAttribute.getValue();
      trustedAttributeRule.setValue(TrustedAttributeRule.TRUSTED_ATTRIBUTE, selectedAttribute.getName());
      
   }
   
   /**
    * Add/remove list of data sources offering up/down ordering. The candidates are supplier data
    * sources loaded once, when the control is built.
    */
   private final static class TrustedDataSourceControl extends AddRemoveListControlWithUpAndDown
   {

      /**
       * This runs once per control instance, so data sources created while the form is open do not
       * appear.
       */
      private List<DataSource> _dataSources = DataSource.getDataSourcesWithSubscriptionOptions(Supplier.DEFINITION, false);
      /**
       * This is set by the enclosing form only for saved rules, and it decides whether doRemove
       * guards SLM.
       */
      private Attribute   trustedAttribute;
                  
      public TrustedDataSourceControl(Message label, boolean required)
      {
         super(label, required, label);
      }


      @Override
      protected List getChooseFromItems()
      {
         return _dataSources;
      }
      
      @Override
      protected void doRemove()
      {
         // Supplier.APPROVED is compared as an Object with the form's Attribute. Any other
         // attribute, or null, falls through to a plain removal.
         if(((Object)Supplier.APPROVED).equals(trustedAttribute))
         {
            DefaultListModel listModel = (DefaultListModel)getList().getModel();
            int numItems = listModel.size();
            // Every selected row is checked before anything is removed. If SLM is among the
            // selected rows, the dialog appears and none of the selected rows are removed.
            for (int i = 0; i < numItems; i++)
            {
               if (getList().isSelectedIndex(i))
               {
                  DataSource dataSource = (DataSource)listModel.get(i);
                  if ("SLM".equals(dataSource.getName()))
                  {
                     new MessageDialog(Message.ERROR, MessageVSM.TRUSTEDATTRIBUTEAPPROVED_SLM_ERROR.args(dataSource.getDisplayName()), Buttons.OK).setVisible(true);
                     return;
                  }
               }
            }
            super.doRemove();
         }
         else
         {
            super.doRemove();
         }
      }
      
      protected ListBox getList()
      {
         return super.getList();
      }
   }

   /**
    * Attribute picker over the given definition, with its tree children supplied by
    * DataSourceSupplierAttributeTreeNodeChildFactory.
    */
   private static class TrustedAttributeSelectControl extends AttributeControl
   {
      public TrustedAttributeSelectControl(BusinessObjectDefinition<? extends Persistent> bod)
      {
         super((BusinessObjectDefinition)bod, new DataSourceSupplierAttributeTreeNodeChildFactory(false, false));
      }
   }
}
