/*
 * Builds a Gantt chart of up to 25 tasks, and the milestones they belong to, as an Echo2 column
 * that holds a split pane. The left grid lists name, scheduled start and end, status and assignee,
 * and the right grid has one column per day, with bars drawn from icons. refresh does all the
 * work: it groups tasks under their milestones, sorts by scheduled start, widens the date window,
 * then fills both grids row by row so their rows line up. It runs from the constructor and again
 * whenever a dialog opened from a name link closes, and browser script queued after each build
 * keeps the two panes scrolling together.
 */
package com.jalvolio.app.pm.task;

import com.jalvolio.app.pm.EndDateEvaluator;
import com.jalvolio.app.pm.StartDateEvaluator;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessagePGM;
import com.jalvolio.metadata.format.Format;
import com.jalvolio.model.pm.Milestone;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.dialog.BaseDialog;
import com.jalvolio.ui.dialog.DialogListener;
import com.jalvolio.ui.dialog.ErrorDialog;
import com.jalvolio.ui.form.FormDialog;
import com.jalvolio.ui.image.BackgroundImage;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.image.InformationIcon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.ui.misc.BaseSplitPane;
import com.jalvolio.ui.misc.Hyperlink;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.ResourcePath;

import echopointng.ContainerEx;
import echopointng.command.JavaScriptEval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Extent;
import nextapp.echo2.app.Grid;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.event.ActionEvent;
import nextapp.echo2.app.event.ActionListener;
import nextapp.echo2.app.layout.GridLayoutData;
import nextapp.echo2.app.layout.RowLayoutData;

public class TaskGanttChart extends Column {
    /**
     * Orders milestones and tasks by scheduled start date; any other type, or an item with no
     * start date, compares as equal to whatever it is compared with.
     */
    private static final class MilestoneOrTaskComparator implements Comparator<Persistent> {
        @Override
        public int compare(Persistent t1, Persistent t2) {
            Date s1 = (t1 instanceof Milestone ? ((Milestone) t1).getScheduledStartDate() : (t1 instanceof Task ? ((Task) t1).getScheduledStartDate() : null));
            Date s2 = (t2 instanceof Milestone ? ((Milestone) t2).getScheduledStartDate() : (t2 instanceof Task ? ((Task) t2).getScheduledStartDate() : null));

            if (s1 != null && s2 != null) {
                return s1.compareTo(s2);
            }

            return 0;
        }
    }

    /**
     * Counter shared by every chart instance; each refresh that builds a chart takes four values
     * from it, so render ids differ across charts and rebuilds, and the generated script finds its
     * own elements by these ids.
     */
    private static int s_lastRenderNum = 0;
    /**
     * Task lists longer than this show a message instead of a chart.
     */
    private static final int s_maxTasksToDisplay = 25;

    /**
     * _taskGrid has five columns and _durationGrid one column per day of the widened window; both
     * are replaced on each refresh.
     */
    private Grid _taskGrid;
    private Grid _durationGrid;
    /**
     * Scratch calendar shared by refresh, addMonthsRow, addDaysRow and getDaysBetween; each sets
     * its time before reading it, so these calls must not interleave.
     */
    private Calendar _cal = Calendar.getInstance();
    /**
     * Kept so refresh can rebuild from the same list after a drilled-to dialog closes.
     */
    private List<Task> _tasks;

    public TaskGanttChart(List<Task> tasks) {
        _tasks = tasks;

        refresh();
    }

    /**
     * Clears the column first, so calling it again, as HyperlinkCell does, replaces the previous
     * chart rather than appending a second one.
     */
    final void refresh() {
        removeAll();

        // An empty list and a list over the limit each show a message and build no grids.
        if (_tasks.isEmpty()) {
            add(new BaseLabel(MessagePGM.INSUFFICIENT_TASK_DETAIL_TO_CREATE_CHART));
            return;
        } else if (_tasks.size() > s_maxTasksToDisplay) {
            add(new BaseLabel(MessagePGM.TOO_MANY_TASKS_TO_DISPLAY));
            return;
        }

        // milestonesAndTasks holds the top-level rows, tasks without a milestone plus each
        // distinct milestone once, while tasksByMilestone keeps the tasks to list under each
        // milestone; the evaluators see milestone dates too, so the window covers milestone bars.
        List<Persistent> milestonesAndTasks = new ArrayList<Persistent>();
        Map<Milestone, List<Task>> tasksByMilestone = new HashMap<Milestone, List<Task>>();
        StartDateEvaluator startDateEval = new StartDateEvaluator();
        EndDateEvaluator endDateEval = new EndDateEvaluator();

        for (Task task : _tasks) {
            startDateEval.evaluate(DateUtil.normalizeDate(task.getScheduledStartDate()));
            endDateEval.evaluate(DateUtil.normalizeDate(task.getScheduledEndDate()));

            Milestone milestone = task.getMilestone();

            if (milestone == null) {
                milestonesAndTasks.add(task);
                continue;
            }

            startDateEval.evaluate(DateUtil.normalizeDate(milestone.getScheduledStartDate()));
            endDateEval.evaluate(DateUtil.normalizeDate(milestone.getScheduledEndDate()));

            // Checked so a milestone shared by several tasks yields a single header row.
            if (!milestonesAndTasks.contains(milestone)) {
                milestonesAndTasks.add(milestone);
            }

            List<Task> milestoneTasks = tasksByMilestone.get(milestone);

            if (milestoneTasks == null) {
                milestoneTasks = new ArrayList<Task>();
                tasksByMilestone.put(milestone, milestoneTasks);
            }

            milestoneTasks.add(task);
        }

        // Top-level rows and each milestone's child tasks are sorted separately, so children stay
        // directly below their milestone whatever their own dates.
        Collections.sort(milestonesAndTasks, new MilestoneOrTaskComparator());

        for (Milestone milestone : tasksByMilestone.keySet()) {
            Collections.sort(tasksByMilestone.get(milestone), new MilestoneOrTaskComparator());
        }

        Date startDate = startDateEval.getDate();
        Date endDate = endDateEval.getDate();

        // No date from either evaluator means nothing can be placed on a timeline.
        if (startDate == null || endDate == null) {
            add(new BaseLabel(MessagePGM.INSUFFICIENT_TASK_DETAIL_TO_CREATE_CHART));
            return;
        }

        // Widen the range: start no later than the 20th, end after at least the 9th.

        startDate = DateUtil.normalizeDate(startDate);
        endDate = DateUtil.normalizeDate(endDate);

        // Example: a window from the 25th of one month to the 3rd of the next becomes the 20th to
        // the 9th, plus one day below. When the range spans months, the first and last month each
        // get at least nine day columns, since even a 28-day month has the 20th through the 28th.
        _cal.setTime(startDate);

        while (_cal.get(Calendar.DATE)> 20) {
            _cal.add(Calendar.DATE, -1);
        }

        startDate = _cal.getTime();

        _cal.setTime(endDate);

        while (_cal.get(Calendar.DATE)< 9) {
            _cal.add(Calendar.DATE, 1);
        }

        // The extra day makes endDate an exclusive bound: every day loop below runs while a date
        // is before it, so the last drawn day is the one reached above.
        _cal.add(Calendar.DATE, 1);
        endDate = _cal.getTime();

        // Stops before getDaysBetween, which throws when start is after end, and before building a
        // grid with no day columns.
        if (!startDate.before(endDate)) {
            add(new BaseLabel(MessagePGM.INSUFFICIENT_TASK_DETAIL_TO_CREATE_CHART));
            return;
        }

        // Example: the 20th of a 31-day month to the 10th of the next gives 12 plus 9 = 21
        // columns, the same count of cells that addDaysRow and addDurationIndicator each add per
        // row.
        int numDays = getDaysBetween(startDate, endDate);

        // Every row of both grids gets this height so a row in the task grid sits level with its
        // bar in the duration grid across the split.
        int rowHeight = 20;

        _taskGrid = new Grid(5);
        _taskGrid.setWidth(new Extent(100, Extent.PERCENT));
        _taskGrid.setRowHeight(0, new Extent(rowHeight));
        _taskGrid.setRowHeight(1, new Extent(rowHeight));

        // Row 0 of the task grid is one empty purple cell spanning all five columns, level with
        // the month labels; row 1 holds the column captions, level with the day numbers.
        Column placeholder = new Column();
        GridLayoutData gld = new GridLayoutData();
        gld.setBackground(BaseColor.MELNENIX_PURPLE);
        gld.setColumnSpan(5);
        placeholder.setLayoutData(gld);
        _taskGrid.add(placeholder);

        _taskGrid.add(createText(Task.NAME.getColumnLabel(), true, true));
        _taskGrid.add(createText(Task.SCHEDULED_START_DATE.getColumnLabel(), true, true));
        _taskGrid.add(createText(Task.SCHEDULED_END_DATE.getColumnLabel(), true, true));
        _taskGrid.add(createText(Task.STATUS.getColumnLabel(), true, true));
        _taskGrid.add(createText(Task.ASSIGNED_USER.getColumnLabel(), true, true));

        // Each row of this grid must receive exactly numDays cells, or later cells wrap into the
        // wrong rows; addMonthsRow meets this through column spans, the other methods with one
        // cell per day.
        _durationGrid = new Grid(numDays);
        _durationGrid.setRowHeight(0, new Extent(rowHeight));
        _durationGrid.setRowHeight(1, new Extent(rowHeight));

        addMonthsRow(startDate, endDate);
        addDaysRow(startDate, endDate);

        // Rows 0 and 1 are headers, so item rows start at index 2, and each index is set on both
        // grids together.
        int rowNum = 2;

        // A milestone row is followed at once by its tasks; a task with no milestone takes one row
        // of its own.
        for (Persistent milestoneOrTask : milestonesAndTasks) {
            if (milestoneOrTask instanceof Milestone) {
                Milestone milestone = (Milestone) milestoneOrTask;

                addMilestone(milestone, startDate, endDate);
                _taskGrid.setRowHeight(rowNum, new Extent(rowHeight));
                _durationGrid.setRowHeight(rowNum, new Extent(rowHeight));
                rowNum++;

                List<Task> milestoneTasks = tasksByMilestone.get(milestone);

                for (Task task : milestoneTasks) {
                    addTask(task, startDate, endDate);

                    _taskGrid.setRowHeight(rowNum, new Extent(rowHeight));
                    _durationGrid.setRowHeight(rowNum, new Extent(rowHeight));
                    rowNum++;
                }
            } else if (milestoneOrTask instanceof Task) {
                Task task = (Task) milestoneOrTask;

                addTask(task, startDate, endDate);

                _taskGrid.setRowHeight(rowNum, new Extent(rowHeight));
                _durationGrid.setRowHeight(rowNum, new Extent(rowHeight));
                rowNum++;
            }
        }

        // Now time to add all the rows to the UI
        BaseSplitPane split = new BaseSplitPane(3, 400);
        // The task grid is added first and becomes pane 0, the duration grid pane 1, which is the
        // order the script below assumes when it looks up _pane0 and _pane1.
        split.add(_taskGrid);
        split.add(_durationGrid);

        ContainerEx container = new ContainerEx(split);
        // Fixed 250-pixel height until the queued script resizes the container.
        container.setHeight(new Extent(250));
        String containerId = "ganttContainer" + s_lastRenderNum++;
        container.setRenderId(containerId);

        String splitId = "ganttSplit" + s_lastRenderNum++;
        split.setRenderId(splitId);

        String taskGridId = "ganttTaskGrid" + s_lastRenderNum++;
        _taskGrid.setRenderId(taskGridId);

        String durationGridId = "ganttDurationGrid" + s_lastRenderNum++;
        _durationGrid.setRenderId(durationGridId);

        add(container);

        StringBuffer sb = new StringBuffer();

        // The script finds each element as "c_" followed by its render id, with "_pane0" and
        // "_pane1" for the split's panes, and ties their onscroll handlers together so scrolling
        // either pane copies its scrollTop to the other.
        sb.append("var durationGrid = document.getElementById(\"c_").append(splitId).append("_pane1\");\n");
        sb.append("var taskGrid = document.getElementById(\"c_").append(splitId).append("_pane0\");\n");
        sb.append("durationGrid.onscroll=OnScrollDurationGrid;\n");
        sb.append("taskGrid.onscroll=OnScrollTaskGrid;\n");
        sb.append("\n");
        sb.append("function OnScrollDurationGrid()\n");
        sb.append("{\n");
        sb.append("var tasks = document.getElementById (\"c_").append(splitId).append("_pane0\");\n");
        sb.append("var durations = document.getElementById(\"c_").append(splitId).append("_pane1\");\n");
        sb.append("tasks.scrollTop = durations.scrollTop;\n");
        sb.append("}\n");
        sb.append("\n");
        sb.append("function OnScrollTaskGrid()\n");
        sb.append("{\n");
        sb.append("var tasks = document.getElementById (\"c_").append(splitId).append("_pane0\");\n");
        sb.append("var durations = document.getElementById(\"c_").append(splitId).append("_pane1\");\n");
        sb.append("durations.scrollTop = tasks.scrollTop;\n");
        sb.append("}\n");
        sb.append("\n");

        sb.append("var container = document.getElementById(\"c_").append(containerId).append("\");\n");
        // The container is then stretched to the browser body's height less 215 pixels, replacing
        // the fixed 250.
        sb.append("var screenHeight = document.body.clientHeight - 215;\n");
        sb.append("container.style.height=screenHeight + \"px\";\n");


        JavaScriptEval eval = new JavaScriptEval(sb.toString());

        // Queued on the application instance so it is sent to the browser to run.
        Application.getInstance().enqueueCommand(eval);
    }

    /**
     * Walks the window one day at a time, counting days per month; a month's label is added only
     * when the next month begins, or after the loop for the last month, because only then is its
     * column span known. Example: the 20th of a 31-day month to the 10th of the next gives two
     * labels spanning 12 and 9 columns, filling all numDays columns of row 0.
     */
    private void addMonthsRow(Date startDate, Date endDate) {
        BaseLabel monthLabel = null;
        int lastMonth = -1;
        int monthDays = 0;

        Date temp = startDate;

        while (temp.before(endDate)) {
            _cal.setTime(temp);

            int month = _cal.get(Calendar.MONTH);
            int year = _cal.get(Calendar.YEAR);

            if (lastMonth != month) {
                if (monthLabel != null) {
                    // The cast holds because createText always attaches a GridLayoutData.
                    GridLayoutData gld = (GridLayoutData) monthLabel.getLayoutData();

                    gld.setColumnSpan(monthDays);
                    gld.setBackground(BaseColor.MELNENIX_PURPLE);
                    gld.setAlignment(BaseAlignment.WEST);
                    monthLabel.setLayoutData(gld);
                    _durationGrid.add(monthLabel);
                }

                StringBuffer sb = new StringBuffer();
                sb.append(DateUtil.getMonthName(month).getTranslatedText());

                // The year is shown on the first label and on any January, so every year change is
                // visible.
                if (month == Calendar.JANUARY || lastMonth == -1) {
                    sb.append(" ");
                    sb.append(year);
                }

                monthLabel = createText(sb, true, true);
                monthLabel.setForeground(Color.WHITE);
                monthDays = 0;
            }

            lastMonth = month;
            monthDays++;

            _cal.add(Calendar.DATE, 1);
            temp = _cal.getTime();
        }

        if (monthLabel != null) {
            GridLayoutData gld = (GridLayoutData) monthLabel.getLayoutData();

            gld.setColumnSpan(monthDays);
            gld.setBackground(BaseColor.MELNENIX_PURPLE);
            gld.setAlignment(BaseAlignment.WEST);
            monthLabel.setLayoutData(gld);
            _durationGrid.add(monthLabel);
        }
    }

    /**
     * Fills row 1 of the duration grid with one 20-pixel column per day showing the day of the
     * month, fixing each column's width as it goes; the 1st of a month gets the thick background
     * to mark the boundary.
     */
    private void addDaysRow(Date startDate, Date endDate) {
        // Add the day numbers

        Date temp = startDate;
        int colNum = 0;

        while (temp.before(endDate)) {
            _durationGrid.setColumnWidth(colNum, new Extent(20));

            _cal.setTime(temp);

            int day = _cal.get(Calendar.DAY_OF_MONTH);

            BaseLabel dayLabel = createText(day, false, false);
            dayLabel.setWidth(new Extent(20));

            GridLayoutData gld = (GridLayoutData) dayLabel.getLayoutData();
            gld.setAlignment(BaseAlignment.CENTERED);
            // Clears the 3-pixel side insets that createText set.
            gld.setInsets(null);

            if (_cal.get(Calendar.DAY_OF_MONTH) == 1) {
                gld.setBackgroundImage(BackgroundImage.createBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-day-cell-bg-thick")));
            } else {
                gld.setBackgroundImage(BackgroundImage.createBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-day-cell-bg")));
            }

            _durationGrid.add(dayLabel);

            _cal.add(Calendar.DATE, 1);
            temp = _cal.getTime();

            colNum++;
        }
    }

    /**
     * Turns a value into a single-line label laid out for a grid: null gives an empty label, a
     * Message is shown as a message, a Date is formatted with Format.DATE, and anything else, such
     * as a day number or an assigned user, shows its toString. Every label gets west alignment and
     * 3-pixel left and right insets, and the underline is a bottom background image.
     */
    private static BaseLabel createText(Object value, boolean bold, boolean addUnderline) {
        BaseLabel l = null;

        if (value == null) {
            l = new BaseLabel("");
        } else if (value instanceof Message) {
            l = new BaseLabel((Message) value);
        } else if (value instanceof Date) {
            l = new BaseLabel(Format.DATE.getFormattedValue((Date) value));
        } else {
            l = new BaseLabel(value.toString());
        }

        l.setLineWrap(false);

        if (bold) {
            l.setFont(BaseFont.DEFAULT_BOLD);
        }

        GridLayoutData gld = new GridLayoutData();
        gld.setAlignment(BaseAlignment.WEST);
        gld.setInsets(new Insets(3, 0, 3, 0));

        if (addUnderline) {
            gld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-cell-bg-bottom")));
        }

        l.setLayoutData(gld);
        return l;
    }

    /**
     * Builds the status cell. A null status gives an empty underlined cell. "Complete" shows an ok
     * icon, as an information icon carrying a summary of assignee and completion date when the
     * item is a task with an actual end date. "Scheduled" shows a clock; "On Track", "Off Track"
     * and "In Jeopardy" colour the label green, yellow and red; any other status is a plain label.
     * Anything that is not a Milestone is cast to Task.
     */
    private static Component createStatusCell(Persistent milestoneOrTask) {
        String status = null;
        Message displayValue = null;

        if (milestoneOrTask instanceof Milestone) {
            status = ((Milestone) milestoneOrTask).getStatus();
            displayValue = Milestone.STATUS.getDisplayValue(status);
        } else {
            status = ((Task) milestoneOrTask).getStatus();
            displayValue = Task.STATUS.getDisplayValue(status);
        }

        if (status == null) {
            return createText("", false, true);
        }

        Row row = new Row();

        if (status.equals("Complete")) {
            if (milestoneOrTask instanceof Task && ((Task) milestoneOrTask).getActualEndDate() != null) {
                Task task = (Task) milestoneOrTask;

                // Falls back to the Unassigned text when the task has no assigned user.
                String assigneeName = Message.UNASSIGNED.getTranslatedText();

                if (task.getAssignedUser() != null) {
                    assigneeName = task.getAssignedUser().getDisplayName();
                }

                String completedDateText = Format.DATE.getFormattedValue(task.getActualEndDate());

                Message description = MessagePGM.TASK_COMPLETE_SUMMARY.args(new Object[] {assigneeName, completedDateText});

                InformationIcon icon = new InformationIcon("ok", description);
                row.add(icon);
            } else {
                Icon icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "ok"));
                row.add(icon);
            }

            BaseLabel l = new BaseLabel(displayValue);
            l.setLineWrap(false);
            RowLayoutData rld = new RowLayoutData();
            rld.setInsets(new Insets(5, 0, 0, 0));
            l.setLayoutData(rld);
            row.add(l);
        } else if (status.equals("Scheduled")) {
            Icon icon = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, "clock"));
            row.add(icon);

            BaseLabel l = new BaseLabel(displayValue);
            l.setLineWrap(false);
            RowLayoutData rld = new RowLayoutData();
            rld.setInsets(new Insets(5, 0, 0, 0));
            l.setLayoutData(rld);
            row.add(l);
        } else {
            Color bg = null;

            if (status.equals("On Track")) {
                bg = Color.GREEN;
            } else if (status.equals("Off Track")) {
                bg = Color.YELLOW;
            } else if (status.equals("In Jeopardy")) {
                bg = Color.RED;
            }

            BaseLabel l = new BaseLabel(displayValue);
            l.setLineWrap(false);

            if (bg != null) {
                RowLayoutData rld = new RowLayoutData();
                rld.setBackground(bg);
                l.setLayoutData(rld);
            }

            row.add(l);
        }

        // The wrapping row gets the same insets and bottom line as the text cells, so the status
        // column matches the others.
        GridLayoutData gld = new GridLayoutData();
        gld.setInsets(new Insets(3, 0, 3, 0));
        gld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-cell-bg-bottom")));
        row.setLayoutData(gld);
        return row;
    }

    /**
     * Adds the five task grid cells and one day row for a milestone; the assignee cell is left
     * empty.
     */
    private void addMilestone(Milestone milestone, Date startDate, Date endDate) {
        _taskGrid.add(new HyperlinkCell(this, milestone, milestone.getName()));

        _taskGrid.add(createText(milestone.getScheduledStartDate(), false, true));
        _taskGrid.add(createText(milestone.getScheduledEndDate(), false, true));
        _taskGrid.add(createStatusCell(milestone));
        _taskGrid.add(createText("", false, true));

        Date milestoneStartDate = DateUtil.normalizeDate(milestone.getScheduledStartDate());
        Date milestoneEndDate = DateUtil.normalizeDate(milestone.getScheduledEndDate());

        addDurationIndicator(startDate, endDate, milestoneStartDate, milestoneEndDate, "milestone");
    }

    /**
     * Same layout as addMilestone, with the assigned user in the fifth cell via createText.
     */
    private void addTask(Task task, Date startDate, Date endDate) {
        _taskGrid.add(new HyperlinkCell(this, task, task.getName()));

        _taskGrid.add(createText(task.getScheduledStartDate(), false, true));
        _taskGrid.add(createText(task.getScheduledEndDate(), false, true));
        _taskGrid.add(createStatusCell(task));
        _taskGrid.add(createText(task.getAssignedUser(), false, true));

        Date milestoneStartDate = DateUtil.normalizeDate(task.getScheduledStartDate());
        Date milestoneEndDate = DateUtil.normalizeDate(task.getScheduledEndDate());

        addDurationIndicator(startDate, endDate, milestoneStartDate, milestoneEndDate, "task");
    }

    /**
     * Adds one cell per day in [startDate, endDate) for a single row. Icon names are built from
     * the base name, for example "task-begin", "task-middle", "task-end", or "task-marker" for a
     * one-day item. Days outside the item, and every day of an item without a schedule, get an
     * empty cell to keep the column count. It uses its own Calendar, stepped in step with temp, so
     * the shared _cal is left alone.
     */
    private void addDurationIndicator(Date startDate, Date endDate, Date itemStartDate, Date itemEndDate, String iconBaseName) {
        Calendar cal = Calendar.getInstance();

        Date temp = startDate;
        cal.setTime(temp);

        // The equality tests work because the window start and the item dates are both normalized
        // and the window advances a whole day at a time. Example: an item from the 3rd to the 5th
        // gets begin on the 3rd, middle on the 4th and end on the 5th; an item missing one date
        // still gets a begin or end icon on the date it has.
        while (temp.before(endDate)) {
            Component cell = null;
            String iconName = null;

            if (temp.equals(itemStartDate)) {
                if (itemStartDate.equals(itemEndDate)) {
                    iconName = iconBaseName + "-marker";
                } else {
                    iconName = iconBaseName + "-begin";
                }
            } else if (itemStartDate != null && itemEndDate != null && temp.after(itemStartDate) && temp.before(itemEndDate)) {
                iconName = iconBaseName + "-middle";
            } else if (temp.equals(itemEndDate)) {
                iconName = iconBaseName + "-end";
            }

            if (iconName != null) {
                cell = new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, iconName), 20, 20);
            } else {
                cell = new Column();
            }

            // A thick left line marks the 1st of each month and a thin one each Sunday; other days
            // get no layout data.
            if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
                GridLayoutData gld = new GridLayoutData();
                gld.setBackgroundImage(BackgroundImage.createVerticalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-cell-bg-left-thick")));
                cell.setLayoutData(gld);
            } else if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                GridLayoutData gld = new GridLayoutData();
                gld.setBackgroundImage(BackgroundImage.createVerticalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-cell-bg-left")));
                cell.setLayoutData(gld);
            }

            _durationGrid.add(cell);

            cal.add(Calendar.DATE, 1);
            temp = cal.getTime();
        }
    }

    /**
     * Counts the dates from startDate through endDate inclusive, stepping _cal a day at a time,
     * then subtracts one, giving the number of days in [startDate, endDate): the 1st to the 3rd
     * counts 1, 2, 3 and returns 2. Equal dates return 0; null or reversed arguments throw
     * RMRuntimeException.
     */
    private int getDaysBetween(Date startDate, Date endDate) {
        Date temp;

        if (startDate == null || endDate == null || startDate.after(endDate)) {
            throw new RMRuntimeException();
        }

        temp = startDate;
        _cal.setTime(temp);

        int days = 0;

        while (!temp.after(endDate)) {
            days++;

            _cal.add(Calendar.DATE, 1);
            temp = _cal.getTime();
        }

        return days - 1;
    }

    /**
     * Grid cell showing a milestone or task name as a link that opens the object.
     */
    static final class HyperlinkCell extends Hyperlink implements ActionListener {
        /**
         * Kept so closing the opened dialog can rebuild this chart.
         */
        TaskGanttChart _chart;
        private Persistent _object;

        private HyperlinkCell(TaskGanttChart chart, Persistent object, String text) {
            super(new Message(""));

            _chart = chart;
            _object = object;

            setLineWrap(false);

            // Names over 25 characters keep their first 22 and gain "...", so a 30-character name
            // shows as exactly 25.
            final int maxLength = 25;

            if (text.length() > maxLength) {
                text = text.substring(0, maxLength - 3) + "...";
            }

            setText(new Message(text));

            if (object instanceof Milestone) {
                this.setFont(BaseFont.DEFAULT_BOLD_UNDERLINED);
            }

            GridLayoutData gld = new GridLayoutData();
            gld.setAlignment(BaseAlignment.WEST);
            gld.setBackgroundImage(BackgroundImage.createHorizontalBackgroundImage(BaseImage.getImage(ResourcePath.IMAGE_ICON, "gantt-cell-bg-bottom")));

            // Tasks under a milestone are indented 20 more pixels, shown as its children, while
            // milestone names are bold and underlined.
            int leftInset = 3;

            if (object instanceof Task && ((Task) object).getMilestone() != null) {
                leftInset += 20;
            }

            gld.setInsets(new Insets(leftInset, 0, 3, 0));
            setLayoutData(gld);

            addActionListener(this);
        }

        /**
         * Opens the clicked milestone or task through the application; if it no longer exists, an
         * error dialog shows and nothing else happens. The opened dialog is made modal and not
         * minimizable, and closing it calls refresh, which rebuilds the chart from the same task
         * list.
         */
        public void actionPerformed(ActionEvent event) {
            FormDialog dialog = null;

            try {
                dialog = Application.getInstance().drillTo(_object);
            } catch (NoSuchObjectException ex) {
                new ErrorDialog(ex).setVisible(true);
                return;
            }

            dialog.setModal(true);
            dialog.setMinimizable(false);

            dialog.addListener(new DialogListener() {
                @Override
                public void dialogClosed(BaseDialog closedDialog) {
                    _chart.refresh();
                }
            });
        }
    }
}
