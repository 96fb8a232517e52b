/*
 * Builds a read-only form with an optional title row and an optional body label. The title row
 * holds an optional icon before a large black label, and the body sits in a single-column,
 * west-aligned group. Either part is skipped when its message is null, and the form is put in view
 * mode last.
 */
package com.jalvolio.ui.form;

import com.jalvolio.i18n.Message;
import com.jalvolio.ui.form.group.BasicControlGroup;
import com.jalvolio.ui.image.BaseImage;
import com.jalvolio.ui.image.Icon;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;
import com.jalvolio.util.ResourcePath;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.Row;
import nextapp.echo2.app.layout.RowLayoutData;

public class DescriptionForm extends PlainForm
{
    private static final long serialVersionUID = 1L;
    
    public DescriptionForm(Message titleMessage, Message body)
    {        
        // A null icon leaves the title row with only the label.
        this(titleMessage, body, null);
    }
    
    public DescriptionForm(Message titleMessage, Message body, String icon)
    {        
        if (titleMessage != null) {
            Row title = new Row();
            
            BaseLabel l = new BaseLabel(titleMessage);
            l.setFont(BaseFont.LABEL_BIGGER);
            l.setForeground(Color.BLACK);
            RowLayoutData rl = new RowLayoutData();
            // Echo2 insets run left, top, right, bottom, so the title label gets a 10-pixel gap
            // from the icon.
            rl.setInsets(new Insets(10,0,0,0));
            l.setLayoutData(rl);
            
            if (icon != null) {
                // The icon name is resolved under the icon resource path and shown at 24 by 24
                // pixels, ahead of the label.
                title.add(new Icon(BaseImage.getImage(ResourcePath.IMAGE_ICON, icon), 24, 24));
            }
            
            title.add(l);                   
            setTitle(title);
        }
        
        if (body != null) {
            BasicControlGroup group = new BasicControlGroup(this, 1, false, BaseAlignment.WEST);
            addGroup(group);
            
            Row bodyRow = new Row();
            BaseLabel bodyLabel = new BaseLabel(body);
            
            RowLayoutData rl = new RowLayoutData();
            rl.setInsets(new Insets(10,10,0,0));
            bodyLabel.setLayoutData(rl);
            bodyRow.add(bodyLabel);
            
            addControl(bodyRow);
        }
        
        setMode(FormMode.VIEW);
    }
}
