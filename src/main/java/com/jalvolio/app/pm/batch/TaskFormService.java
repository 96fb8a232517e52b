package com.jalvolio.app.pm.batch;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Party;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.Persistent;
import com.jalvolio.service.AbstractFormService;
import com.jalvolio.util.BusinessCalendar;
import com.jalvolio.util.ObjectUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Form service (with custom validations) for Task upload(s).
 */
public class TaskFormService<E extends Persistent>
  extends AbstractFormService<E>
{
  public TaskFormService()
  {
    super(Task.DEFINITION);
  }
  
  /**
   * Copies the project values into the milestone and assigned role entity
   * maps, so that these are looked up within the task's project.
   *  
   * @param aValuesByAttributeName the uploaded values by attribute name
   * @return the entity map
   * @throws RMException
   */
  @Override
  protected HashMap<Attribute, HashMap<String, Object>> getEntityMap(HashMap<String, Object> aValuesByAttributeName)
    throws RMException
{
    // When a milestone or assigned-role value is present, the map must also hold a project entry,
    // because its keys are copied below.
    HashMap<Attribute, HashMap<String, Object>> aEntityMap = super.getEntityMap(aValuesByAttributeName);
    HashMap<String,Object> projectMap = aEntityMap.get(Task.PROJECT);
    HashMap<String,Object> milestoneMap = aEntityMap.get(Task.MILESTONE);
    HashMap<String,Object> assignedRoleMap = aEntityMap.get(Task.ASSIGNED_PARTY);
    
    
    //If Milestone is null, no need to copy.
    if (milestoneMap != null && !milestoneMap.isEmpty())
    {
      // Milestone is there
      // Check if any of Milestone's values are not null.
      boolean isAddProjectInfo = false;
      // A map holding only null values means no milestone was given, so it gets no project keys.
      for (String key : milestoneMap.keySet())
      {
        Object value = milestoneMap.get(key);
        if(value != null)
        {
          isAddProjectInfo = true;
          break;
        }
      }
      if( isAddProjectInfo)
      {
        // Add the project values for the milestone lookup
        for (String key : projectMap.keySet())
        {
          // Each project key is prefixed with the milestone's project path and a dot. So key
          // "name" becomes "<project path>.name", which limits the lookup to that project.
          String milestoneAttrKey = Milestone.project().getFullName() + "." + key;
          milestoneMap.put(milestoneAttrKey, projectMap.get(key));
        }
      }
    }

    //If assignedRole is null, no need to copy.
    if (assignedRoleMap != null && !assignedRoleMap.isEmpty())
    {
      // assignedRole is there
      // Check if any of assignedRole's values are not null.
      boolean isAddProjectInfo = false;
      for (String key : assignedRoleMap.keySet())
      {
        Object value = assignedRoleMap.get(key);
        if(value != null)
        {
          isAddProjectInfo = true;
          break;
        }
      }
      if( isAddProjectInfo)
      {
        // Add the project values for the assigned role lookup
        for (String key : projectMap.keySet())
        {
          String assignedRoleAttrKey = Party.project().getFullName() + "." + key;
          assignedRoleMap.put(assignedRoleAttrKey, projectMap.get(key));
        }
      }
    }

    return aEntityMap;
  }

  /**
   * Uploads populate without updating dataset properties.
   */
  protected void populateObject(Persistent object, HashMap<String, Object> updateValuesByAttributeName) throws RMException
  {
    populateObject(object, updateValuesByAttributeName, false);
  }
  
  /**
   * After the object is populated, set the scheduledStartDate to the beginning of the day if the 
   * date format doesn't include a time.
   */
  @Override
  protected void populateObject(Persistent aObject, HashMap<String, Object> aValuesByAttributeName, boolean shouldUpdateDatasetProperties) throws RMException
  {
    super.populateObject(aObject, aValuesByAttributeName, shouldUpdateDatasetProperties);
    // Runs after the superclass so the uploaded start date is already set on the task.
    if (aObject != null && aObject instanceof Task)
    {
      Task task = (Task) aObject;
      // Default the time to start-of-day.
      if (aValuesByAttributeName.get(TaskBatchProcessor.s_taskScheduledStartDateKey) != null && 
          (task.isUnscheduled() || task.isScheduled()) && !task.hasAutoStartRules())
      {
        String dateFormat = this.getDateFormat();
        // Formats that include "H:m:s" keep the uploaded time. Any other format, or none, moves
        // the date to start of day: "MM/DD/YYYY" gives midnight, "MM/DD/YYYY H:m:s" keeps
        // 14:30:00.
        if (dateFormat == null || !dateFormat.contains("H:m:s"))
        {
          if (aValuesByAttributeName.get(TaskBatchProcessor.s_taskScheduledStartDateKey) != null && 
              (task.isUnscheduled() || task.isScheduled()) && !task.hasAutoStartRules())
          {
            Date date = task.getScheduledStartDate();
            BusinessCalendar bc = new BusinessCalendar();
            Date newdate = bc.getStartOfDay(date);
            task.setScheduledStartDate(newdate);
          }
        }
      }
    }
  }
  
  /**
   * If task scheduled start date is in the past, then don't allow the upload.
   */
  protected void validateObject(int isCreateOrUpdate, Persistent aObject, 
                                  HashMap<Attribute, Object> aOriginalOutputValues, 
                                  HashMap<String, Object> aUpdateValues)
    throws ValidationException
  {
    if (aObject != null && aObject instanceof Task)
    {
      Task task = (Task) aObject;
      // Only tasks that have not started yet are checked.
      if (task != null && (task.isUnscheduled() || task.isScheduled()))
      {
        // 0 means the task is being created
        boolean taskCreatedOrUpdated = isCreateOrUpdate == CREATE;
        // An update is checked only when some attribute other than the assigned user (id or name)
        // differs from its original value. Changing only the assignee of a task whose start lies
        // in the past is accepted; changing its name is rejected.
        if (!taskCreatedOrUpdated)
        {
          // Check whether any of the updates were meaningful. Ignoring the assignedUser during update.
          Iterator iterator = aOriginalOutputValues.keySet().iterator();
          Attribute attribute;
          // The scan stops at the first changed attribute.
          while(iterator.hasNext() && !taskCreatedOrUpdated)
          {
            attribute = (Attribute) iterator.next();
            if(!TaskBatchProcessor.s_assignedUserKey.equals(attribute.getName()) &&
                !TaskBatchProcessor.s_assignedUserNameKey.equals(attribute.getName()))
            {
              // check if the value in aOriginalOutputValues is same as the one in the task.
              if(!ObjectUtil.equals(task.getValue(attribute), aOriginalOutputValues.get(attribute)))
              {
                taskCreatedOrUpdated = true;
              }
            }
          }
        }
        if (taskCreatedOrUpdated)
        {
          // The date is read after population, so an update that moves the start into the future
          // passes.
          Date startDate = (Date) task.getValue(Task.SCHEDULED_START_DATE);
          if (Task.isScheduledStartDateInPast(startDate))
          {
            throw new ValidationException(Message.OBJECT_CANNOT_BE_IN_THE_PAST.args(new Object[] {TaskBatchProcessor.s_taskScheduledStartDateKey}));
          }
        }
      }
    }
  }
}
