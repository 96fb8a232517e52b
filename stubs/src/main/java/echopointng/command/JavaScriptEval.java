// Stand-in for the EchoPointNG JavaScriptEval command (on Echo2 2.1): a small working replacement written from its callers.
package echopointng.command;

import nextapp.echo2.app.Command;

/** A command that runs a piece of JavaScript in the browser once the update is rendered. */
public class JavaScriptEval implements Command {

    private final String javaScript;

    public JavaScriptEval(String javaScript) {
        this.javaScript = javaScript;
    }

    public String getJavaScript() {
        return javaScript;
    }
}
