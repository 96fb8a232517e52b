package com.jalvolio.app.pm.sourcingevent;

import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.org.Organization;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.or.DefaultObjectList;
import com.jalvolio.ui.action.BaseActionListener;
import com.jalvolio.ui.button.BaseButton;
import com.jalvolio.ui.button.Buttons;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.MessageDialog;
import com.jalvolio.ui.form.group.CollapsableControlGroupLabel;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.NoteLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.BaseTableEvent;
import com.jalvolio.ui.table.TableMode;
import com.jalvolio.util.ResourcePath;
import com.jalvolio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import nextapp.echo2.app.Column;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.layout.ColumnLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

/**
 * Dialog that will be presented to clients to allow them to search, select, or clear
 * the selection of other SourcingEvent objects
 * 
 * This dialog relies on a form and table object instead of any single object model
 * to describe the criteria and results.
 */
public class SourcingEventDialog extends BaseDialog {
   /**
    * Shows one page of results at a time using the user's default page size, with single selection
    * only and no action bar of its own, since OK, Cancel and Clear belong to the dialog.
    */
   SourcingEventTable _sourcingEventTable = new SourcingEventTable();
   SourcingEventSearchForm _sourcingSearchForm = new SourcingEventSearchForm();
   

   public SourcingEventDialog(Message title) {
      super(title, 900, 500, true, Buttons.OK_CANCEL_CLEAR);
      
      // configure the table control, using defaults there where it makes sense
      // set a standard table for displayed details, the actionbar is for the dialog actions
      _sourcingEventTable.setActionBarVisible(false);
      _sourcingEventTable.setPagingBarVisible(true);
      _sourcingEventTable.setMultiSelectMode(false);
      _sourcingEventTable.setMode(TableMode.EXPLORER);
      _sourcingEventTable.setOptionsVisible(false);
      _sourcingEventTable.setPageSize(BaseTable.PREFERENCE_DEFAULT_PAGE_SIZE.getInt());
      
      // provide a search button to get things started
      BaseButton search = new BaseButton(Message.SEARCH, BaseImage.getImage(ResourcePath.IMAGE_ICON, "search"));
      search.addActionListener(new BaseActionListener() {
          public void actionPerformed(ActionEvent e) {
              doSearch();
          }
      });
      
      // add all of the display content
      Column col = new Column();

      // place the search form, then the search button beside it
      Row formRow = new Row();
      RowLayoutData formLayout = new RowLayoutData();
      formLayout.setWidth(new Extent(100, Extent.PERCENT));
      formLayout.setInsets(new Insets(0, 5, 0, 0));
      _sourcingSearchForm.setLayoutData(formLayout);
      formRow.add(_sourcingSearchForm);
      RowLayoutData buttonLayout = new RowLayoutData();
      buttonLayout.setAlignment(BaseAlignment.EAST);
      buttonLayout.setInsets(new Insets(10, 0, 0, 0));
      search.setLayoutData(buttonLayout);
      formRow.add(search);
      col.add(formRow);

      // add the table header
      CollapsableControlGroupLabel tableLabel = new CollapsableControlGroupLabel(MessagePGM.MATCHING_SOURCING_EVENTS);
      ColumnLayoutData labelLayout = new ColumnLayoutData();
      labelLayout.setInsets(new Insets(0, 10, 10, 0));
      tableLabel.setLayoutData(labelLayout);
      col.add(tableLabel);

      // add note about service filtering
      NoteLabel eventVisibility = new NoteLabel(MessagePGM.SOURCING_EVENT_SEARCH_RESULTS_ARE_FILTERED);
      ColumnLayoutData noteLayout = new ColumnLayoutData();
      noteLayout.setInsets(new Insets(10, 10, 0, 0));
      noteLayout.setAlignment(BaseAlignment.WEST);
      eventVisibility.setLayoutData(noteLayout);
      col.add(eventVisibility);

      // finally add the table to the bottom
      ColumnLayoutData tableLayout = new ColumnLayoutData();
      tableLayout.setInsets(new Insets(10, 0, 0, 0));
      _sourcingEventTable.setLayoutData(tableLayout);
      col.add(_sourcingEventTable);
      
      setContent(col);
      
      // disable the OK button, enabled only on table selections
      setOkButtonEnabled(false);
      // OK stays disabled until a row is selected and is disabled again when the selection goes
      // away.
      _sourcingEventTable.addListener(new SourcingTableListener() {
        @Override
        public void selectionChanged(BaseTableEvent e) {
          if (_sourcingEventTable.getSelectionCount() > 0) {
            setOkButtonEnabled(true);
          }
          else {
              setOkButtonEnabled(false);
          }
        }
      }); 
   }
   
   /**
    * Returns the selected Sourcing event.
    * 
    * The master data information is stored into the object will full runtime information
    * set and ready for use
    * 
    * @return the selected event or null if the selection was cleared or none was made
    * @throws RMException
    */
   public SourcingEvent getSelectedSourcingEvent() throws RMException {
      // Clear wins over a selected row, so a cleared dialog always returns null.
      SourcingEvent selectedEvent = (isCleared() ? null : (SourcingEvent) _sourcingEventTable.getSelectedObject());
      if (selectedEvent != null) {
          // The table row is enriched in place before being handed back, so the caller gets the
          // full event.
          SourcingEventHelper.addAdditionalEventInformation(selectedEvent);
      }
      return selectedEvent; 
   }
   
   /**
    * Builds the search criteria map from the current values in the related
    * input fields.  This map is passed on to the lower layer usually in the
    * form of a sort criteria map.
    * 
    * The returned map has the following keys
    * <table>
    *   <tr>
    *     <td>eventNameOp</td>
    *     <td>searchOperator StringKey</td>
    *   </tr>
    *   <tr>
    *     <td>eventName</td>
    *     <td>String expression providing the name to search on</td>
    *   </tr>
    *   <tr>
    *     <td>eventCodeOp</td>
    *     <td>searchOperator StringKey</td>
    *   </tr>
    *   <tr>
    *     <td>eventCode</td>
    *     <td>String expression providing the id to search on</td>
    *   </tr>
    *   <tr>
    *     <td>eventType</td>
    *     <td>(optional) display value of the event type</td>
    *   </tr>
    *   <tr>
    *     <td>eventStatus</td>
    *     <td>list of Status values enclosed in quotes
    *   </tr>
    *   <tr>
    *     <td>eventCategoryCode</td>
    *     <td>(optional) VSM code for a category
    *   </tr>
    *   <tr>
    *     <td>eventOrgCode</td>
    *     <td>(optional) ORG uuid for the desired organization</td>
    *   </tr>
    * </table>
    * 
    * @return search criteria map whose keys and values are described above
    */
   private Map<String, String> buildSearchCriteria() {

      // build a map of values
      String nameOp = (String) _sourcingSearchForm._sourcingEventNameOperator.getValue();
      String nameParam = (String) _sourcingSearchForm.getControl(SourcingEvent.NAME).getValue();
      String codeOp = (String) _sourcingSearchForm._sourcingEventCodeOperator.getValue();
      String codeParam = (String) _sourcingSearchForm.getControl(SourcingEvent.CODE).getValue();
      // NOTE: need to obtain the display value for the TYPE selection
      String eventType = (String) _sourcingSearchForm.getControl(SourcingEvent.TYPE).getValue();
      if (eventType != null) {
         eventType = _sourcingSearchForm.getControl(SourcingEvent.TYPE).getDisplayValue(eventType).toString();
      }
      
      String category = null;
      Object catObj = _sourcingSearchForm.getControl(SourcingEvent.MAIN_CATEGORY).getValue();
      // Category and organization are sent as external identifiers: the category's VSM id and the
      // organization's UUID.
      if (catObj != null) category = ((Category) catObj).getVsmId();
      
      String org = null;
      Object orgObj = _sourcingSearchForm.getControl(ApplicationUser.ORGANIZATION).getValue();
      if (orgObj != null) org = ((Organization) orgObj).getOrganizationDetail().getUuId();
      
      // Criteria the user left blank are still put in the map, with null values.
      Map<String, String> searchCriteriaMap = new HashMap<String, String>();
      searchCriteriaMap.put("eventNameOp", nameOp);
      searchCriteriaMap.put("eventName", nameParam);
      searchCriteriaMap.put("eventCodeOp", codeOp);
      searchCriteriaMap.put("eventCode", codeParam);
      searchCriteriaMap.put("eventType", eventType);
      searchCriteriaMap.put("eventCategoryCode", category);
      searchCriteriaMap.put("eventOrgCode", org);
      String statuses = "";
      for (SourcingEventStatus status : SourcingEventStatus.values()) {
         // Every searchable status except CANCELED is sent, so canceled events never appear in
         // results.
         if (status.availableForSearch() && status != SourcingEventStatus.CANCELED) {
            statuses += "\"" + status.getStringKey() + "\",";
         }
      }
      // Drops the trailing comma, e.g. "A","B", becomes "A","B".
      searchCriteriaMap.put("eventStatus",  statuses.substring(0, statuses.length() - 1));
   
      return searchCriteriaMap;
   }
   
   /**
    * Logic for searching - verify that the user has provided the minimum information
    * to execute a search.  If so execute the search normally.
    */
   private void doSearch() {
       //Check if Organization is required
       String org = null;
       Object orgObj = _sourcingSearchForm.getControl(ApplicationUser.ORGANIZATION).getValue();
       if (orgObj != null) org = ((Organization) orgObj).getOrganizationDetail().getUuId();
       // When the organization is required, the search stops here with a message and the table is
       // left unchanged.
       if(_sourcingSearchForm.getControl(ApplicationUser.ORGANIZATION).isRequired() && StringUtil.isEmptyString(org)) {
           new MessageDialog(MessagePGM.SOURCING_EVENT_SEARCH,MessagePGM.ORG_REQUIRED_FOR_SEARCH,Buttons.OK).setVisible(true); 
           return;
       }
      // retrieve the search criteria
      Map<String, String> searchCriteria = buildSearchCriteria();
      
      // reset the table to a blank state.  if a search complete, then use the search results instead
      try {
         DefaultObjectList<SourcingEvent> sourcingEvents = SourcingEventHelper.getInstance().getSourcingEvents(searchCriteria);
         // Null means the search could not run, which is reported separately from an empty result.
         if (sourcingEvents == null) {
             // provide a message indicating that the search couldn't be completed
             // probably because the sourcing management services are not available
             new MessageDialog(MessagePGM.SOURCING_EVENT_SEARCH, MessagePGM.SOURCING_APPLICATION_IS_NOT_RUNNING,
                 Buttons.OK).setVisible(true);
             return;
         }
         // An empty result clears rows from any earlier search instead of leaving them visible.
         if (sourcingEvents.size() == 0) {
             _sourcingEventTable.reset();
         }
         else {
             _sourcingEventTable.setObjects(sourcingEvents);
             // The table keeps the same criteria map as its sort criteria.
             _sourcingEventTable.setSortCriteria(searchCriteria);
         }
      } catch (RMException e) {
          // display message indicating that there was a problem with the search
          new MessageDialog(Message.ERROR, MessagePGM.SOURCING_SEARCH_SERVICES_EXCEPTION.args(new Object[]{e.getMessage()}),
              Buttons.OK).setVisible(true);
      }
   }
}
