/*
 * Keeps one shared list of application definitions, filled once at class initialisation with one
 * instance of each known application. Lookups by code (getApplication) or by display name
 * (getSuiteAppCodeByName) scan the list in registration order and throw RMRuntimeException when
 * nothing matches.
 */
package com.jalvolio.config.property.system;

import com.jalvolio.exception.RMRuntimeException;
import com.jalvolio.i18n.Message;

import java.util.ArrayList;
import java.util.List;

public class SuiteApplicationRegistry {

    /**
     * Must precede the static block: static initialisers run in textual order, so the instance and
     * its list exist before registerApplication is called.
     */
    private static final SuiteApplicationRegistry s_instance = new SuiteApplicationRegistry();
    
    private List<SuiteApplicationDefinition> _apps;
    
    static {
        s_instance.registerApplication(new ContractManagement());
        s_instance.registerApplication(new ProgramManagement());
        s_instance.registerApplication(new Sourcing());
        s_instance.registerApplication(new SpendAnalysis());
        s_instance.registerApplication(new SupplierLifecycleManagement());
        s_instance.registerApplication(new VirtualSupplierMaster());
    }
    
    private SuiteApplicationRegistry () {
        _apps = new ArrayList<SuiteApplicationDefinition>();
    }

    public static SuiteApplicationRegistry getInstance () {
        return s_instance;
    }
    
    public void registerApplication (SuiteApplicationDefinition appDefn) {
        _apps.add(appDefn);
    }
    
    /**
     * Returns the live list, so changes through it reach every caller.
     */
    public List<SuiteApplicationDefinition> getApplications () {
        return _apps;
    }
    
    public SuiteApplicationDefinition getApplication (String name) {
        for(SuiteApplicationDefinition appDefn : _apps) {
            if(appDefn.getName().equals(name)) {
                return appDefn;
            }
        }
        throw new RMRuntimeException("Application '" + name + "' not found!");
    }

    /**
     * A null name returns Message.NONE's translated text instead of throwing.
     */
    public String getSuiteAppCodeByName(String appName){
        if(appName != null) {
            for(SuiteApplicationDefinition appDefn : _apps) {
                if(appDefn.getDisplayName().equalsIgnoreCase(appName)) {
                    return appDefn.getName();
                }
            }
            throw new RMRuntimeException("Application '" + appName + "' not found!");
        }else{
            
            return Message.NONE.getTranslatedText();
        }
    }
}
