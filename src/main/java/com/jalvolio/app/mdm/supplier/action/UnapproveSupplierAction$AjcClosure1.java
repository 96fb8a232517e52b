/*
 * An AspectJ around-closure whose run takes the UnapproveSupplierAction from os[0], calls
 * performAction_aroundBody0 on it and returns null.
 */
package com.jalvolio.app.mdm.supplier.action;

import org.aspectj.runtime.internal.AroundClosure;

public class UnapproveSupplierAction$AjcClosure1
  extends AroundClosure
{
  public UnapproveSupplierAction$AjcClosure1(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os) throws Throwable
  {
    Object[] state = this.state;
    UnapproveSupplierAction.performAction_aroundBody0((UnapproveSupplierAction)os[0]);
    return null;
  }
}
