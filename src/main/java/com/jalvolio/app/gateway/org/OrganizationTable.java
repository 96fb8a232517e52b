/*
 * Hierarchy table of organizations with code, name, scope and five level-name columns. Deletion
 * runs only when DeleteOrganizationAction.canDelete accepts the selected ids, and search mode
 * drops the insert action. A private cell provider shows level6 to level10 names as west-aligned
 * cells and adds a tooltip of top-level organization apps to restricted-scope cells. Downloads
 * turn module and application collections into CSV-escaped strings.
 */
package com.jalvolio.app.gateway.org;

import com.jalvolio.app.hierarchy.HierarchyTable;
import com.jalvolio.config.property.system.SourcingVisibilityModuleEnum;
import com.jalvolio.config.property.system.SuiteApplicationDefinition;
import com.jalvolio.file.download.DownloadColumn;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.AttributePath;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.org.AppScope;
import com.jalvolio.model.org.Organization;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.DefaultTableCellProvider;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ObjectUtil;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import nextapp.echo2.app.Component;

public class OrganizationTable extends HierarchyTable
{
	public OrganizationTable()
	{
		super(Organization.DEFINITION, new String[] { null, "internal_org" });
	}

	@Override
	public void doPromptDelete()
	{
		// All selected ids are checked together; if canDelete refuses, the base delete prompt is
		// never shown.
		List<Persistent> objectsToDelete = getSelectedObjects();
		List<Long> orgIds = new ArrayList<Long>();
		for (Persistent obj : objectsToDelete)
		{
			Long orgId = ((Organization) obj).getId();
			orgIds.add(orgId);
		}
		if (DeleteOrganizationAction.canDelete(orgIds))
		{
			super.doPromptDelete();
		}
	}

	protected void setTableColumns(BusinessObjectDefinition<? extends Persistent> bod)
	{
		addColumn(bod.getAttribute("code"), true);
		addColumn(bod.getAttribute("name"), true);
		addColumn(bod.getAttribute("organizationDetail.scope"), false);
		// Each level column shows the related level's name but uses the level attribute's own
		// column label as its heading.
		addColumn(bod.getAttribute("level1.name"), bod.getAttribute("level1").getColumnLabel());
		addColumn(bod.getAttribute("level2.name"), bod.getAttribute("level2").getColumnLabel());
		addColumn(bod.getAttribute("level3.name"), bod.getAttribute("level3").getColumnLabel());
		addColumn(bod.getAttribute("level4.name"), bod.getAttribute("level4").getColumnLabel());
		addColumn(bod.getAttribute("level5.name"), bod.getAttribute("level5").getColumnLabel());
		// Every cell in this table is created through CustomValueCellProvider.
		setCellProvider(new CustomValueCellProvider(this));
	}

	@Override
	public void setSearchMode()
	{
		removeInsertAction();
		super.setSearchMode();
	}

	private class CustomValueCellProvider extends DefaultTableCellProvider
	{
		private CustomValueCellProvider(BaseTable table)
		{
			super(table);
		}
		
		@Override
		public Component createTableCell(BaseTable table, int row, Attribute attribute)
		{
			Organization org = (Organization) table.getObject(row);
			String orgName = null;
			// Only level6 to level10 get a custom cell, and only when that level is set; a null
			// level or any other attribute goes to the default rendering.
			if (attribute.equals(Organization.level6()) && org.getLevel6() != null)
			{
				orgName = org.getLevel6().getName();
			}
			else if (attribute.equals(Organization.level7()) && org.getLevel7() != null)
			{
				orgName = org.getLevel7().getName();
			}
			else if (attribute.equals(Organization.level8()) && org.getLevel8() != null)
			{
				orgName = org.getLevel8().getName();
			}
			else if (attribute.equals(Organization.level9()) && org.getLevel9() != null)
			{
				orgName = org.getLevel9().getName();
			}
			else if (attribute.equals(Organization.level10()) && org.getLevel10() != null)
			{
				orgName = org.getLevel10().getName();
			}

			if (orgName != null)
			{
				// Return hierarchy name with horizontal alignment
				return new TableCell(orgName, row, BaseAlignment.WEST, false);
			}
			else
			{
				// The default cell is built first and the tooltip is added to it, which needs the
				// default provider to return a TableCell.
				Component tableCell = super.createTableCell(table, row, attribute);
				if (attribute.equals(Organization.organizationDetail().scope()) && org.getOrganizationDetail() != null)
				{
					String scope = org.getOrganizationDetail().getScope();
					// The tooltip appears only when the scope string equals the enum constant's
					// name, "Restricted"; any other scope or a null scope keeps the plain cell.
					if (AppScope.Restricted.name().equals(scope))
					{
						((TableCell) tableCell).setToolTipText(SuiteApplicationDefinition.translate(
								org.getTopLevelOrgApps()));
					}
				}
				return tableCell;					
				
			}
		}
	}

	@Override
	protected Object processDownloadCollectionValue(Persistent object, DownloadColumn column, Attribute attribute)
	{
		Organization organization = (Organization) object;
		AttributePath attributePath = null;
		
		// For a plain attribute, attributePath stays null, and that null is what gets compared
		// against the collection paths below.
		if (attribute instanceof AttributePath)
		{
			attributePath = (AttributePath)attribute;
		}
		
		// Both the single-module path and the assigned-modules path export the same
		// assigned-modules list.
		if (ObjectUtil.equals(attributePath, Organization.organizationDetail().organizationModule()) ||
				ObjectUtil.equals(attributePath, Organization.organizationDetail().assignedOrganizationModules()))
		{
			// LinkedHashSet keeps the order in which modules first appear and drops duplicates, so
			// the same enum name given twice in different case is exported once.
			Set<SourcingVisibilityModuleEnum> moduleSet = new LinkedHashSet<SourcingVisibilityModuleEnum>();
			for (String module : organization.getOrganizationDetail().getAssignedOrganizationModules())
			{
				for (SourcingVisibilityModuleEnum visEnum : SourcingVisibilityModuleEnum.values())
				{
					// Names are matched without regard to case and the inner loop stops at the
					// first match; a name that matches no constant is left out.
					if (module.equalsIgnoreCase(visEnum.name()))
					{
						moduleSet.add(visEnum);
						break;
					}
				}
			}

			List<String> modules = new ArrayList<String>();
			for (SourcingVisibilityModuleEnum module : moduleSet)
			{
				// Reference-code downloads write the enum name; otherwise the module's translated
				// message text is written.
				modules.add(column.isUseReferenceCode() ? module.name() : module.getMessage().getTranslatedText());
			}
			return StringUtil.getCsvEscapedStringFromList(modules);
		}
		else if (ObjectUtil.equals(attributePath, Organization.organizationDetail().orgApps()) ||
				ObjectUtil.equals(attributePath, Organization.organizationDetail().assignedOrganizationApplications()))
		{
			// Applications are copied exactly as stored, with no enum mapping and no removal of
			// duplicates.
			List<String> apps = new ArrayList<String>();
			for (String app : organization.getOrganizationDetail().getAssignedOrganizationApplications())
			{
				apps.add(app);
			}
			return StringUtil.getCsvEscapedStringFromList(apps);
		}
		// Any other attribute is handled by the base table.
		return super.processDownloadCollectionValue(object, column, attribute);
	}
	
	@Override
	protected Message getDeletePrompt()
	{
		return MessageVSM.ARE_YOU_SURE_DELETE_ORGANIZATION;
	}
}
