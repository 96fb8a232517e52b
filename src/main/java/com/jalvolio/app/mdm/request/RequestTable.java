/*
 * Lists requests in a table and turns the contract and sourcing-event link attributes into
 * hyperlink cells when the current user has the matching suite app enabled. The constructor reads
 * both suite-app flags once, and the inner cell provider checks them each time it builds a link
 * cell. Clicking a link cell reaches doActionPerformed, which reads the URL stored on the request.
 * For that reason, the cell must be built before the click can be handled.
 */
package com.jalvolio.app.mdm.request;

import com.jalvolio.app.pm.sourcingevent.SourcingEventHelperFactory;
import com.jalvolio.exception.RMException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.mdm.ApplicationUser;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.or.AttributeList;
import com.jalvolio.or.AttributeQuery;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.expression.Expression;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.RowSelectionAction;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.HyperlinkTableCell;
import com.jalvolio.ui.table.cell.TableCell;

import nextapp.echo2.app.Component;
import nextapp.echo2.webcontainer.command.BrowserOpenWindowCommand;
import nextapp.echo2.webcontainer.command.BrowserRedirectCommand;

public class RequestTable extends BaseTable {

   /**
    * Set only in the constructor from the current application user, so a change to the user's
    * enabled apps shows only in a newly built table.
    */
   private boolean isContractAppEnbled;
   private boolean isSourcingAppEnabled;

   public RequestTable() {
      super(Request.DEFINITION);
      addColumn(Request.ID, true);
      addColumn(Request.TYPE);
      addColumn(Request.CREATED_BY);
      addColumn(Request.CREATION_DATE);
      addColumn(Request.ASSIGNED_USER);  
      addColumn(Request.CONTRACT_DESCRIPTION);
      addColumn(Request.STATUS);
      // This column reads the description of the request's last comment but keeps the LAST_COMMENT
      // label.
      addColumn(Request.lastComment().description(), Request.LAST_COMMENT.getColumnLabel());
      setCellProvider(new CustomValueCellProvider(this));
      ApplicationUser user = (ApplicationUser) Application.getInstance().getApplicationUser();
      isContractAppEnbled = user.isSuiteAppEnabled("ECM");
      isSourcingAppEnabled = user.isSuiteAppEnabled("ESP");
   }

   @Override
   public FormControl createSearchControl(Attribute attribute) {
      return super.createSearchControl(attribute);
   }

   /**
    * Special-cases the contract link, the sourcing link and the assigned-user filter, and hands
    * every other attribute to the default provider.
    */
   private class CustomValueCellProvider extends DefaultTableCellProvider {
      private CustomValueCellProvider(BaseTable table) {
         super(table);
      }

      @Override
      public Component createHeaderCell(BaseTable table, Attribute attribute) {
         return super.createHeaderCell(table, attribute);
      }

      @Override
      public Component createTableCell(BaseTable table, int row, Attribute attribute) {
         // A request with no contract gets a NONE cell. With the contract app off, it gets the
         // contract name as plain text. Otherwise it gets a hyperlink labelled with that name.
         if (Request.CONTRACT_LINK.equals(attribute)) {
            Request request = (Request) table.getObject(row);
            if (request.getContract() != null) {
               if (!isContractAppEnbled) {
                  return new TableCell(request.getContract().getName(), row, BaseAlignment.WEST, false);
               }
               else {
                  request.setContractLink(request.getContractLink());
                  return new HyperlinkTableCell(row, Request.CONTRACT_LINK, request.getContract().getName(), BaseAlignment.WEST, false);
               }
            }
            else {
               return new TableCell(Message.NONE, row, BaseAlignment.WEST, false);
            }
         }
         else if (Request.SOURCING_LINK.equals(attribute)) {
            Request request = (Request) table.getObject(row);
            if (request.getSourcingEvent() != null) {
               Long eventId = request.getSourcingEvent().getEventId();
               // The URL is built from the event id, so an event without an id, or a user without
               // the app, gets plain display text instead of a link.
               if (isSourcingAppEnabled && eventId != null) {
                  String goToEventUrl = SourcingEventHelperFactory.getHelperInstance().getSourcingEventUrl(eventId);
                  // Storing the URL on the request here is what lets doActionPerformed redirect to
                  // it when the cell is clicked.
                  request.setSourcingLink(goToEventUrl);
                  return new HyperlinkTableCell(row, Request.SOURCING_LINK, request.getSourcingEvent().toDisplay(), BaseAlignment.WEST, false);
               }else {
                  return new TableCell(request.getSourcingEvent().toDisplay(), row, BaseAlignment.WEST, false);
               }
            }
            else {
               return new TableCell(Message.NONE, row, BaseAlignment.WEST, false);
            }
         }
         return super.createTableCell(table, row, attribute);
      }

      @Override
      public FormControl createSearchControl(BaseTable table, Attribute attribute) {
         if (attribute == Request.ASSIGNED_USER) {
            // Distinct assigned users are counted only among requests passing the definition's
            // row-level security clause, when there is one.
            Expression rls = Request.DEFINITION.getRowLevelSecurity().getWhere();
            Expression expr =  Request.ASSIGNED_USER.isNotNull();
            if (rls != null) {
               expr = rls.and(expr);
            }
            AttributeQuery queryCount = Request.selectCount(Request.ASSIGNED_USER).where(expr);
            queryCount.setDistinct(true);
            AttributeList<Integer> countList = queryCount.execute();
            // A count query yields a single row. For example, 12 distinct users give a select list
            // of those 12 users ordered by display name, while 51 or more fall back to the default
            // control.
            int count = countList.get(0);
            if (count > 50) {
               return super.createSearchControl(table, attribute);
            } else {
               AttributeQuery query = Request.select(Request.assignedUser().id()).where(expr);
               query.setDistinct(true);
               AttributeList<Long> list = query.execute();
               if (list.isEmpty()) {
                  return super.createSearchControl(table, attribute);
               }
               // Offer only the users assigned to requests visible under row-level security.
               ObjectList<com.jalvolio.model.ApplicationUser> userList = com.jalvolio.model.ApplicationUser.select().where(com.jalvolio.model.ApplicationUser.ID.isContainedIn(list)).orderBy(com.jalvolio.model.ApplicationUser.DISPLAY_NAME).execute();
               SelectControl select = new SelectControl();
               for (com.jalvolio.model.ApplicationUser user : userList) {
                  select.addOption(user);
               }
               return select;
            }
         }
         return super.createSearchControl(table, attribute);
      }
   }

   @Override
   public BaseForm doActionPerformed(int row, Attribute attribute) throws RMException {
      // The finally block restores POPUP_FORM after every call, including exceptions. DO_NOTHING
      // set for a link click therefore lasts for this one action only.
      try {
         if (Request.CONTRACT_LINK.equals(attribute)) {
            String features = "resizable,scrollbars,addressbar,status,location";
            // The window name is the current time in milliseconds, so each click opens its own
            // window.
            BrowserOpenWindowCommand cmd = new BrowserOpenWindowCommand(((Request) getObject(row)).getContractLink(), System.currentTimeMillis() + "", features);
            Application.getInstance().enqueueCommand(cmd);
            setRowSelectionAction(RowSelectionAction.DO_NOTHING);
         }
         if (Request.SOURCING_LINK.equals(attribute)) {
            // The sourcing link redirects the current window, whereas the contract link opens a
            // new one.
            BrowserRedirectCommand cmd = new BrowserRedirectCommand(((Request) getObject(row)).getSourcingLink());
            Application.getInstance().enqueueCommand(cmd);
            setRowSelectionAction(RowSelectionAction.DO_NOTHING);
         }
         return super.doActionPerformed(row, attribute);
      }
      finally {
         setRowSelectionAction(RowSelectionAction.POPUP_FORM);
      }
   }

   /**
    * Requests are checked for access through their sourcing event, and any other object yields
    * null.
    */
   public Persistent getObjectForAccessCriteria(Persistent object) {
      if (object instanceof Request) {
         return ((Request) object).getSourcingEvent();
      }
      return null;
   }

}
