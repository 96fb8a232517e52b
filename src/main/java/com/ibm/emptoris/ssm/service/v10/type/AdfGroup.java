/*
 * Extends the group key with a list of application names that is exposed as a JAXB-bound property.
 */
package com.ibm.emptoris.ssm.service.v10.type;

import com.ibm.emptoris.ssm.service.v10.type.key.GroupKey;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class AdfGroup extends GroupKey {
  private List<String> _applications;
  
  /**
   * JAXB writes each list entry as an application element nested inside one applications wrapper
   * element.
   */
  @XmlElement(name="application")
  @XmlElementWrapper(name="applications")
  public List<String> getApplications() {
    return _applications;
  }
  public void setApplications(List<String> applications) {
    _applications = applications;
  }
}
