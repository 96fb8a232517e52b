/*
 * Moves the SOURCING_EVENT primary key onto SOURCING_EVENT_ID and then fills event data from the
 * old SOURCING_ID values. doUpgrade first reads the foreign keys that point at SOURCING_EVENT. It
 * then queues SQL tasks that drop those keys, drop the current primary key, move the id sequence
 * past existing ids, add the new primary key and re-create the foreign keys against a unique
 * SOURCING_ID. Catalog reads run at once, while every DDL step is only queued; the queue runs in
 * super.doUpgrade, and upgradeData then issues direct row updates. Each catalog query has a DB2
 * form and a form for the user_* dictionary views, chosen by DatabaseDialect.
 */
package com.jalvolio.version.handler10120;

import com.jalvolio.exception.UpgradeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.Row;
import com.jalvolio.jdbc.SchemaManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.log.Logger;
import com.jalvolio.model.pm.SourcingEvent;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.version.MultiTaskUpgradeHandler;
import com.jalvolio.version.ReorgTableTask;
import com.jalvolio.version.SQLQueryTask;
import com.jalvolio.version.SQLTask;
import com.jalvolio.version.Version;
import com.jalvolio.version.handler.SynchronizeSchemaTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpgradeFrom1011xxto101200 extends MultiTaskUpgradeHandler 
{
	/**
	 * Shared logger; upgradeData reports progress and per-record failures through it.
	 */
	public static final Logger s_log = Logger.getLogger(UpgradeFrom1011xxto101200.class.getName());
	
    /**
	 * This class is used in dropping foreign key constraints and re-creating them 
	 *
	 */
	public class FKConstraint{
    	/**
    	 * Filled from one row of the query in getFKConstraintsOnSourcingId: constraintName is used
    	 * to drop the key, and tableName and columnName are used to rebuild it.
    	 */
    	String tableName;
		String columnName;
		String constraintName;
		
		/**
		 * @return the tableName
		 */
		public String getTableName() {
			return tableName;
		}
		/**
		 * @param tableName the tableName to set
		 */
		public void setTableName(String tableName) {
			this.tableName = tableName;
		}
		/**
		 * @return the columnName
		 */
		public String getColumnName() {
			return columnName;
		}
		/**
		 * @param columnName the columnName to set
		 */
		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}
		/**
		 * @return the constraintName
		 */
		public String getConstraintName() {
			return constraintName;
		}
		/**
		 * @param constraintName the constraintName to set
		 */
		public void setConstraintName(String constraintName) {
			this.constraintName = constraintName;
		}
    }
	
    public UpgradeFrom1011xxto101200()
    {
        // Integer.MAX_VALUE in the last two parts makes the starting version at least as high as
        // any version number beginning 10.1.1.
        super(new Version(10, 1, 1, Integer.MAX_VALUE, Integer.MAX_VALUE),
              new Version(10, 1, 2, 0, 0));

        
    }
    
    @Override
    public void doUpgrade() throws UpgradeException
    {    	
    	//Execute the following steps only if the SOURCING_EVENT table already exists
    	if( SchemaManager.getInstance().doesTableExist(SourcingEvent.DEFINITION.getTableMapping()) )
    	{
	    		// Read before anything is queued, because restoreForeignKeys needs this same list
	    		// after the drops have removed these keys.
	    		List<FKConstraint> fkConstraints = getFKConstraintsOnSourcingId();
	    		dropConstraints(fkConstraints);
	    		// Queued after the foreign-key drops, so no referencing key remains when the old
	    		// primary key is removed.
	    		dropPrimaryKey();
	    		// Runs its queries now but only queues its ALTER SEQUENCE steps, which places the
	    		// sequence change between the key drop and the new key in task order.
	    		doAlterSequence();
	    		// For DB2 this also queues the NOT NULL change and a reorg ahead of the key
	    		// itself.
	    		doAddPrimaryKey();
	    		// Re-created last, after SOURCING_ID has a unique constraint again for the keys to
	    		// reference.
	    		restoreForeignKeys(fkConstraints);
	    		
	    		// Synchronize the schema and run the queued tasks before the data upgrade.
	    		SynchronizeSchemaTask synchTask = new SynchronizeSchemaTask( true, 
		                                                             true );
	    		// Added after every DDL task, so the schema sync comes after the key changes.
	    		addTask( synchTask );        
	            // Runs the queued tasks; upgradeData is called only after this returns, so its
	            // direct updates act on the altered table.
	            super.doUpgrade();
	            //Call the data upgrade steps
	        	upgradeData();
    	}
    }
    
    public void doAddPrimaryKey(){
    	// DB2 requires primary-key columns to be NOT NULL, so the column is altered first and a
    	// ReorgTableTask is queued between that ALTER and ADD PRIMARY KEY.
    	if(DatabaseDialect.getDialect() == DatabaseDialect.DB2){
	    	String notNullConstraint = " ALTER TABLE SOURCING_EVENT ALTER COLUMN SOURCING_EVENT_ID SET NOT NULL"  ;
	    	addTask(new SQLTask(notNullConstraint,"Set SOURCING_EVENT_ID not null so it can be a primary key."));
	    	ReorgTableTask reorgTask = new ReorgTableTask("SOURCING_EVENT");
	    	addTask(reorgTask);
	    	   
    	}
    	// Queued for every dialect; for DB2 it follows the not-null and reorg tasks above.
    	String primaryKeySQL =" ALTER TABLE SOURCING_EVENT ADD PRIMARY KEY (SOURCING_EVENT_ID)"  ;
        addTask(new SQLTask(primaryKeySQL,"Set SOURCING_EVENT_ID as the new primary key."));
    }
    
    /**
     * This method adjusts the sequence by changing increment by value. 
     */
    private void doAlterSequence()
    {
    	// max stays 0.0 if the query returns no row, and the later checks then queue nothing.
    	Double max=0.0;
		
		ResultSet rs1 = JDBCUtil.executeQuery("select max(sourcing_event_id) from sourcing_event");
		Double incrementBy = 0.0;
		Double lastSeqNumber = 0.0;
		
		if(rs1.getRowCount() > 0){
			max = rs1.getRow(0).getDouble(0);
		}
		
		if(DatabaseDialect.getDialect() == DatabaseDialect.DB2){
			// In DB2 the current position is read with NEXTVAL itself, which draws one value; the
			// arithmetic below treats that value as the last one handed out.
			ResultSet rs2 = JDBCUtil.executeQuery("SELECT SOURCING_EVENT_SEQ.NEXTVAL FROM DUAL");		
			lastSeqNumber = rs2.getRow(0).getDouble(0);			
			// The old increment is fetched only when a jump is needed, because it is used only to
			// restore the sequence afterwards.
			if(max > lastSeqNumber){
				String incrementQuery = new StringBuilder(" SELECT INCREMENT FROM SYSCAT.SEQUENCES where SEQNAME = 'SOURCING_EVENT_SEQ'  AND SEQSCHEMA = '")
	            .append(SchemaManager.getInstance().getSchemaName())
	            .append("'").toString();
				incrementBy = JDBCUtil.executeQuery(incrementQuery).getRow(0).getDouble(0);
			}
		}
		else{
			// Here the position comes from last_number in user_sequences, a read that does not
			// draw a value.
			ResultSet rs2 = JDBCUtil.executeQuery("SELECT last_number FROM user_sequences WHERE sequence_name = 'SOURCING_EVENT_SEQ'");
			lastSeqNumber = rs2.getRow(0).getDouble(0);
			
			if(max > lastSeqNumber){
				String incrementQuery = " SELECT increment_by FROM user_sequences WHERE sequence_name = 'SOURCING_EVENT_SEQ' ";
				incrementBy = JDBCUtil.executeQuery(incrementQuery).getRow(0).getDouble(0);
			}
		}
		
		// Example: from a current value of 100 with max id 150, INCREMENT BY becomes 150 - 100 + 1
		// = 51, so the queued NEXTVAL yields 151, one past the highest id. When max is not above
		// lastSeqNumber, nothing is queued.
		if(max > lastSeqNumber){
			String alterSequence = new StringBuilder(" ALTER SEQUENCE SOURCING_EVENT_SEQ INCREMENT BY ")
			.append(max.longValue() - lastSeqNumber.longValue() + 1)
			.toString();
    		addTask(new SQLTask(alterSequence,"Change the increment by value to be equal to the max value of sourcing_event_id column."));
    	
    		// Drawing one value applies the large step once; the next task puts the original step
    		// back so later ids advance normally.
    		String queryNextVal = "SELECT SOURCING_EVENT_SEQ.NEXTVAL FROM DUAL";
    		addTask(new SQLQueryTask(queryNextVal, "Get next value of the sequence"));
    		
    		String restoreIncrement = new StringBuilder(" ALTER SEQUENCE SOURCING_EVENT_SEQ INCREMENT BY ")
    							.append(incrementBy.longValue()).toString();
    		addTask(new SQLTask(restoreIncrement,"Restore the increment by value of the sequence"));
		}
    }
    
    private void restoreForeignKeys(List<FKConstraint> fkConstraints){
    	// A foreign key must reference a primary or unique key, and the primary key now sits on
    	// SOURCING_EVENT_ID, so SOURCING_ID gets a unique constraint before the keys are rebuilt.
    	String uniqueIndex = "ALTER TABLE SOURCING_EVENT ADD UNIQUE(SOURCING_ID)" ;
    	addTask(new SQLTask(uniqueIndex, "Add unique constraint on Sourcing Event"));
    	
    	String createConstraintQuery = "";
    	
    	Iterator<FKConstraint> iter = fkConstraints.iterator();
    	while(iter.hasNext()){
    		FKConstraint cons = iter.next();
    		String tableName = cons.getTableName();
    		String columnName = cons.getColumnName();
    		
    		// Each dropped key is rebuilt on its original table and column, always pointing at
    		// SOURCING_EVENT(SOURCING_ID); no constraint name is given, so the database assigns
    		// one.
    		createConstraintQuery = 
    			    new StringBuilder(" ALTER TABLE ")
    			    .append(tableName)
    			    .append(" ADD FOREIGN KEY ( ")
    			    .append(columnName)
    			    .append(") references SOURCING_EVENT(SOURCING_ID)")
    			    .toString();
	    
    		addTask(new SQLTask(createConstraintQuery, "Restore foreign keys deleted at the beginning of the upgrade handler"));
    	}
    	
    }

    private void dropPrimaryKey(){
    	// Queued at the end of this method, after any primary-key drop, so SOURCING_ID has a
    	// unique index once the old key is gone.
    	String uniqueIndexQuery = "CREATE UNIQUE INDEX sourcing_id_index ON sourcing_event (sourcing_id) ";
		// Stays empty when no primary key is found, and the check below then queues no drop.
		String dropPK = "";    
    
		// DB2 drops with DROP PRIMARY KEY, so only whether a row exists matters; the other branch
		// needs the constraint name from the first row.
		if(DatabaseDialect.getDialect() == DatabaseDialect.DB2){
			String fetchPK  = new StringBuilder("SELECT CONSTNAME FROM syscat.tabconst WHERE type = 'P' and TABNAME = 'SOURCING_EVENT'  AND TABSCHEMA = '")
					            .append(SchemaManager.getInstance().getSchemaName())
					            .append("'").toString();
					          
			ResultSet result = JDBCUtil.executeQuery(fetchPK);
			if(result.getRowCount() > 0)
				dropPK = " ALTER TABLE SOURCING_EVENT DROP PRIMARY KEY ";			
		}
		else{
			String fetchPK  = "select constraint_name from user_constraints where table_name='SOURCING_EVENT' and constraint_type = 'P'";
			          
			ResultSet result = JDBCUtil.executeQuery(fetchPK);
			if(result.getRowCount() > 0)
				dropPK = new StringBuilder("ALTER TABLE SOURCING_EVENT drop CONSTRAINT ")
				           .append(result.getRow(0).getString(0)).toString();
		}
			
		if(!dropPK.equalsIgnoreCase(""))
			addTask(new SQLTask(dropPK, "Drop Primary Key on Sourcing Event"));
		
    	addTask(new SQLTask(uniqueIndexQuery, "Create unique index on sourcing_id"));
    	
    }
    
    /**
     * This method drops the given foreign key constraints referring to the SOURCING_EVENT table.
     * @param fkConstraints the foreign key constraints to drop
     */
    private void dropConstraints(List<FKConstraint> fkConstraints){
    	
    	Iterator<FKConstraint> iter = fkConstraints.iterator();
    	String dropConsQuery = null;
    	while(iter.hasNext()){
    		FKConstraint cons = iter.next();
    		String tableName = cons.getTableName();
    		String constraintName = cons.getConstraintName();
    		// DB2 uses DROP FOREIGN KEY and the other dialect uses DROP CONSTRAINT; both use the
    		// name read from the catalog. An empty list queues nothing.
    		if(DatabaseDialect.getDialect() == DatabaseDialect.DB2){
    			dropConsQuery = new StringBuilder(" ALTER TABLE ")
    			      .append(tableName)
    			      .append(" DROP FOREIGN KEY ")
    			      .append(constraintName)
    			      .toString();
    			
    		}
    		else{
    			dropConsQuery = new StringBuilder(" ALTER TABLE ")
			      .append(tableName)
			      .append(" drop constraint ")
			      .append(constraintName)
			      .toString();
    		}
    		
    		addTask(new SQLTask(dropConsQuery, " Drop foreign key constaints referring to SOURCING_ID "));
    	}
    }
 
    private List<FKConstraint> getFKConstraintsOnSourcingId(){
    	String constraintsSql = null;
    	
    	// The DB2 query lists every foreign key in the schema that references SOURCING_EVENT, on
    	// any column; the other query matches only keys whose referenced constraint includes
    	// SOURCING_ID.
    	if(DatabaseDialect.getDialect() == DatabaseDialect.DB2){
	        constraintsSql = new StringBuilder ("select CONSTNAME, TABNAME, FK_COLNAMES from syscat.references where TABSCHEMA = '")
	        		.append(SchemaManager.getInstance().getSchemaName())
	        		.append("' and REFTABNAME = 'SOURCING_EVENT'")
	        		.toString();
    	}
    	else{
    		constraintsSql ="  select uc.constraint_name, uc.table_name, ucc1.column_name\r\n"
    			+ "         from user_constraints uc, user_cons_columns ucc1, user_cons_columns ucc2\r\n"
    			+ "         where \r\n"
    			+ "         uc.constraint_type = 'R'\r\n"
    			+ "         and uc.constraint_name = ucc1.constraint_name          \r\n"
    			+ "         and uc.r_constraint_name = ucc2.constraint_name \r\n"
    			+ "         and ucc2.table_name = 'SOURCING_EVENT' \r\n"
    			+ "         and ucc2.column_name = 'SOURCING_ID' ";
    	}
    	
        ResultSet result = JDBCUtil.executeQuery(constraintsSql);
        List<FKConstraint> fkConstraintList = new ArrayList<>();
        FKConstraint fkConstraint = null;
        // Columns are read by position, so both queries must keep the order name, table, column.
        // No rows gives an empty list.
        for(int i=0; i< result.getRowCount(); i++){
        	fkConstraint = new FKConstraint();
        	Row row = result.getRow(i);
        	fkConstraint.setConstraintName(row.getString(0));
        	fkConstraint.setTableName(row.getString(1));
        	fkConstraint.setColumnName(row.getString(2));
        	fkConstraintList.add(fkConstraint);
        }
        
        return fkConstraintList;
 
    }
    
    /**
     * Parameters, in order: the numeric event id, the creator's AA_ID and the row's
     * SOURCING_EVENT_ID. The update also clears ARCHIVED and sets RECORD_STATE to 0.
     */
    static private final String s_sourcingEventUpdateSQL =
        "UPDATE SOURCING_EVENT " +
        "SET ARCHIVED = NULL, RECORD_STATE = 0, EVENT_ID = ?, OWNER_AID = ? " +
    	"WHERE SOURCING_EVENT_ID = ?";
    
    /**
     * Links PM_TASK rows by numeric id and clears their code, so the same code no longer matches
     * them afterwards.
     */
    static private final String s_TaskUpdateSQL =
        "UPDATE PM_TASK " +
        "SET SOURCING_EVENT_CODE = NULL, SOURCING_EVENT_ID = ? " +
    	"WHERE SOURCING_EVENT_CODE = ?";

    /**
     * The same re-linking, applied to REQUEST rows.
     */
    static private final String s_RequestUpdateSQL =
        "UPDATE REQUEST " +
        "SET SOURCING_EVENT_CODE = NULL, SOURCING_EVENT_ID = ? " +
    	"WHERE SOURCING_EVENT_CODE = ?";
    
    
    /**
     * This method populates event_id (from the numeric sourcing_id) and owner_aid (from the
     * creating user) in the sourcing_event table, and links the matching PM_TASK and REQUEST
     * rows to the sourcing event id. Records that fail to convert are logged and skipped.
     * 
     * @throws UpgradeException 
     */
    public void upgradeData() throws UpgradeException
	{
	    // Inner join on CREATED_BY: events with a null SOURCING_ID, or whose creator has no
	    // APPLICATION_USER row, are not selected and stay untouched.
	    ResultSet results = JDBCUtil.executeQuery(
	        "SELECT S.SOURCING_EVENT_ID, S.CODE, S.SOURCING_ID, A.AA_ID " +
	    	"FROM SOURCING_EVENT S, APPLICATION_USER A " +
	    	"WHERE S.SOURCING_ID IS NOT NULL AND A.AU_ID = S.CREATED_BY");

	    int rowCount = results.getRowCount();

	    s_log.info(new Message("Converting {0} sourcing event records")
	    		                         .args(new Object[] { rowCount }));
	    
	    for (int i = 0; i < rowCount; ++i)
	    {
	        Row row = results.getRow(i);
	        Object id = row.getValue("SOURCING_EVENT_ID");
	        String sourcingId = (String)row.getValue("SOURCING_ID");
	        String ownerAid = (String)row.getValue("AA_ID");
		    String code = (String)row.getValue("CODE");
		    
		    // Logs the first record and every 100th after it (indexes 0, 100, 200, ...) to show
		    // progress without a line per row.
		    if (i % 100 == 0)
		    {
			    s_log.info(new Message("Converting sourcing event record: SOURCING_EVENT_ID:{0}, SOURCING_ID:{1}, AA_ID:{2}, CODE:{3}")
			    		       .args(new Object[] { id, sourcingId, ownerAid, code }).getUnTranslatedText());
		    }
	        
	        try
	        {
		        // A SOURCING_ID that is not a whole number throws NumberFormatException here,
		        // before any update, so that record is left unchanged.
		        long eventId = Long.valueOf(sourcingId);
			    JDBCUtil.executeUpdate(s_sourcingEventUpdateSQL,
	                               new Object[] { eventId, ownerAid, id });
	
			    // The three updates are separate calls, and this method does no rollback of its
			    // own; a failure in a later one leaves the earlier ones applied.
			    JDBCUtil.executeUpdate(s_TaskUpdateSQL,
	                               new Object[] { id, code });
	
			    JDBCUtil.executeUpdate(s_RequestUpdateSQL,
	                               new Object[] { id, code });
	        }
	        catch (Throwable t)
	        {
	    	    // Catching Throwable keeps one bad record from ending the loop; the error is
	    	    // logged and the next row is processed.
	    	    s_log.error(new Message("Sourcing event migration exception. SOURCING_EVENT_ID:{0}, SOURCING_ID:{1}, AA_ID:{2}, CODE:{3}")
			    		       .args(new Object[] { id, sourcingId, ownerAid, code }), t);
	        }
	    }
	}
    
    /**
     * Returns true if the handlers preprepersistence needs to be executed.
     * 
     * @return true if the handlers preprepersistence needs to be executed else false.
     */
    public boolean shouldExecutePrePersistenceInitialization( )
    {
    	return true;
    }
}
