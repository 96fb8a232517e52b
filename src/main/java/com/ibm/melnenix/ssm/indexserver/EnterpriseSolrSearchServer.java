/*
 * Keeps a Solr index in step with business objects and answers searches against it through one
 * shared HTTP Solr client, which getInstance builds on first use. A static registry maps each
 * search type and each business object definition to the metadata of a builder class that turns
 * records into Solr documents, and the index-enabled flag on that metadata gates the write paths.
 * Single objects are indexed as they change; when that fails, the error is logged, sent to the
 * current user and written to a recovery table. Background jobs run a builder's SQL, stream the
 * rows into documents in batches and record progress in the search_index table. Startup and
 * scheduling methods create those search_index records and the one-off builder jobs that fill
 * them, and the remaining methods forward queries and admin requests to the server.
 */
package com.ibm.melnenix.ssm.indexserver;

import com.melnenix.ssm.admin.SsmSolrAdminAction;
import com.melnenix.ssm.admin.client.SsmSolrAdminRequest;
import com.melnenix.ssm.admin.client.SsmSolrAdminResponse;
import com.ibm.melnenix.ssm.indexserver.mdm.ApplicationUserIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.mdm.CategoryIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.mdm.RegionIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.mdm.SupplierIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.IssueIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.ProgramIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.ProjectIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.RequestIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.SavingIndexBuilder;
import com.ibm.melnenix.ssm.indexserver.pgm.TaskIndexBuilder;
import com.jalvolio.app.GatewayApplication;
import com.jalvolio.app.PGMApplication;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.config.property.system.SuiteApplicationsProperty;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.inbox.NotificationManager;
import com.jalvolio.jdbc.ConnectionPoolFactory;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobNotification;
import com.jalvolio.log.Logger;
import com.jalvolio.metadata.BusinessObjectDefinition;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.ApplicationUser;
import com.jalvolio.model.Region;
import com.jalvolio.model.mdm.Category;
import com.jalvolio.model.mdm.Request;
import com.jalvolio.model.mdm.Supplier;
import com.jalvolio.model.pm.Issue;
import com.jalvolio.model.pm.Program;
import com.jalvolio.model.pm.Project;
import com.jalvolio.model.pm.Saving;
import com.jalvolio.model.pm.Task;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.or.Persistent;
import com.jalvolio.search.SearchException;
import com.jalvolio.search.SearchIndex;
import com.jalvolio.security.AdminUser;
import com.jalvolio.system.Node;
import com.jalvolio.ui.app.Application;
import com.jalvolio.ui.module.Module;
import com.jalvolio.ui.module.ModuleWithSubModules;
import com.jalvolio.ui.module.SubModule;
import com.jalvolio.util.ClassUtil;
import com.jalvolio.util.DateUtil;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.time.DateUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.request.CoreAdminRequest;
import org.apache.solr.client.solrj.response.CoreAdminResponse;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.SolrPingResponse;
import org.apache.solr.common.SolrInputDocument;
import org.apache.solr.common.params.CoreAdminParams;
import org.apache.solr.common.util.NamedList;

/**
 * Solr Search server core class
 */
public class EnterpriseSolrSearchServer {
	private static final Logger s_log = Logger.getLogger(EnterpriseSolrSearchServer.class.getName());
	
	/**
	 * Read once at class load. When it is empty, getInstance builds no client, and the
	 * single-object add and delete paths return early without touching the server.
	 */
	private static final String _solrServerURL = GatewayProperties.INDEX_SERVER_URL;
	/**
	 * Shared by every caller and created lazily in getInstance. The server methods use it
	 * directly, so getInstance must have run with a non-empty URL before any of them is called.
	 */
	private static HttpSolrServer _server;
	/**
	 * Number of kept documents collected from a builder's result set before they go to Solr in one
	 * add call; deleted ids gathered so far are flushed at the same points.
	 */
	private static int _fetchSize = 1000;
	/**
	 * Applied to SQL DATE columns in addResultSet, so a date is indexed as year-month-day text
	 * rather than as a date object.
	 */
	private Format _dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Created during class initialisation, so getInstance only has to set up the shared server,
	 * never the instance itself.
	 */
	private static EnterpriseSolrSearchServer _instance = new EnterpriseSolrSearchServer();
	
	/**
	 * Job class names stored on job records. The builder name is matched when looking up repeating
	 * jobs and scheduled or running builder jobs, and it is used when new builder jobs are
	 * created.
	 */
	public static String INDEX_BUILDER_JOB_CLASS_NAME = "com.ibm.melnenix.ssm.indexserver.SSMIndexBuilderJob";
	public static String INDEX_BUILDER_RECOVERY_JOB_CLASS_NAME = "com.ibm.melnenix.ssm.indexserver.SSMIndexBuilderRecoveryJob";
	
	/**
	 * Declared before the static block so it already holds the suite's PGM install state when the
	 * PGM builders are registered with it as their enableAlways argument.
	 */
	public static Boolean _pgmEnabled = SuiteApplicationsProperty.getInstance().isAppInstalled("PGM");
	
	/**
	 * Hash map of Indexers meta data by type
	 */
	static Map<String, SearchIndexBuilderMetaData> s_searchIndexersMetaDataByType = new HashMap<String, SearchIndexBuilderMetaData>();
	
	/**
	 * Hash map of Indexers meta data by business object definition
	 */
	static Map<BusinessObjectDefinition<? extends Persistent>, SearchIndexBuilderMetaData> s_searchIndexersMetaDataByBOD = new HashMap<BusinessObjectDefinition<? extends Persistent>, SearchIndexBuilderMetaData>();
	
	static {
		//** Admin Entities **//
		registerSearchIndexBuilder("user", ApplicationUser.DEFINITION, ApplicationUserIndexBuilder.class, true, false);
		
		//** MDM Entities **//
		registerSearchIndexBuilder("category", Category.DEFINITION, CategoryIndexBuilder.class, true, false);
		
		// Supplier, category and region are registered as non-PGM entries so data stewards see
		// them. The PGM branch of geEnabledSearchIndexMetaData looks them up by definition, which
		// relies on these registrations being present.
		registerSearchIndexBuilder("supplier", Supplier.DEFINITION, SupplierIndexBuilder.class, true, false);
		
		registerSearchIndexBuilder("region", Region.DEFINITION, RegionIndexBuilder.class, true, false);
		
		//** PGM Entities **//
		registerSearchIndexBuilder("issue", Issue.DEFINITION, IssueIndexBuilder.class, _pgmEnabled.booleanValue(), true);
		// PGM types pass the PGM install state as enableAlways and true as isPGMIndex. That flag
		// keeps them from data stewards unless their sub-modules are allowed.
		registerSearchIndexBuilder("program", Program.DEFINITION, ProgramIndexBuilder.class, _pgmEnabled.booleanValue(), true);
		registerSearchIndexBuilder("project", Project.DEFINITION, ProjectIndexBuilder.class, _pgmEnabled.booleanValue(), true);
		registerSearchIndexBuilder("request", Request.DEFINITION, RequestIndexBuilder.class, _pgmEnabled.booleanValue(), true);
		registerSearchIndexBuilder("saving", Saving.DEFINITION, SavingIndexBuilder.class, _pgmEnabled.booleanValue(), true);
		registerSearchIndexBuilder("task", Task.DEFINITION, TaskIndexBuilder.class, _pgmEnabled.booleanValue(), true);
	}

	/**
	 * Solr server constructor
	 */
	protected EnterpriseSolrSearchServer() {
	}

	/**
	 * Singleton instance of EnterpriseSolrSearchServer
	 * 
	 * @return
	 */
	public static EnterpriseSolrSearchServer getInstance() {
		// With no URL configured, the instance is returned but no client is built, so _server
		// stays null.
		if (StringUtil.isEmptyString(_solrServerURL)) {
			s_log.error("SSM Index Server URL is not initialized. ssm.indexserver.url = " + _solrServerURL);
			return _instance;
		}
		
		// First, setup the server if it hasn't been done already.
		if (_server == null) {
			// The default client supplies only a scheme registry and a params object. The client
			// actually used wraps them in a thread-safe connection manager, so one client can
			// serve concurrent indexing and search threads.
			HttpClient client = new DefaultHttpClient();
			ClientConnectionManager mgr = client.getConnectionManager();
			HttpParams params = client.getParams();
			// The connection limits and redirect setting are put as named parameters on the same
			// params object that the thread-safe client is built with.
			params.setParameter("maxConnections", 128);			
			params.setParameter("maxConnectionsPerHost", 32);			
			params.setParameter("followRedirects", Boolean.valueOf(true));
			HttpClient thredSafeClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
			// Built once; later calls find a non-null server and skip this block.
			_server = new HttpSolrServer(_solrServerURL, thredSafeClient);
		}
		
		return _instance;
	}
	
	/**
	 * Puts one metadata object into both lookup maps, so a flag set through either map is seen
	 * through the other until a later registration replaces one side. A repeated type or
	 * definition replaces the earlier entry in that map only.
	 */
	public static void registerSearchIndexBuilder(String type, BusinessObjectDefinition<? extends Persistent> bod, Class<? extends SearchIndexBuilder> indexBuilderClass, boolean enableAlways, boolean isPGMIndex) {
		SearchIndexBuilderMetaData searchIndexMetaData = new SearchIndexBuilderMetaData(bod, indexBuilderClass, type, enableAlways, isPGMIndex);
		s_searchIndexersMetaDataByType.put(type, searchIndexMetaData);
		s_searchIndexersMetaDataByBOD.put(bod, searchIndexMetaData);
	}
	
	/**
	 * Get Index Builder based on the Business Object definition
	 * 
	 * @param bod
	 * 
	 * @return 
	 * 
	 */
	@SuppressWarnings("unchecked")
	public <T extends SearchIndexBuilder> T getIndexBuilder(BusinessObjectDefinition<? extends Persistent> bod) throws RMException {
		// Returns a fresh builder instance on every call, or null when the definition is
		// unregistered or its metadata is not enabled. The unchecked cast hands back whatever
		// builder type the caller expects.
		SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(bod);
		if (indexMetaData != null && indexMetaData.isEnabled()) {
			Class<? extends SearchIndexBuilder> classz = indexMetaData.getIndexBuilderClass();
			return (T)ClassUtil.newInstance(classz);
		}
		return null;
	}
	
	/**
	 * Get Index Builder based on the Business Object Definition type
	 * 
	 * @param type
	 * 
	 * @return
	 * 
	 * @throws RMException
	 */
	@SuppressWarnings("unchecked")
	public <T extends SearchIndexBuilder> T getIndexBuilder(String type) throws RMException {
		// Same lookup as the definition overload but keyed by the registration type string, such
		// as supplier; returns null for an unknown or disabled type.
		SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByType.get(type);
		if (indexMetaData != null && indexMetaData.isEnabled()) {
			Class<? extends SearchIndexBuilder> classz = indexMetaData.getIndexBuilderClass();
			return (T)ClassUtil.newInstance(classz);
		}
		return null;
	}
	
	/**
	 * Get all the searchable BusinessObjectDefinitions
	 * 
	 * @return
	 */
	public List<BusinessObjectDefinition<? extends Persistent>> getSearchableBusinessObjects() {
		// Filters on isEnabled, the registration-level check, not on the index-enabled flag, so a
		// type is listed here even before its index has been built.
		List<BusinessObjectDefinition<? extends Persistent>> searchableBusinessObjects = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
		
		for (SearchIndexBuilderMetaData indexMetaData : s_searchIndexersMetaDataByType.values()) {
			if (indexMetaData.isEnabled()) {
				searchableBusinessObjects.add(indexMetaData.getBusinessDefinition());
			}
		}
		
		return searchableBusinessObjects;
	}
	
	private Map<String, SearchIndexBuilderMetaData> getEnabledSearchIndexBuilderMetaData() {
		Map<String, SearchIndexBuilderMetaData> searchableIndexBuilderMetaData = new HashMap<String, SearchIndexBuilderMetaData>();
		
		// Keeps only entries whose index-enabled flag is set, keyed by type; this map is the
		// administrator's view in geEnabledSearchIndexMetaData.
		for (SearchIndexBuilderMetaData indexMetaData : s_searchIndexersMetaDataByType.values()) {
			if (indexMetaData.isIndexEnabled()) {
				searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
			}
		}
		
		return searchableIndexBuilderMetaData;
	}
	
	/**
	 * Get the enabled BusinessObjectDefinitions
	 * 
	 * @return
	 */
	public List<BusinessObjectDefinition<? extends Persistent>> getEnabledSearchIndexBusinessObjects() {
		List<BusinessObjectDefinition<? extends Persistent>> searchableBusinessObjects = new ArrayList<BusinessObjectDefinition<? extends Persistent>>();
		
		// Unlike getSearchableBusinessObjects, this list depends on the current user's role and
		// allowed modules as well as on each index's enabled flag.
		Collection<SearchIndexBuilderMetaData> values = geEnabledSearchIndexMetaData().values();
		for (SearchIndexBuilderMetaData indexMetaData : values) {
			searchableBusinessObjects.add(indexMetaData.getBusinessDefinition());
		}
		
		return searchableBusinessObjects;
	}

	/**
	 * Get index builder meta data based on the current Gateway Application User and Index Status
	 * 
	 * @return
	 */
	public Map<String, SearchIndexBuilderMetaData> geEnabledSearchIndexMetaData() {
		Map<String, SearchIndexBuilderMetaData> searchableIndexBuilderMetaData = 
			new HashMap<String, SearchIndexBuilderMetaData>();
		
		// Casts the current application to GatewayApplication. The branches below choose the
		// visible indexes by role: administrator first, then data steward, then everyone else.
		GatewayApplication appInstance = (GatewayApplication) Application.getInstance();
		if (appInstance.isAdministrator()) {
			// Returns all indexed items
			for (SearchIndexBuilderMetaData indexMetaData : getEnabledSearchIndexBuilderMetaData().values()) {
				if (indexMetaData.isIndexEnabled())
					searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
			}
		} 
		else if (appInstance.isUserDataSteward()) {
			// Returns everything BUT all PGM indexed items
			for (SearchIndexBuilderMetaData indexMetaData : s_searchIndexersMetaDataByType.values()) {
				// For example, a data steward in a non-PGM application sees user, category,
				// supplier and region once they are indexed, and no PGM type.
				if (!indexMetaData.isPGMIndex() && indexMetaData.isIndexEnabled())
					searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
			}
			
			// In PGM, also add the PGM indexes the user is allowed to access
			if (Application.getInstance() instanceof PGMApplication) {
				// Allowed definitions come from the sub-modules of the user's allowed modules, so
				// a PGM type is added only when one of its sub-modules is visible to this user.
				Set<BusinessObjectDefinition<? extends Persistent>> allUserAllowedBODs = getAllUserAllowedBusinessObjects();
				for (SearchIndexBuilderMetaData indexMetaData : s_searchIndexersMetaDataByType.values()) {
					if (indexMetaData.isIndexEnabled() && indexMetaData.isPGMIndex() 
							&& allUserAllowedBODs.contains(indexMetaData.getBusinessDefinition())) 
					{
						searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
					}
				}
			}
		}
		else {
			// Get all the BODs that the user has access to.
			Set<BusinessObjectDefinition<? extends Persistent>> allUserAllowedBODs = getAllUserAllowedBusinessObjects();
			// Ordinary users get only the indexed types whose definitions appear among their
			// allowed sub-modules.
			for (SearchIndexBuilderMetaData indexMetaData : s_searchIndexersMetaDataByType.values()) {
				if (indexMetaData.isIndexEnabled() && allUserAllowedBODs.contains(indexMetaData.getBusinessDefinition())) {
					searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
				}
			}
			
			// Add admin types as user data steward type if user account is PGM
			if (Application.getInstance() instanceof PGMApplication) {
				// In a PGM application, supplier, category and region are added when the
				// definition itself permits access, even if no allowed sub-module exposes them.
				// Their metadata comes from the static block, so each of these lookups finds an
				// entry.
				if (Supplier.DEFINITION.isAllowAll() || Supplier.DEFINITION.isAllowed()) {
					SearchIndexBuilderMetaData indexMetaData = 
						s_searchIndexersMetaDataByBOD.get(Supplier.DEFINITION);
					if (indexMetaData.isIndexEnabled()) { 
						searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
					}
				}
				
				if (Category.DEFINITION.isAllowAll() || Category.DEFINITION.isAllowed()) {
					SearchIndexBuilderMetaData indexMetaData = 
						s_searchIndexersMetaDataByBOD.get(Category.DEFINITION);
					if (indexMetaData.isIndexEnabled()) { 
						searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
					}
				}
				
				if (Region.DEFINITION.isAllowAll() || Region.DEFINITION.isAllowed()) {
					SearchIndexBuilderMetaData indexMetaData = 
						s_searchIndexersMetaDataByBOD.get(Region.DEFINITION);
					if (indexMetaData.isIndexEnabled()) { 
						searchableIndexBuilderMetaData.put(indexMetaData.getType(), indexMetaData);
					}
				}
			}
		}
		
		return searchableIndexBuilderMetaData;
	}
	
	/**
	 * Get SearchIndexBuilder based on the entity type
	 * 
	 * @param entityName
	 * 
	 * @return
	 * 
	 * @throws RMException
	 */
	public AbstractSearchIndexBuilder getSearchIndexBuilder(String entityName) throws RMException{
		AbstractSearchIndexBuilder indexBuilder = null;
		
		// Compares the requested name with each searchable definition's search type, ignoring
		// case, and takes the first match in the registry map's iteration order.
		for (BusinessObjectDefinition<? extends Persistent> searchableBod : getSearchableBusinessObjects()) {
			if (searchableBod.getSearchType().equalsIgnoreCase(entityName)) {
				indexBuilder = (AbstractSearchIndexBuilder)getIndexBuilder(searchableBod);
				break;
			}
		}
		// Reached when no search type matches, and also when the matched definition's builder came
		// back null.
		if (indexBuilder == null){
			throw new RMException(MessageVSM.UNRECOGNIZED_SEARCH_INDEX_ENTITY_TYPE.args(entityName));		
		}
		return indexBuilder;
	}
	
	/**
	 * Add or Update Search Indexes
	 * 
	 * @param objects
	 */
	public void addOrUpdateDocuments(Collection<? extends Persistent> objects) {
		// An empty collection returns before any lookup, because the first element decides the
		// builder for the whole batch.
		if (objects.isEmpty())
			return;
		
		AbstractSearchIndexBuilder indexer = null;
		
		Persistent object = null;
		try {
			// Every object is prepared with the builder of the first object's definition, so a
			// batch must hold a single business object type. The enabled check and the empty-URL
			// check are also made once, for the whole batch.
			object = (Persistent)objects.iterator().next();
			if (!isSearchIndexEnabled(object.getDefinition()) || StringUtil.isEmptyString(_solrServerURL))
				return;
			
			indexer = (AbstractSearchIndexBuilder)this.getIndexBuilder(object.getDefinition());
			List<SolrInputDocument> searchIndexObjects = new ArrayList<SolrInputDocument>();
			if (indexer != null) {
				for (Persistent p : objects) {
					SolrInputDocument indexObject = indexer.prepareDocument(p);
					searchIndexObjects.add(indexObject);
				}
			}
			
			// All prepared documents go in one add call and one commit; when the builder is null,
			// nothing is sent.
			if (!searchIndexObjects.isEmpty()) {
				this.addSolrDocuments(searchIndexObjects);
				this.commitDocuments();
			}
		} catch (Throwable e) {
			// Any failure sends every object in the batch through addOrUpdateDocument, including a
			// failure thrown by one object's prepareDocument.
			s_log.error("Error while indexing " + objects.size() + " objects", e);
			// Each object is indexed again on its own; failures are logged, notified and recorded for recovery
			for (Persistent p : objects) {
				addOrUpdateDocument(p);
			}
		}
	}
	
	/**
	 * Add or Update a single search index
	 * 
	 * @param object
	 */
	public void addOrUpdateDocument(Persistent object) {
		AbstractSearchIndexBuilder indexer = null;
		
		try {
			// A disabled index or an unset server URL returns silently, with no log entry and no
			// recovery record.
			if (!isSearchIndexEnabled(object.getDefinition()) || StringUtil.isEmptyString(_solrServerURL))
				return;
			
			indexer = (AbstractSearchIndexBuilder)this.getIndexBuilder(object.getDefinition());
			if (indexer != null) {
				SolrInputDocument indexObject = indexer.prepareDocument(object);
				this.addSolrDocument(indexObject);
				// Each single-object update is committed at once, so the change becomes searchable
				// without waiting for a batch job.
				this.commitDocuments();
			}
		} catch (Throwable e) {
			String message = object.getBusinessObjectName() + " - " + object.toDisplay();
			s_log.error("Error while indexing:" + message, e);
			// The current user is notified before the recovery row is written, so the message goes
			// out even if the insert then fails.
			notifySearchIndexErrors(object, e);
			
			try {
				StringBuffer sql = new StringBuffer();
				// The recovery row stores the failed object's search type and primary key. Numeric
				// keys go to ENTITY_KEY_VALUE as a bare number, and other keys go to
				// ENTITY_KEY_STRING_VALUE as a quoted literal.
				sql.append("INSERT INTO SEARCH_INDEX_RECOVERY (");
				sql.append("SEARCH_INDEX_RECOVERY_ID, ");
				sql.append("ENTITY_TYPE, ");
				if (object.getDefinition().getKeyAttribute().isNumeric())
					sql.append("ENTITY_KEY_VALUE");
				else
					sql.append("ENTITY_KEY_STRING_VALUE");
				sql.append(",CREATION_DATE");
				sql.append(") ");
				sql.append("VALUES (");
				// The row id is the next value of the SEARCH_INDEX_RECOVERY_SEQ sequence, appended
				// as a bare number.
				sql.append(SequenceManager.getInstance().getNextSequence("SEARCH_INDEX_RECOVERY_SEQ") + ", ");
				sql.append("'" + indexer.getBusinessObjectDefinition().getSearchType() + "', ");
				if (object.getDefinition().getKeyAttribute().isNumeric())
					sql.append((Long)object.getPrimaryKey());
				else {
					// For example, the key AB'C is written as 'AB''C'.
					String key = (String)object.getPrimaryKey();
					// Escape quotes so keys containing apostrophes give valid SQL
					sql.append("'" + (key == null ? null : key.replace("'", "''")) + "'");
				}
				// The creation date is the SQL date literal that DateUtil.getOracleToDate builds
				// for the current time.
				sql.append(", " + DateUtil.getOracleToDate(new Date()));
				sql.append(")");
				JDBCUtil.executeInsert(sql.toString());
			} catch (Throwable e1) {
				// Errors from the insert are logged and swallowed, so a failed single-object index
				// does not reach the caller through this path.
				s_log.error("Error while writing search index recovery record", e1);
			}
		} 
	}
	
	/**
	 * Dispatch any errors that arise during search index creation.
	 * Errors are sent to the current application user.
	 */
	private void notifySearchIndexErrors(Persistent object, Throwable e) {
		// The subject carries the business object name with its display text; the body starts from
		// the display text alone.
		String message = object.getBusinessObjectName() + " - " + object.toDisplay();
		String subject = MessageVSM.SEARCH_INDEX_ERROR_NOTIFICATION_SUBJECT.args(message).getTranslatedText();
		String body = MessageVSM.SEARCH_INDEX_ERROR_NOTIFICATION_BODY.args(object.toDisplay()).getTranslatedText();

		StringBuffer sb = new StringBuffer();
		// Walks the cause chain, appending the printed stack trace of the throwable and then of
		// each cause in turn.
		for (Throwable toPrint = e; toPrint != null; toPrint = toPrint.getCause()) {
			final ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			try {
				// UTF-8 is used both for the print stream and for turning the bytes back into
				// text. The platform default applies only if UTF-8 is reported as unsupported.
				PrintStream ps = new PrintStream(baos, false, "UTF-8"); 
				toPrint.printStackTrace(ps);
				sb.append(baos.toString("UTF-8"));
			} catch (UnsupportedEncodingException e2) {
				s_log.error(e2);
	
				// paranoid contingency plan... use the platform default
				PrintStream ps = new PrintStream(baos);
				toPrint.printStackTrace(ps);
				sb.append(baos.toString());
			}
		}
		body = body + "\n" + sb.toString();
		
		try {
			// A persistence failure while sending is logged, and the caller's recovery insert
			// still runs afterwards.
			NotificationManager.getInstance().notifyUser(Application.getInstance().getApplicationUser(), subject, body, "error");
		} catch (PersistenceException e1) {
			s_log.error("Error while sending search index failure notification:" + message, e1);
		}
	}

	/**
	 * Delete an index doc
	 * 
	 * @param object
	 */
	public void deleteDocument(Persistent object) {
		AbstractSearchIndexBuilder indexer = null;
		
		try {
			if (!isSearchIndexEnabled(object.getDefinition()) || StringUtil.isEmptyString(_solrServerURL))
				return;

			indexer = (AbstractSearchIndexBuilder)this.getIndexBuilder(object.getDefinition());
			if (indexer != null) {
				// Uses the type_primaryKey form that addResultSet gives each document, for example
				// task_17 for task key 17. The delete is not committed here.
				String id = indexer.getType() + "_" + object.getPrimaryKey(); 
				_server.deleteById(id);
			}
			
		} catch (Throwable e) {
			s_log.error("Error while writing search index recovery record", e);

		} 
	}
	
	/**
	 * Check if the index is enabled for the specified bod
	 * 
	 * @param bod
	 * @return
	 */
	public boolean isSearchIndexEnabled(BusinessObjectDefinition<? extends Persistent> bod) {
		// Returns false for a null definition, an unregistered one, or one whose index has not
		// been enabled by initSearchIndexes, a finished build or enableSearchIndex.
		boolean retValue = false;
		
		if (bod != null) {
			SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(bod);
			if (indexMetaData != null) {
				retValue = indexMetaData.isIndexEnabled();
			}
		}
		
		return retValue;
	}

	/**
	 * Add or update documents with the specified job context and Application Account information
	 * 
	 * @param jobContext
	 * @return
	 * @throws Throwable
	 */
	public long addOrUpdateDocuments(JobContext jobContext) throws Throwable {
		// Entity names the search type to build. RecoverIndex, which defaults to false, marks a
		// recovery run.
		String entityName = jobContext.getString("Entity");
		boolean recoverIndex = jobContext.getBoolean("RecoverIndex", false);
		
		// Throws RMException before any connection is taken when Entity matches no searchable
		// type.
		AbstractSearchIndexBuilder indexBuilder = getSearchIndexBuilder(entityName);

		indexBuilder.setRecoverIndex(recoverIndex);
		
		Connection connection = null;
		long processedCount = 0;
		try {
			connection = ConnectionPoolFactory.getInstance().getConnectionPool().getConnection();
			processedCount = addDocuments(connection, indexBuilder, jobContext);
			
			// Percent complete is 100 only when every counted row was processed or the query
			// returned no rows. Only a normal build then enables the index in memory; a recovery
			// run leaves the flag as it was.
			if (indexBuilder.getPercentComplete() == 100) {
				if (!recoverIndex) {
					SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(indexBuilder.getBusinessObjectDefinition());
					indexMetaData.setIndexEnabled(true);
				}
			}
		} finally {
			// The pooled connection is returned whether the build succeeded or threw.
			if (connection != null)
				ConnectionPoolFactory.getInstance().getConnectionPool().returnConnection(connection, true);
		}
		
		return processedCount;
	}
	
	/**
	 * Add Solr documents
	 * @param doc
	 * 
	 * @throws IOException
	 * @throws SolrServerException
	 */
	public void addSolrDocument(SolrInputDocument doc) throws IOException, SolrServerException{
		// Sends without committing; addOrUpdateDocument calls commitDocuments right afterwards.
		_server.add(doc);	
	}

	/**
	 * Add Solr documents
	 * 
	 * @param docs
	 * 
	 * @throws IOException
	 * @throws SolrServerException
	 */
	public void addSolrDocuments(Collection<SolrInputDocument> docs) throws IOException, SolrServerException {
		_server.add(docs);	
	}

	/**
	 * Commit documents
	 * @throws IOException
	 * @throws SolrServerException
	 */
	public void commitDocuments() throws IOException, SolrServerException {
		// SolrJ's commit(waitFlush, waitSearcher, softCommit): it waits for the flush, does not
		// wait for a new searcher, and makes a soft commit.
		_server.commit(true, false, true);
	}

	/**
	 * Add a new document addBean
	 * 
	 * @param object
	 * 
	 * @throws IOException
	 * @throws SolrServerException
	 */
	public void addDocument(Object object) throws IOException, SolrServerException {
		// The bean variants send annotated objects rather than prepared SolrInputDocuments, and
		// each commits immediately.
		_server.addBean(object);
		_server.commit(true, false, true);
	}
	
	/**
	 * Add multiple documents.. uses addBeans
	 * 
	 * @param objects
	 * 
	 * @throws IOException
	 * @throws SolrServerException
	 */
	public void addDocuments(Collection<? extends Object> objects) throws IOException, SolrServerException {
		_server.addBeans(objects);
		_server.commit(true, false, true);
	}

	/**
	 * Perform server query based on the given query
	 * 
	 * @param query
	 * 
	 * @return
	 * 
	 * @throws SolrServerException
	 */
	public QueryResponse query(SolrQuery query) throws SolrServerException {
		// Passes the query through unchanged, as search(SolrQuery) does too.
		return _server.query(query);
	}
	
	public QueryResponse search(SolrQuery query) throws SolrServerException {
		return _server.query(query);
	}

	public QueryResponse search(SolrQuery query, String type) throws SolrServerException {
		// setFilterQueries replaces any filter queries already on the caller's query with the
		// single type filter, for example type:supplier, which matches the type field written on
		// every document.
		query.setFilterQueries("type:" + type);
		return _server.query(query);
	}
	
	public QueryResponse search(String queryString, Integer startRow, Integer maxRows, String... fields) throws SolrServerException {
		SolrQuery query = new SolrQuery();
		
		// A null or empty field list leaves the field list unset, so the server decides which
		// fields to return.
		if (fields != null) {
			for (String f : fields) {
				query.addField(f);
			}
		}

		query.setQuery(queryString);
		query.setIncludeScore(true);
		// Paging example: startRow 20 with maxRows 10 asks for the 21st to 30th matches.
		query.setRows(maxRows);
		query.setStart(startRow);
		
		return _server.query(query);
	}

	/**
	 * Combines paging, score and the type filter. As in the two-argument form, earlier filter
	 * queries are replaced, and the caller's query object is changed in place.
	 */
	public QueryResponse search(SolrQuery query, Integer startRow, Integer maxRows, String type) throws SolrServerException {
		query.setIncludeScore(true);
		query.setRows(maxRows);
		query.setStart(startRow);
		query.setFilterQueries("type:" + type);
		
		QueryResponse response = _server.query(query);
		
		return response;
	}
	
	public QueryResponse search(SolrQuery query, Integer startRow, Integer maxRows) throws SolrServerException {
		query.setIncludeScore(true);
		query.setRows(maxRows);
		query.setStart(startRow);
		
		QueryResponse response = _server.query(query);
		
		return response;
	}


	/**
	 * Add documents using the specified connection, index builder, job context
	 * 
	 * @param connection
	 * @param indexBuilder
	 * @param jobContext
	 * 
	 * @return
	 * 
	 * @throws Throwable
	 */
	private long addDocuments(Connection connection, AbstractSearchIndexBuilder indexBuilder, JobContext jobContext) throws Throwable {
		// Builds the builder's SQL for the job's application account and counts its rows first, so
		// progress can be reported as a percentage.
		String aaId = jobContext.getApplicationAccountId();
		String sql = indexBuilder.getSQL(aaId);
		Statement stmt = null;
		ResultSet rset = null;
		long indexedDocumentCount = 0;
		
		try {
			int totalRows = getRowCount(sql);
			
			// An empty result marks the build complete at once; the status write then records
			// enabled at 100 percent unless this is a recovery run.
			if (totalRows == 0) {
				indexBuilder.setPercentComplete(100);
				updateSearchIndexStatus(indexBuilder.getBusinessObjectDefinition(), aaId, jobContext, 0, 100);
				return indexedDocumentCount;
			}

			// addResultSet reads this total back as its starting denominator.
			indexBuilder.setTotalRows(totalRows);
			stmt = connection.createStatement();
			rset = stmt.executeQuery(sql);
			indexedDocumentCount = addResultSet(indexBuilder, rset, jobContext);
			
			// One commit after all batches have been sent, so the documents from the run become
			// visible together.
			_server.commit(true, false, true);
		} catch (Throwable e) {
			s_log.error("Failed while indexing " + indexBuilder.getBusinessObjectDefinition().getName(), e);
			// On failure the search_index record is set to disabled with zero progress and the
			// error is rethrown to the job. This write calls the six-argument update directly, so
			// it happens even during a recovery run.
			updateSearchIndexStatus(indexBuilder.getBusinessObjectDefinition(), aaId, jobContext.getJob().getId(), 0, 0, "disabled");
			throw e;
		} finally {
			// Only the statement and result set are closed here; the connection belongs to the
			// caller, which returns it to the pool.
			if (connection != null) {
				try {
					if (rset != null)
						rset.close();
					if(stmt != null)
						stmt.close();
				} catch (SQLException e) {
					s_log.error("", e);
				}
			}
		}
		return indexedDocumentCount;
	}
	
	/**
	 * Add documents using the result set, index builder, and job context
	 * 
	 * @param indexBuilder
	 * @param rs
	 * @param jobContext
	 * 
	 * @return
	 * 
	 * @throws Throwable
	 */
	private long addResultSet(AbstractSearchIndexBuilder indexBuilder, ResultSet rs, JobContext jobContext) throws Throwable {
		// count and innerCount track kept documents, not rows read. A deleted row is counted and
		// then subtracted again, so the return value excludes deleted rows.
		long count = 0;
		int innerCount = 0;
		String applicationAccountId = jobContext.getApplicationAccountId();
		ResultSetMetaData rsm = rs.getMetaData();
		int numColumns = rsm.getColumnCount();
		String[] colNames = new String[numColumns + 1];
		
		BusinessObjectDefinition<? extends Persistent> bod = indexBuilder.getBusinessObjectDefinition();
		Collection<SolrInputDocument> docs = new ArrayList<SolrInputDocument>();
		
		// DB2 reads each column label and other dialects read the column name. The special columns
		// below are matched against these strings.
		boolean isDB2 = (DatabaseDialect.getDialect() == DatabaseDialect.DB2);

		for (int i = 1; i < (numColumns + 1); ++i) {
			if (isDB2) {
				colNames[i] = rsm.getColumnLabel(i);
			} else {
				colNames[i] = rsm.getColumnName(i);
			}
		}
		int processedRows = 0; 
		int pctComplete = 0;  
		int lastPctUpdated = 0;
		// Status writes are throttled: a write happens only when the percentage has changed and at
		// least 5 ms have passed since the last write.
		long nextTimeToUpdate = System.currentTimeMillis() + 5;
		
		int totalRows = indexBuilder.getTotalRows();
		// An initial write records zero rows and zero percent before the first row is read.
		updateSearchIndexStatus(bod, applicationAccountId, jobContext, processedRows, pctComplete);
		String pkValue = new String();
		boolean deletedDoc = false;
		List<String> deletedDocIds = new ArrayList<String>();
		while(rs.next()) {
			count++;
			innerCount++;
			deletedDoc = false;			
			
			SolrInputDocument doc = new SolrInputDocument();

			// Every document gets the builder's type in the type field, which the type-filtered
			// searches match, before the builder adds its own fields.
			doc.addField("type", indexBuilder.getType());
			indexBuilder.startDocument(doc);
			
			StringBuffer content = new StringBuffer();
			StringBuffer labels = new StringBuffer();

			for (int colIdx = 1; colIdx < (numColumns + 1); colIdx++) {
				if (colNames[colIdx] != null){
					String columnName = colNames[colIdx];
					Object value;
					
					// Values are read by SQL type. BIGINT, INTEGER, FLOAT, DOUBLE and BOOLEAN are
					// boxed, long binary, long character and LOB types are skipped with a warning
					// and indexed as null, and any other type falls back to a string.
					switch (rsm.getColumnType(colIdx)){
					
						case Types.BIGINT : {
							value = rs.getLong(colIdx);
							break;
						}
						case Types.LONGVARBINARY : 
						case Types.LONGVARCHAR : 
						case Types.BLOB : 
						case Types.CLOB : {
							value = null;
							s_log.warn("Unsupported index column type for :" + columnName);
							break;
						}
						case Types.INTEGER : {
							value = rs.getInt(colIdx);
							break;
						}
						case Types.FLOAT : {
							value = rs.getFloat(colIdx);
							break;
						}
						case Types.DOUBLE : {
							value = rs.getDouble(colIdx);
							break;
						}
						case Types.BOOLEAN : {
							value = rs.getBoolean(colIdx);
							break;
						}
						case Types.DATE : {
							value = rs.getDate(colIdx);
							if (value != null){
								try {
									// If formatting throws, the date's plain string form is
									// indexed instead and the error is logged.
									value = _dateFormat.format((Date)value);
								} catch(Throwable t){ // catch everything
									value = value + "";
									s_log.error(t);
								}
							}
							break;
						}
						case Types.TIME : 
						case Types.TIMESTAMP: {
							// TIME and TIMESTAMP columns are read through getDate and kept as a
							// date object, not formatted.
							value = rs.getDate(colIdx);
							break;
						}
						default : {
							value = rs.getString(colIdx);
							break;
						}
					}

					// The PK column builds the document id, for example supplier_42 for type
					// supplier and key 42, and is not added to the searchable text.
					if("PK".equalsIgnoreCase(columnName)) {
						pkValue = indexBuilder.getType() + "_" + value;
					} 
					else if ("End_Title".equalsIgnoreCase(columnName)) {
						doc.addField("title", value);
						indexBuilder.appendDocumentContent(doc, columnName, value, labels, content);
					}
					else if ("Record_State".equalsIgnoreCase(columnName)) {
						// record state 1 marks a deleted record
						if ((value != null) && (Integer.valueOf(value.toString()).equals(1))) {
							// Integer.valueOf throws on a non-numeric Record_State, which fails
							// the build. A value of 1 routes the row's id to deletion instead of
							// indexing.
							deletedDoc = true;
						}
					}
					else {
						// The builder may write the column itself. If it returns true but leaves
						// content unchanged and the value is not null, the column is appended here
						// with its translated label.
						int oldContentLength = content.length();
						boolean append = indexBuilder.appendDocumentContent(doc, columnName, value, labels, content);
						int modifiedContentLength = content.length();
						
						if (append && modifiedContentLength == oldContentLength && value != null) {
							if (content.length() > 0) {
								// Separators go only between entries. For example, columns
								// Color=Blue then Size=Large give content Blue, the VALUE
								// separator, a space, then Large; labels are built the same way
								// with the LABEL separator.
								content.append(VSMIndexContentSeparator.VALUE.getSeparator() + " ");
								
								if (labels.length() > 0) {
									labels.append(VSMIndexContentSeparator.LABEL.getSeparator() + " ");
								}
							}
							
							labels.append(StringUtil.createLabel(new Message(columnName)).getTranslatedText());
							content.append(value);	
						}
					}
				}
			}// end of for loop
			
			// labels and contents hold the text gathered across all columns of the row.
			doc.addField("id", pkValue);
			doc.addField("labels", labels.toString());
			doc.addField("contents", content.toString());

			// endDocument runs for deleted rows too, even though their document is then dropped.
			indexBuilder.endDocument(doc);
			
			// Deleted rows reduce totalRows. With 1000 counted rows and 10 deleted, the
			// denominator becomes 990, and 990 processed rows end at 100 percent.
			if (deletedDoc) {
				deletedDocIds.add(pkValue);
				count--;
				innerCount--;
				totalRows--; 
			} else {
				docs.add(doc);
				processedRows++;
			}

			// Keep the progress below 100 until all rows are processed
			if (totalRows > 0) {
				// Capped at 99 inside the loop. For example, 500 of 1000 rows gives 50, and 1000
				// of 1000 gives 99 until the check after the loop.
				pctComplete = Math.min((processedRows * 100)/totalRows, 99);
			} else {
				pctComplete = 0;
			}
			
			// The builder's percent field is updated only alongside a status write, so between
			// writes it lags behind the loop.
			if (pctComplete != lastPctUpdated) { 
				long now = System.currentTimeMillis();
			
				if (now >= nextTimeToUpdate) {
					updateSearchIndexStatus(bod, applicationAccountId, jobContext, processedRows, pctComplete);
					lastPctUpdated = pctComplete;
					nextTimeToUpdate = System.currentTimeMillis() + 5;
					indexBuilder.setPercentComplete(pctComplete);
				}
			}
			
			// Because innerCount counts kept documents, a batch is sent every 1000 kept documents.
			// The deleted ids gathered so far are deleted at the same point.
			if (innerCount == EnterpriseSolrSearchServer._fetchSize) {
				_server.add(docs);
				docs.clear();
				if (deletedDocIds.size() > 0) {
					_server.deleteById(deletedDocIds);
				}
				
				innerCount = 0;
			}
			
			pctComplete = 100;
		} // end of while loop
		
		 // Setting 100 here turns the final status write into enabled and lets
		 // addOrUpdateDocuments enable the index.
		 if (totalRows == processedRows) 
		 { 
			pctComplete = 100;
		 }

		indexBuilder.setPercentComplete(pctComplete);
		updateSearchIndexStatus(bod, applicationAccountId, jobContext, processedRows, pctComplete);

		// Sends the last partial batch; the commit follows in addDocuments.
		if (innerCount != 0) {
			_server.add(docs);
		}
		
		if (deletedDocIds.size() > 0) {
			_server.deleteById(deletedDocIds);
		}
		return count;
	}

	/**
	 * Update the search index status for the given bod, application account id, job cotnext, row count, and pct complete
	 * 
	 * @param bod
	 * @param aaId
	 * @param jobContext
	 * @param rowcount
	 *		number of rows processed
	 * @param pctComplete
	 * 
	 * @throws SQLException
	 */
	private void updateSearchIndexStatus(BusinessObjectDefinition<? extends Persistent> bod, 
										  String aaId,
										  JobContext jobContext,
										  int rowcount,
										  int pctComplete) throws SQLException {
		// Recovery runs write no progress, leaving the search_index record as it was.
		boolean recoverIndex = jobContext.getBoolean("RecoverIndex", false);
		if (recoverIndex) { 
			return;
		}
		
		String status = "indexing";
		// Only exactly 100 writes enabled; every other percentage writes indexing.
		if (pctComplete == 100) {
			status = "enabled";
		}
		updateSearchIndexStatus(bod, aaId, jobContext.getJob().getId(), rowcount, pctComplete, status);
	}
	
	/**
	 * @param bod
	 * @param aaId
	 * @param jobId
	 * @param rowcount
	 * @param pctComplete
	 * @param status
	 * @throws SQLException
	 */
	private void updateSearchIndexStatus(BusinessObjectDefinition<? extends Persistent> bod, 
			  String aaId,
			  Long jobId,
			  int rowcount,
			  int pctComplete,
			  String status) throws SQLException {
		
		// A job id below zero skips all database work, including the commit.
		if (jobId < 0) {
			return;
		}
		
		com.jalvolio.jdbc.ResultSet rs = null;
		
		// Looks the record up by job id first and falls back to the account and search type, so a
		// record holding another job id, or none, is still found. When neither query finds a row,
		// nothing is updated.
		rs = JDBCUtil.executeQuery("select search_index_id from search_index where job_id = " + jobId);
		if (rs.getRowCount() == 0) {
			rs = JDBCUtil.executeQuery("select search_index_id from search_index where aa_id = '" + aaId + "' and entity_type = '" + bod.getSearchType() + "'");
		}

		if (rs.getRowCount() > 0) {
			StringBuffer sql = new StringBuffer();
			sql.append("update search_index set ");
			sql.append("pct_complete = ");
			sql.append(pctComplete);
			sql.append(", status = '");
			sql.append(status);
			sql.append("', job_id = ");
			sql.append(jobId);
			sql.append(", row_count = ");
			sql.append(rowcount);
			sql.append(", ");
			sql.append("modification_date = ");
			sql.append(DateUtil.getOracleToDate(new Date()));
			sql.append(" where search_index_id = ");
			// Updates the first matching record and also stores this job id on it, so later calls
			// find it by job id.
			sql.append(rs.getRow(0).getLong(0));

			JDBCUtil.executeUpdate(sql.toString());
		}

		// Commits the PersistenceService connection, not the one the build reads from.
		PersistenceService.getInstance().getConnection().commit();
	}
	
	/**
	 * Enables the search indexes stored as enabled and creates search index records
	 * for searchable types that have none yet.
	 */
	public static void initSearchIndexes() {
		// Starts from every registered searchable type and removes each one that already has a
		// search_index record, leaving the types that need a new record.
		List<BusinessObjectDefinition<? extends Persistent>> types = EnterpriseSolrSearchServer.getInstance().getSearchableBusinessObjects();
		PersistenceService ps = PersistenceService.getInstance();

		ObjectList<SearchIndex> objects = SearchIndex.select().execute();
		for (SearchIndex searchIndex : objects) {
			types.remove(searchIndex.getBusinessObjectDefinition());
			// Records stored as enabled turn on the in-memory flag, so indexing and search for
			// those types work without rebuilding them.
			if ("enabled".equals(searchIndex.getStatus())) {
				SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(searchIndex.getBusinessObjectDefinition());
				
				if (indexMetaData == null) {
					// A record whose definition is not registered is logged and skipped.
					s_log.error("Unsupported search index type:" + searchIndex.getEntityType());
					continue;
				}
				
				indexMetaData.setIndexEnabled(true);
			}
		}

		if (!types.isEmpty()) {
			List<Job> jobs = EnterpriseSolrSearchServer.getRepeatingIndexBuilderJobs();
			try {
				for (BusinessObjectDefinition<? extends Persistent> type : types) {
					// New records start disabled at zero percent and are linked to the first
					// existing repeating builder job that SearchIndex.findRecurringJobs matches,
					// if there is one.
					SearchIndex searchIndex = SearchIndex.DEFINITION.newInstance();
					searchIndex.setEntityType(type.getSearchType());
					searchIndex.setPercentComplete(0);
					searchIndex.setStatus("disabled");
					
					List<Job> existingJobs = SearchIndex.findRecurringJobs(jobs, searchIndex);
					
					if (!existingJobs.isEmpty()) {
						searchIndex.setRecurringJob(existingJobs.get(0));
					}
					ps.saveOrUpdate(searchIndex);
				}

				// All new records are committed together; a persistence failure is rethrown as an
				// unchecked exception.
				ps.commit();
			} catch (PersistenceException e) {
				throw new RMRuntimeException(e);
			}
		}
	}
	
	/**
	 * Get the row count of the specified sql query
	 * 
	 * @param query
	 * 
	 * @return
	 * 
	 * @throws SearchException
	 */
	private int getRowCount(String query) throws SearchException {
		StringBuffer countQuery = new StringBuffer();
		// For example, SELECT A FROM T becomes SELECT COUNT(*) FROM (SELECT A FROM T).
		countQuery.append("SELECT COUNT(*) FROM (");
		countQuery.append(query);
		countQuery.append(")");
		
		return JDBCUtil.executeCount(countQuery.toString());
	}
	
	/**
	 * Get list of index builder jobs
	 * 
	 * @return
	 */
	public static List<Job> getRepeatingIndexBuilderJobs() {
		return Job.select().where(Job.CLASS_NAME.isEqualTo(INDEX_BUILDER_JOB_CLASS_NAME).and(Job.REPEATING.isTrue())).execute();
	}

	/**
	 * Get all the allowed Business Objects available for the current user
	 * 
	 * @return
	 */
	private Set<BusinessObjectDefinition<? extends Persistent>> getAllUserAllowedBusinessObjects() {
		GatewayApplication appInstance = (GatewayApplication) Application.getInstance();
		
		List<Module> allowedModules = appInstance.getAllowedModules();
		Set<BusinessObjectDefinition<? extends Persistent>> userAllowedBODs = 
			new HashSet<BusinessObjectDefinition<? extends Persistent>>();
		for (Module m : allowedModules) {
			// Only modules with sub-modules contribute, each sub-module adding its definition; a
			// plain module adds nothing.
			if (m instanceof ModuleWithSubModules) {
				List<SubModule> subModules = ((ModuleWithSubModules)m).getSubModules();
				for (SubModule s : subModules) {
					userAllowedBODs.add(s.getBusinessObjectDefinition());
				}
			}
		}
		
		return userAllowedBODs;
	}
	
	/**
	 * Set the index enabled value. true will set as enabled and false disabled.
	 * @param bod
	 * @param enable (true is enabled and false is disabled)
	 */
	public static synchronized void enableSearchIndex(BusinessObjectDefinition<? extends Persistent> bod, boolean enable) {
		// Sets the flag on the entry found by definition and on the entry found by its type. These
		// are the same object unless a later registration reused the type with another definition.
		SearchIndexBuilderMetaData indexMetaData = s_searchIndexersMetaDataByBOD.get(bod);
		
		if (indexMetaData != null) {
			indexMetaData.setIndexEnabled(enable);
			indexMetaData = s_searchIndexersMetaDataByType.get(indexMetaData.getType());
			indexMetaData.setIndexEnabled(enable);
		}
	}
	
	/**
	 * Reload search indexes on the server so that newly added documents can be part of 
	 * of the search result.
	 */
	public void reloadSolrCoreIndexes() throws Exception {
		
		CoreAdminRequest adminRequest = new CoreAdminRequest();
		adminRequest.setAction(CoreAdminParams.CoreAdminAction.RELOAD);
		
		CoreAdminResponse adminResponse = adminRequest.process(_server);
		// A status above zero counts as failure: the core status entries are logged at debug level
		// and an exception is thrown. Zero logs success.
		if (adminResponse.getStatus() > 0) {
			String errorMsg = "Failed to reload search indexes: status code(" + adminResponse.getStatus() + ")";
			s_log.error(errorMsg);
			
			NamedList<NamedList<Object>> coreStatus = adminResponse.getCoreStatus();
			if (coreStatus != null) {
				s_log.debug("Solr Core Reload status:");
				Iterator<Map.Entry<String, NamedList<Object>>> iterator = coreStatus.iterator();
				while(iterator.hasNext()) {
					Map.Entry<String, NamedList<Object>> next = iterator.next();
					String key = next.getKey();
					NamedList<Object> values = next.getValue();
					s_log.debug("key = " + key);
					if (values != null) {
						s_log.debug("values = " + values);
					}
				}
			}
			throw new Exception(errorMsg);
		} else {
			s_log.info("Reloaded search indexes successfully.");
		}
	}
	
	/**
	 * Reschedules builds left in the indexing state in two passes. The first pass collects the
	 * entity types that already have a matching builder job. The second schedules a job starting
	 * 15 minutes from now, under the admin user's account, for each other indexing record.
	 */
	public static void scheduleIndexBuilderJobForIndexingEntities() {
		ObjectList<SearchIndex> objects = SearchIndex.select().where(SearchIndex.STATUS.isEqualTo("indexing")).execute();
		List<String> alreadyScheduled = new ArrayList<String>();
		for (SearchIndex searchIndexObject :  objects) {
			String entityType = searchIndexObject.getEntityType();
			// See if an SSMIndexBuilderJob exists for the given type with status 0 or 2 (scheduled or running)
			ObjectList<com.jalvolio.job.Job> jobs = 
				com.jalvolio.job.Job.select().where(com.jalvolio.job.Job.CLASS_NAME.isEqualTo(INDEX_BUILDER_JOB_CLASS_NAME)).
					and(com.jalvolio.job.Job.STATUS.isEqualTo(0).
					or(com.jalvolio.job.Job.STATUS.isEqualTo(2))).
					execute();
			for (com.jalvolio.job.Job job : jobs) {
				JobContext jobContext = new JobContext(job);
				String entityName = jobContext.getString("Entity");
				if (entityName.equals(entityType)) {
					alreadyScheduled.add(entityName);
					break;
				}
			}
		}
		for (SearchIndex searchIndexObject :  objects) {
			String entityType = searchIndexObject.getEntityType();
			if (!alreadyScheduled.contains(entityType)) {
				ApplicationAccount appAccount = AdminUser.getInstance().getUser().getApplicationAccount();
				Date startTime = new Date();
				startTime = DateUtils.addMinutes(startTime, 15);
				SSMIndexBuilderJob.scheduleIndexBuilderJob(appAccount, searchIndexObject, entityType, startTime);
			}				
		}
	}
	
	/**
	 * Creates a one-off builder job for the named search type that runs immediately, unless the
	 * type's search_index record is already enabled.
	 */
	public static void scheduleIndexBuilderJob(String entityName) {
		// Create an authenticated instance if none exists and dispose it when done.
		Application appInstance = null;
		AdminUser sysUser = null;
		boolean disposeApp = false;
		
		try {
			appInstance = Application.getInstance();
			sysUser = AdminUser.getInstance();
			// An authenticated application for the admin user is created only when none is
			// current, and only that one is disposed in finally.
			if (appInstance == null) {
				appInstance = Application.createAuthenticatedInstance(sysUser);
				disposeApp = true;
			}

			SearchIndex searchIndex = null;
			ObjectList<SearchIndex> supplierIndexObjects = SearchIndex.select().where(SearchIndex.ENTITY_TYPE.isEqualTo(entityName)).execute();
			if (!supplierIndexObjects.isEmpty()) {
				searchIndex = supplierIndexObjects.get(0);
				if ("enabled".equals(searchIndex.getStatus())) {
					return;
				}
			}	
			
			// Get ApplicationAccount info
			ApplicationAccount applicationAccount = Application.getInstance().getApplicationAccount();
			
			// Uses the first search_index record for the type; its definition's plural name goes
			// into the job description.
			String description = MessageVSM.SSM_INDEX_BUILDER_JOB.getTranslatedText() + ":" + searchIndex.getBusinessObjectDefinition().getPlural();
			
			Job job = Job.createJob(EnterpriseSolrSearchServer.INDEX_BUILDER_JOB_CLASS_NAME);
			
			// Entity carries the search type that addOrUpdateDocuments(JobContext) reads back;
			// Upgrade is set to false.
			job.addParameter("Entity", searchIndex.getEntityType());
			job.addParameter("Upgrade", "false");

			job.setRepeating(false);
			job.setDescription(description);
			job.setScheduled();
			job.setSystemJob(false);
			job.setRepeating(false);
			job.setNextExecution(new Date());	// Now
			job.setCreationDate(new Date());
			job.setUsername(sysUser.getUser().getUsername());
			
			job.setOriginatingNode( new Long(Node.getInstance().getId().intValue()));
			job.setApplicationAccount(applicationAccount);
			
			// Subscribes the admin user to the job's notifications with type Always.
			JobNotification currentUserSubscriber = (JobNotification)(Object)JobNotification.DEFINITION.newInstance();
			currentUserSubscriber.setUser(sysUser.getUser());
			currentUserSubscriber.setType("Always");
			job.addSubscriber(currentUserSubscriber);
			
			// Update the Status before scheduling the job.
			searchIndex.setStatus("indexing");
			// The record is set to indexing and linked to the job, which is the state
			// scheduleIndexBuilderJobForIndexingEntities looks for.
			searchIndex.setJob(job);

			// Job and record are saved and committed together. Any failure is logged and the
			// method returns without rethrowing.
			PersistenceService.getInstance().saveOrUpdate(job);
			PersistenceService.getInstance().saveOrUpdate(searchIndex);
			PersistenceService.getInstance().commit();
			
		} catch (Throwable t) {
			s_log.error("Failed to schedule SSM Index Builder Job:" + entityName, t);
		} finally {
			if (disposeApp) {
				appInstance.dispose();
			}
		}
	}

	/**
	 * Updates the stop words on the Solr server.
	 * 
	 * @param stopWords the new stop words
	 * @throws Exception
	 */

	public void updateStopWords(String stopWords) throws Exception {
		 SsmSolrAdminRequest adminReq = new SsmSolrAdminRequest();
		 adminReq.setAction(SsmSolrAdminAction.UPDATE_STOP_WORDS);
		 adminReq.setValue(stopWords);
		 
		 // Sends the stop word text through the SSM admin request. Status 0 means success; any
		 // other status is logged and thrown.
		 SsmSolrAdminResponse res = adminReq.process(_server);
		 if (res.getStatus() == 0)
			 s_log.info("Updated stopwords sucessfully");
		 else {
			 String errorMsg = "Failed to update stopwords";
			 s_log.error(errorMsg);
			 throw new Exception(errorMsg);
		 }
	 } 
	
	public void updateSynonyms(String synonyms) throws Exception {
		SsmSolrAdminRequest adminReq = new SsmSolrAdminRequest();
		 adminReq.setAction(SsmSolrAdminAction.UPDATE_SYNONYMS);
		 adminReq.setValue(synonyms);
		 
		 // Same request flow as updateStopWords, using the synonyms action.
		 SsmSolrAdminResponse res = adminReq.process(_server);
		 if (res.getStatus() == 0)
			 s_log.info("Updated synonyms sucessfully");
		 else {
			 String errorMsg = "Failed to update synonyms";
			 s_log.error(errorMsg);
			 throw new Exception(errorMsg);
		 }
	 }
	
	public Map<String, Long> getIndexCounts(String indexTypes) {
		SsmSolrAdminRequest adminReq = new SsmSolrAdminRequest();
		adminReq.setAction(SsmSolrAdminAction.GET_INDEX_COUNTS);
		adminReq.setValue(indexTypes);
		
		try {
			// Returns the server's counts for the given index types, or null when the status is
			// not 0 or the request throws.
			SsmSolrAdminResponse res = adminReq.process(_server);
			if (res.getStatus() == 0) {
				return res.getCounts();
			}
		} catch (Exception e) {
			// counts are unavailable, null is returned
		}
		
		return null;
	}
	
	/**
	 * @return Returns the sever reference.
	 */
	public HttpSolrServer getServer() {
		return _server;
	}
	
	/**
	 * 
	 * @return true if solr server is running false otherwise
	 */
	public static boolean isServerRunning() {
		try {
			// A ping status of 0 means running. Any exception, including the one raised when no
			// URL is configured and the server was never built, yields false.
			SolrPingResponse response = getInstance().getServer().ping();
			if (response.getStatus() != 0) {
				return false;
			}
		} catch (SolrServerException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
}
