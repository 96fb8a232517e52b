package com.jalvolio.config.property.system;

import com.jalvolio.i18n.Message;
import com.jalvolio.i18n.MessageVSM;
import com.jalvolio.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Enum type for the sourcing module visibility property
 * 
 */
public enum SourcingVisibilityModuleEnum
{
  BuyerSurvey,
  CreativeNegotiation,
  DecisionSupport,
  DemandAgg,
  ExecutiveDashboard,
  ForwardAuction,
  DutchForwardAuction,
  JapaneseForwardAuction,
  Notices,
  RADutch,
  RAEnglish,
  JapaneseReverseAuction,
  RFI,
  RFP,
  RFQ;

  /**
   * Every constant needs an entry here. A missing entry makes getMessage return null, and
   * translate would then fail on getTranslatedText.
   */
  @XmlTransient
  private static Map<SourcingVisibilityModuleEnum, Message> messageMap = new HashMap<SourcingVisibilityModuleEnum, Message>();

  static
  {
    messageMap.put(BuyerSurvey, MessageVSM.SOURCING_VISIBILITY_BUYSER);
    messageMap.put(CreativeNegotiation, MessageVSM.SOURCING_VISIBILITY_CRENEG);
    messageMap.put(DecisionSupport, MessageVSM.SOURCING_VISIBILITY_DECSUP);
    messageMap.put(DemandAgg, MessageVSM.SOURCING_VISIBILITY_DEMAGG);
    messageMap.put(ExecutiveDashboard, MessageVSM.SOURCING_VISIBILITY_EXEDAS);
    messageMap.put(ForwardAuction, MessageVSM.SOURCING_VISIBILITY_FORAUC);
    messageMap.put(DutchForwardAuction, MessageVSM.SOURCING_VISIBILITY_FORAUD);
    messageMap.put(JapaneseForwardAuction, MessageVSM.SOURCING_VISIBILITY_FORAUJ);
    messageMap.put(Notices, MessageVSM.SOURCING_VISIBILITY_NOT);
    messageMap.put(RADutch, MessageVSM.SOURCING_VISIBILITY_REVAUD);
    messageMap.put(RAEnglish, MessageVSM.SOURCING_VISIBILITY_REVAUE);
    messageMap.put(JapaneseReverseAuction, MessageVSM.SOURCING_VISIBILITY_REVAUJ);
    messageMap.put(RFI, MessageVSM.SOURCING_VISIBILITY_RFI);
    messageMap.put(RFP, MessageVSM.SOURCING_VISIBILITY_RFP);
    messageMap.put(RFQ, MessageVSM.SOURCING_VISIBILITY_RFQ);
  }

  /**
   * Gets the message object for the module.
   * 
   * @return {@link Message}
   */
  @XmlTransient
  public Message getMessage()
  {

    return messageMap.get(this);
  }

  /**
   * Transforms a list of codes to their message representation.
   * 
   * @return {@link String} translation
   */
  @XmlTransient
  public static String translate(String values)
  {

    if (StringUtil.isEmptyString(values))
    {
      return "";
    }

    // Splits on commas only. Each piece is trimmed in the list overload, so "RFI, RFQ" matches
    // both constants.
    List<String> modules = Arrays.asList(values.trim().split(","));
    return translate(modules);
  }

  /**
   * Transforms a list of codes to their message representation.
   * 
   * @return {@link String} translation
   */
  @XmlTransient
  public static String translate(List<String> modules)
  {

    StringBuffer translations = new StringBuffer();
    boolean first = true;

    for (String module : modules)
    {
      // Matches are case-sensitive against the constant name. Unknown codes are silently skipped,
      // and results are joined with ", ".
      check: for (SourcingVisibilityModuleEnum svm : SourcingVisibilityModuleEnum.values())
      {
        if (module.trim().equals(svm.name()))
        {
          if (first)
          {
            first = false;
          }
          else
          {
            translations.append(", ");
          }
          translations.append(svm.getMessage().getTranslatedText());
          break check;
        }
      }
    }

    return translations.toString();
  }

  /**
   * Transforms a string of commaseperated messages to their code representation.
   * 
   * @return {@link String} enums
   */
  @XmlTransient
  public static String reverseTranslate(String translations)
  {

    if (StringUtil.isEmptyString(translations))
    {
      return "";
    }

    List<String> modules = Arrays.asList(translations.trim().split(","));
    return reverseTranslate(modules);
  }

  /**
   * Transforms a string of commaseperated messages to their code representation.
   * 
   * @return {@link String} enums
   */
  @XmlTransient
  public static String reverseTranslate(List<String> modules)
  {

    StringBuffer enums = new StringBuffer();
    boolean first = true;

    for (String module : modules)
    {

      // Compares against each constant's translated text, case-sensitively. Unmatched entries are
      // dropped, and codes are joined with "," and no space, the form translate(String) accepts.
      check: for (SourcingVisibilityModuleEnum svm : SourcingVisibilityModuleEnum.values())
      {
        if (module.trim().equals(svm.getMessage().getTranslatedText()))
        {
          if (first)
          {
            first = false;
          }
          else
          {
            enums.append(",");
          }
          enums.append(svm.name());
          break check;
        }
      }
    }

    return enums.toString();
  }

  /**
   * Returns this enum as a comma-delimited string.
   * 
   * @return {@link String}
   */
  @XmlTransient
  public static String getCSVString()
  {

    StringBuilder sb = new StringBuilder();
    // Output follows declaration order, so reordering the constants changes this string. toString
    // is not overridden, so it yields the name.
    for (SourcingVisibilityModuleEnum value : values())
    {
      if (sb.length() > 0)
      {
        sb.append(",");
      }
      sb.append(value.toString());
    }

    return sb.toString();
  }

  /**
   * Accepts either the constant name or its translated text, ignoring case. The LinkedHashSet
   * keeps first-seen order and drops duplicates. Unknown entries are reported together in one
   * error, and the matches are still returned.
   */
  public static Set<SourcingVisibilityModuleEnum> getGoodModulesForBatchUpload(List<String> modules, List<Message> errors)
  {

    List<String> badModules = new ArrayList<String>();

    Set<SourcingVisibilityModuleEnum> goodModules = new LinkedHashSet<SourcingVisibilityModuleEnum>();

    for (String module : modules)
    {
      module = module.trim();
      boolean found = false;
      // The first constant in declaration order that matches is the one used.
      moduleEnumLoop: for (SourcingVisibilityModuleEnum visEnum : SourcingVisibilityModuleEnum.values())
      {
        if (module.equalsIgnoreCase(visEnum.name()) || module.equalsIgnoreCase(visEnum.getMessage().getTranslatedText()))
        {
          goodModules.add(visEnum);
          found = true;
          break moduleEnumLoop;
        }
      }
      if (!found)
      {
        badModules.add(module);
      }
    }
    if (badModules.size() > 0)
    {
      errors.add(Message.INVALID_OBJECT_VALUE.args(MessageVSM.SOURCING_MODULE_VISIBILITY, badModules.toString()));
    }

    return goodModules;
  }

  /**
   * @param columnUsage
   *          - if it equals "remove", then values in strings are removed, otherwise they are added
   * @param goodModules
   * @param moduleSet
   *          - a Set of {@link SourcingVisibilityModuleEnum} to which we are adding (or removing) the enum objects
   * @return the converted string for the update
   */
  public static String buildModuleStringForBatch(String columnUsage, Set<SourcingVisibilityModuleEnum> goodModules,
      Set<SourcingVisibilityModuleEnum> moduleSet)
  {

    // Only the exact string "remove" removes entries. Any other value, including null, adds them.
    // The caller's moduleSet is changed in place.
    for (SourcingVisibilityModuleEnum module : goodModules)
    {
      if ("remove".equals(columnUsage))
      {
        moduleSet.remove(module);
      }
      else
      {
        moduleSet.add(module);
      }
    }

    List<String> moduleCodes = new ArrayList<String>();
    // The codes come out in moduleSet's own iteration order.
    for (SourcingVisibilityModuleEnum module : moduleSet)
    {
      moduleCodes.add(module.name());
    }

    return StringUtil.getCsvEscapedStringFromList(moduleCodes);
  }
}
