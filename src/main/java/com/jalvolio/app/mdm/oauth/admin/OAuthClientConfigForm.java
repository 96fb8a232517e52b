/*
 * Edits an OAuth client registration: provider, client id, secret, display name, redirect URI and
 * enabled flag, with checks that the provider exists and the redirect URI parses. commitChanges
 * builds a client from the form object and writes it to the provider's client store, putting a new
 * one or updating a saved one, and then calls setSaving and afterCommit on the object. setObject
 * replaces the related token tab with one for the new object, and setMode reads that tab, so
 * setObject has to run first. The tab is shown only for saved objects, and password values are
 * masked in the change log.
 */
package com.jalvolio.app.mdm.oauth.admin;

import com.ibm.ws.security.oauth20.api.OAuth20Provider;
import com.ibm.ws.security.oauth20.api.OAuth20ProviderFactory;
import com.ibm.ws.security.oauth20.exception.OAuthDataException;
import com.ibm.ws.security.oauth20.plugins.BaseClient;
import com.ibm.ws.security.oauth20.plugins.db.CachedDBClientProvider;
import com.jalvolio.exception.ValidationException;
import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.metadata.Attribute;
import com.jalvolio.metadata.ControlType;
import com.jalvolio.model.mdm.OAuth20ClientConfig;
import com.jalvolio.or.PersistenceException;
import com.jalvolio.or.Persistent;
import com.jalvolio.ui.form.BaseForm;
import com.jalvolio.ui.form.FormMode;
import com.jalvolio.ui.form.RelatedTab;
import com.jalvolio.ui.form.control.CheckBoxControl;
import com.jalvolio.ui.form.control.FormControl;
import com.jalvolio.ui.form.control.SelectControl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * Client configuration form.
 */
public class OAuthClientConfigForm
extends BaseForm {
    private static final long serialVersionUID = 1L;

    public OAuthClientConfigForm() {
        super(OAuth20ClientConfig.DEFINITION);
        addGroup(MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_DETAILS);

        // The provider control offers every registered provider by name.
        addControl(OAuth20ClientConfig.COMPONENT_ID, new OAuthProviderControl());

        addTextBoxControl(OAuth20ClientConfig.CLIENT_ID);
        // The secret uses a password control, and the change-tracking overrides below detect that
        // control type to mask its values.
        addTextBoxControl(OAuth20ClientConfig.CLIENT_SECRET, true);
        addTextBoxControl(OAuth20ClientConfig.DISPLAY_NAME);
        addTextBoxControl(OAuth20ClientConfig.REDIRECT_URI);

        addControl(OAuth20ClientConfig.ENABLED,
                  new OAuthProviderCheckBoxControl());
    }

    private void addTextBoxControl(Attribute attribute) {
        addTextBoxControl(attribute, false);
    }

    /**
     * Every text control added here is required, and secure selects a password control instead of
     * a plain text field.
     */
    private void addTextBoxControl(Attribute attribute, boolean secure) {
        FormControl ctrl = addControl(attribute, secure ? ControlType.PASSWORD : ControlType.TEXT_FIELD);
        ctrl.setRequired(true);
    }

    @Override
    public void setObject(Persistent p) {
        super.setObject(p);
        // The old tab is removed before a new one is added, so switching objects leaves a single
        // token tab.
        if (clientTokenTab != null) {
            removeRelatedTab(clientTokenTab);
        }
        clientTokenTab = new OAuthClientTokenManagementTab(p);
        clientTokenTab.setVisible(getObject().isSaved());
        addRelatedTab(clientTokenTab);
    }

    public Message getTitle() {
        return MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_AUTHORIZATION;
    }

    @Override
    public void validateControls()
    throws ValidationException {
        super.validateControls();
        // The name is checked against the factory's current registry, so a provider no longer
        // registered fails validation.
        if (!isValidProvider(getControl(OAuth20ClientConfig.COMPONENT_ID).getValue().toString())) {
            throw new ValidationException(MessageVSM.CLIENT_APPLICATION_ACCESS_UNRECOGNIZED_PROVIDER);
        }
        String redirectUriTxt = getControl(OAuth20ClientConfig.REDIRECT_URI).getValue().toString();
        try {
            // The URI is only parsed, never stored; a syntax error becomes a validation error that
            // names the text, while a relative value such as "cb" parses and passes.
            new URI(redirectUriTxt);
        } catch (URISyntaxException urise) {
            throw new ValidationException(MessageVSM.INVALID_URI.args(new Object[]{redirectUriTxt}));
        }
    }

    @Override
    public void setMode(FormMode mode) {
        super.setMode(mode);

        if (getObject().isSaved() && FormMode.EDIT.equals(getMode())) {
            // Client and provider ids cannot be changed once the client is saved
            Attribute[] nonEditable = {OAuth20ClientConfig.CLIENT_ID, OAuth20ClientConfig.COMPONENT_ID};
            for (Attribute attribute : nonEditable) {
                getControl(attribute).setEditable(false);
            }
        }

        // Visibility is worked out again on every mode change, so the tab appears once a new
        // client has been saved.
        boolean showClientTokenTab = getObject().isSaved();
        clientTokenTab.setVisible(showClientTokenTab);
    }

    /**
     * Check box whose value is stored as an integer, 1 for checked and 0 for unchecked; Boolean,
     * Number and String inputs are turned back into a checked state.
     */
    private static class OAuthProviderCheckBoxControl extends CheckBoxControl {
        private static final long serialVersionUID = 1L;

        public OAuthProviderCheckBoxControl() {
            super(MessageVSM.CLIENT_APPLICATION_ACCESS_CLIENT_ENABLED);
            setRequired(true);
        }


        @Override
        protected Object getControlValue() {
            // The 1 or 0 returned here matches the getEnabled().intValue() == 1 test in
            // commitChanges.
            return ((Boolean) super.getControlValue()).booleanValue() ? 1 : 0;
        }

        @Override
        public void setValue(Object value) {
            super.setValue(value);
        }

        @Override
        protected void setControlValue(Object value) {
            // Null and types not listed stay unchecked; a number checks the box only when it
            // equals 1, so 2 unchecks it, and a string only when it reads "true" in any case.
            Boolean checked = Boolean.FALSE;
            if (value != null) {
                if (value instanceof Boolean) {
                    checked = (Boolean) value;
                }
                else if (value instanceof Number) {
                    checked = ((Number) value).intValue() == 1;
                }
                else if (value instanceof String) {
                    checked = Boolean.valueOf((String)value);
                }
            }
            super.setControlValue(checked);
        }
        @Override
        public Message getDisplayValue(Object value)
            {
            // Only a Number whose int value is 1 shows yes, and every other value shows no.
            return value != null
                && value instanceof Number
                && ((Number) value).intValue() == 1
                ? Message.YES_BIG_Y
                : Message.NO_BIG_N;
            }
        }

    private static class OAuthProviderControl
    extends SelectControl {
        private static final long serialVersionUID = 1L;

        public OAuthProviderControl() {
            super(MessageVSM.CLIENT_APPLICATION_ACCESS_PROVIDER, true);
            Map<String, OAuth20Provider> providers = OAuth20ProviderFactory.getAllOAuth20Providers();
            for (Map.Entry<String, OAuth20Provider> e : providers.entrySet()) {
                addOption(e.getKey());
            }
            setDisplayNullOption(false);

            // A single registered provider is preselected; with none or several the user must
            // choose, and no empty option is offered.
            if (getOptionCount() == 1) {
                setValue(getOption(0));
            }
        }
    }

    /**
     * True only for a non-null name that is a key in the factory's provider map.
     */
    private static boolean isValidProvider(String name) {
        if (name == null) {
            return false;
        }
        Map<String, OAuth20Provider> providers = OAuth20ProviderFactory.getAllOAuth20Providers();
        if (providers.containsKey(name)) {
            return true;
        } else {
            return false;
        }
    }

    protected void commitChanges(Persistent object)
        throws PersistenceException {
        OAuth20ClientConfig clientConfig = (OAuth20ClientConfig)object;

        OAuth20Provider provider = OAuth20ProviderFactory.getOAuth20Provider(clientConfig.getComponentId());

        // A client store is created and initialised with the provider's configuration on every
        // commit.
        CachedDBClientProvider clientProvider = new CachedDBClientProvider();
        clientProvider.init(provider.getConfiguration());

        // The client takes the configuration's unique id, and it is enabled only when the stored
        // integer is 1.
        BaseClient newClient = new BaseClient(
            provider.getConfiguration().getUniqueId(),
            clientConfig.getClientId(),
            clientConfig.getClientSecret(),
            clientConfig.getDisplayName(),
            clientConfig.getRedirectURI(),
            clientConfig.getEnabled().intValue() == 1);

        // A new client is put and then updated, with a put failure rethrown as a persistence
        // error, while a client already saved is only updated.
        if (!object.isSaved()) {
            try {
                clientProvider.put(newClient);
                clientProvider.update(newClient);
            }
            catch (OAuthDataException e) {
                throw new PersistenceException(e);
            }
        }
        else {
            clientProvider.update(newClient);
        }
        // These run only after the store writes have returned without an exception.
        object.setSaving(true);
        object.afterCommit();
    }

    protected void delete(Persistent object)
        throws ValidationException, PersistenceException {

        object.delete();
    }

    protected void setDefaults(Persistent object) {
    }

    @Override
    protected Object getNewValueForTrackingUpdate(Attribute attribute, FormControl control) {
        if (ControlType.PASSWORD.equals(control.getControlType())) {
            // Do not store the password new or old in the changes log.
            return Message.N_A;
        }
        return super.getNewValueForTrackingUpdate(attribute, control);
    }

    @Override
    protected Object getOldValueForTrackingUpdate(Attribute attribute, FormControl control, Object newValue) {
        // The old value is logged as asterisks, while the new value above is logged as not
        // applicable.
        if (ControlType.PASSWORD.equals(control.getControlType())) {
            // Do not store the password new or old in the changes log.
            return new Message("*****");
        }
        return super.getOldValueForTrackingUpdate(attribute, control, newValue);
    }


    /**
     * Created by setObject and replaced each time the object changes; setMode expects it to be
     * set.
     */
    private RelatedTab clientTokenTab;
}
