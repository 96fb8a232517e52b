/*
 * Wraps the text of its DirectHtml children in a DIV carrying the given CSS class, and rebuilds
 * that markup after each add, remove and removeAll so the output tracks the children.
 */
package com.jalvolio.ui.misc;

import echopointng.DirectHtml;

import nextapp.echo2.app.Component;
import nextapp.echo2.app.IllegalChildException;

public class StyledDiv
    extends DirectHtml
{

    private String _cssClass;

    public StyledDiv(String cssClass)
    {
        super("");
        _cssClass = cssClass;
        resetHtml();
    }

    private void resetHtml()
    {
        StringBuffer html = new StringBuffer();

        html.append("<DIV CLASS=\"");
        html.append(_cssClass);
        html.append("\">");

        for (Component c : getComponents()) {
            // The cast holds because isValidChild admits only DirectHtml subclasses; a child's
            // text is copied now, so later edits to it show only after the next rebuild.
            html.append(((DirectHtml)c).getText());
        }

        html.append("</DIV>");

        setText(html.toString());
    }

    public boolean isValidChild(Component child)
    {
        return DirectHtml.class.isAssignableFrom(child.getClass());
    }

    @Override
    public void add(Component c,
        int n)
        throws IllegalChildException
    {
        super.add(c, n);
        resetHtml();
    }

    @Override
    public void remove(Component c)
    {
        super.remove(c);
        resetHtml();
    }

    @Override
    public void removeAll()
    {
        super.removeAll();
        resetHtml();
    }

}
