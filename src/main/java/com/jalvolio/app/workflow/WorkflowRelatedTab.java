package com.jalvolio.app.workflow;

import com.jalvolio.bpm.BusinessProcess;
import com.jalvolio.i18n.Message;
import com.jalvolio.or.ObjectQuery;
import com.jalvolio.or.Persistent;
import com.jalvolio.or.SortDirection;
import com.jalvolio.ui.bpm.ProcessEditor;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.misc.BaseAlignment;
import com.jalvolio.ui.misc.BaseColor;
import com.jalvolio.ui.misc.BaseFont;
import com.jalvolio.ui.misc.BaseLabel;

import java.util.List;

import nextapp.echo2.app.Color;
import nextapp.echo2.app.Column;
import nextapp.echo2.app.Component;
import nextapp.echo2.app.Insets;
import nextapp.echo2.app.layout.ColumnLayoutData;

/**
 * This related tab class displays all the workflows associated with an object.
 *
 */
public class WorkflowRelatedTab extends RelatedTab
{
    public WorkflowRelatedTab()
    {
        super( BusinessProcess.DEFINITION, Message.WORKFLOW );
        
        setIconName( "bpm-editor" );
    }

    /**
     * Overridden with an empty body, so setting the object does not run the base class behavior;
     * content is built from the object passed to createRelatedContent.
     */
    @Override
    public void setObject( Persistent object ) {}

    @Override
    protected Component createRelatedContent( Persistent object )
    {
        // The object id is compared as text, so the primary key is concatenated into a string.
        // Results come newest first by CREATED, so index 0 is the most recent workflow.
        ObjectQuery< BusinessProcess > workflowsQuery =
            BusinessProcess.select().
                where(
                    BusinessProcess.TYPE.isEqualTo( "workflow" ).
                        and( BusinessProcess.objects().objectClassName().isEqualTo(
                            object.getDefinition().getClassName() ) ).
                        and( BusinessProcess.objects().objectId().isEqualTo( "" + object.getPrimaryKey() ) ) ).
                orderBy( BusinessProcess.CREATED, SortDirection.DESCENDING );
        
        // Disable security here since we would like to display the workflows to users
        // who started a particular workflow even if they later lose permission to
        // view the underlying object (which must have been the case for them to start
        // the workflow in the first place).
        workflowsQuery.setApplyDatasetExpression( false );
        
        List< BusinessProcess > workflows = workflowsQuery.execute();
        
        // With no matching workflow, a notice naming the object type in lower case is shown
        // instead.
        if ( workflows.size() > 0 )
        {
            // If this object has a workflow attached to it, then show it. If it's an
            // instance then display the status of the process (complete, active, failed)
            // in the header of the panel.
            Message title = null;
            {
                // Only the most recent workflow is displayed; older ones are not shown.
                BusinessProcess bp = workflows.get( 0 );
                
                // A title is built only for an instance that is active, completed successfully or
                // failed; templates and instances in any other state get the editor alone.
                if ( bp.isInstance() )
                {
                    if ( bp.isActive() )
                    {
                        title = new Message( bp.getName() + " (" ).append( Message.ACTIVE ).append( ")" );
                    }
                    else if ( bp.isCompletedSuccessfully() )
                    {
                        title = new Message( bp.getName() + " (" ).append( Message.COMPLETE ).append( ")" );
                    }
                    else if ( bp.isFailed() )
                    {
                        title = new Message( bp.getName() + " (" ).append( Message.FAILED ).append( ")" );
                    }
                }
                
                if ( title != null )
                {
                    // Create a column to display the workflow title and the workflow.
                    Column col = new Column();
                    
                    // Create the title of the workflow panel. The title does not
                    // appear if the process is a template.
                    BaseLabel l = new BaseLabel( title );
                    l.setFont( BaseFont.LABEL_BIGGER_ITALIC );
                    
                    // Failed processes get a red title; active and completed ones get the standard
                    // blue.
                    if ( bp.isFailed() )
                    {
                        l.setForeground( Color.RED );
                    }
                    else
                    {
                        l.setForeground( BaseColor.JALVOLIO_BLUE );
                    }
                    
                    // Indent the title to align with the workflow diagram.
                    {
                        ColumnLayoutData cld = new ColumnLayoutData();
                        cld.setAlignment( BaseAlignment.WEST );
                        // Left and bottom insets of 5 line the title up with the diagram below it.
                        cld.setInsets( new Insets( 5, 0, 0, 5 ) );
                        
                        l.setLayoutData( cld );
                    }
                    
                    col.add( l );
                    col.add( new ProcessEditor( bp ) );
                    
                    return col;
                }
                else
                {
                    return new ProcessEditor( bp );
                }
            }
        }
        else
        {
            // No workflows exist for this object, so show a notice instead.
            BaseLabel l = new BaseLabel( Message.NO_WORKFLOWS_HAVE_BEEN_CREATED_FOR_THIS_OBJECT.args(
                object.getDefinition().getName().toLowerCase() ) );
            l.setFont( BaseFont.DEFAULT_ITALIC );
            
            return l;
        }
    }
}
