/*
 * Builds one select box in a chain of hierarchy levels, filling its options from the hierarchy
 * table's name column in the user's language. A control with no parent loads the level-1 names of
 * the given hierarchy types. When a selection fires actionPerformed, it clears its options and
 * loads the children of the selected name. When a data source is set, the root query and the
 * parent row in the child query are limited to that data source.
 */
package com.jalvolio.app.mdm.hierarchy;

import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.model.DataSource;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectOption;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import nextapp.echo2.app.event.ActionEvent;

class LevelControl extends com.jalvolio.app.hierarchy.LevelControl
{
	/**
	 * Null means the queries do not filter by data source.
	 */
	DataSource	_dataSource	= null;

	LevelControl( String[] types, FormControl parent, DataSource dataSource )
	{
		super( parent );
		_dataSource = dataSource;

		// Only the root control loads options here; a control with a parent is filled later by
		// actionPerformed.
		if ( parent == null )
		{
			StringBuffer typeClause = new StringBuffer();

			// Doubles single quotes and joins the types into a list of SQL literals, so {"A",
			// "B'C"} gives 'A', 'B''C'.
			for ( String type : types )
			{
				if ( typeClause.length() > 0 )
				{
					typeClause.append( ", " );
				}

				typeClause.append( "'" );
				typeClause.append( StringUtil.replace( type, "'", "''" ) );
				typeClause.append( "'" );
			}
			// The user's column suffix selects the column, so "_lang_1" queries name_lang_1 and ""
			// queries name.
			String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguage().getDBSuffix();

			String sql = null;
			
			if(_dataSource != null){
				sql = new StringBuilder( "select name" ).append(userSuffix).append(" from hierarchy " )
				.append("where hierarchy_type IN (" ).append( typeClause )
				.append(  ") and hierarchy_level = 1 and " )
				.append("data_source_id = " ).append(_dataSource.getId()).append(" and record_state = 0").toString();					        
						
			}else
			{
					sql = new StringBuilder( "select name" ).append(userSuffix)
					.append(" from hierarchy where hierarchy_type IN ("	).append( typeClause )
					.append(  ") and hierarchy_level = 1 and record_state = 0 " ).toString();
					
			}
			
			
			
			
			ResultSet rs = JDBCUtil.executeQuery( sql.toString() );
			for ( int i = 0; i < rs.getRowCount(); i++ )
			{
				Row r = rs.getRow( i );
				// The column is read back by the same suffixed name that the query selected.
				String nameLang = (String) r.getValue( new StringBuilder("name").append(userSuffix).toString() );
				
				if(nameLang != null)
					addOption(nameLang);
				
			}
		}
	}
	
	void setDataSource(DataSource dataSource){
		_dataSource = dataSource;
	}
	
	/**
	 * The event source must be a LevelControl; its selected name becomes the parent whose children
	 * this control lists.
	 */
	@Override
	public void actionPerformed( ActionEvent e )
	{
		LevelControl l = (LevelControl) e.getSource();
		String parentName = (String) l.getValue();
		if ( parentName != null )
		{
			removeAllOptions();
			String userSuffix = HierarchyTranslationManager.getInstance().getUserLanguage().getDBSuffix();
	        StringBuffer sql = new StringBuffer();
		    sql.append(new StringBuilder("select h.name" ).append(userSuffix).append(" from hierarchy h ").toString());
		    sql.append("left join hierarchy h2 on h.parent_hierarchy_id = h2.hierarchy_id ");
		    // Matches the parent by its name in the user's column, so the selection must come from
		    // that same column.
		    sql.append(new StringBuilder("where h2.name").append(userSuffix).append(" = '").toString());
		    sql.append(StringUtil.replace( parentName, "'", "''" ) ).append("'");
		    if(_dataSource != null){
		    	sql.append(" and h2.data_source_id = " ).append(_dataSource.getId());
		    }
		    sql.append( " and h.record_state = 0" );
			ResultSet rs = JDBCUtil.executeQuery( sql.toString() );
			Map<String, String> optionsMap = new LinkedHashMap<String, String>();
			for ( int i = 0; i < rs.getRowCount(); i++ )
			{
				Row r = rs.getRow( i );
				String nameLang = (String) r.getValue( new StringBuilder("name").append(userSuffix).toString() );
				if(nameLang != null)
					optionsMap.put(nameLang,nameLang);
			}

			// Sorts names case-insensitively; names differing only in case collapse into a single
			// option.
			TreeMap<String, String> sortedOptions = new TreeMap<String, String>( String.CASE_INSENSITIVE_ORDER );
			sortedOptions.putAll( optionsMap );
			for ( Map.Entry< String, String > entry : sortedOptions.entrySet() )
			{
				addOption( new SelectOption( entry.getKey(), new Message( entry.getValue() ) ) );
			}
		}
		else
		{
			removeAllOptions();
		}
	}
	
	
}
