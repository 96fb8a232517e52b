package com.jalvolio.app.jmx;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.ui.form.control.ButtonControl;
import com.jalvolio.ui.form.control.FormControl;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * A single JMX operation on an MBean, with its arguments taken either from input controls or from a
 * fixed list.  This class does not know anything about running in its own thread, it simply provides a
 * method {@link #execute()} that executes the operation and returns any result.
 */
class Operation {
    private final ObjectName objName;
    private final MBeanOperationInfo oppInfo;
    private final List<FormControl> inputControls;
    private final List<Object> arguments;
    private final ButtonControl executeButton;
    private final MBeanServer mbeanServer;

    private volatile boolean enabled = true;

    /** Constructs an Operation when the arguments are already fully specified. */
    public Operation(MBeanServer server, ObjectName objName, MBeanOperationInfo oppInfo, List<Object> arguments) {
        this(server, objName, oppInfo, null, null, arguments);

    }

    /** Construct the operation with a set of input controls from which the arguments will be read. */
    public Operation(MBeanServer server, ObjectName objName, MBeanOperationInfo oppInfo, List<FormControl> inputControls, ButtonControl executeButton) {
        this(server, objName, oppInfo, inputControls, executeButton, null);
    }

    public Operation(MBeanServer server, ObjectName objName, MBeanOperationInfo oppInfo, List<FormControl> inputControls, ButtonControl executeButton, List<Object> arguments) {
        if (server == null || objName == null) {
            throw new NullPointerException("Neither MbeanServer nor ObjectName may be null");
        }
        this.mbeanServer = server;
        this.objName = objName;
        this.oppInfo = oppInfo;
        this.inputControls = inputControls;
        this.executeButton = executeButton;
        this.arguments = arguments;
    }

    /**
     * Disables or enables this operation based on the specified boolean value.  Controls which are
     * related, such as button and input controls, are also enabled/disabled accordingly.
     *
     * @param doEnable
     *            the new enablement state of this operation.
     */
    public void enable(boolean doEnable) {
        this.enabled = doEnable;
        if (this.executeButton != null) {
            this.executeButton.getButton().setEnabled(doEnable);
        }
        if (this.inputControls != null) {
            for (FormControl control : inputControls) {
                control.getControl().setEnabled(doEnable);
            }
        }
    }

    /**
     * Executes this operation and returns any result.
     */
    public Object execute() {
        if (!enabled) {
            throw new IllegalStateException("Attempted to execute a disabled operation.");
        }
        String[] sig = null;
        if (oppInfo.getSignature().length > 0) {
            List<String> param = new ArrayList<String>();
            for (MBeanParameterInfo arg : oppInfo.getSignature()) {
                param.add(arg.getType());
            }
            sig = param.toArray(new String[param.size()]);
        }
        Object[] argArray = null;
        if (inputControls != null && inputControls.size() > 0) {
            List<Object> args = new ArrayList<Object>();
            for (FormControl c : inputControls) {
                args.add(c.getValue());
            }
            argArray = args.toArray(new Object[args.size()]);
        } else if (this.arguments != null && this.arguments.size() > 0) {
            argArray = this.arguments.toArray(new Object[this.arguments.size()]);
        }
        if ((sig != null && argArray == null) || (sig == null && argArray != null) || (sig != null && argArray != null && sig.length != argArray.length)) {
            throw new RMRuntimeException("Signature/Parameter mismatch.");
        }

        Object result = null;
        try {
            result = mbeanServer.invoke(objName, oppInfo.getName(), argArray, sig);
            PersistenceService ps = PersistenceService.getInstance();
            if (ps != null) {
                ps.commit();
            }
        } catch (Exception e) {
            throw new RMRuntimeException(e);
        }
        return result;
    }

    /**
     * Returns a String representation of this operation, including the method name and the arguments
     * currently presented for it, if any.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.oppInfo.getName());
        sb.append('(');
        if (inputControls != null && inputControls.size() > 0) {
            for (FormControl c : inputControls) {
                sb.append("'").append(String.valueOf(c.getValue())).append("', ");
            }
            sb.replace(sb.length() - 2, sb.length(), "");
        }
        sb.append(')');
        return sb.toString();
    }

    protected ObjectName getObjName() {
        return objName;
    }

    protected MBeanOperationInfo getOppInfo() {
        return oppInfo;
    }

}
