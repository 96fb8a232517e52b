/*
 * Copies files matching comma-separated name patterns from one site's directory to another site's
 * directory, as a job that can be aborted. The job records tracking comments on the job before and
 * after each copy, and after each source deletion. When the destination is a published home site,
 * it also writes a PUBLISHED_FILE row for the copied file. If the source is also a home site, it
 * links the matching INVOICE_FILE rows to that row. execute drives the whole run: it reads and
 * checks the parameters, expands any @today tokens in the directory names and opens both site
 * connections. It then loops over the matches for each pattern, copying each file and building a
 * numbered summary that becomes the job's result.
 */
package com.jalvolio.file;

import com.jalvolio.app.admin.job.JobForm;
import com.jalvolio.app.job.SiteChoices;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.site.Site;
import com.jalvolio.file.site.SiteConnection;
import com.jalvolio.file.site.SiteConnectionException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageJob;
import com.jalvolio.jdbc.ResultSet;
import com.jalvolio.jdbc.SequenceManager;
import com.jalvolio.jdbc.dialect.DatabaseDialect;
import com.jalvolio.job.IJob;
import com.jalvolio.job.Job;
import com.jalvolio.job.JobContext;
import com.jalvolio.job.JobException;
import com.jalvolio.job.JobOutputParameter;
import com.jalvolio.job.JobParameter;
import com.jalvolio.job.JobParameterChoice;
import com.jalvolio.job.JobParameters;
import com.jalvolio.log.Logger;
import com.jalvolio.model.ApplicationAccount;
import com.jalvolio.model.FieldTracking;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.util.JDBCUtil;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class FileCopyJob 
   implements IJob 
{
   private static final Logger s_log = Logger.getLogger(FileCopyJob.class.getName());

   /**
    * Set by abort, possibly from another thread, and polled inside the copy loop; volatile makes
    * the write visible to the thread running execute.
    */
   private volatile boolean _abortRequested = false;
   /**
    * Becomes true only after a run that copies at least one file, so empty runs do not notify
    * subscribers.
    */
   private boolean _notifySubscribers = false;

   public Message getDescription() 
   {
      return MessageJob.FILE_COPY_JOB_DESCRIPTION;
   }

   public Message getName() 
   {
      return MessageJob.FILE_COPY_JOB_NAME;
   }

   /**
    * Defines seven parameters in a fixed index order, and execute reads them back by their
    * untranslated names. FROM_DIR is the only one passed false for the fourth argument, and
    * execute treats it as optional, falling back to the site root. Transfer mode offers ascii,
    * auto and binary and defaults to binary here, although execute falls back to auto when the
    * value is empty.
    */
   public JobParameter[] getParameters() 
   {
      JobParameter[] parameters = new JobParameter[7];

      parameters[0] = new JobParameter(MessageJob.FROM_SITE, MessageJob.FROM_SITE_DESCRIPTION, JobParameter.TYPE_STRING, true);
      parameters[0].setChoices(new SiteChoices());
      parameters[1] = new JobParameter(MessageJob.FROM_DIR, MessageJob.FROM_DIR_DESCRIPTION, JobParameter.TYPE_STRING, false);
      parameters[2] = new JobParameter(MessageJob.FROM_FILES, MessageJob.FROM_FILES_DESCRIPTION, JobParameter.TYPE_STRING, true);
      parameters[3] = new JobParameter(MessageJob.TRANSFER_MODE, MessageJob.TRANSFER_MODE_DESCRIPTION, JobParameter.TYPE_STRING, true);
      parameters[3].addChoice(new JobParameterChoice("ascii", new Message("Ascii")));
      parameters[3].addChoice(new JobParameterChoice("auto", new Message("Auto")));
      parameters[3].addChoice(new JobParameterChoice("binary", new Message("Binary")));
      parameters[3].setDefault("binary");
      parameters[4] = new JobParameter(MessageJob.TO_SITE, MessageJob.TO_SITE_DESCRIPTION, JobParameter.TYPE_STRING, true);
      parameters[4].setChoices(new SiteChoices());
      parameters[5] = new JobParameter(MessageJob.TO_DIR, MessageJob.TO_DIR_DESCRIPTION, JobParameter.TYPE_STRING, true);
      parameters[6] = new JobParameter(MessageJob.DELETE_FROM_FILES, MessageJob.DELETE_FROM_FILES_DESCRIPTION, JobParameter.TYPE_BOOLEAN, true);
      return parameters;
   }

   public int getPercentComplete() 
   {
      return -1;
   }

   public boolean isAbortable() 
   {
      return true;
   }

   public boolean notifySubscribers() 
   {
      return _notifySubscribers;
   }

   public boolean shouldSaveAfterCompletion() 
   {
      return true;
   }

   public void abort() 
   {
      // Only sets the flag; execute checks it before and after each file, so a copy already in
      // progress runs to completion before the job stops.
      _abortRequested = true;
   }
   
   public Serializable execute(JobContext context)
      throws JobException 
   {
      // The application account scopes the site lookups in getSite, so without it neither site
      // name can be resolved.
      String aaId = context.getApplicationAccountId();
      if (aaId == null)
         throw new JobException(new Message("Missing application account parameter!"));
     
      String auId = context.getJob().getCreatedBy().getId();
      
      String fromSiteName = context.getString(MessageJob.FROM_SITE.getUnTranslatedText());
      if (fromSiteName == null || fromSiteName.length() == 0)
         throw new JobException(new Message("Missing parameter: " + MessageJob.FROM_SITE));

      // A blank source directory becomes null, which later selects the source connection's root
      // directory.
      String fromDirName = context.getString(MessageJob.FROM_DIR.getUnTranslatedText());
      if (fromDirName != null && fromDirName.trim().length() > 0)
         fromDirName = resolveRuntimeParameters(fromDirName);
      else
         fromDirName = null;

      String fromFiles = context.getString(MessageJob.FROM_FILES.getUnTranslatedText());
      if (fromFiles == null || fromFiles.length() == 0)
         throw new JobException(new Message("Missing parameter: " + MessageJob.FROM_FILES));
      
      // Any value other than ascii or binary (case-insensitive), including auto, empty or an
      // unknown word, leaves the mode at AUTO.
      TransferMode mode = TransferMode.AUTO;
      String transferMode = context.getString(MessageJob.TRANSFER_MODE.getUnTranslatedText());
      if (transferMode == null || transferMode.length() == 0)
         transferMode = "auto";

      if (transferMode.equalsIgnoreCase("ascii"))
         mode = TransferMode.ASCII;
      else if (transferMode.equalsIgnoreCase("binary"))
         mode = TransferMode.BINARY;

      String toSiteName = context.getString(MessageJob.TO_SITE.getUnTranslatedText());
      if (toSiteName == null || toSiteName.length() == 0) 
         throw new JobException(new Message("Missing parameter: " + MessageJob.TO_SITE));
      
      String toDirName = context.getString(MessageJob.TO_DIR.getUnTranslatedText());
      if (toDirName == null || toDirName.length() == 0) 
         throw new JobException(new Message("Missing parameter: " + MessageJob.TO_DIR));

      // The destination directory must be non-empty before expansion; a value that is only spaces
      // passes this check and later falls back to the root.
      toDirName = resolveRuntimeParameters(toDirName);
  
      Site fromSite = null;
      SiteConnection fromSiteCon = null;
      File fromDir = null;
      
      // Failures while opening either connection or resolving its directory become JobException,
      // so nothing is copied unless both sides resolve.
      try {
         fromSite = getSite(aaId, fromSiteName);
         fromSiteCon = fromSite.createConnection();
         if (fromDirName == null)
            fromDir = fromSiteCon.getRoot();
         else
            fromDir = fromSiteCon.getFile(fromDirName);
      } 
      catch (SiteConnectionException e) {
         throw new JobException(e);
      }

      Site toSite = null;
      SiteConnection toSiteCon = null;
      File toDir = null;
      
      try {
         toSite = getSite(aaId, toSiteName);
         toSiteCon = toSite.createConnection();
         if (toDirName != null && toDirName.trim().length() > 0)
            toDir = toSiteCon.getFile(toDirName);
         else
            toDir = toSiteCon.getRoot();
      }
      catch (SiteConnectionException e) {
         throw new JobException(e);
      }
      
      // Creates any missing destination directories before the first copy, so createFile has a
      // place to write.
      if (!toDir.exists())
         toDir.mkdirs();

      // Each comma-separated token is a separate name pattern, and every file matching a token is
      // copied. A file that matches two tokens is copied twice.
      StringTokenizer tokenizer = new StringTokenizer(fromFiles, ",");
      
      File fromFile;
      File toFile;
      
      long start;
      long end;
      
      int numFiles = 0;
      StringBuffer output = new StringBuffer();            

      while (tokenizer.hasMoreTokens()) 
      {
         String fileName = tokenizer.nextToken();
         File[] matchingFiles = getFiles(fromDir, fileName);
         
         for (int f = 0; f < matchingFiles.length; f++) // Iterate through matching from files.
         {                
            fromFile = matchingFiles[f];
            // Any file whose name contains ".997" anywhere, in any case, is skipped and noted in
            // the output. A skipped file does not count toward numFiles and gets no tracking
            // entries.
            if (fromFile.getName().toLowerCase().contains(".997")) {
                output.append("\n\n\nSkipping copying of \"").append(fromFile.getName()).append("\" because it is a .997 file and is not recommended to be copied.");
                continue;
            }
            if (_abortRequested) // Could take a while...
               throw new JobException(new Message("Job aborted by user."));

            try 
            {
               // The start comment is committed before the copy, so a failed copy still leaves a
               // "Begin" entry on the job.
               recordTrackingStart(context, fromSite, fromDir, fromFile);
               
               start = System.currentTimeMillis();               
               toFile = copyFile(fromFile, toSiteCon, toDir, mode);               
               end = System.currentTimeMillis();

               recordTrackingEnd(context, auId, fromSite, fromDir, fromFile, toSite, toDir, toFile);
               
               numFiles++;
               
               // Entries are separated by a blank line, except before the first. A skip notice
               // appended earlier also counts, so the first copied entry can follow a separator.
               if (output.length() > 0)
                  output.append("\n\n");
               output.append(numFiles);
               output.append(". Copied/downloaded \"");
               output.append(fromFile.getName());
               output.append("\" (");
               output.append(toFile.length());
               output.append(" bytes) from site \"");
               output.append(fromSite);
               output.append("\" from directory \"");
               output.append(StringUtil.replace(fromDir.getAbsolutePath(), "\\", "/"));
               output.append("\" to site \"");
               output.append(toSite);
               output.append("\" to directory \"");
               output.append(StringUtil.replace(toDir.getAbsolutePath(), "\\", "/"));
               output.append("\" in ");
               // Integer division truncates, so a 2500 ms copy is reported as 2 seconds.
               output.append((end - start) / 1000);
               output.append(" seconds.");

               // Deletion happens only after the copy and its end tracking succeed. A failed
               // delete is noted in the output but does not stop the job.
               if (context.getBoolean(MessageJob.DELETE_FROM_FILES.getUnTranslatedText())) {
                  if (fromFile.delete()) // deletion is recorded only when it succeeded
                     recordTrackingFileDeleted(context, fromSite, fromDir, fromFile);
                  else
                     output.append("\nCould not delete \"").append(fromFile.getName()).append("\" from the source site.");
               }
            }
            catch (RMException e) 
            {
               // Any RMException from tracking or copying stops the whole job, and files already
               // copied stay in place.
               throw new JobException(e);
            }     
            if (_abortRequested)
               throw new JobException(new Message("Job aborted by user."));
         } // For f (matching from files).
      }
      
      // The count is stored as the single output parameter declared in getOutputParameters, and it
      // is set even when no file was copied.
      context.set(MessageJob.NUM_FILES_COPIED.getUnTranslatedText(), numFiles);      
      
      // With zero copies the result is a plain message and _notifySubscribers stays false. If
      // every matching file was skipped as .997, the skip notices are not returned.
      if (numFiles == 0)
         return "No files found on site \"" + fromSite + "\" in directory \"" + fromDir + "\" matching \"" + fromFiles + "\".";
      
      _notifySubscribers = true;
      return output.toString();
   }

   private static String resolveRuntimeParameters(String dir)
      throws JobException
   {
      int index = dir.indexOf("@");
      if (index != -1) {
         if (dir.substring(index).startsWith("@today")) {
            if (dir.substring(index).startsWith("@today[")) {
               int closeIndex = dir.indexOf("]", index);
               if (closeIndex == -1)
                  throw new JobException(new Message("Invalid runtime parameter specification: " + dir));
               // 7 is the length of "@today[", so the pattern is the text between the bracket and
               // the next "]".
               String format = dir.substring(index + 7, closeIndex);
               String dateString = new SimpleDateFormat(format).format(new Date());
               dir = dir.substring(0, index) + dateString + dir.substring(closeIndex + 1);
            }
            else {               
               String format = "yyyy-MM-dd";
               String dateString = new SimpleDateFormat(format).format(new Date());
               // 6 is the length of "@today", so the text after the token is kept as it is.
               dir = dir.substring(0, index) + dateString + dir.substring(index + 6);
            }
         
            return resolveRuntimeParameters(dir);
         }
         else {
            throw new JobException(new Message("Unrecognized runtime parameter found in directory: " + dir));
         }
      }
      else {
         return dir;
      }            
   }

   /**
    * Adds a comment entry to the job's tracking, recording the source size before the copy. A
    * persistence failure is only logged, so tracking problems never stop the copy.
    */
   private void recordTrackingStart(JobContext context, Site fromSite, File fromDir, File fromFile)
   {
      StringBuffer comment = new StringBuffer();
      comment.append("Begin copy/download \"");
      comment.append(fromFile.getName());
      comment.append("\" (");
      comment.append(fromFile.length());
      comment.append(" bytes) from site \"");
      comment.append(fromSite);
      comment.append("\" from directory \"");
      comment.append(fromDir);
      comment.append("\".");
      
      FieldTracking tracking = FieldTracking.createTrackingForComment(context.getJob(), new Message(comment.toString()));

      try
      {
         tracking.commit();
      }
      catch (PersistenceException e)
      {
         s_log.error(e);
      }            
   }

   /**
    * Records the completed copy, then updates the published-file tables when the destination is a
    * published home site. Unlike tracking commit failures, the naming and path checks below throw
    * RMRuntimeException.
    */
   @SuppressWarnings({"StringBufferReplaceableByString"})
   private void recordTrackingEnd(JobContext context, String auId, Site fromSite, File fromDir, File fromFile,
                                  Site toSite, File toDir, File toFile)
   {
      StringBuffer comment = new StringBuffer();
      comment.append("Copied/downloaded \"");
      comment.append(fromFile.getName());
      comment.append("\" and copied to site \"");
      comment.append(toSite);
      comment.append("\" to directory \"");
      comment.append(toDir);
      comment.append("\" (");
      comment.append(toFile.length());
      comment.append(" bytes).");
      
      FieldTracking tracking = FieldTracking.createTrackingForComment(context.getJob(), new Message(comment.toString()));

      try
      {
         tracking.commit();
      }
      catch (PersistenceException e)
      {
         s_log.error(e);
      }
      
      // If the destination site is published home, then add a record into the PUBLISHED_FILE table.
      // If src site is home, then update INVOICE_FILE.
      
      if (toSite.isPublishedHome())
      {
         String siteName = toSite.getName();
         if (!siteName.startsWith("Published RMSHome for "))
            throw new RMRuntimeException("Expecting site name to start with 'Published RMSHome for ': " + siteName);
         
         // 22 is the length of "Published RMSHome for ", so the rest of the site name is taken as
         // the customer's application account name. The PUBLISHED_FILE row belongs to that
         // account, not to the account running the job.
         String customerName = siteName.substring(22);
         ApplicationAccount customer = ApplicationAccount.getApplicationAccountByName(customerName);
         if (customer == null)
            throw new RMRuntimeException("Could not find application account '" + customerName + "'!");
         
         String aaId = customer.getId();
         
         String toDirectoryName = StringUtil.replace(toDir.getAbsolutePath(), "\\", "/");
         
         // Reduces the destination path to the part below the first folder under published. For
         // example, "/srv/published/cust/reports/monthly" becomes
         // "/published/cust/reports/monthly", then "/cust/reports/monthly" after dropping the 10
         // characters of "/published", and finally "/reports/monthly" from the second slash.
         int index = toDirectoryName.indexOf("/published");
         if (index == -1)
            throw new RMRuntimeException("Expecting toDir to be located within published directory!  " + toDir);
         toDirectoryName = toDirectoryName.substring(index);
         
         toDirectoryName = toDirectoryName.substring(10);
         
         index = toDirectoryName.indexOf("/", 1);
         if (index == -1)
            throw new RMRuntimeException("Expecting to find a 2nd '/': " + toDirectoryName);
         toDirectoryName = toDirectoryName.substring(index);
                  
         long publishedFileId = 0;
         // The account, directory and file name identify a published file. A repeat copy therefore
         // refreshes the existing row's date, creator, size and status instead of inserting a
         // duplicate.
         ResultSet existing = JDBCUtil.executeQuery("SELECT PUBLISHED_FILE_ID " +
                                                    "FROM PUBLISHED_FILE " +
                                                    "WHERE AA_ID = '" + escapeSql(aaId) + "' " +
                                                    "AND DIRECTORY = '" + escapeSql(toDirectoryName) + "' " +
                                                    "AND NAME = '" + escapeSql(toFile.getName()) + "'");
         if (existing.getRowCount() > 0) 
         {
            publishedFileId = existing.getRow(0).getLong(0);
            
            JDBCUtil.executeUpdate("UPDATE PUBLISHED_FILE " +
                                   "SET CREATION_DATE = " + DatabaseDialect.getDialect().getSysdate() + ", " +
                                   "CREATED_BY = '" + escapeSql(auId) + "', " +
                                   "FILE_SIZE = " + toFile.length() + ", " +
                                   "STATUS = 'published', " +
                                   "STATUS_DESCRIPTION = NULL, " +
                                   "STATUS_DATE = NULL " +
                                   "WHERE PUBLISHED_FILE_ID = " + publishedFileId);
         }
         else 
         {
            // A new row's id comes from PUBLISHED_FILE_SEQ. It is also the id that the
            // INVOICE_FILE update below links to.
            publishedFileId = SequenceManager.getInstance().getNextSequence("PUBLISHED_FILE_SEQ");            
            
            JDBCUtil.executeInsert("INSERT INTO PUBLISHED_FILE " +
                                   "(PUBLISHED_FILE_ID, AA_ID, CREATED_BY, CREATION_DATE, DIRECTORY, FILE_SIZE, NAME, STATUS, STATUS_DATE, STATUS_DESCRIPTION) " +
                                   "VALUES " +
                                   "(" + publishedFileId + ", " +
                                   "'" + escapeSql(aaId) + "', " +
                                   "'" + escapeSql(auId) + "', " +
                                   DatabaseDialect.getDialect().getSysdate() + ", " +
                                   "'" + escapeSql(toDirectoryName) + "', " +
                                   toFile.length() + ", " +
                                   "'" + escapeSql(toFile.getName()) + "', " +
                                   "'published', " +
                                   "NULL, " +
                                   "NULL)");            
         }

         // See if invoice home was the source.

         if (fromSite.isHome())
         {
            // Keeps the path from the first "/data" onward. For example, "/srv/cust/data/invoices"
            // becomes "/data/invoices", which is compared with INVOICE_FILE.DIRECTORY.
            String fromDirectoryName = StringUtil.replace(fromDir.getAbsolutePath(), "\\", "/");
            index = fromDirectoryName.indexOf("/data");
            fromDirectoryName = fromDirectoryName.substring(index);

            // Only rows with RECORD_STATE 0 are linked. The count is only logged, so a copy that
            // matches no invoice row still succeeds.
            int numRowsUpdated = JDBCUtil.executeUpdate("UPDATE INVOICE_FILE " +
                                                        "SET PUBLISHED_FILE_ID = " + publishedFileId + " " +
                                                        "WHERE AA_ID = '" + escapeSql(aaId) + "' AND " +
                                                        "DIRECTORY = '" + escapeSql(fromDirectoryName) + "' " +
                                                        "AND NAME = '" + escapeSql(fromFile.getName()) + "' " +
                                                        "AND RECORD_STATE = 0");

            s_log.debug("Updated " + numRowsUpdated + " matching rows in INVOICE_FILE (" + aaId + ", " + fromDirectoryName + ", " + fromFile.getName() + ")");
         }         
      }      
   }

   // Doubles single quotes so a value can be embedded in a SQL string literal.
   private static String escapeSql(String value)
   {
      // For example, O'Brien becomes O''Brien. A null input returns null, which the callers'
      // string concatenation writes as the text null.
      return value == null ? null : StringUtil.replace(value, "'", "''");
   }
   
   /**
    * Writes the deletion entry only after fromFile.delete() has returned true. Like the other
    * tracking methods, it logs commit failures instead of throwing.
    */
   private void recordTrackingFileDeleted(JobContext context, Site fromSite, File fromDir, File fromFile)
   {
      StringBuffer comment = new StringBuffer();
      comment.append("Deleted \"");
      comment.append(fromFile.getName());
      comment.append("\" from site \"");
      comment.append(fromSite);
      comment.append("\" from directory \"");
      comment.append(fromDir);
      comment.append("\".");

      FieldTracking tracking = FieldTracking.createTrackingForComment(context.getJob(), new Message(comment.toString()));

      try
      {
         tracking.commit();
      }
      catch (PersistenceException e)
      {
         s_log.error(e);
      }            
   }
   
   /**
    * File.listFiles returns null when the directory cannot be listed or is not a directory.
    * Replacing that with an empty array makes such a pattern contribute no files instead of
    * failing.
    */
   private File[] getFiles(File fromDir, String fileName) {
      WildcardFilenameFilter filter = new WildcardFilenameFilter(fileName);
      File[] files = fromDir.listFiles(filter);
      if (files == null)
         files = new File[0];
      return files;
   }

   /**
    * Site names are matched within the given application account only. If more than one site
    * matches, the first returned is used; none raises JobException.
    */
   private Site getSite(String aaId, String siteName)
      throws JobException 
   {
      ObjectList sites;
      sites = Site.select().where(Site.applicationAccount().id().isEqualTo(aaId).and(Site.NAME.isEqualTo(siteName))).execute();
      if (sites.isEmpty())
         throw new JobException(new Message("Could not locate site '" + siteName + "' within application account id " + aaId + "!"));

      return (Site)sites.get(0);
   }

   /**
    * The transfer mode is passed to both stream factories, so the same mode governs reading the
    * source and writing the destination. The destination file keeps the source file's name inside
    * toDir.
    */
   private static File copyFile(File f, SiteConnection toSiteCon, File toDir, TransferMode mode)
      throws RMException 
   {
      InputStream is = FileInputStreamFactory.getInstance().getInputStream(f, mode);

      File toFile = toSiteCon.createFile(toDir, f.getName(), false);
      OutputStream os = FileOutputStreamFactory.getInstance().getOutputStream(toFile, mode);

      StreamUtil.copy(is, os);

      return toFile;
   }

   /**
    * Declares the one output value that execute stores under NUM_FILES_COPIED.
    */
   public JobOutputParameter[] getOutputParameters() 
   {
      JobOutputParameter[] outputParameters = new JobOutputParameter[1];
      outputParameters[0] = new JobOutputParameter(MessageJob.NUM_FILES_COPIED, new Message("Number of files copied"), 1);
      return outputParameters;
   }

   public JobForm getForm() 
   {
      return null;
   }

   /**
    * Returns null, so no parameters are supplied from the previous run when this job is restarted.
    */
   public JobParameters getParametersForRestart(Job previouslyExecutedJob)
      throws RMException
   {
      return null;
   }
}
