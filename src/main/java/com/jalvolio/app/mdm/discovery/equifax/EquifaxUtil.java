/*
 * Generates the SOAP client classes in the generated package by running Axis WSDL2Java with a
 * fixed output directory, package name and credentials for fetching the WSDL.
 */
package com.jalvolio.app.mdm.discovery.equifax;

import org.apache.axis.wsdl.WSDL2Java;

public class EquifaxUtil {

	
	private EquifaxUtil() {
	}
	
	
	public static void main(String[] args) {
		
		// Any command-line arguments are discarded and replaced by this fixed set.
		args = new String[] {
				"-o", "D:/workspaces/emdm/app/src", "-a", "-p", "com.jalvolio.app.mdm.discovery.equifax.generated", "-U", "YOUR_USERNAME", "-P", "YOUR_PASSWORD", "https://ws.supplier-data.example/webservices/WebServices.asmx?WSDL"
			};

		WSDL2Java.main(args);
	}
}
