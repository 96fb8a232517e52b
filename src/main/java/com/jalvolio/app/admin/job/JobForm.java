/*
 * Edits a job: fixed controls for its description and schedule, read-only controls for its last
 * run, and one control per parameter of its job definition, added the first time a job is set.
 * Parameter values are kept on the job as strings. toControlValue turns a stored string into the
 * Boolean, Date or text its control shows, and toParameterValue turns a control value back into a
 * string. save rejects missing required parameters before the base save runs, and saveChanges
 * writes every parameter onto the job and marks it scheduled.
 */
package com.jalvolio.app.admin.job;

import com.jalvolio.exception.RMException;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobDefinition;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.DateControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;
import com.jalvolio.ui.form.control.TextFieldControl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The form of a job: its description and schedule, how its last run went (status, times and
 * output, not editable), and one control per parameter of its job class (a list when the
 * parameter has choices). Saving stores the parameter values on the job
 * and schedules it.
 */
public class JobForm extends BaseForm {

    private static final long serialVersionUID = 1L;

    /** The format in which date parameters are stored. */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /** The parameter controls by the parameter's (untranslated) name. */
    protected Map<String, FormControl> _parameterControlsByName = new LinkedHashMap<String, FormControl>();

    /**
     * Keyed the same way as _parameterControlsByName, so save can look up whether a control's
     * parameter is required and what type it has.
     */
    private final Map<String, JobParameter> _parametersByName = new LinkedHashMap<String, JobParameter>();

    public JobForm() {
        super(Job.DEFINITION);
        addGroup(Message.DETAILS, 2);
        addControl(Job.DESCRIPTION);
        addControl(Job.NEXT_EXECUTION);
        addControl(Job.REPEATING);
        addControl(Job.REPEAT_INTERVAL);
        addControl(Job.STATUS).setEditable(false);
        addControl(Job.START_TIME).setEditable(false);
        addControl(Job.END_TIME).setEditable(false);
        addControl(Job.OUTPUT).setEditable(false);
    }

    /** Shows the job, with the controls of its class's parameters (made once). */
    public void setObject(Persistent object) {
        super.setObject(object);
        // Controls are added only while the map is empty, so later calls on the same form add no
        // second set of parameter controls.
        if (object != null && _parameterControlsByName.isEmpty()) {
            addParameterControls((Job) object);
        }
    }

    private void addParameterControls(Job job) {
        JobDefinition definition = job.getJobDefinition();
        JobParameter[] parameters = definition == null ? null : definition.getParameters();
        // A job with no definition, or whose definition has no parameters, gets no Parameters
        // group at all.
        if (parameters == null || parameters.length == 0) {
            return;
        }
        addGroup(new Message("PARAMETERS"), 1);
        for (JobParameter parameter : parameters) {
            String name = parameter.getName().getUnTranslatedText();
            FormControl control = createParameterControl(parameter);
            control.setHelpText(parameter.getDescription());
            // A value stored on the job wins over the parameter's default. If both are null, the
            // control starts empty.
            String value = job.getJobData().getParameters().get(name);
            if (value == null) {
                value = parameter.getDefault();
            }
            control.setValue(toControlValue(parameter, value));
            addControl(control);
            _parameterControlsByName.put(name, control);
            _parametersByName.put(name, parameter);
        }
    }

    private FormControl createParameterControl(JobParameter parameter) {
        // Choices take precedence over type. A boolean or date parameter with choices still
        // becomes a list, and toControlValue passes its stored value through as plain text.
        if (!parameter.getChoices().isEmpty()) {
            SelectControl select = new SelectControl(parameter.getName(), parameter.isRequired());
            for (JobParameterChoice choice : parameter.getChoices()) {
                select.addOption(choice.getValue(), choice.getLabel());
            }
            return select;
        }
        switch (parameter.getType()) {
        case JobParameter.TYPE_BOOLEAN:
            return new CheckBoxControl(parameter.getName(), parameter.isRequired());
        case JobParameter.TYPE_DATE:
            return new DateControl(parameter.getName(), parameter.isRequired());
        default:
            return new TextFieldControl(parameter.getName(), parameter.isRequired());
        }
    }

    private static Object toControlValue(JobParameter parameter, String value) {
        if (value == null) {
            return null;
        }
        // Example: a stored "true" (in any case) becomes Boolean.TRUE, and any other text, such as
        // "yes", becomes Boolean.FALSE.
        if (parameter.getChoices().isEmpty() && parameter.getType() == JobParameter.TYPE_BOOLEAN) {
            return Boolean.valueOf(value);
        }
        if (parameter.getChoices().isEmpty() && parameter.getType() == JobParameter.TYPE_DATE) {
            try {
                // A stored text that is not in yyyy-MM-dd form shows as an empty date control
                // instead of raising an error.
                return new SimpleDateFormat(DATE_FORMAT).parse(value);
            } catch (java.text.ParseException e) {
                return null;
            }
        }
        return value;
    }

    private static String toParameterValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Date) {
            // Dates are written back in the same yyyy-MM-dd form they were read in, so reading and
            // saving keeps the value.
            return new SimpleDateFormat(DATE_FORMAT).format((Date) value);
        }
        String text = String.valueOf(value);
        // An empty string counts as no value, so save treats a blank text field like an unset one.
        return text.length() == 0 ? null : text;
    }

    /** Checks the required parameters before a job class's form reads them, then saves. */
    public void save() throws RMException {
        List<Message> errors = new ArrayList<Message>();
        for (Map.Entry<String, FormControl> e : _parameterControlsByName.entrySet()) {
            JobParameter parameter = _parametersByName.get(e.getKey());
            // Every parameter is checked before anything is thrown, so all missing names are
            // reported together. Boolean parameters are never reported, even when required.
            if (toParameterValue(e.getValue().getValue()) == null && parameter.isRequired()
                && parameter.getType() != JobParameter.TYPE_BOOLEAN) {
                errors.add(Message.YOU_MUST_SUPPLY_A_VALUE_FOR_OBJECT.args(parameter.getName()));
            }
        }
        if (!errors.isEmpty()) {
            throw new ValidationException(errors);
        }
        // Reached only when every required non-boolean parameter has a value.
        super.save();
    }

    /** Stores the parameter values and saves the job as scheduled. */
    public void saveChanges() throws ValidationException, PersistenceException, RMException {
        Job job = (Job) getObject();
        for (Map.Entry<String, FormControl> e : _parameterControlsByName.entrySet()) {
            // Every parameter is written, including null for an empty control.
            job.addParameter(e.getKey(), toParameterValue(e.getValue().getValue()));
        }
        job.setScheduled();
        // A job saved without a next execution time is given the current time.
        if (job.getNextExecution() == null) {
            job.setNextExecution(new Date());
        }
        super.saveChanges();
    }
}
