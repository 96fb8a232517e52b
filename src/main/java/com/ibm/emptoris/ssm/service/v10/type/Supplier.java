package com.ibm.emptoris.ssm.service.v10.type;

import com.ibm.emptoris.ssm.service.v10.type.key.SupplierKey;

/**
 * Version 10 web-service type: the full supplier; its key type is the base supplier.
 */
public class Supplier extends SupplierKey {
}
