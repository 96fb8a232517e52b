/*
 * Table that draws the status column as a styled cell and leaves every other column, and empty
 * status values, to the base table. Complete shows an ok icon and the label, with a tooltip naming
 * assignee and completion date for tasks that have an actual end date. Scheduled shows a clock
 * icon. Other statuses show a plain cell, coloured for on track, off track and in jeopardy.
 */
package com.jalvolio.app.pm;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.InformationIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.table.BaseTable;
import com.jalvolio.ui.table.cell.CustomTableCellRow;
import com.jalvolio.ui.table.cell.TableCell;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.RowLayoutData;
import nextapp.echo2.app.layout.TableLayoutData;

public abstract class StatusTable extends BaseTable
{
	private Attribute _statusAttribute;
	
	protected StatusTable(BusinessObjectDefinition<? extends Persistent> bod, Attribute statusAttribute)
	{
		super((BusinessObjectDefinition) bod);
		_statusAttribute = statusAttribute;
	}
	
	@Override
	public Component getControl(int row, Attribute attribute)
	{
		Component control = null; 
		
		// The status column is matched by comparing the attribute given to the constructor.
		if (((Object) attribute).equals(_statusAttribute))
		{
			String status = (String) getValueAt(row, attribute);

			if (status != null)
			{
				Message displayValue = _statusAttribute.getDisplayValue(status);
				Color bg = Color.WHITE;
				
				// Rows are striped: row 0 gets white, row 3 gets (249,249,249) because 3 % 2 is 1.
				if (row % 2 != 0)
				{
					bg = new Color(249,249,249);
				}

				if (status.equals(Status.COMPLETE))
				{
					Row customRow = new Row();
					Persistent object = getObject(row);
					
					// Tasks without an actual end date fall back to a plain ok icon with no
					// summary.
					if ((object instanceof Task) && ((Task) object).getActualEndDate() != null)
					{
						Task task = (Task) object;
						// Used when the task has no assigned user.
						String assigneeName = Message.UNASSIGNED.getTranslatedText();
						
						if (task.getAssignedUser() != null)
						{
							assigneeName = task.getAssignedUser().getDisplayName();
						}
						
						String completedDateText = Format.DATE.getFormattedValue(task.getActualEndDate());
						
						Message description = MessagePGM.TASK_COMPLETE_SUMMARY.args(new Object[] {assigneeName, completedDateText});
						
						InformationIcon icon = new InformationIcon("ok", description);
						customRow.add(icon);
					}
					else
					{
						Icon icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "ok"));
						customRow.add(icon);
					}

					BaseLabel l = new BaseLabel(displayValue);
					RowLayoutData rld = new RowLayoutData();
					rld.setInsets(new Insets(5, 0, 0, 0));
					l.setLayoutData(rld);
					customRow.add(l);

					control = customRow;
				}
				else if (status.equals(Status.SCHEDULED))
				{
					// Unlike the Complete branch, the Scheduled row is a CustomTableCellRow built
					// with the row index.
					CustomTableCellRow customRow = new CustomTableCellRow(row);
					Icon icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "clock"));
					customRow.add(icon);
					BaseLabel l = new BaseLabel(displayValue);
					RowLayoutData rld = new RowLayoutData();
					rld.setInsets(new Insets(5, 0, 0, 0));
					l.setLayoutData(rld);
					customRow.add(l);

					control = customRow;
				}
				else
				{
					// Open, Closed, Unscheduled and unknown values land here and keep the striped
					// background.
					TableCell cell = new TableCell(displayValue, row, BaseAlignment.WEST, false);
					
					// On Track green, Off Track yellow and In Jeopardy red replace the stripe.
					if (status.equals(Status.ON_TRACK))
					{
						bg = Color.GREEN;
					}
					else if (status.equals(Status.OFF_TRACK))
					{
						bg = Color.YELLOW;
					}
					else if (status.equals(Status.IN_JEOPARDY))
					{
						bg = Color.RED;
					}

					control = cell;
				}

				// Every custom status control gets the same background, padding and west
				// alignment.
				TableLayoutData tld = new TableLayoutData();
				tld.setBackground(bg);
				tld.setInsets(new Insets(5, 3, 5, 3));
				tld.setAlignment(BaseAlignment.WEST);
				control.setLayoutData(tld);
			}
		}
		
		// Covers other attributes and a null status value.
		if (control == null)
		{
			control = super.getControl(row, attribute);
		}

		return control;
	}
}
