/*
 * Loads master-data regions, countries and states from CSV resources on the classpath. The order
 * matters, because countries look up their region by code and states look up their country by
 * country code. Each region row is saved in its own transactional call through the transaction
 * aspect. Countries are saved through PersistenceService and committed once after the loop, while
 * each state is committed as soon as it is saved. A row whose record already exists updates it;
 * any other row creates a new record.
 */
package com.jalvolio.app.gateway.seeddata;

import com.ibm.emptoris.tx.synchronization.BeforeTransactionalCreationAspect;
import com.ibm.emptoris.tx.synchronization.RegistersTransactionalCallbackAspect;
import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMException;
import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.file.FileRow;
import com.jalvolio.file.csv.CsvIterator;
import com.jalvolio.log.Logger;
import com.jalvolio.model.Country;
import com.jalvolio.model.State;
import com.jalvolio.model.mdm.DataSource;
import com.jalvolio.model.mdm.Region;
import com.jalvolio.or.NoSuchObjectException;
import com.jalvolio.or.ObjectList;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.PersistenceService;
import com.jalvolio.security.AdminUser;
import com.jalvolio.util.StreamUtil;
import com.jalvolio.version.install.seeddata.SeedData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Loads regions contained in the seed data region files into the master data source, along with countries and states
 */
public class RegionSeedData extends SeedData
{
  public static final Logger s_log = Logger.getLogger(RegionSeedData.class.getName());
  /**
   * Base names without an extension; getSeedDataPath adds the package folder and .csv.
   */
  private String _countryFileName = "COUNTRY";
  private String _stateFileName = "states_full_name";
  /**
   * Describes loadRegionSeedDataTx; it is built once by the static block and passed to the around
   * advice for every row.
   */
  private static JoinPoint.StaticPart loadRegionSeedDataTxJoinPoint;

  static
  {
    initJoinPoints();
  }

  /**
   * Never returns null: a missing resource raises RMRuntimeException naming the full path.
   */
  private InputStream getStream(String fileName)
  {
    InputStream is = StreamUtil.getStream(getSeedDataPath(fileName));
    if (is == null)
      throw new RMRuntimeException("Seed data not found: " + getSeedDataPath(fileName));
    return is;
  }

  /**
   * Example: "COUNTRY" resolves to com/jalvolio/app/gateway/seeddata/COUNTRY.csv.
   */
  private String getSeedDataPath(String fileName)
  {
    return "com/jalvolio/app/gateway/seeddata/" + fileName + ".csv";
  }

  /**
   * @see com.jalvolio.version.install.seeddata.SeedData#synchronize()
   */
  @Override
  public void synchronize() throws RMException
  {
    loadRegionSeedData();
    loadCountrySeedData();
    loadStateSeedData();
  }

  /**
   * All rows are read and the file is closed before any save. A row that throws stops the loop, so
   * rows after it are not loaded, while rows already saved in their own transactions stay saved.
   */
  private void loadRegionSeedData() throws RMException
  {
    String regionFileName = setUpLangForRegions();
    List<FileRow> rows = readSeedData(regionFileName);
    for (FileRow row : rows)
    {
      // A child row must come after its parent row in the file, because the parent is looked up
      // when the child is saved. A parent that has not been saved yet gives a null parent.
      loadRegionSeedDataTx(row);
    }
  }

  /**
   * With REQUIRED, each call joins a transaction that is already active or otherwise starts its
   * own; rollbackFor Throwable also rolls back on checked exceptions such as PersistenceException.
   */
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
  private void loadRegionSeedDataTx(FileRow row) throws PersistenceException
  {
    // runs the body inside the transaction aspect; the closure state holds this instance and the row
    BeforeTransactionalCreationAspect.aspectOf()
        .ajc$before$com_ibm_melnenix_tx_synchronization_BeforeTransactionalCreationAspect$1$7a77242b(this);
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    // state[1] must hold the row, because the closure reads it from that slot; the instance
    // reaches the body through the aspect's arguments.
    Object[] state = new Object[2];
    state[0] = this;
    state[1] = row;
    aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new LoadRegionSeedDataTxClosure(state), loadRegionSeedDataTxJoinPoint);
  }

  static final void loadRegionSeedDataTxBody(RegionSeedData self, FileRow row) throws PersistenceException
  {
    try
    {
      RegistersTransactionalCallbackAspect.aspectOf()
          .ajc$before$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$1$613f5f03(self);

      String code = row.getString("Code");

      String name = row.getString("Name");
      // Names longer than 50 characters are cut to their first 49; for example, a 60-character
      // name is stored as 49 characters.
      if (name.length() > 50)
        name = name.substring(0, 49);

      String parentCode = row.getString("ParentCode");

      Region region = null;
      try
      {
        // Regions are matched only within the master data source. A NoSuchObjectException is
        // ignored, so region stays null and a new one is built.
        region = Region.findByDataSourceAndCode((DataSource) DataSource.getMaster(), code);
      }
      catch (NoSuchObjectException e)
      {
      }

      // Creator, creation date and owner account are set only on new regions; an existing region
      // keeps them.
      if (region == null)
      {
        region = (Region) com.jalvolio.model.Region.DEFINITION.newInstance();
        region.setDataSource((DataSource) DataSource.getMaster());
        region.setCreatedBy(AdminUser.getInstance().getUser());
        region.setCreationDate(Calendar.getInstance().getTime());
        region.setOwnerAccount(AdminUser.getInstance().getUser().getApplicationAccount());
      }

      // update values
      region.setCode(code);
      region.setName(name);

      Region parent = null;
      if (parentCode != null)
      {
        try
        {
          parent = Region.findByDataSourceAndCode((DataSource) DataSource.getMaster(), parentCode);
        }
        catch (NoSuchObjectException e)
        {
        }
      }
      // setParent is called even when parent is null, so an existing region whose ParentCode is
      // empty or unknown loses its parent.
      region.setParent(parent);
      region.updateParentInfo();

      region.saveOrUpdate();

      // The callback aspect is told of success only after saveOrUpdate has returned.
      RegistersTransactionalCallbackAspect.aspectOf()
          .ajc$afterReturning$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$2$7a77242b(self,
          null);
    }
    catch (Throwable e)
    {
      RegistersTransactionalCallbackAspect.aspectOf()
          .ajc$afterThrowing$com_ibm_melnenix_tx_synchronization_RegistersTransactionalCallbackAspect$3$7a77242b(self,
          e);
      // Rethrown after the failure callback so the transaction aspect sees it and rolls back.
      throw e;
    }
  }

  /**
   * @return the region seed file name for the language selected at install
   */
  private String setUpLangForRegions() {
      // The comparison ignores case: "DE" picks Region_de, while null, an empty value or an
      // unlisted code such as "ja" falls back to Region_en.
      String langSelectedForInstall = GatewayProperties.DEFAULT_LANGUAGE;
      if(s_log.isDebugEnabled())s_log.debug("Selected language for install " + langSelectedForInstall);
      String regionFileName = "Region_en";
      if (langSelectedForInstall != null && !langSelectedForInstall.isEmpty()) {
          if (langSelectedForInstall.equalsIgnoreCase("fr")) {
              regionFileName = "Region_fr";
          } else if (langSelectedForInstall.equalsIgnoreCase("de")) {
              regionFileName = "Region_de";
          } else if (langSelectedForInstall.equalsIgnoreCase("es")) {
              regionFileName = "Region_es";
          } else if (langSelectedForInstall.equalsIgnoreCase("it")) {
              regionFileName = "Region_it";
          } else if (langSelectedForInstall.equalsIgnoreCase("pt")) {
              regionFileName = "Region_pt";
          }
      }
      return regionFileName;
  }

  /*
   * Import countries and link each one to its region
   *
   */
  private void loadCountrySeedData() throws RMException {

      List<FileRow> rows = readSeedData(_countryFileName);
      PersistenceService ps = PersistenceService.getInstance();

      for (FileRow row : rows) {
          String code = row.getString("Code");
          String name = row.getString("Name");
          // Same cut as for regions: more than 50 characters keeps only the first 49.
          if(name.length() > 50) name = name.substring(0,49);
          String iso3Code = row.getString("ISO3Code");
          String regionCode = row.getString("regionCode"); // should have this populated
          String countryCode = row.getString("countryCode"); // should have this populated


          // Countries are matched only by countryCode, across all data sources; if several match,
          // the first is used.
          ObjectList matchingCountries = com.jalvolio.model.mdm.Country.select().where(Country.COUNTRY_CODE.isEqualTo(countryCode)).execute();

          com.jalvolio.model.mdm.Country country = null;
          if(matchingCountries.size() > 0) {
              country = (com.jalvolio.model.mdm.Country)matchingCountries.get(0);
          }

          // A new country gets only its creator, creation date and country code here; the
          // remaining fields are set below for new and existing countries alike.
          if(country == null) {
              country = (com.jalvolio.model.mdm.Country) Country.DEFINITION.newInstance();
              country.setCreatedBy(AdminUser.getInstance().getUser());
              country.setCreationDate(Calendar.getInstance().getTime());
              country.setCountryCode(countryCode);
          }



          Region region = null;
                try {
                  // An unknown region code is logged, and the country is saved with a null region,
                  // which also clears any region it had before.
                  region = Region.findByDataSourceAndCode((DataSource) DataSource.getMaster(), regionCode);
                } catch (NoSuchObjectException e) {
                    s_log.error("unable to find Region for country: "+regionCode +" - " + e.getMessage());
                }


          // got the country and region so update....
          country.setNumericalCode(code);
          country.setName(name);
          country.setIso3Code(iso3Code);
          country.setRegion(region);
          ps.saveOrUpdate(country);
      }

         // One commit covers every country; an exception before this point leaves the saved
         // countries uncommitted.
         ps.commit();

  }

  /*
   * Import states and attach them to their countries
   *
   */
  private void loadStateSeedData() throws RMException {

      List<FileRow> rows = readSeedData(_stateFileName);
      PersistenceService ps = PersistenceService.getInstance();

      for (FileRow row : rows) {
          String countryCode = row.getString("Country");
          String shortName = row.getString("Subdivision");
          String name = row.getString("Name");


          // States are matched by Subdivision short name within the country found by the Country
          // column.
          ObjectList matchingCountries = com.jalvolio.model.mdm.Country.select().where(Country.COUNTRY_CODE.isEqualTo(countryCode)).execute();
          com.jalvolio.model.mdm.Country country = null;

          if(matchingCountries.size() > 0) {
              country = (com.jalvolio.model.mdm.Country)matchingCountries.get(0);

              ObjectList<State> matchingStates = com.jalvolio.model.mdm.State.select().where(State.SHORT_NAME.isEqualTo(shortName).and(State.COUNTRY.isEqualTo(country))).execute();


              // we have not picked up a state that we now need to create for this country.
              if(matchingStates.size() == 0) {

                  com.jalvolio.model.mdm.State state = (com.jalvolio.model.mdm.State) State.DEFINITION.newInstance();
                  state.setCreatedBy(AdminUser.getInstance().getUser());
                  state.setCreationDate(Calendar.getInstance().getTime());
                  state.setShortName(shortName);
                  state.setCountry(country);

                  // The new state is added to the query result so the loop below names and saves
                  // it like an existing one.
                  matchingStates.add(state);
              }

              // Every matching state gets the row's name and is committed on its own.
              for (State state : matchingStates) {
                  // set the name and save
                  state.setName(name);
                  ps.saveOrUpdate(state);
                  ps.commit();
              }



          } else {
              // A state whose country code matches no country is logged and skipped.
              s_log.error("unable to find Country " + countryCode + " for state " + shortName + ", state seeding ignored.");
          }
      }
  }




  /**
   * Returns every data row, which is later read by column name such as Code or Name. An input with
   * no rows, or an IOException, raises RMRuntimeException with the resource path. The iterator and
   * the stream are closed in every case, and a failure while closing the stream is ignored.
   */
  private List<FileRow> readSeedData(String fileName)
  {
    InputStream is = getStream(fileName);
    CsvIterator iter = null;
    try
    {
      iter = new CsvIterator(is, true, ',');
      if (iter.hasNext())
      {
        List<FileRow> rows = new ArrayList<FileRow>();
        while (iter.hasNext())
        {
          rows.add(iter.next());
        }
        return rows;
      }
      throw new RMRuntimeException("Invalid seed data: " + getSeedDataPath(fileName));
    }
    catch (IOException e)
    {
      throw new RMRuntimeException("Invalid seed data: " + getSeedDataPath(fileName), e);
    }
    finally
    {
      if (iter != null)
        iter.close();
      try
      {
        is.close();
      }
      catch (IOException e)
      {
      }
    }
  }

  /**
   * Builds the static method-execution join point for loadRegionSeedDataTx, which takes one
   * FileRow parameter named row, throws PersistenceException and returns void.
   */
  private static void initJoinPoints()
  {
    Factory factory = new Factory("RegionSeedData.java", RegionSeedData.class);
    loadRegionSeedDataTxJoinPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("2", "loadRegionSeedDataTx", "com.jalvolio.app.gateway.seeddata.RegionSeedData",
        "com.jalvolio.file.FileRow", "row", "com.jalvolio.or.PersistenceException", "void"), 94);
  }

}
