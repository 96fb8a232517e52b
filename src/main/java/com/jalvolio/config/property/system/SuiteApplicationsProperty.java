/*
 * Decides once, at class initialisation, which applications are installed from the comma-separated
 * suite.apps system property. It keeps their codes and registry definitions in parallel lists.
 * Later changes to the property are not seen.
 */
package com.jalvolio.config.property.system;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SuiteApplicationsProperty {

   private static final String SUITE_APPS = "suite.apps";
    
   private static SuiteApplicationsProperty s_instance;
   
   private List<SuiteApplicationDefinition> _installedApps;
   private List<String> _installedAppNames;
   
   static {
       s_instance = new SuiteApplicationsProperty();
   }
   
   private SuiteApplicationsProperty() {
       _installedApps = new ArrayList<SuiteApplicationDefinition>();
       _installedAppNames = new ArrayList<String>();
       
       Map<Object, Object> properties = System.getProperties();
       String suiteAppsProperty = (String)properties.get(SUITE_APPS);
       
       // A missing or blank property leaves both lists empty.
       if((suiteAppsProperty == null) || (suiteAppsProperty.trim().length() <= 0)) {
           return;
       }
       
       // Entries are compared exactly. "ESP,SLM" installs SLM then ESP, following SUITE_APP_NAMES
       // order, while "ESP, SLM" installs only ESP. Unknown names are ignored, and a repeated name
       // is added once.
       List<String> suiteApps = Arrays.asList(suiteAppsProperty.split(","));
       
       for(String appName : SuiteApplicationDefinition.SUITE_APP_NAMES) {
           if(suiteApps.contains(appName)) {
               _installedAppNames.add(appName);
               _installedApps.add(SuiteApplicationRegistry.getInstance().getApplication(appName));
           }
       }
   }
   
   public static SuiteApplicationsProperty getInstance() {
       return s_instance;
   }
   
   public List<SuiteApplicationDefinition> getInstalledApps() {
       return _installedApps;
   }
   
   public List<String> getInstalledAppNames() {
       return _installedAppNames;
   }
   
   public boolean isAppInstalled(SuiteApplicationDefinition app) {
       return _installedApps.contains(app);
   }
   
   public boolean isAppInstalled(String appName) {
       return _installedAppNames.contains(appName);
   }
}
